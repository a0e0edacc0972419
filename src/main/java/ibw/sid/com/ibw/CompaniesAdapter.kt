/*
 * Binds a list of Company entries into cards that show name, image, city and products, with
 * favourite, call and email actions. Each holder's bind reads companies by position and sets click
 * listeners that capture that position. Card taps are passed to the supplied callBack. Favourites
 * live in the shared MySession.fav collection, which is written with Paper under the key "favs" on
 * every toggle. call and email start the dialer or a mail chooser through the nullable context, or
 * show a toast when the field is blank.
 */
package ibw.sid.com.ibw

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import io.paperdb.Paper

/**
 * The context is used only by call and email; with a null context their intents are not started,
 * because of the safe calls.
 */
class CompaniesAdapter(val context: Context?, val companies: ArrayList<Company>, val callBack: CallBack) : RecyclerView.Adapter<CompaniesAdapter.CCAdapterViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CCAdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.company_layout,parent,false)
        return CCAdapterViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return  companies.size
    }

    override fun onBindViewHolder(holder: CCAdapterViewHolder, position: Int) {
        holder.bind(position)
    }



    inner class CCAdapterViewHolder(view: View): RecyclerView.ViewHolder(view){
        /**
         * Listeners capture pos, so they act on whatever entry sits at that index when tapped.
         */
        fun bind(pos : Int){
            val view = itemView

            Log.d("Image",companies[pos].name+" Image : "+companies[pos].image+" Thumb "+companies[pos].thumbnail)
            val title = view.findViewById<TextView>(R.id.company_title)
            title.text = companies[pos].name.capitalize()
            // The image is chosen in order: a thumbnail starting with "http", else a non-blank
            // image, else the bundled placeholder. For example, thumbnail "" and image "a.jpg"
            // loads "a.jpg".
            if (companies[pos].thumbnail.startsWith("http"))
                Glide.with(view.context).load(companies[pos].thumbnail).into(view.findViewById<ImageView>(R.id.image))
            else if (!companies[pos].image.isBlank())
                Glide.with(view.context).load(companies[pos].image).into(view.findViewById<ImageView>(R.id.image))
            else{
                Glide.with(view.context).load(R.drawable.no_image).into(view.findViewById<ImageView>(R.id.image))
                view.findViewById<ImageView>(R.id.image).scaleType = ImageView.ScaleType.CENTER_CROP
            }
            Log.d("IMage","H : "+view.findViewById<ImageView>(R.id.image).height+" "+view.findViewById<ImageView>(R.id.image).width)
            var city = companies[pos].city.capitalize()
            // A city stored as "X,X" is shown only once
            if (companies[pos].city.contains(",")) {
                // Only the first two parts are compared: "pune,pune" shows "Pune", while
                // "pune,delhi" keeps "Pune,delhi".
                if (companies[pos].city.split(",")[0] == companies[pos].city.split(",")[1])
                    city = companies[pos].city.split(",")[0].capitalize()
            }
            view.findViewById<TextView>(R.id.city).text = city

            view.findViewById<TextView>(R.id.products).text = companies[pos].products.capitalize()

            // The filled heart depends on contains, so it relies on how Company defines equality.
            if (MySession.fav.contains(companies[pos]))
                view.findViewById<ImageView>(R.id.fav_icon).setImageResource(R.drawable.ic_favorite_red_24dp)
            else
                view.findViewById<ImageView>(R.id.fav_icon).setImageResource(R.drawable.ic_favorite_border_red_24dp)
            view.findViewById<CardView>(R.id.cardView).setOnClickListener {
                callBack.onClick(pos)
            }
            // The toggle adds or removes the entry and then writes the whole list under "favs", so
            // the change outlasts the process. The icon is updated directly, not through an
            // adapter notify.
            view.findViewById<LinearLayout>(R.id.fav).setOnClickListener {
                if (!MySession.fav.contains(companies[pos])) {
                    MySession.fav.add(companies[pos])
                    Paper.book().write("favs",MySession.fav)
                    view.findViewById<ImageView>(R.id.fav_icon).setImageResource(R.drawable.ic_favorite_red_24dp)
                    Toast.makeText(view.context, "Item added to your favorites", Toast.LENGTH_SHORT).show()
                }else{
                    MySession.fav.remove(companies[pos])
                    Paper.book().write("favs",MySession.fav)
                    view.findViewById<ImageView>(R.id.fav_icon).setImageResource(R.drawable.ic_favorite_border_red_24dp)
                    Toast.makeText(view.context, "Item removed from your favorites", Toast.LENGTH_SHORT).show()
                }
            }

            view.findViewById<LinearLayout>(R.id.call).setOnClickListener {
                call(companies[pos].phone)
            }
            view.findViewById<LinearLayout>(R.id.email).setOnClickListener {
                email(companies[pos].email)
            }
        }
    }
    /**
     * A blank address shows a toast instead. Otherwise a mailto intent with a fixed subject and
     * empty body opens through a chooser, so the user picks the mail app.
     */
    fun email( email : String) {
        if (!email.isBlank()) {
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry from IBW")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            context?.startActivity(Intent.createChooser(emailIntent, "Send email..."))
        }else{
           Toast.makeText(context,"This dealer do not have email.",Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. A
     * blank number shows a toast instead.
     */
    fun call(mobile : String) {
        if (!mobile.isBlank()) {
            val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile))
            context?.startActivity(dial)
        }else{
            Toast.makeText(context,"This dealer do not have phone number.",Toast.LENGTH_SHORT).show()

        }
    }
}
