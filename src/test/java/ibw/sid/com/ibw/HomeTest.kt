/*
 * Runs the launch and the home screen against the stub server. The splash should load the ads
 * before home opens. The app should go on with empty screens when the server is down, or when each
 * answer is one object instead of a list. Banners open a dialer or a company, enabled categories
 * open their children, and the info item opens About us.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.kittinunf.fuel.core.FoldableRequestInterceptor
import com.github.kittinunf.fuel.core.FuelManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import stubs.ApiServer

import java.net.URL

class HomeTest : AppTestSupport() {

    @Test
    fun launchLoadsTheAdsThenOpensHome() {
        val home = launchHome()
        // launchHome returns only after the splash has finished, so the ads must be loaded by
        // then, in this order.
        assertEquals(listOf("ad2", "ad1", "ad3"), MySession.ads.map { it.id })
        // The title is expected with its two leading spaces.
        assertEquals("  Home", home.supportActionBar?.title)
    }

    @Test
    fun failedRequestsLetTheAppGoOnWithEmptyScreens() {
        // Stops the shared server so that every request fails. The finally block starts a new one
        // on the same port, because later tests reach it through the companion's api.
        api!!.stop()
        try {
            launchHome()
            // A failed ads request must still let the splash go on to home, with no ads kept.
            assertTrue(MySession.ads.isEmpty())

            val intent = dealersIntent("c4", "4")
            val dealers = Robolectric.buildActivity(DealersListActivity::class.java, intent).setup().get()
            waitFor("the empty view") { dealers.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
            assertEquals(View.GONE, dealers.findViewById<View>(R.id.progress).visibility)
            // With no ads loaded, popUpExists finds nothing and the overlay stays hidden.
            assertEquals(View.GONE, dealers.findViewById<View>(R.id.popupAd).visibility)

            // putExtra adds mer_id to the same intent and returns it.
            val detail = Robolectric.buildActivity(DealerDetailActivity::class.java, intent.putExtra("mer_id", "m1")).setup().get()
            waitFor("the progress card to go") { detail.findViewById<View>(R.id.progress_card).visibility == View.GONE }
            // When the company request fails, the progress card still goes and the title stays
            // empty.
            assertEquals("", detail.findViewById<TextView>(R.id.titleText).text.toString())
        } finally {
            api = ApiServer()
        }
    }

    @Test
    fun answersThatAreNoListAreTakenAsFailedRequests() {
        // Points every request at the single company m1, dropping its query. Each list request
        // then gets one JSON object instead of an array.
        val toOneCompany: FoldableRequestInterceptor = { next ->
            { request -> next(request.apply { url = URL(Constants.COMPANIES_API + "/m1") }) }
        }
        FuelManager.instance.addRequestInterceptor(toOneCompany)
        try {
            val home = launchHome()
            // The ads answer was one object, not a list, so no ads are kept.
            assertTrue(MySession.ads.isEmpty())
            val category = Robolectric.buildActivity(CategoryActivity::class.java, Intent().putExtra("cat_id", "1")).setup().get()
            val dealers = Robolectric.buildActivity(DealersListActivity::class.java, dealersIntent("c4", "4")).setup().get()
            waitFor("the empty view") { dealers.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
            openSearch(home).setText("mob")
            idleAfterPendingAnswers()
            // Neither the sub-category grid nor the search results may show anything.
            assertEquals(0, category.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
            assertEquals(0, home.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        } finally {
            FuelManager.instance.removeRequestInterceptor(toOneCompany)
        }
    }

    @Test
    fun bannersShowTheirImagesAndOpenTheirCompanyOrTheDialer() {
        val home = launchHome()
        val slider = home.findViewById<ClickableViewPager>(R.id.slider)
        assertEquals(2, slider.adapter!!.count)
        // The pager holds a child ImageView for each banner once both pages are built.
        waitFor("both banner images") {
            slider.childCount == 2 && (0 until 2).all { (slider.getChildAt(it) as ImageView).drawable != null }
        }

        // The tap falls on page 0, whose banner starts the dialer with its phone number.
        tap(slider)
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+915550100000", dial.dataString)

        // On page 1 the tap is reported with position 1. That banner opens the detail screen of
        // its company, m1.
        slider.currentItem = 1
        tap(slider)
        val detail = follow(home, DealerDetailActivity::class.java)
        // The detail screen fetches the company off the main thread, so the test waits until it is
        // stored.
        waitFor("the banner's company") { MySession.company != null }
        assertEquals("m1", MySession.company!!.id)
        assertEquals("sharma mobiles", detail.findViewById<TextView>(R.id.titleText).text.toString())
    }

    @Test
    fun enabledTopLevelCategoriesOpenTheirSubCategories() {
        val home = launchHome()
        val grid = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the categories") { grid.adapter!!.itemCount > 0 }
        // Only enabled top-level categories appear, in this order.
        assertEquals(listOf("Electronics", "Textiles"), texts(grid, R.id.title))

        item(grid, 1).findViewById<View>(R.id.cardView).performClick()
        val category = follow(home, CategoryActivity::class.java)
        // The tapped category's name becomes the sub-category screen's title, and its id is passed
        // as cat_id.
        assertEquals("Textiles", category.supportActionBar?.title)
        assertEquals("2", category.intent.getStringExtra("cat_id"))
    }

    @Test
    fun theInfoItemOpensAboutUs() {
        val home = launchHome()
        shadowOf(home).clickMenuItem(R.id.action_info)
        val about = follow(home, AboutUsActivity::class.java)
        // About us counts as shown only if its content view has children.
        assertTrue(about.findViewById<android.view.ViewGroup>(android.R.id.content).childCount > 0)
    }
}
