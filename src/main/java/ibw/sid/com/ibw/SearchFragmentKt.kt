@file:JvmName("SearchFragmentKt")

package ibw.sid.com.ibw

/**
 * Private to this file, so no other class can read these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
