/*
 * Shows the enabled companies of one category as a list fetched in a single HTTP request, plus an
 * optional pop-up ad for that category. onCreate reads the intent extras, wires the adapter and
 * the pop-up, then calls getDealers. The getDealers callback fills the shared companies list that
 * the adapter displays. A tapped row reaches DealerDetailActivity through MySession.company, while
 * the pop-up passes a company id as an extra instead. Back and the Up arrow close a visible pop-up
 * before leaving the screen.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import org.json.JSONArray

class DealersListActivity : AppCompatActivity() {
    lateinit var adapter: CompaniesAdapter
    var noData = false
    /**
     * The adapter gets this same list, so rows added in getDealers appear once
     * notifyDataSetChanged runs, and tap positions index straight into it.
     */
    val companies = arrayListOf<Company>()
    var page = 1
    /**
     * catId selects the pop-up ad, while id is the category value sent in the request URL.
     */
    var catId: String = ""
    var id: String = ""
    /**
     * Each getter calls findViewById on every access, so these views can only be used after
     * setContentView in onCreate.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    private val popupAd: View get() = findViewById(R.id.popupAd)
    private val popup: ImageView get() = findViewById(R.id.popup)
    private val close: View get() = findViewById(R.id.close)
    private val progress: View get() = findViewById(R.id.progress)
    private val empty: View get() = findViewById(R.id.empty)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dealers_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar?.title = intent.getStringExtra("name")
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black))
        // Both extras are assigned to non-null Strings, so the caller must supply cat_id and id or
        // this line throws.
        catId = intent.getStringExtra("cat_id")
        id = intent.getStringExtra("id")
        var mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        adapter = CompaniesAdapter(this, companies, object : CallBack {
            override fun onClick(i: Int) {
                val bundle = Bundle()
                // The selection is logged before opening details, and the detail screen is handed
                // the chosen row through MySession.company rather than an extra.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, companies[i].id)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, companies[i].name)
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "company")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                MySession.company = companies[i]
                startActivity(Intent(this@DealersListActivity, DealerDetailActivity::class.java))
            }
        })

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        recyclerView.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // no paging: all dealers come in a single request
            }
        })
        recyclerView.adapter = adapter

        // popUpExists gives the ad for this category or null; with null no image is loaded and no
        // tap handler is set on the pop-up.
        val ad = MySession.popUpExists(catId)
        if (ad != null) {
            Log.d("Popup", "URl " + Constants.BASE_URL + ad.image)
            Glide.with(this).load(Constants.BASE_URL + ad.image.url).into(popup)
            popupAd.visibility = View.VISIBLE
            popup.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // An ad whose cat_id is not "-1" links to a company: the session company is
                    // cleared so no earlier selection remains, and the company id goes in the
                    // mer_id extra.
                    if (ad.cat_id != "-1") {
                        MySession.company = null
                        Log.d("Company", "ID company " + ad.company_id)
                        startActivity(
                            Intent(
                                this@DealersListActivity, DealerDetailActivity::class.java
                            ).putExtra("mer_id", ad.company_id)
                        )
                    } else {
                        // For the "-1" case the tap opens the dialer with a fixed number.
                        call("+910000000000")
                    }
                }
            })
        }
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                popupAd.visibility = View.GONE

            }
        })
        getDealers()
    }

    override fun onBackPressed() {
        // A visible pop-up is dismissed first, so one back press closes it and a second one leaves
        // the screen.
        if (popupAd.visibility == View.VISIBLE) {
            popupAd.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            // The Up arrow goes through onBackPressed, so it also closes a visible pop-up before
            // leaving.
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun call(mobile: String) {
        // ACTION_DIAL only fills in the dialer and needs no call permission; a blank number shows
        // a toast instead.
        if (mobile.isNotBlank())
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)))
        else
            Toast.makeText(this, "This dealer do not have phone number.", Toast.LENGTH_SHORT).show()
    }

    fun getDealers() {
        progress.visibility = View.VISIBLE
        // With _limit=2000 every row up to 2000 comes in this one request, which is why the scroll
        // listener loads nothing more.
        var url = Constants.COMPANIES_API + "?_sort=sort_order&category=" + id + "&_limit=2000"
        Log.d("URL", "Call to url $url")
        url.httpGet().responseString { request, response, result ->
            when (result) {
                is Result.Failure -> {
                    progress.visibility = View.GONE

                    // A failure keeps any rows already shown and reveals the empty view only when
                    // the list is empty.
                    if (companies.size == 0)
                        empty.visibility = View.VISIBLE
                }

                is Result.Success -> {
                    progress.visibility = View.GONE
                    val data = result.get()
                    // A body that is not a JSON array is read as no rows, so the empty view shows.
                    val arr = runCatching { JSONArray(data) }.getOrElse { JSONArray() }
                    if (arr.length() == 0)
                        noData = true
                    for (d in 0 until arr.length()) {
                        val company = Gson().fromJson(
                            arr.getJSONObject(d).toString(),
                            Company::class.java
                        );
                        // Rows with enable false are dropped; for example, 3 rows with one
                        // disabled leave 2 companies.
                        if(company.enable) {
                            companies.add(company)
                        }
                    }
                    // This flips the order the server returned, so rows received as A, B, C
                    // display as C, B, A.
                    companies.reverse()
                    // The check runs after filtering, so a response holding only disabled rows
                    // also shows the empty view.
                    if (companies.size == 0)
                        empty.visibility = View.VISIBLE
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
