package ibw.sid.com.ibw

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import io.paperdb.Paper

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.ApiServer

/**
 * Runs the app under Robolectric against the stubs/ server, with helpers that do what Android and
 * a user would: start the activity that a screen asked for, tap, and wait while requests and image
 * loads finish on their own threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestSupport {
    companion object {
        var api: ApiServer? = null
    }

    @Before
    fun startApiAndForgetEarlierState() {
        if (api == null) api = ApiServer()
        MySession.ads.clear()
        MySession.fav.clear()
        MySession.company = null
        Paper.book().destroy()
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Gives requests already sent time to answer, then runs their callbacks. */
    fun idleAfterPendingAnswers() {
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the search tab of [home] and gives back its search field. */
    fun openSearch(home: HomeActivity): EditText {
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_search
        waitFor("the search tab") { home.findViewById<EditText>(R.id.search_text) != null }
        return home.findViewById(R.id.search_text)
    }

    /** Starts the activity that [from] asked to start, as Android would. */
    fun <T : Activity> follow(from: Activity, expected: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    /** Launches the manifest's launcher activity, as Android would, and follows it to the home screen. */
    fun launchHome(): HomeActivity {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val launcher = context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        val splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(SplashActivity::class.java), launch).setup().get()
        waitFor("the splash screen to go on") { splash.isFinishing }
        return follow(splash, HomeActivity::class.java)
    }

    /** The intent with which a category opens its dealers list. */
    fun dealersIntent(id: String, catId: String): Intent =
        Intent().putExtra("id", id).putExtra("cat_id", catId).putExtra("name", "Dealers")

    fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    /** The item view at [position], scrolled into sight. */
    fun item(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun texts(list: RecyclerView, id: Int) =
        (0 until list.adapter!!.itemCount).map { item(list, it).findViewById<TextView>(id).text.toString() }
}
