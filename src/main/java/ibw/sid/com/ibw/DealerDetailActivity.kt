/*
 * Shows one dealer's details. If MySession already holds a company, that record is used; otherwise
 * the company is fetched by the "mer_id" intent extra and stored there. Both paths end in setUI,
 * which fills the text views from MySession.company, loads the logo with Glide and draws a blurred
 * copy of it behind the header. The floating button dials the stored phone number, and the
 * toolbar's home arrow acts as back. setUI must only run once MySession.company is non-null.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import jp.wasabeef.blurry.Blurry

class DealerDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dealer_detail)

        // The toolbar must become the support action bar before the title and up-arrow calls
        // below, because they all go through supportActionBar.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val collapsing = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        // The collapsing title is turned off and the bar title set empty, so the company name
        // appears only in titleText.
        collapsing.setTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(ContextCompat.getColor(this, R.color.black))

        if (MySession.company != null) {
            setUI()
        } else {

            // When no company is cached, the launching intent must carry "mer_id"; a missing extra
            // throws here.
            val mer_id = intent.getStringExtra("mer_id")!!
            getMerchant(mer_id)
        }


    }

    fun setUI() {
        val progressBar = findViewById<CardView>(R.id.progress_card)
        progressBar.visibility = View.GONE
        // The description is parsed as HTML, so markup in it is rendered rather than shown as
        // tags.
        findViewById<TextView>(R.id.about_company).text = Html.fromHtml(MySession.company!!.description)
        findViewById<TextView>(R.id.phone).text = MySession.company!!.phone
        findViewById<TextView>(R.id.email).text = MySession.company!!.email
        findViewById<TextView>(R.id.address).text = MySession.company!!.address
        findViewById<TextView>(R.id.name).text = MySession.company!!.person
        findViewById<TextView>(R.id.offer).text = MySession.company!!.products.capitalize()
        findViewById<TextView>(R.id.titleText).text = MySession.company!!.name
        // An empty image string skips Glide and uses the bundled placeholder for both the logo and
        // the blurred backdrop.
        if (MySession.company!!.image.length > 0) {
            Glide.with(this).load(MySession.company!!.image).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Returning true marks the failure as handled, so Glide sets nothing on the
                    // target and the image view keeps what it already showed.
                    return true
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // The bitmap, or a GIF's first frame, feeds the blurred backdrop.
                    val bit: Bitmap = (resource as? GifDrawable)?.firstFrame ?: (resource as BitmapDrawable).bitmap

                    // Because onResourceReady returns true, Glide leaves the target alone, so the
                    // drawable has to be set here by hand.
                    findViewById<ImageView>(R.id.image).setImageDrawable(resource)

                    Blurry.with(this@DealerDetailActivity).from(bit).into(findViewById(R.id.viewBack))
                    // The size of the blurred view is read only for the debug log.
                    val h = findViewById<ImageView>(R.id.viewBack).height
                    val w = findViewById<ImageView>(R.id.viewBack).width
                    Log.d("Detail", " H " + h + " W " + w)

                    return true
                }

            }).into(findViewById<ImageView>(R.id.image))


        } else {
            findViewById<ImageView>(R.id.image).setImageResource(R.drawable.placeholder_big)
            // This cast holds only while placeholder_big decodes to a BitmapDrawable, since Blurry
            // needs a Bitmap.
            val bit = (findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap
            Blurry.with(this).from(bit).into(findViewById(R.id.viewBack))
        }

        // The listener reads MySession.company at click time, not the value present when setUI
        // ran.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            call(MySession.company!!.phone)
        }
    }

    fun call(mobile: String) {

        // Blank means empty or whitespace only, so a phone of " " shows the toast instead of
        // opening the dialer.
        if (!mobile.isBlank()) {
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // for example, "12345" becomes "tel:12345".
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)))
        } else {
            Toast.makeText(this, "This dealer do not have phone number.", Toast.LENGTH_SHORT).show()
        }
    }

    fun email(email: String) {

        if (!email.isBlank()) {

            // A mailto URI with SENDTO limits the chooser to email apps; the subject is fixed and
            // the body is empty.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", email, null))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry from IBW")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(Intent.createChooser(intent, "Send email..."))
        } else {
            Toast.makeText(this, "This dealer do not have email.", Toast.LENGTH_SHORT).show()

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home arrow is handled here; every other item falls through to the default
        // handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getMerchant(mer_id: String) {

        val progressBar = findViewById<CardView>(R.id.progress_card)
        // The progress card stays visible until the request ends, whether it succeeds or fails.
        progressBar.visibility = View.VISIBLE

        // For example, a mer_id of "42" requests COMPANIES_API followed by "/42".
        var url = Constants.COMPANIES_API + "/" + mer_id

        Log.e("URL", "My ur; " + url

        )
        url.httpGet().responseString { request, response, result ->
            when (result) {
                is Result.Failure -> {
                    // On failure the stack trace is printed and the card hidden; MySession.company
                    // stays null and setUI is not called.
                    result.getException().printStackTrace()


                    progressBar.visibility = View.GONE
                }
                is Result.Success -> {
                    val data = result.get()

                    // The body is parsed straight into Company and cached in MySession, so a later
                    // onCreate takes the setUI path directly while the cache stays set.
                    MySession.company = Gson().fromJson(data, Company::class.java)
                    progressBar.visibility = View.GONE

                    // setUI runs only after the cache is filled, because it dereferences
                    // MySession.company with !!.
                    this@DealerDetailActivity.setUI()

                }

            }
        }

    }
}
