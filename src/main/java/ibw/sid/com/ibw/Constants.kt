package ibw.sid.com.ibw

/**
 * Where the app's REST API lives. BASE_URL ends without a slash, because relative image urls such
 * as "/uploads/a.png" are appended to it.
 */
object Constants {
    const val BASE_URL = "http://localhost:1337"
    const val CAT_API = "$BASE_URL/categories"
    const val ADS_API = "$BASE_URL/advertisements"
    const val COMPANIES_API = "$BASE_URL/companies"
}
