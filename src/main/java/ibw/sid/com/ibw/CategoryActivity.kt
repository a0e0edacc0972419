/*
 * Shows a three-column grid of child categories for the parent id passed in the launching intent,
 * loaded from a web endpoint. onCreate sets up the toolbar, titled with the "name" extra, and
 * attaches an adapter over the shared categories list. It then calls getCategories, which refills
 * that same list in place and tells the adapter to redraw. Tapping a tile logs an analytics
 * select_content event and opens DealersListActivity with that category's id, cat_id and name.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import org.json.JSONArray

class CategoryActivity : AppCompatActivity() {
    /**
     * Must be assigned in onCreate before getCategories runs, because the response handler calls
     * notifyDataSetChanged on it.
     */
    lateinit var adapter : CategoriesAdapter
    /**
     * The adapter holds this same list instance, so getCategories clears and refills it rather
     * than replacing it.
     */
    val categories = ArrayList<Category>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.black))
        supportActionBar?.title = intent.getStringExtra("name")
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The callback gets an adapter position and looks it up in categories at click time, so it
        // indexes the filtered list of enabled entries.
        adapter = CategoriesAdapter(this,categories,object : CallBack{
            override fun onClick(i: Int) {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, categories.get(i).cat_id)
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, categories.get(i).name)
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "child_category")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                startActivity(Intent(this@CategoryActivity,DealersListActivity::class.java)
                    .putExtra("id",categories.get(i).id)
                    .putExtra("cat_id",categories.get(i).cat_id)
                    .putExtra("name",categories.get(i).name))
            }

        })
        val r = findViewById<RecyclerView>(R.id.recyclerView)
        r.layoutManager = GridLayoutManager(this,3)
        r.adapter = adapter
        // Called after the adapter is attached, so the grid can show the results once the response
        // handler notifies it.
        getCategories(intent.getStringExtra("cat_id"))
    }

    /**
     * Requests children of the given parent, sorted by name, capped at 1000; for id "12" the query
     * ends "&_limit=1000&parent_id=12". A failed request leaves the list as it was.
     */
    fun getCategories(id : String){
        val url = Constants.CAT_API +"?&_sort=name&_limit=1000&parent_id="+id
        Log.e("Category GOT","RCVD IT"+url)
        url.httpGet()
            .responseString { request, response, result ->
                when (result) {
                    is Result.Failure -> {
                    }
                    is Result.Success -> {
                        val data = result.get()
                        // A body that is not a JSON array is taken as a failed request.
                        val json = runCatching { JSONArray(data) }.getOrElse { return@responseString }
                        // Cleared only after the body parses, so an unparsable reply keeps the
                        // tiles already shown.
                        categories.clear()


                        for(i in 0 until json.length()){
                            // Each element is turned back into a JSON string and mapped to
                            // Category with a new Gson instance.
                            val mCat : Category = Gson().fromJson(json.getJSONObject(i).toString(), Category::class.java)
                            // Disabled entries are dropped, so positions count only enabled ones;
                            // 5 returned with 2 disabled gives 3 tiles.
                            if (mCat.enable){
                                categories.add(mCat)
                            }
                        }

                        adapter.notifyDataSetChanged()
                    }
                }
            }
    }

    /**
     * Only the toolbar's up arrow is handled here, as a back press; every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home){
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
