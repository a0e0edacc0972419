package ibw.sid.com.ibw

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * One ImageFragment per advertisement, in the order of urls.
 */
class SlideAdapter(val urls: ArrayList<Advertisement>, val manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {

        val bundle = Bundle()

        // Image url is relative, so BASE_URL is prefixed.
        bundle.putString("url", Constants.BASE_URL+urls[position].image.url)
        val f = ImageFragment()
        f.arguments = bundle

        return f
    }

    override fun getCount(): Int {
        return urls.size
    }

}
