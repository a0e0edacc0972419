/*
 * Builds the about screen in code with the AboutPage library and sets it as the activity's
 * content, so no layout resource is inflated.
 */
package ibw.sid.com.ibw

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import mehdi.sakout.aboutpage.AboutPage
import mehdi.sakout.aboutpage.Element

class AboutUsActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The builder chain sets left-to-right layout, the logo, a version element, a contact
        // group heading, the description, an email, a website and a store link for this app's own
        // package name, and create() returns the finished View.
        val aboutPage = AboutPage(this)
                .isRTL(false)
                .setImage(R.drawable.ibw_logo)
                .addItem(Element().setTitle("1.0"))
                .addGroup("Connect with us")
                .setDescription("Launched in the year 2010 to offer the Indian Business community a platform to promote themselves globally Tradeport has created a largest B2B marketplace, offering comprehensive business solutions to the Domestic and Global Business Community through its wide array of online services, directory services and facilitation of trade promotional events. Our portal is an ideal forum for buyers and sellers across the globe to interact and conduct business smoothly and effectively.\n\nTradeport is maintained and promoted by Tradeport Networks. Today we have around 500,000 companies and dealers in database and we are growing fastly.")
                .addEmail("info@tradeport.example")

                .addWebsite("tradeport.example")
                .addPlayStore(packageName)
                .create()

        // The page's look is decided only by the builder calls above.
        setContentView(aboutPage)
    }


}
