/*
 * Shows a splash screen with its action bar hidden while advertisements, sorted by sort_order, are
 * loaded into the shared MySession.ads list. Once the request ends, whether it succeeded or
 * failed, ads is set and goNext opens HomeActivity and closes the splash. If goNext runs before
 * that, it re-checks every 800 ms.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import org.json.JSONArray

class SplashActivity : AppCompatActivity() {
    /**
     * Becomes true only after the ads request has ended, and after MySession.ads has been filled
     * when the request succeeded.
     */
    var ads = false
    var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.hide()

        getAds()

    }

    /**
     * finish() takes the splash off the back stack, so Back from HomeActivity does not return to
     * it.
     */
    fun goNext(){

        if(ads){
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }else{
            // Check again until the ads request has finished
            Handler().postDelayed(
                {
                    goNext()
                },
                800
            )
        }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_splash, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The settings item is consumed without any action.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun getAds() {
        val url = "${Constants.ADS_API}?_sort=sort_order"
        url
                .httpGet()
                .responseString { request, _, result ->
                    when (result) {
                        is Result.Failure -> {
                            result.getException().printStackTrace()
                            // A failed request still moves on to HomeActivity with whatever
                            // MySession.ads already holds.
                            ads = true
                            goNext()

                        }
                        is Result.Success -> {
                            val data = result.get()

                            // A body that is not a JSON array counts as no ads, like a failed
                            // request.
                            val jsonArray = runCatching { JSONArray(data) }.getOrElse { it.printStackTrace(); JSONArray() }
                            for (i in 0 until jsonArray.length()) {
                                // The list is not cleared here, so new entries are appended after
                                // any it already holds.
                                MySession.ads.add(Gson().fromJson(jsonArray.getJSONObject(i).toString(), Advertisement::class.java))
                            }
                            Log.d("Advertisements", data)
                            // Set only after the loop, so HomeActivity starts with the complete
                            // list.
                            ads = true
                            goNext()
                        }
                    }
                }

    }


}
