package ibw.sid.com.ibw

import io.paperdb.Paper

/**
 * What the screens share while the app runs: the ads loaded at launch, the favourite companies
 * (starting from those stored under "favs") and the company that the detail screen shows.
 */
object MySession {
    val ads = ArrayList<Advertisement>()
    var fav: ArrayList<Company> = Paper.book().read("favs", ArrayList())
    var company: Company? = null

    /**
     * The popup ad of the category with this cat_id, or null when it has none.
     */
    fun popUpExists(catId: String): Advertisement? =
        ads.firstOrNull { it.type.equals("popup", ignoreCase = true) && it.cat_id == catId }
}
