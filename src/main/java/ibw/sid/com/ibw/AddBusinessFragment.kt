/*
 * Declares two file-private string constants named as argument keys.
 */
package ibw.sid.com.ibw

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
