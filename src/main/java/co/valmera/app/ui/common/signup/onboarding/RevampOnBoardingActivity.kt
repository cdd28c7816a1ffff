/*
 * Shows a swipeable onboarding tour and then hands off to sign-up. onCreate reads the role from
 * the launching intent, inflates the layout and fills a ViewPager with pages from a role-specific
 * icon list, while the header and description text come from matching string arrays. A page-change
 * listener swaps that text and, on the last page, replaces the Next/Skip pair with the Get Started
 * button. Get Started sends the launching intent on to the tutor sign-up screen or the general one
 * and closes this screen.
 */
package co.valmera.app.ui.common.signup.onboarding

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import co.valmera.app.databinding.ActivityNewOnboardingBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.common.utils.adapter.ImagePagerAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.se.R

class RevampOnBoardingActivity : BaseActivity() {
    var binding: ActivityNewOnboardingBinding? = null
        private set
    private var adapter: ImagePagerAdapter? = null
    /**
     * Role code from the launch intent: only the student value selects student content, and every
     * other value, tutor included, gets the parent pages.
     */
    private var type = AppConstants.UserRole.STUDENT.value

    companion object {
        fun getStudentIcons() = arrayListOf(
            R.drawable.consuming,
            R.drawable.chatannouncements,
            R.drawable.store,
            R.drawable.testanalysis
        )

        fun getParentIcons() = arrayListOf(
            R.drawable.consuming,
            R.drawable.chatannouncements,
            R.drawable.parentfees,
            R.drawable.testanalysis
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        type = intent.getIntExtra("param_type", AppConstants.UserRole.STUDENT.value)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_onboarding)

        setupViewPager()
        setupClickListeners()
    }


    /**
     * Skip's hard-coded index 3 is the last page only because both icon lists hold four entries.
     */
    private fun setupClickListeners() {
        binding?.tvNext?.setOnClickListener { goToNextPage() }
        // Skip jumps straight to the last onboarding page
        binding?.tvSkip?.setOnClickListener { binding?.viewPager?.currentItem = 3 }
        binding?.btnGetStarted?.setOnClickListener { openSignUp() }
    }

    /**
     * This screen has no view model behind it.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    private fun setupViewPager() {

        // Both string arrays are indexed by page position, so each must hold at least as many
        // entries as the chosen icon list, or onPageSelected throws.
        val headersList: List<String> =
            if (type == AppConstants.UserRole.STUDENT.value) resources.getStringArray(R.array.onboarding_revamp_text_student)
                .toList() else resources.getStringArray(R.array.onboarding_revamp_text_parent).toList()

        val descriptionList: List<String> =
            if (type == AppConstants.UserRole.STUDENT.value) resources.getStringArray(R.array.onboarding_revamp_sub_text_student)
                .toList() else resources.getStringArray(R.array.onboarding_revamp_sub_text_parent).toList()

        val imageIdList: ArrayList<Int> =
            if (type == AppConstants.UserRole.STUDENT.value) getStudentIcons() else getParentIcons()


        adapter = ImagePagerAdapter(this, imageIdList)
        binding?.viewPager?.adapter = adapter
        binding?.pageIndicatorView?.setViewPager(binding?.viewPager)

        binding?.tvNext?.setOnClickListener {
            goToNextPage()
        }
        binding?.tvHeader?.text = headersList[0]
        binding?.tvDescription?.text = descriptionList[0]
        binding?.viewPager?.setCurrentItem(0, true)
        binding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffset1: Int) {


                // This runs on every scroll frame, and position is the leftmost visible page. With
                // four pages, Get Started appears once position settles at 3 and disappears as
                // soon as a swipe back toward page 2 begins.
                if (position == adapter!!.count - 1) {
                    binding?.tvNext?.visibility = View.GONE
                    binding?.tvSkip?.visibility = View.GONE
                    binding?.btnGetStarted?.visibility = View.VISIBLE
                } else {
                    binding?.tvNext?.visibility = View.VISIBLE
                    binding?.tvSkip?.visibility = View.VISIBLE
                    binding?.btnGetStarted?.visibility = View.GONE
                }
            }

            override fun onPageSelected(position: Int) {
                binding?.tvHeader?.text = headersList[position]
                binding?.tvDescription?.text = descriptionList[position]
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

    }

    private fun goToNextPage() {
        val viewPager = binding?.viewPager ?: return
        // On pages 0 to 2 of four this animates forward one page. On page 3 it only repeats the
        // button swap the scroll listener already made.
        if (viewPager.currentItem < adapter!!.count - 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else {
            if (binding?.viewPager?.currentItem == adapter!!.count - 1) {
                binding?.tvNext?.visibility = View.GONE
                binding?.tvSkip?.visibility = View.GONE
                binding?.btnGetStarted?.visibility = View.VISIBLE
            }
        }
    }

    private fun openSignUp() {

        // Reuses the launching intent so its extras, including param_type, reach the sign-up
        // screen. finish() then removes onboarding from the back stack.
        val intent = intent
        if (type == AppConstants.UserRole.TUTOR.value) {
            intent.setClass(this, AfterTutorSignupActivity::class.java)
        } else
            intent.setClass(this, SignUpActivityV2::class.java)


        startActivity(intent)
        finish()
    }
}
