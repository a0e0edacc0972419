/*
 * Lists the companies saved in Paper under the "favs" key. onViewCreated loads them into
 * MySession.fav and shows them with CompaniesAdapter. A tap stores the chosen company in
 * MySession.company and opens DealerDetailActivity.
 */
package ibw.sid.com.ibw

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.paperdb.Paper

class FavouritesFragment : Fragment() {
    /**
     * requireView throws until onCreateView has returned a view, so this getter is only usable
     * from onViewCreated onward.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favourites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // When nothing has been saved under "favs", no adapter is set and the list stays blank.
        if (Paper.book().contains("favs")) {
            MySession.fav = Paper.book().read("favs")
            recyclerView.adapter = CompaniesAdapter(context,
                MySession.fav, object : CallBack {
                    override fun onClick(i: Int) {
                        MySession.company = MySession.fav[i]
                        startActivity(Intent(context, DealerDetailActivity::class.java))
                    }
                }
            )
        }
    }


}
