/*
 * Shows a user's profile screen: a name, a round profile picture and a swipeable set of tab
 * fragments built from the presenter's tab response, plus a floating button that only the batches
 * tab uses. The fragment attaches the injected presenter while creating its view and asks it for
 * the profile once a user id from the arguments is known. The presenter then calls back into
 * onTabsLoaded, which fills the pager and opens the requested tab. Changing the picture runs in
 * order: bottom-sheet choice, permission check, photo picker, activity result, size check, upload,
 * and finally a presenter update that reports back through the ProfileView callbacks. The host
 * activity must implement ProfileFragmentListener, which hears about every picture change.
 */
package co.valmera.app.ui.common.userprofile

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife

import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.bottomSheet.BottomSheetFragment
import co.valmera.app.ui.common.bottomSheet.BottomSheetListener
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.assignments.AssignmentsTabFragment
import co.valmera.app.ui.common.userprofile.batches.BatchesTabFragment
import co.valmera.app.ui.common.userprofile.courses.CoursesTabFragment
import co.valmera.app.ui.common.userprofile.performance.PerformanceTabFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsTabFragment
import co.valmera.app.ui.common.userprofile.section.InfoTabFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.UploadCallback
import co.valmera.app.utils.AppConstants.BatchDetailTab
import co.valmera.app.utils.FileUploadTask
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

import com.github.siyamed.shapeimageview.CircularImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import java.io.File
import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes

class UserProfileFragment : BaseFragment(), View.OnClickListener, BottomSheetListener, ProfileView {

    /**
     * Set through setFabAllowed; when true, the batches tab hides the button even though that tab
     * could use it.
     */
    private var fabHidden = false

    @Inject
    lateinit var presenter: ProfilePresenter<ProfileView>

    /**
     * True while the selected page is a batches tab that the presenter allows a button for;
     * setFabAllowed reads it so the button is not shown on other tabs.
     */
    private var fabVisible: Boolean = false

    private var listener: ProfileFragmentListener? = null

    private var pagerAdapter: TabPagerAdapter? = null

    private var bottomSheetManager: BottomSheetFragment? = null

    /**
     * Main-thread handler used to post upload errors; onDestroy clears its queue so no queued
     * toast runs after the fragment is gone.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Set from the tab response and changed locally when the picture is uploaded or deleted; it
     * stays null until the first response arrives, so the picture actions do nothing before then.
     */
    private var metaData: MetaData? = null

    private var tabName: String? = null

    /**
     * The value -1 means no user, and onPermissionsGranted skips the fetch in that case.
     */
    private var userId: Int = -1

    /**
     * Implemented by the host activity so it can refresh its own views after the picture is
     * uploaded or removed.
     */
    interface ProfileFragmentListener {

        fun onProfileUpdated()
    }

    companion object Factory {
        /** Java callers reach the factory as UserProfileFragment.factory or .Companion. */
        @JvmField
        val factory = this

        @JvmField
        val Companion = this


        const val EXTRA_USER_ID = "EXTRA_USER_ID"

        const val EXTRA_TAB_NAME = "EXTRA_TAB_NAME"

        /**
         * The arguments are read back in onAttach. An id below zero creates a fragment that never
         * fetches a profile.
         */
        fun newInstance(userId: Int, tabName: String): UserProfileFragment {
            val args = Bundle()
            args.putString(EXTRA_TAB_NAME, tabName)
            args.putInt(EXTRA_USER_ID, userId)
            val fragment = UserProfileFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_profile, container, false)
        initView(view)
        return view
    }

    /**
     * Throws when the host is not a ProfileFragmentListener. userId falls back to -1 only when
     * there are no arguments; an argument bundle without the id key gives 0.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProfileFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }

        userId = arguments?.getInt(EXTRA_USER_ID) ?: -1
        tabName = arguments?.getString(EXTRA_TAB_NAME)
    }

    /**
     * Binding and injection must run before attachView, because presenter is a lateinit field
     * filled by the inject call.
     */
    private fun initView(view: View?) {
        setUnbinder(ButterKnife.bind(this, view!!))
        getActivityComponent()?.inject(this)
        presenter.attachView(this)

        setParentView(view as ViewGroup)
    }

    /**
     * The adapter and bottom sheet are created here, before any tab response can arrive, because
     * onTabsLoaded and the edit click use them.
     */
    override fun setupViews(view: View?) {
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        requireView().findViewById<ImageView>(R.id.ediProfilePicture).setOnClickListener(this)
        requireView().findViewById<CircularImageView>(R.id.profilePicture).setOnClickListener(this)
        bottomSheetManager = BottomSheetFragment(childFragmentManager, this)
        if (isLoadingEnabled() && !isTouchDisabled()) {
            onPermissionsGranted()
        }
    }

    /**
     * setTouchDisabled(true) marks this fragment as already loaded. The callers check
     * isTouchDisabled first, so the profile is fetched once per fragment.
     */
    override fun onPermissionsGranted() {
        if (userId > -1) {
            presenter.fetchProfile(userId)
            setTouchDisabled(true)
        }
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * A null response leaves the adapter empty, but the pager setup below still runs. For each
     * tab, a child fragment already held by the fragment manager for this pager id and index is
     * reused, and a new one is made only when none is found. Tab names with no matching case get a
     * batches tab. Titles are lower-cased so that getPosition can match them against the
     * lower-cased tabName later.
     */
    override fun onTabsLoaded(response: TabsResponseModel.TabsResponse?) {
        response?.run {
            this@UserProfileFragment.metaData = this.metaData
            requireView().findViewById<AppCompatTextView>(R.id.userName).text = this.metaData.name
            ViewUtils.loadCircleImage(requireView().findViewById(R.id.profilePicture), this.metaData.imageUrl, this.metaData.name)
            for ((index, tab) in this.tabs.withIndex()) {
                pagerAdapter?.addTab(when (tab.tabName) {
                    BatchDetailTab.INFO.value -> {
                        val existingFragment: InfoTabFragment? =
                                TabPagerAdapter.findFragment(childFragmentManager, requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).id, index) as InfoTabFragment?
                        existingFragment
                                ?: InfoTabFragment.InfoTabFactory.create(this.metaData, tab)
                    }
                    BatchDetailTab.BATCHES.value -> {
                        val existingFragment: BatchesTabFragment? = TabPagerAdapter.findFragment(childFragmentManager, requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).id, index) as BatchesTabFragment?
                        existingFragment
                                ?: BatchesTabFragment.BatchesTabFactory.create(this.metaData, tab)
                    }
                    BatchDetailTab.COURSES.value -> {
                        val existingFragment: CoursesTabFragment? = TabPagerAdapter.findFragment(childFragmentManager, requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).id, index) as CoursesTabFragment?
                        existingFragment
                                ?: CoursesTabFragment.CoursesTabFactory.create(this.metaData, tab)
                    }
                    BatchDetailTab.PERFORMANCE.value -> {
                        val existingFragment: PerformanceTabFragment? = TabPagerAdapter.findFragment(childFragmentManager, requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).id, index) as PerformanceTabFragment?
                        existingFragment
                                ?: PerformanceTabFragment.PerformanceTabFactory.create(this.metaData, tab)
                    }
                    BatchDetailTab.PAYMENTS.value -> {
                        val existingFragment: PaymentsTabFragment? = TabPagerAdapter.findFragment(childFragmentManager, requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).id, index) as PaymentsTabFragment?
                        existingFragment
                                ?: PaymentsTabFragment.PaymentsTabFactory.create(this.metaData, tab)
                    }
                    BatchDetailTab.ASSIGNMENTS.value -> {
                        val existingFragment: AssignmentsTabFragment? = TabPagerAdapter.findFragment(childFragmentManager, requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).id, index) as AssignmentsTabFragment?
                        existingFragment
                                ?: AssignmentsTabFragment.AssignmentsTabFactory.create(this.metaData, tab)
                    }
                    else -> BatchesTabFragment.BatchesTabFactory.create(this.metaData, tab)
                }, tab.tabName?.lowercase(Locale.getDefault()))
            }
        }
        // The offscreen limit equals the tab count, which keeps every page alive instead of
        // rebuilding pages on each swipe.
        requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).adapter = pagerAdapter
        requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).offscreenPageLimit = pagerAdapter?.count
                ?: 1

        requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Sets up the button for the newly selected page and starts that page's loading the
            // first time it is shown.
            override fun onPageSelected(position: Int) {
                configureFab(pagerAdapter?.getItem(position))
                (pagerAdapter?.getItem(position) as BaseFragment?)?.run {
                    if (!isTouchDisabled()) {
                        onPermissionsGranted()
                    }
                }
            }
        })
        // Opens the tab named in the arguments. For example, "batch" becomes "batches" and selects
        // the page titled "batches". A name the adapter does not know leaves the pager on its
        // first page.
        if (!TextUtils.isEmpty(tabName)) {

            // Singular tab keys map to the plural names the pager uses
            tabName = when (tabName) {
                "course" -> "courses"
                "payment" -> "payments"
                "batch" -> "batches"
                "assignment" -> "assignments"
                else -> tabName
            }

            if (pagerAdapter != null && pagerAdapter?.getPosition(tabName?.lowercase(Locale.getDefault())) == -1) {
            } else {
                requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).currentItem = pagerAdapter?.getPosition(tabName?.lowercase(Locale.getDefault()))
                        ?: 0
            }

        }
        // This runs after the adapter and current item are set, so the tab strip shows the right
        // titles and selection. The loading step below also starts the first visible page, because
        // selecting a page in code before the listener fires may not call onPageSelected.
        requireView().findViewById<TabLayout>(R.id.profileTabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs))
        if ((pagerAdapter?.count ?: 0) > 0) {
            (requireView().findViewById<ViewPager>(R.id.viewPagerProfileTabs).let {
                pagerAdapter?.getItem(it.currentItem)
            } as BaseFragment?)?.run {
                if (!isTouchDisabled()) {
                    onPermissionsGranted()
                }
            }
        }
    }

    override fun onProfileError() {

    }

    /**
     * Handles only request code 233 with RESULT_OK. It takes the first picked photo, shows it at
     * once from the resolved local path, and then uploads it; a path that cannot be resolved still
     * clears the stored image URL.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size > 0) {
                    val uri: Uri = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")[0]
                    val resolvedFilePath = FileUtils.resolveFilePath(requireContext(), uri.toString())

                    metaData?.imageUrl = resolvedFilePath
                    resolvedFilePath?.let {
                        ViewUtils.loadLocalCircleImage(requireView().findViewById(R.id.profilePicture), resolvedFilePath)
                        handleSelectedImage(it)
                    }
                }
            }
        }
    }

    /**
     * showLoading runs before the size check, so the rejection branch must hide it again.
     */
    private fun handleSelectedImage(path: String?) {
        val file = File(path)
        showLoading()

        if (!FileUtils.isSizeWithinLimit(file)) {
            hideLoading()
            showToast("Profile Pic should be 1KB - 10MB")
        } else {
            uploadProfilePicture(file)
        }
    }

    /**
     * Only a batches tab whose presenter does not ask to hide the button gets it. Its click opens
     * the add-batch flow and then reloads that tab's batches for the tab's own userId. Every other
     * fragment, including null, hides the button.
     */
    private fun configureFab(fragment: Fragment?) {
        view?.findViewById<FloatingActionButton>(R.id.fabUserProfile)?.run {

            when {
                fragment is BatchesTabFragment && !presenter.shouldHideFab() -> {
                    fabVisible = true
                    if (fabHidden) {
                        hide()
                    } else {
                        show()
                    }
                    setOnClickListener {
                        fragment.launchAddBatch {
                            fragment.presenter.fetchBatches(fragment.userId)
                        }
                    }
                }
                else -> {
                    fabVisible = false
                    hide()
                }
            }
        }
    }

    /**
     * The upload task's data manager comes from the presenter. On success the returned attachment
     * URL is saved through the presenter for metaData's userId, which ends in
     * onProfileImageUpdated. Errors are posted to the main handler before touching views.
     */
    private fun uploadProfilePicture(file: File) {
        val dataManager = presenter.getDataManager()
        val task = FileUploadTask(file, dataManager)
        task.setCallback(object : UploadCallback {
            override fun onProgress(uploaded: Long) {
                onProgressUpdated(uploaded)
            }

            override fun onSuccess(attachment: Attachment) {
                hideLoading()
                metaData?.userId?.let { presenter.updateProfileImage(attachment.url, it) }
            }

            override fun onError(e: Exception) {
                handler?.post {
                    hideLoading()
                    e.printStackTrace()
                    showToast("Error uploading profile picture")
                }
            }

            fun onProgressUpdated(uploaded: Long) {

            }
        })
        task.execute()
    }

    /**
     * Both picture callbacks notify the host the same way, so the host refreshes whether the image
     * was set or cleared.
     */
    override fun onProfileImageUpdated(url: String) {
        showToast("Profile image updated")
        listener?.onProfileUpdated()
    }

    override fun onProfileImageRemoved() {
        showToast("Profile image removed")
        listener?.onProfileUpdated()
    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * Passing true records the button as hidden and hides it. Passing false shows it only when the
     * current page is a batches tab that uses it.
     */
    fun setFabAllowed(isFabAllowd: Boolean) {
        view?.findViewById<FloatingActionButton>(R.id.fabUserProfile)?.run {
            this@UserProfileFragment.fabHidden = isFabAllowd
            if (this@UserProfileFragment.fabVisible && !isFabAllowd) show()
            else hide()
        }
    }

    /**
     * Reached after the permission request made by onClickChangeDp; if granted, it calls
     * onClickChangeDp again, and that call now finds both permissions and opens the picker.
     */
    override fun onPermissionHandled(requestCode: Int, isGranted: Boolean) {
        if (!isGranted) {
            showMessageRes(R.string.camera_storage_permission_alert)
        } else {
            onClickChangeDp()
        }
    }

    /**
     * Tapping the picture opens the full-screen viewer only when an image URL exists, using a
     * shared-element transition named "user_image". The edit icon opens a sheet whose Delete
     * option appears only while an image URL is set.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.profilePicture -> {
                if (!TextUtils.isEmpty(metaData?.imageUrl)) {
                    val options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(requireActivity(), requireView().findViewById(R.id.profilePicture), "user_image")
                    val intent = Intent(requireContext(), ProfilePictureViewingActivity::class.java)
                    intent.putExtra("USER_NAME", metaData?.name)
                    intent.putExtra("USER_PROFILE_IMAGE", metaData?.imageUrl)
                    startActivity(intent, options.toBundle())
                }
            }
            R.id.ediProfilePicture -> {
                val listItems: ArrayList<MyBottomSheetDTO> = ArrayList()
                listItems.add(MyBottomSheetDTO("Upload Photo", R.drawable.ic_upload_gray, 10))
                if (StringUtils.isTextNotEmpty(metaData?.imageUrl)) {
                    listItems.add(MyBottomSheetDTO("Delete Photo", R.drawable.ic_chat_delete_new, 11))
                }
                bottomSheetManager?.showWithData(listItems, "CHANGE_PHOTO_TAG")
            }
        }
    }

    /**
     * Opens the picker limited to one photo; its result comes back through onActivityResult. When
     * either permission is missing, both are requested under request code 1.
     */
    private fun onClickChangeDp() {
        if (hasPermission(WRITE_EXTERNAL_STORAGE) && hasPermission(CAMERA)) {
            hideKeyboard()
            FilePickerBuilder.instance
                    .setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickPhoto(this)

        } else {
            requestPermissions(1, *presenter.getPermissionRequests(WRITE_EXTERNAL_STORAGE, CAMERA))
        }

    }

    /**
     * Ids 10 and 11 are the Upload and Delete items built in onClick. Delete sends an empty URL to
     * the presenter and draws the placeholder from the name shown on screen. It then clears
     * imageUrl, so the next sheet offers only Upload.
     */
    override fun onBottomSheetItemClick(item: MyBottomSheetDTO, data: String?) {
        when (item.id) {
            10 -> {
                onClickChangeDp()
            }
            11 -> {
                metaData?.userId?.let {
                    presenter.updateProfileImage("", it)
                }
                ViewUtils.loadCircleImage(requireView().findViewById(R.id.profilePicture), null, requireView().findViewById<AppCompatTextView>(R.id.userName).text.toString())
                metaData?.imageUrl = null
            }
        }
    }

    /**
     * Uses requireView, so it throws if called while the fragment has no view.
     */
    fun setUserName(userName: String) {
        requireView().findViewById<AppCompatTextView>(R.id.userName).text = userName
    }
}
