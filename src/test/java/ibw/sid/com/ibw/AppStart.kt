package ibw.sid.com.ibw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import java.io.File

import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, with Robolectric as its host (README: `mvn test -Dtest=AppStart`): starts the
 * stubs/ server, launches the manifest's launcher activity as Android would, lets it go on to the
 * home screen, prints what that shows and draws it to target/home.png.
 */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestSupport() {

    @Test
    fun start() {
        val home = launchHome()

        val slider = home.findViewById<ClickableViewPager>(R.id.slider)
        val grid = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the banners and the categories") {
            grid.adapter!!.itemCount > 0 && slider.childCount == slider.adapter!!.count &&
                (0 until slider.childCount).all { (slider.getChildAt(it) as ImageView).drawable != null }
        }
        println("Title: " + home.supportActionBar?.title.toString().trim())
        println("Banners: " + slider.adapter!!.count)
        println("Categories: " + texts(grid, R.id.title).joinToString(", "))

        val screen = home.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Drawn to target/home.png")
    }
}
