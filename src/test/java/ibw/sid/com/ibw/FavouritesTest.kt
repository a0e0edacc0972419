/*
 * Marks both dealers of c4 as favourites from their cards. Home's favourites tab should then list
 * them in that order and open each one's detail screen. Tapping a heart in that tab should remove
 * the favourite from the list stored under "favs".
 */
package ibw.sid.com.ibw

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import io.paperdb.Paper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class FavouritesTest : AppTestSupport() {

    @Test
    fun theFavouritesTabListsTheStoredFavouritesAndOpensEach() {
        val dealers = Robolectric.buildActivity(DealersListActivity::class.java, dealersIntent("c4", "4")).setup().get()
        val list = dealers.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the dealers") { list.adapter!!.itemCount > 0 }
        item(list, 0).findViewById<View>(R.id.fav).performClick()
        item(list, 1).findViewById<View>(R.id.fav).performClick()

        val home = launchHome()
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_favorites
        // The home screen reuses the id recyclerView, so the wait is for a CompaniesAdapter to
        // replace the categories' adapter.
        waitFor("the favourites tab") { home.findViewById<RecyclerView>(R.id.recyclerView)?.adapter is CompaniesAdapter }
        val favourites = home.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Gupta telecom", "Sharma mobiles"), texts(favourites, R.id.company_title))

        for ((position, name) in listOf(0 to "gupta telecom", 1 to "sharma mobiles")) {
            item(favourites, position).findViewById<View>(R.id.cardView).performClick()
            // Each tap opens the detail screen of the company at that position, with its lowercase
            // title.
            val detail = follow(home, DealerDetailActivity::class.java)
            assertEquals(name, detail.findViewById<TextView>(R.id.titleText).text.toString())
        }

        // Unmarking Gupta telecom at position 0 leaves only m1 stored.
        item(favourites, 0).findViewById<View>(R.id.fav).performClick()
        assertEquals(listOf("m1"), Paper.book().read<ArrayList<Company>>("favs")!!.map { it.id })
    }
}
