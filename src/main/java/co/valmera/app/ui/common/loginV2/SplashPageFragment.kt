/*
 * Shows one page of a splash pager: the page index arrives through the fragment arguments, and
 * onViewCreated uses it to pick one image, one title and one subtitle from three parallel lists.
 * newInstance must be used so that onCreate can read the index before the view exists.
 */
package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import co.valmera.app.databinding.FragmentSplashPageBinding
import co.valmera.se.R

class SplashPageFragment : Fragment() {
    /**
     * Set in onCreateView; getBinding throws if it is read before that.
     */
    private var binding: FragmentSplashPageBinding? = null

    // Position of the fragment
    private var position: Int = 0

    // Getter for binding
    private fun getBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the key written by newInstance; without arguments position stays 0.
            position = it.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSplashPageBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Define the image list
        val studentImages = arrayListOf(
            R.mipmap.ic_launcher,
            co.valmera.se.R.drawable.ic_structured_content,
            co.valmera.se.R.drawable.ic_splash_communication
        )

        // Fetch text from resources
        val splashRevampText = resources.getStringArray(R.array.splash_revamp_text)
        val list1 = ArrayList(splashRevampText.toList())
        // Prepending the welcome line shifts titles by one while subtitles stay unshifted, so
        // position 0 shows the welcome text with sub_text[0], and position 1 shows
        // splash_revamp_text[0] with sub_text[1].
        list1.add(0,String.format("Welcome to %s", getString(R.string.app_name)))

        val splashRevampSubText = resources.getStringArray(R.array.splash_revamp_sub_text)
        val list2 = ArrayList(splashRevampSubText.toList())


        // Position must be below the size of every list; with three images only positions 0 to 2
        // have an image.
        getBinding().ivPageImage.setImageResource(studentImages[position])

        // Set the text from the array at the specified position
        getBinding().tvPageInfo.text = list1[position]
        getBinding().tvPageInfoSubheading.text = list2[position]
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The index is stored in arguments rather than a field, so it is still there when the
         * framework recreates the fragment.
         */
        fun newInstance(position: Int): SplashPageFragment {
            val fragment = SplashPageFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }
}
