/*
 * Supplies view-pager pages from the banners list. The state adapter may destroy and recreate page
 * fragments, so each page gets its image URL only through its arguments.
 */
package ibw.sid.com.ibw

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * One ImageFragment per advertisement, in the order of banners.
 */
class SlideAdapter(val banners: ArrayList<Advertisement>, val manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {

        val bundle = Bundle()

        // BASE_URL and the image path are joined with no separator added.
        bundle.putString("url", Constants.BASE_URL+banners[position].image.url)
        val f = ImageFragment()
        f.arguments = bundle

        return f
    }

    override fun getCount(): Int {
        return banners.size
    }

}
