/*
 * Shows a home screen with a banner slider above a three-column grid of categories. Banners are
 * picked from the session's shared ads, and categories are fetched over HTTP. Tapping a banner
 * opens a dealer page or the phone dialer, and tapping a category logs an analytics event and
 * opens that category. onViewCreated fills the banner list, builds both adapters and only then
 * starts the category request, because the response handler refreshes the grid adapter.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import me.relex.circleindicator.CircleIndicator

import org.json.JSONArray

class HomeFragment : Fragment() {

    val categories = ArrayList<Category>()
    lateinit var adapter: CategoriesAdapter
    val banners = ArrayList<Advertisement>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Filled before the slide adapter is built, so the pager starts with the filtered banners.
        addBanners()
        (view.findViewById<ClickableViewPager>(R.id.slider)).adapter = SlideAdapter(
            banners,
            childFragmentManager
        )

        view.findViewById<CircleIndicator>(R.id.indicator)
            .setViewPager(view.findViewById<ClickableViewPager>(R.id.slider));

        view.findViewById<ClickableViewPager>(R.id.slider).setOnItemClickListener(object :
            ClickableViewPager.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // A banner whose company_id is "0" opens the dialer with the fixed number, and any
                // other id opens the dealer page for that id as mer_id.
                if (banners[position].company_id != "0") {
                    MySession.company = null
                    Log.d("Company", "ID company " + banners[position].company_id)
                    startActivity(
                        Intent(context, DealerDetailActivity::class.java).putExtra(
                            "mer_id",
                            banners[position].company_id
                        )
                    )
                } else
                    call("+915550100000")
            }
        })

        // This is null when the fragment has no context, and the safe call below then skips
        // logging.
        val mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }

        // This must be assigned before loadCategories runs, since its response handler calls
        // adapter.notifyDataSetChanged on this lateinit field.
        adapter =
            CategoriesAdapter(context, categories, object : CallBack {
                override fun onClick(position: Int) {
                    val bundle = Bundle()
                    // The position indexes categories, which is the same list the adapter
                    // displays.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, categories[position].cat_id)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, categories[position].name)
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "parent_category")
                    mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    startActivity(
                        Intent(
                            context,
                            CategoryActivity::class.java
                        ).putExtra("cat_id", categories[position].cat_id).putExtra("name", categories[position].name)
                    )
                }
            })
        // Lays the category cards out three per row.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(context, 3)
        (requireView().findViewById<RecyclerView>(R.id.recyclerView)).adapter = adapter

        loadCategories()

    }

    fun addBanners() {
        // Clearing first stops repeated calls from adding the same ads twice.
        banners.clear()
        for (item in MySession.ads) {
            // The comparison ignores case, so "Banner" and "BANNER" both count as banners.
            if (item.type.toLowerCase() == "banner")
                banners.add(item)
        }
    }

    fun call(mobile: String) {
        // A blank number such as " " shows a toast instead of opening the dialer.
        if (mobile.isNotBlank()) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
            startActivity(intent)
        } else
            Toast.makeText(context, "This dealer do not have phone number.", Toast.LENGTH_SHORT).show()
    }

    fun loadCategories() {
        // Asks for at most 100 records with parent_id 0, sorted by name.
        Log.e("CAT", "Constants.CAT_API " + Constants.CAT_API);
        (Constants.CAT_API + "?_sort=name&_limit=100&parent_id=0")
            .httpGet()
            .responseString { request, response, result ->
                when (result) {
                    is Result.Failure -> {
                    }
                    is Result.Success -> {
                        val data = result.get()
                        // A body that is not a JSON array is taken as a failed request.
                        val jsonArray = runCatching { JSONArray(data) }.getOrElse { return@responseString }
                        // The list is cleared only after the body parses as an array, so a failed
                        // or malformed response leaves the previous categories on screen.
                        categories.clear()
                        for (index in 0 until jsonArray.length()) {
                            val category: Category =
                                Gson().fromJson(
                                    jsonArray.getJSONObject(index).toString(),
                                    Category::class.java
                                )
                            // Disabled categories are skipped, so grid positions count only
                            // enabled entries.
                            if (category.enable)
                                categories.add(category)
                        }
                        // The grid is redrawn once, after the whole list has been rebuilt.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
    }
}
