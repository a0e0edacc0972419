/*
 * Fills its page with one image: onCreateView builds a center-cropped ImageView in code, and
 * onViewCreated has Glide load the url from the fragment's arguments into it.
 */
package ibw.sid.com.ibw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

/**
 * One page of the home slider: shows the image at its "url" argument.
 */
class ImageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was created without arguments.
        Glide.with(this).load(requireArguments().getString("url")).into(view as ImageView)
    }
}
