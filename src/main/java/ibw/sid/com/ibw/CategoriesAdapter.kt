/*
 * Shows Category items in a RecyclerView. Each row is inflated from category_layout and gets the
 * category name plus an icon that Glide loads from Constants.BASE_URL joined with the icon's url.
 * A tap on the row's card passes the row position to callBack.onClick. The adapter reads the
 * caller's list directly, so later changes to categories need an adapter notification before they
 * appear.
 */
package ibw.sid.com.ibw

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

class CategoriesAdapter(val context: Context?, val categories: ArrayList<Category>, val callBack: CallBack) :
        RecyclerView.Adapter<CategoriesAdapter.CCAdapterViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CCAdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.category_layout, parent, false)

        return CCAdapterViewHolder(view)
    }

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: CCAdapterViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class CCAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(pos: Int) {
            with(itemView) {
                findViewById<TextView>(R.id.title).apply {
                    text = categories.get(pos).name
                }

                // The icon url is joined to BASE_URL by plain concatenation, so a url of "a.png"
                // becomes BASE_URL followed directly by "a.png".
                Glide.with(itemView.context)
                        .load(Constants.BASE_URL + categories.get(pos).icon.url)
                        .into(findViewById<ImageView>(R.id.icon))

                // The listener captures pos at bind time, so it reports the position from the
                // latest bind of this row.
                findViewById<CardView>(R.id.cardView).setOnClickListener {
                    Log.d("Cat Click", categories.get(pos).name)
                    callBack.onClick(pos)
                }

            }
        }
    }

}
