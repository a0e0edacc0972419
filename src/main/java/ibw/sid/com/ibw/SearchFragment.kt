/*
 * Shows a three-column grid of categories whose names contain the text typed into the search
 * field. Each edit that leaves more than two characters sends the lowercased text to the category
 * API. The JSON answer refills the categories list in place. That list is the same one the adapter
 * holds, so notifyDataSetChanged redraws it. searchKey makes sure only the answer to the newest
 * search is shown. A tap logs an analytics select-content event and opens CategoryActivity or
 * DealersListActivity, depending on the category's parent_id.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import org.json.JSONArray
import java.net.URLEncoder

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class SearchFragment : Fragment() {

    /**
     * Assigned in onViewCreated and used by searchCategory, so a search run before the view exists
     * would throw on this uninitialized property.
     */
    lateinit var adapter:CategoriesAdapter
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter showing stale data.
     */
    var categories:ArrayList<Category> = ArrayList()
    /** The key of the latest search; answers to earlier searches are dropped. */
    var searchKey = ""

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null when the fragment has no context; the click handler then skips logging through the
        // safe calls.
        val mFirebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }

        // The callback's index points into categories, so it must match the adapter's current
        // positions.
        adapter = CategoriesAdapter(context, categories, object :CallBack{
            override fun onClick(i: Int) {
                Log.d("Cat","CLICK POST "+categories[i].parent_id)
                // A parent_id of "0" routes to CategoryActivity with cat_id and name; any other
                // value routes to DealersListActivity, which also receives id.
                if(categories[i].parent_id == "0"){
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, categories[i].cat_id)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, categories[i].name)
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "parent_category")
                    mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    startActivity(Intent(getContext(), CategoryActivity::class.java).putExtra("cat_id",categories[i].cat_id).putExtra("name",categories[i].name))
                }else{
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, categories[i].cat_id)
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, categories[i].name)
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "child_category")
                    mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    startActivity(Intent(getContext(), DealersListActivity::class.java).putExtra("id",categories[i].id).putExtra("cat_id",categories[i].cat_id).putExtra("name",categories[i].name))
                }
            }

        })
        // Three columns per row.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context,3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<EditText>(R.id.search_text).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // nothing
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // nothing
            }

            override fun afterTextChanged(editable: Editable) {

                // At least three characters are needed: "ab" sends nothing, "abc" searches.
                // Shortening the text to two or fewer keeps the last results on screen.
                if(editable.toString().length>2){
                    searchCategory(requireView().findViewById<EditText>(R.id.search_text).text.toString().toLowerCase())
                }


            }
        })


    }

    fun searchCategory(key: String) {
        // The key is form-encoded as UTF-8, so "a b" is sent as "a+b". Results are sorted by name
        // and capped at 1200.
        val url = "${Constants.CAT_API}?&_sort=name&_limit=1200&name_contains="+URLEncoder.encode(key, "UTF-8")
        Log.e("Search","Searching for "+url)
        // This is set before the request goes out, so an answer to an older key that arrives later
        // fails the check below.
        searchKey = key
        url
            .httpGet()
            .responseString { request, _, result ->
                when (result) {
                    is Result.Failure -> {
                        // Failures are only printed; the list and the grid stay as they were.
                        result.getException().printStackTrace()

                    }
                    is Result.Success -> {
                        // Example: "abc" is typed, then "abcd". If the "abc" answer comes back
                        // last, "abc" != "abcd" and it is ignored.
                        if (key != searchKey) return@responseString
                        val data = result.get()

                        // A body that is not a JSON array is taken as a failed request.
                        val jsonArray = runCatching { JSONArray(data) }.getOrElse { it.printStackTrace(); return@responseString }
                        // The list is cleared only after the body parsed as an array, so a bad
                        // body keeps the previous results.
                        categories.clear()
                        for (i in 0 until jsonArray.length()) {
                            // Each element is parsed by Gson once to test enable, and again to add
                            // it. Disabled categories never appear.
                            if(Gson().fromJson(jsonArray.getJSONObject(i).toString(), Category::class.java).enable){
                                categories.add(Gson().fromJson(jsonArray.getJSONObject(i).toString(), Category::class.java))
                            }
                        }
                        adapter.notifyDataSetChanged()

                    }
                }
            }


    }


}
