package ibw.sid.com.ibw

/**
 * Tells a screen which position of an adapter's list was tapped.
 */
interface CallBack {
    fun onClick(position: Int)
}
