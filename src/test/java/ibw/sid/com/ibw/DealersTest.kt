/*
 * Runs the dealers list and dealer detail screens against the stub server. It checks the list's
 * progress, empty view and card contents, and that the category's popup ad opens its company and
 * closes. The cards' call, email and favourite buttons are tested too, the last also through the
 * list stored under "favs". The detail screen should show a fetched company with its image, the
 * placeholder or an animated image.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.paperdb.Paper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DealersTest : AppTestSupport() {
    /**
     * Progress visibility read between create() and start(); stays GONE until dealers() first
     * runs.
     */
    private var progressWhileLoading = View.GONE

    /**
     * Drives the lifecycle step by step instead of setup(), so the progress view can be read right
     * after onCreate, before the activity starts. Returns the activity with its list.
     */
    private fun dealers(id: String, catId: String): Pair<DealersListActivity, RecyclerView> {
        val controller = Robolectric.buildActivity(DealersListActivity::class.java, dealersIntent(id, catId)).create()
        progressWhileLoading = controller.get().findViewById<View>(R.id.progress).visibility
        val activity = controller.start().postCreate(null).resume().visible().get()
        return activity to activity.findViewById(R.id.recyclerView)
    }

    @Test
    fun dealersListTheEnabledCompaniesInReverseAndOpenTheTappedOne() {
        val (activity, list) = dealers("c4", "4")
        // The spinner must already show once onCreate has run, before any dealer has arrived.
        assertEquals(View.VISIBLE, progressWhileLoading)
        waitFor("the dealers") { list.adapter!!.itemCount > 0 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty).visibility)
        // Position 0 is a dealer without phone or email; position 1 is company m1, used by the
        // tests below.
        assertEquals(listOf("Gupta telecom", "Sharma mobiles"), texts(list, R.id.company_title))
        assertEquals(listOf("Delhi", "Agra"), texts(list, R.id.city))

        // Tapping a card stores its company in MySession.company and starts the detail screen,
        // which shows that company's offer.
        item(list, 1).findViewById<View>(R.id.cardView).performClick()
        val detail = follow(activity, DealerDetailActivity::class.java)
        assertEquals("m1", MySession.company!!.id)
        assertEquals("Smartphones and accessories", detail.findViewById<TextView>(R.id.offer).text.toString())

        // Category c7 is expected to give no dealers, so the empty view must appear.
        val (empty, _) = dealers("c7", "7")
        waitFor("the empty view") { empty.findViewById<View>(R.id.empty).visibility == View.VISIBLE }
    }

    @Test
    fun theCityIsShownOnceOnlyWhenItsTwoPartsAreEqual() {
        val (_, list) = dealers("c5", "5")
        waitFor("the dealers") { list.adapter!!.itemCount > 0 }
        // Both parts of this dealer's city are kept, joined by a comma with their case unchanged.
        assertEquals(listOf("Agra,delhi"), texts(list, R.id.city))
    }

    @Test
    fun theCategorysPopupAdShowsOverTheListOpensItsCompanyAndCloses() {
        // Launching home fills MySession.ads, which popUpExists searches. The @Before step clears
        // that list, so without this no popup could show.
        launchHome()
        val (activity, _) = dealers("c4", "4")
        val popupAd = activity.findViewById<View>(R.id.popupAd)
        val popup = activity.findViewById<ImageView>(R.id.popup)
        // The popup overlay is visible right after setup, before its image has loaded.
        assertEquals(View.VISIBLE, popupAd.visibility)
        waitFor("the popup's image") { popup.drawable != null }

        // A tap on the popup image starts the detail screen with the ad's company id, m1, in
        // mer_id.
        popup.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(DealerDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("m1", opened.getStringExtra("mer_id"))

        activity.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, popupAd.visibility)

        // The first back press only closes an open popup and keeps the screen. Only the second one
        // finishes it.
        val (again, _) = dealers("c4", "4")
        again.onBackPressed()
        assertEquals(View.GONE, again.findViewById<View>(R.id.popupAd).visibility)
        assertFalse(again.isFinishing)
        again.onBackPressed()
        assertTrue(again.isFinishing)

        // Category 5 has no popup ad among the loaded ads, so its overlay stays hidden.
        val (other, _) = dealers("c5", "5")
        assertEquals(View.GONE, other.findViewById<View>(R.id.popupAd).visibility)
    }

    @Test
    fun cardsCallEmailAndToggleTheFavourite() {
        val (activity, list) = dealers("c4", "4")
        waitFor("the dealers") { list.adapter!!.itemCount > 0 }

        // The first card's dealer has neither phone nor email, so both buttons only toast and
        // start no activity.
        val blank = item(list, 0)
        blank.findViewById<View>(R.id.call).performClick()
        assertEquals("This dealer do not have phone number.", ShadowToast.getTextOfLatestToast())
        blank.findViewById<View>(R.id.email).performClick()
        assertEquals("This dealer do not have email.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        val card = item(list, 1)
        card.findViewById<View>(R.id.call).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+915550100001", dial.dataString)
        card.findViewById<View>(R.id.email).performClick()
        // The mail intent is wrapped in a chooser and carried as EXTRA_INTENT; the scheme-specific
        // part of its mailto data is the address.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("sales@sharma.example", mail.data!!.schemeSpecificPart)

        val icon = card.findViewById<ImageView>(R.id.fav_icon)
        // createdFromResId shows which drawable the heart holds: the outline while not a
        // favourite, the filled one after the tap.
        assertEquals(R.drawable.ic_favorite_border_red_24dp, shadowOf(icon.drawable).createdFromResId)
        card.findViewById<View>(R.id.fav).performClick()
        assertEquals(R.drawable.ic_favorite_red_24dp, shadowOf(icon.drawable).createdFromResId)
        assertEquals("Item added to your favorites", ShadowToast.getTextOfLatestToast())
        // Each toggle writes the favourites at once through Paper under "favs", the key
        // MySession.fav is read from at start.
        assertEquals(listOf("m1"), Paper.book().read<ArrayList<Company>>("favs")!!.map { it.id })

        card.findViewById<View>(R.id.fav).performClick()
        assertEquals(R.drawable.ic_favorite_border_red_24dp, shadowOf(icon.drawable).createdFromResId)
        assertEquals("Item removed from your favorites", ShadowToast.getTextOfLatestToast())
        assertTrue(Paper.book().read<ArrayList<Company>>("favs")!!.isEmpty())
    }

    @Test
    fun detailFetchesTheCompanyAndShowsItsImageOrThePlaceholder() {
        // Only create() has run here, so the progress card can be checked while the company is
        // still loading.
        val loading = Robolectric.buildActivity(DealerDetailActivity::class.java, Intent().putExtra("mer_id", "m1")).create()
        assertEquals(View.VISIBLE, loading.get().findViewById<View>(R.id.progress_card).visibility)
        val withImage = loading.start().postCreate(null).resume().visible().get()
        waitFor("the company's image") { withImage.findViewById<ImageView>(R.id.image).drawable != null }
        // The detail title is lowercase, although the list showed "Sharma mobiles".
        assertEquals("sharma mobiles", withImage.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("R. Sharma", withImage.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.GONE, withImage.findViewById<View>(R.id.progress_card).visibility)
        assertNotNull(withImage.findViewById<ImageView>(R.id.viewBack).drawable)
        withImage.findViewById<View>(R.id.fab).performClick()
        // The floating button dials the company's phone.
        assertEquals("tel:+915550100001", shadowOf(withImage).nextStartedActivity.dataString)

        // Cleared so that the wait below is met only by the company fetched for m2.
        MySession.company = null
        val without = Robolectric.buildActivity(DealerDetailActivity::class.java, Intent().putExtra("mer_id", "m2")).setup().get()
        waitFor("the company") { MySession.company != null }
        val image = without.findViewById<ImageView>(R.id.image)
        // Company m2 has no image, so the placeholder resource shows; viewBack still gets a
        // drawable.
        assertEquals(R.drawable.placeholder_big, shadowOf(image.drawable).createdFromResId)
        assertNotNull(without.findViewById<ImageView>(R.id.viewBack).drawable)

        MySession.company = null
        // Company m4's image must load into both the image and viewBack views.
        val animated = Robolectric.buildActivity(DealerDetailActivity::class.java, Intent().putExtra("mer_id", "m4")).setup().get()
        waitFor("the animated image") { animated.findViewById<ImageView>(R.id.image).drawable != null }
        assertNotNull(animated.findViewById<ImageView>(R.id.viewBack).drawable)
    }
}
