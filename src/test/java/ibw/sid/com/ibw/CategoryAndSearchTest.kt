/*
 * Runs the category screen and the home search tab against the stub server. The category screen
 * should list its sub-categories, and a tap should open that sub-category's dealers list. Search
 * should list matching categories from the third letter on and keep only the newest query's
 * answer. A tap on a result opens a dealers list for a child category, or a category screen for a
 * parent.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.github.kittinunf.fuel.core.FoldableRequestInterceptor
import com.github.kittinunf.fuel.core.FuelManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.util.concurrent.CountDownLatch

class CategoryAndSearchTest : AppTestSupport() {

    @Test
    fun subCategoriesListTheEnabledChildrenAndOpenTheirDealers() {
        val intent = Intent().putExtra("cat_id", "1").putExtra("name", "Electronics")
        // The category screen is opened directly with just the cat_id and name extras, so no
        // launch or home screen is involved.
        val category = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val grid = category.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the sub-categories") { grid.adapter!!.itemCount > 0 }
        assertEquals(listOf("Mobile Phones", "Televisions"), texts(grid, R.id.title))

        item(grid, 0).findViewById<View>(R.id.cardView).performClick()
        val dealers = follow(category, DealersListActivity::class.java)
        // The dealers list receives the tapped sub-category's id and cat_id, here c4 and 4 for
        // Mobile Phones.
        assertEquals("c4", dealers.id)
        assertEquals("4", dealers.catId)

        // The up arrow arrives as android.R.id.home and must finish the screen.
        shadowOf(category).clickMenuItem(android.R.id.home)
        assertTrue(category.isFinishing)
    }

    @Test
    fun searchFromThreeLettersOpensAParentOrAChildCategory() {
        val home = launchHome()
        val field = openSearch(home)
        val results = home.findViewById<RecyclerView>(R.id.recyclerView)

        field.setText("mo")
        // Waiting lets any request that two letters might have sent come back; the list must still
        // be empty.
        idleAfterPendingAnswers()
        assertEquals(0, results.adapter!!.itemCount)

        field.setText("mob")
        waitFor("the search results") { results.adapter!!.itemCount > 0 }
        assertEquals(listOf("Mobile Phones"), texts(results, R.id.title))
        item(results, 0).findViewById<View>(R.id.cardView).performClick()
        // A child category found by search opens its dealers list directly, not a category screen.
        assertEquals("c4", follow(home, DealersListActivity::class.java).id)

        val earlier = CountDownLatch(1)
        // Holds the request whose query ends in "=ele" until the latch opens. That query is
        // lowercase, although "ELE" was typed. The answer for "ELEC" therefore comes back first,
        // and the older answer arrives last.
        val holdTheEarlierSearch: FoldableRequestInterceptor = { next ->
            { request -> if (request.url.query.endsWith("=ele")) earlier.await(); next(request) }
        }
        FuelManager.instance.addRequestInterceptor(holdTheEarlierSearch)
        try {
            field.setText("ELE")
            field.setText("ELEC")
            waitFor("other results") { texts(results, R.id.title) == listOf("Electronics") }
        } finally {
            FuelManager.instance.removeRequestInterceptor(holdTheEarlierSearch)
            earlier.countDown()
        }
        // Lets the held "ele" answer arrive and run; the list must still show only the newer
        // result.
        idleAfterPendingAnswers()
        assertEquals(listOf("Electronics"), texts(results, R.id.title))
        item(results, 0).findViewById<View>(R.id.cardView).performClick()
        val category = follow(home, CategoryActivity::class.java)
        assertEquals("1", category.intent.getStringExtra("cat_id"))
        // Home's action bar is expected to stay hidden while the search tab is shown.
        assertFalse(home.supportActionBar!!.isShowing)
    }
}
