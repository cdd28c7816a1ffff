/*
 * Shows a user's profile screen: a collapsing header with picture and name above a pager of tabs
 * chosen by the server response. onCreate gets the user id and an optional starting tab from
 * either a view deep link's path or intent extras, then asks the presenter to fetch the profile;
 * the presenter answers through showTabs and the other ProfileView callbacks. The metaData stored
 * from that response is the shared state that later menu actions, picture changes and chat all
 * read, so those actions have nothing to act on before it arrives. Picture changes go from the
 * edit button to a bottom sheet, the photo picker (after camera and storage permissions), a file
 * upload and finally presenter.updateProfileImage. A changed image is handed back to the caller as
 * the activity result on back press.
 */
package co.valmera.app.ui.common.userprofile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.analytics.ProfileEventTracker
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.bottomSheet.BottomSheetFragment
import co.valmera.app.ui.common.bottomSheet.BottomSheetListener
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.userprofile.assignments.AssignmentsTabFragment
import co.valmera.app.ui.common.userprofile.base.ProfileTabBase
import co.valmera.app.ui.common.userprofile.batches.BatchesTabFragment
import co.valmera.app.ui.common.userprofile.courses.CoursesTabFragment
import co.valmera.app.ui.common.userprofile.performance.PerformanceTabFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsTabFragment
import co.valmera.app.ui.common.userprofile.section.InfoTabFragment
import co.valmera.app.ui.common.utils.UploadCallback
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.FileUploadTask
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.StringUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_student_profile.*
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

class UserProfileActivity : BaseActivity(), View.OnClickListener, BottomSheetListener, ProfileView,
    BatchesTabFragment.BatchesTabListener, InfoTabFragment.InfoTabListener {

    /**
     * Injected in initPresenter; every presenter call in this class relies on that injection
     * having run first in onCreate.
     */
    @Inject
    lateinit var presenter: ProfilePresenter<ProfileView>
    /**
     * Set once an image is uploaded or removed, so onBackPressed returns the new URL to the caller
     * instead of a plain back.
     */
    private var profileImageChanged: Boolean = false
    /**
     * Computed in updateEditVisibility and also read by applyCollapseFraction, which hides the
     * edit button when the header shrinks even if editing is allowed.
     */
    private var canEditPicture = false
    /**
     * Read by onCreateOptionsMenu; only true for a premium tutor viewing someone else's profile.
     */
    private var showOptionsMenu = false
    /**
     * Whether the current page is one that may show the FAB; setFabVisible can only show the
     * button while this is true.
     */
    private var fabAllowed = false
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Stays -1 until onCreate resolves it from the deep link, the extras or the logged-in user.
     */
    private var userId: Int = -1
    private var bottomSheet: BottomSheetFragment? = null
    private var handler: Handler? = null
    /**
     * Forwarded to a newly created BatchesTabFragment so it can open that batch.
     */
    private var openedBatchCode: String? = null
    /**
     * Null until showTabs receives a response; later actions use safe calls on it and so do
     * nothing, or pass -1 or null, when it is missing.
     */
    private var metaData: MetaData? = null
    /**
     * Name of the tab to select first; showTabs maps singular forms to plural before looking it
     * up.
     */
    private var tabName: String? = null
    /**
     * Last value given to setFabVisible, kept so that switching back to the batches tab respects
     * it.
     */
    private var fabHidden: Boolean = false

    companion object IntentFactory {
        /** Java callers reach the factory as UserProfileActivity.intentFactory. */
        @JvmField
        val intentFactory = this

        /**
         * The id is passed as a string and must be a decimal integer, because onCreate parses it
         * with toInt outside any try block.
         */
        fun createIntent(context: Context, userID: String): Intent {
            return Intent(context, UserProfileActivity::class.java).putExtra("EXTRA_USER_ID", userID)
        }
    }

    //set value of collapse
    private var collapseFraction = 1F

    /**
     * Injection has to happen before setView and before any other presenter call, since the
     * presenter is a lateinit field.
     */
    private fun initPresenter() {
        activityComponent.inject(this)
        presenter.setView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_profile)

        initPresenter()

        if (presenter.isLoggedIn()) {
            // Two launch paths: a view intent carries the user id in its URI path, any other
            // intent carries it in extras.
            if (intent.action != null) {
                if (intent.action == Intent.ACTION_VIEW) {
                    try {
                        // Any failure here, such as a path with fewer than three segments or a
                        // non-numeric third segment, is caught and the screen closes with a toast.
                        intent?.let {
                            val pathSegmentList = it.data?.pathSegments
                            pathSegmentList?.let {
                                // The third path segment is the user id and the optional fourth is
                                // the tab; for segments a, b, 42, courses this gives userId 42 and
                                // tabName courses.
                                userId = pathSegmentList[2].toInt()
                                if (pathSegmentList.size > 3) {
                                    val tabName = pathSegmentList[3]
                                    intent.putExtra("EXTRA_TAB_NAME", tabName)
                                    if (intent.hasExtra("EXTRA_TAB_NAME")) {
                                        this@UserProfileActivity.tabName =
                                            intent?.getStringExtra("EXTRA_TAB_NAME")
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        CommonUtils.logException(e)
                        showToast("Error loading!!")
                        finish()
                        return
                    }

                } else {
                    // With no user id extra the screen shows the logged-in user's own profile.
                    userId = if (intent.hasExtra("EXTRA_USER_ID")) {
                        intent.getStringExtra("EXTRA_USER_ID").toInt()
                    } else {
                        presenter.currentUserModel.id
                    }
                    if (intent.hasExtra("EXTRA_TAB_NAME")) {
                        tabName = intent.getStringExtra("EXTRA_TAB_NAME")
                    }
                    if (intent.hasExtra("EXTRA_OPENED_BATCH_CODE")) {
                        openedBatchCode = intent.getStringExtra("EXTRA_OPENED_BATCH_CODE")
                    }
                }
            } else {
                // Same extra handling as the non-view branch above, used when the intent has no
                // action at all.
                userId = if (intent.hasExtra("EXTRA_USER_ID")) {
                    intent.getStringExtra("EXTRA_USER_ID").toInt()
                } else {
                    presenter.currentUserModel.id
                }
                if (intent.hasExtra("EXTRA_TAB_NAME")) {
                    tabName = intent.getStringExtra("EXTRA_TAB_NAME")
                }
                if (intent.hasExtra("EXTRA_OPENED_BATCH_CODE")) {
                    openedBatchCode = intent.getStringExtra("EXTRA_OPENED_BATCH_CODE")
                }
            }
        } else {
            // onCreate does not return after this call, so the steps below still run with userId
            // left at -1.
            onBackPressed()
        }

        val properties = HashMap<String, Any>()
        properties["ACTION"] = "Profile Click"
        ProfileEventTracker.track(this, properties, userId)

        // The offset is negative while collapsing, so the absolute value of offset divided by the
        // total scroll range gives 0 for fully expanded and 1 for fully collapsed.
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                applyCollapseFraction(
                    abs(verticalOffset / appBarLayout.totalScrollRange
                        .toFloat())
                )
            }
        })

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""


        profilePicture.setOnClickListener(this)
        ediProfilePicture.setOnClickListener(this)

        pagerAdapter = TabPagerAdapter(supportFragmentManager)

        // The fetch result comes back asynchronously through showTabs.
        if (::presenter.isInitialized) {
            presenter.fetchProfile(userId)
        }
        bottomSheet = BottomSheetFragment(supportFragmentManager, this)
        // Created on the main thread so upload errors can be posted back to it; onDestroy clears
        // its pending posts.
        handler = Handler()

    }

    private fun updateEditVisibility(type: Int) {
        // -1 means the response or its metaData type was missing, so the edit state is left
        // unchanged.
        if (type == -1) return

        // A premium tutor can edit anyone's picture and every user can edit their own; the options
        // menu is only for a premium tutor looking at another user.
        canEditPicture = isEditAllowed() || presenter.currentUserModel.id == userId
        showOptionsMenu = isEditAllowed() && presenter.currentUserModel.id != userId

        ediProfilePicture.visibility = if (canEditPicture) View.VISIBLE else View.GONE
        // Makes the framework call onCreateOptionsMenu again so it picks up the new
        // showOptionsMenu value.
        invalidateOptionsMenu()
    }

    private fun isEditAllowed(): Boolean {
        return presenter.isTutor && presenter.isPremiumTutor
    }

    private fun applyCollapseFraction(fraction: Float) {
        // Skips the layout work when the fraction has not changed; collapseFraction starts at 1,
        // so the first fully expanded offset of 0 still applies.
        if (collapseFraction != fraction) {
            /*image shrink*/
            val imageSize = (resources.getDimension(R.dimen.aya_72dp)
                    - resources.getDimension(R.dimen.aya_48dp) * fraction).toInt()
            profilePictureHolder.layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)

            // The edit button hides once the picture drops to 120 pixels or less, even when
            // editing is allowed.
            ediProfilePicture.visibility = if (imageSize > 120 && canEditPicture) View.VISIBLE else View.GONE

            /*image move to left*/
            val imgPadding = (resources.getDimension(R.dimen.aya_72dp)
                    - resources.getDimension(R.dimen.aya_56dp) * fraction).toInt()

            // Left padding of the info block grows from 0 to the full aya_40dp value as the header
            // collapses, while top padding shrinks by aya_56dp times the fraction.
            val infoPadding = (resources.getDimension(R.dimen.aya_40dp) * fraction).toInt()
            infoHolder.setPadding(infoPadding, imgPadding, 0, 0)

            val nameHolderPadding = (resources.getDimension(R.dimen.aya_24dp)
                    - resources.getDimension(R.dimen.ayp_8dp) * fraction).toInt()

            nameHolder.setPadding(nameHolderPadding, 0, 0, 0)

            /*text shrink*/
            val startSize = 20f
            val endSize = 16f
            // Text size moves linearly from 20 to 16; at fraction 0.5 it is 18.
            val textSize = startSize - ((startSize - endSize) * fraction)
            userName.textSize = textSize
            // Status text stays visible while the size is above 16.7, which holds for fractions
            // below 0.825.
            userStatus.visibility = if (textSize > 16.7) View.VISIBLE else View.GONE
        }
        collapseFraction = fraction
    }

    override fun showTabs(response: TabsResponseModel.TabsResponse?) {
        // A null response or missing type turns into -1, which updateEditVisibility ignores.
        val variant = response?.metaData?.type ?: -1
        updateEditVisibility(variant)

        response?.let {
            this.metaData=response.metaData
            supportActionBar?.setDisplayShowTitleEnabled(false)
            userName.text = response.metaData.name
            ViewUtils.loadCircleImage(
                profilePicture,
                response.metaData.imageUrl,
                response.metaData.name
            )
            // For each tab, a fragment the fragment manager still holds (for example after
            // recreation) is reused. Otherwise a new one is created. Every tab adds one fragment
            // in order, so a tab's index is its page position.
            for ((index, tab) in it.tabs.withIndex()) {
                // Unknown tab names fall to the last branch, which always creates a new
                // BatchesTabFragment without looking for an existing one.
                var fragment: ProfileTabBase? = null
                val name = tab.tabName


                if (name == AppConstants.BatchDetailTab.INFO.value) {
                    val infoFragment = TabPagerAdapter.findFragment(
                        supportFragmentManager, viewPagerProfileTabs.id,
                        index
                    ) as InfoTabFragment?

                    fragment = infoFragment ?: InfoTabFragment.create(response.metaData, tab)
                } else if (name == AppConstants.BatchDetailTab.BATCHES.value) {
                    val batchFragment = TabPagerAdapter.findFragment(
                        supportFragmentManager, viewPagerProfileTabs.id,
                        index
                    ) as BatchesTabFragment?

                    fragment = batchFragment ?: BatchesTabFragment.create(
                        response.metaData,
                        tab,
                        openedBatchCode
                    )
                } else if (name == AppConstants.BatchDetailTab.COURSES.value) {
                    val coursesFragment = TabPagerAdapter.findFragment(
                        supportFragmentManager, viewPagerProfileTabs.id,
                        index
                    ) as CoursesTabFragment?

                    fragment = coursesFragment ?: CoursesTabFragment.create(response.metaData, tab)
                } else if (name == AppConstants.BatchDetailTab.PERFORMANCE.value) {
                    val performanceFragment = TabPagerAdapter.findFragment(
                        supportFragmentManager, viewPagerProfileTabs.id,
                        index
                    ) as PerformanceTabFragment?

                    fragment =
                        performanceFragment ?: PerformanceTabFragment.create(response.metaData, tab)
                } else if (name == AppConstants.BatchDetailTab.PAYMENTS.value) {
                    val paymentsFragment = TabPagerAdapter.findFragment(
                        supportFragmentManager, viewPagerProfileTabs.id,
                        index
                    ) as PaymentsTabFragment?

                    fragment =
                        paymentsFragment ?: PaymentsTabFragment.create(response.metaData, tab)
                } else if (name == AppConstants.BatchDetailTab.ASSIGNMENTS.value) {
                    val assignmentFragment = TabPagerAdapter.findFragment(
                        supportFragmentManager, viewPagerProfileTabs.id,
                        index
                    ) as AssignmentsTabFragment?

                    fragment =
                        assignmentFragment ?: AssignmentsTabFragment.create(response.metaData, tab)
                }
                else
                {
                    fragment = BatchesTabFragment.create(response.metaData, tab)
                }

                // Titles are stored lower-cased, which the tab lookup further down matches by
                // lower-casing tabName as well.
                pagerAdapter?.let { tabsAdapter ->
                    fragment?.let { tabsFragment ->
                        tabsAdapter.addFragment(
                            tabsFragment,
                            name?.toLowerCase(Locale.getDefault())
                        )
                    }
                }

            }
        }

        viewPagerProfileTabs.adapter = pagerAdapter
        // Keeping every page offscreen means no tab fragment is destroyed while swiping; with no
        // adapter the limit is 1.
        viewPagerProfileTabs.offscreenPageLimit = pagerAdapter?.count ?: 1

        // Each page selection logs the tab, updates the FAB for that page and calls
        // onPermissionsGranted on the page unless its touch is disabled.
        viewPagerProfileTabs.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(p0: Int) {
                // getItem returns the fragment already in the adapter for that position, so the
                // cast is to the same instance shown on screen.
                val current = pagerAdapter?.getItem(p0) as BaseFragment?
                val properties = HashMap<String, Any>()
                properties["ACTION"] = "Profile Tab Clicked"
                if (!TextUtils.isEmpty(pagerAdapter?.getPageTitle(p0)))
                    properties["tabName"] =
                        "${pagerAdapter?.getPageTitle(p0)}"
                ProfileEventTracker.track(
                    this@UserProfileActivity,
                    properties,
                    this@UserProfileActivity.userId
                )
                updateFabForFragment(current)
                current?.let {
                    if (!it.isTouchDisabled) it.onPermissionsGranted()
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }
        })

        // Deep links and extras can use singular names; they are mapped to the plural tab titles
        // before lookup, so course selects the courses tab.
        if (!TextUtils.isEmpty(tabName)) {
            when (tabName) {
                "course" -> {
                    tabName = "courses"
                }
                "payment" -> {
                    tabName = "payments"
                }
                "batch" -> {
                    tabName = "batches"
                }
                "assignment" -> {
                    tabName = "assignments"
                }
            }
            // A tab name with no matching page leaves the pager on its first page.
            if (pagerAdapter?.getTabIndex(tabName?.toLowerCase(Locale.getDefault())) != -1) {
                viewPagerProfileTabs.currentItem =
                    pagerAdapter?.getTabIndex(tabName?.toLowerCase(Locale.getDefault())) ?: 0
            }
        }


        // Must follow the adapter being set so the tab strip gets one tab per page with the stored
        // titles.
        profileTabs.setupWithViewPager(viewPagerProfileTabs)

        // The page shown after setup gets the same onPermissionsGranted call that onPageSelected
        // makes for later pages.
        if (pagerAdapter != null && pagerAdapter?.count!! > 0) {
            val current = pagerAdapter?.getItem(viewPagerProfileTabs.currentItem) as BaseFragment?
            if (current != null) {
                if (!current.isTouchDisabled) {
                    current.onPermissionsGranted()
                }
            }
        }
    }

    override fun onProfileImageUpdated(url: String) {
        profileImageChanged = true
        showToast("Profile image updated")
        // The header already shows the new picture from onActivityResult, so only the stored URL
        // is updated here.
        metaData?.imageUrl = url
    }

    override fun onProfileImageRemoved() {
        profileImageChanged = true
        showToast("Profile image removed")
        // Clearing the URL also removes Delete Photo from the next edit sheet, since that option
        // is only added when a URL exists.
        metaData?.imageUrl = ""
        ViewUtils.loadCircleImage(profilePicture, "", metaData?.name)
    }

    override fun onActiveChanged(active: Int) {
        metaData?.isActive = active
    }

    override fun closeScreen() {
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true even with nothing inflated keeps the menu shown as empty rather than
        // disabled.
        if (showOptionsMenu) {
            menuInflater.inflate(R.menu.menu_user_profile, menu)
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.profilePicture -> {
                // The full-screen viewer only opens when there is an image URL; the shared element
                // is named user_image for the transition.
                if (!TextUtils.isEmpty(metaData?.imageUrl)) {
                    val imagePair =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this,
                            profilePicture,
                            "user_image"
                        )

                    val intent = Intent(this@UserProfileActivity, ProfilePictureViewingActivity::class.java)
                    intent.putExtra("USER_NAME", metaData?.name)
                    intent.putExtra("USER_PROFILE_IMAGE", metaData?.imageUrl)
                    startActivity(intent, imagePair.toBundle())
                }
            }
            R.id.ediProfilePicture -> {
                val properties = HashMap<String, Any>()
                properties["ACTION"] = "Edit Profile Picture"
                ProfileEventTracker.track(this, properties, userId)

                // Item ids here are what onBottomSheetItemClick switches on: 10 uploads and 11
                // deletes.
                val menuItems: ArrayList<MyBottomSheetDTO> = ArrayList()
                menuItems.add(
                    MyBottomSheetDTO(
                        "Upload Photo",
                        R.drawable.ic_upload_gray,
                        10
                    )
                )
                if (StringUtils.isTextNotEmpty(metaData?.imageUrl)) {
                    menuItems.add(
                        MyBottomSheetDTO(
                            "Delete Photo",
                            R.drawable.ic_chat_delete_new,
                            11
                        )
                    )
                }
                bottomSheet?.showWithData(menuItems, "CHANGE_PHOTO_TAG")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 233 with at least one selected photo is handled; the picker is limited
        // to one item, so only the first entry is used.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK
            && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null
            && data.getStringArrayListExtra("SELECTED_PHOTOS").size > 0) {
                val docPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                val path = FileUtils.resolveFilePath(this, docPaths[0].toString())
                // The local file is shown at once, before the upload finishes.
                ViewUtils.loadLocalCircleImage(profilePicture, path)
                path?.let { validateAndUploadPicture(it) }
        }
    }

    override fun onBottomSheetItemClick(item: MyBottomSheetDTO, tag: String?) {
        val properties = HashMap<String, Any>()
        when (item.id) {
            10 -> {
                properties["ACTION"] = "Upload Profile Picture Click"
                ProfileEventTracker.track(this, properties, userId)
                onClickChangeDp()
            }
            11 -> {
                properties["ACTION"] = "Delete Profile Picture Clicked"
                ProfileEventTracker.track(this, properties, userId)
                metaData?.userId?.let {
                    // Deleting sends an empty image URL for the profile's user;
                    // onProfileImageRemoved then clears the picture.
                    presenter.updateProfileImage("", it)
                }
            }
            20 -> {
                properties["ACTION"] = "Profile Sms Clicked"
                ProfileEventTracker.track(this, properties, userId)
                this.apply {
                    CommonUtils.sendSms(this, metaData?.mobile)
                }
            }
            21 -> {
                properties["ACTION"] = "Profile Email Clicked"
                ProfileEventTracker.track(this, properties, userId)
                this.apply {
                    CommonUtils.sendEmail(this, metaData?.email)
                }
            }
            22 -> {
                properties["ACTION"] = "Student Make Inactive"
                ProfileEventTracker.track(this, properties, userId)
                // Missing student id or active state are sent as -1.
                presenter.changeStudentStatus(metaData?.studentId ?: -1, metaData?.isActive ?: -1)
            }
            23 -> {
                bottomSheet?.dismiss()
                val message = "You are about to remove ".plus(metaData?.name ?: "")
                    .plus(". All the data will be deleted forever. Are you sure you want to proceed?")
                // The user is only deleted after the positive button; a negative click just closes
                // the dialog.
                val dialog = MessageDialog(this, 1,
                                R.drawable.ic_delete_dialog, "Delete Confirmation", message, "REMOVE",
                                object : MessageDialog.MessageDialogListener {
                        override fun onPositiveClicked(dialogId: Int) {
                            presenter.deleteUser(metaData?.userId ?: -1)
                        }

                        override fun onNegativeClicked(dialogId: Int) {
                        }
                    })
                dialog.show()
            }
        }
    }

    private fun validateAndUploadPicture(path: String) {
        val file = File(path)
        // Loading is shown before the size check, so the failure branch must hide it again.
        showLoading()
        if (!FileUtils.isSizeWithinLimit(file)) {
            hideLoading()
            showToast("Profile Pic should be 1KB - 10MB")
        } else {
            uploadProfilePicture(file)
        }
    }

    private fun uploadProfilePicture(file: File) {
        // Upload callbacks drive the rest: success hides loading and saves the returned URL
        // through the presenter, error reports a toast.
        val fileUploadTask = FileUploadTask(file, presenter.getDataManager())
        fileUploadTask.setCallback(object : UploadCallback {
            override fun onProgress(progress: Long) {
                // progress is not shown
            }

            override fun onSuccess(attachment: Attachment) {
                val properties = HashMap<String, Any>()
                properties["ACTION"] = "Uploaded Profile Picture"
                ProfileEventTracker.track(this@UserProfileActivity, properties, userId)

                hideLoading()
                metaData?.userId?.let {
                    presenter.updateProfileImage(attachment.url, it)
                }
            }

            override fun onError(e: java.lang.Exception) {
                // Posted through the handler created in onCreate so the UI calls run on the main
                // thread.
                handler?.post {
                    hideLoading()
                    e.printStackTrace()
                    showToast("Error uploading profile picture")
                }
            }
        })
        fileUploadTask.execute()
    }

    /**
     * Any request code lands here; when both permissions are granted onClickChangeDp runs again
     * and this time opens the picker.
     */
    override fun onPermissionStateChanged(requestCode: Int, granted: Boolean) {
        if (!granted) {
            showSnackbarFromRes(R.string.camera_storage_permission_alert)
        } else {
            onClickChangeDp()
        }
    }

    private fun updateFabForFragment(fragment: Fragment?) {
        if (fabUserProfile != null) {
            // The FAB is only offered on the batches tab, for students or premium tutors, and its
            // click goes to that fragment.
            if (fragment is BatchesTabFragment && (presenter.isStudent || isEditAllowed())) {
                fabAllowed = true

                // Honours the last setFabVisible request so switching back to this tab does not
                // re-show a button a fragment asked to hide.
                if (fabHidden) {
                    fabUserProfile.hide()
                } else {
                    fabUserProfile.show()
                }
                fabUserProfile.setOnClickListener { fragment.onFabClicked() }
            } else {
                fabAllowed = false
                fabUserProfile.hide()
            }
        }
    }

    private fun onClickChangeDp() {
        val writePerm = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val cameraPerm = isPermissionGranted(Manifest.permission.CAMERA)

        // Both storage and camera permissions are needed; otherwise they are requested with
        // request code 1 and onPermissionStateChanged continues the flow.
        if (writePerm && cameraPerm) {
            hideKeyboard()
            droidninja.filepicker.FilePickerBuilder.instance
                .setMaxCount(1)
                .setActivityTheme(R.style.FilePickerTheme)
                .enableDocSupport(true)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                .pickPhoto(this)
        } else {
            val permissions = presenter.getPermissionEnums(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            requestPermissions(1, *permissions)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val properties = HashMap<String, Any>()
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Menu items only exist when showOptionsMenu inflated the menu; without metaData the
            // phone number passed on is null.
            R.id.item_call -> {
                properties["ACTION"] = "Profile Call Clicked"
                ProfileEventTracker.track(this, properties, userId)

                CommonUtils.dialPhone(this, metaData?.mobile)
                true
            }
            R.id.item_more -> {
                val menuItems: ArrayList<MyBottomSheetDTO> = ArrayList()
                // Ids 20 and 21 map to the SMS and email branches of onBottomSheetItemClick.
                menuItems.add(MyBottomSheetDTO("Send SMS", R.drawable.ic_send_sms_new, 20))
                menuItems.add(MyBottomSheetDTO("Send Email", R.drawable.ic_mail_new, 21))

                bottomSheet?.showWithData(menuItems, "PROFILE_MORE_OPTIONS")
                true
            }
            R.id.item_start_conversation -> {

                // Chat can only start once the profile has loaded; missing name or image become
                // empty strings.
                metaData?.let { user->
                    openChat(user.name.orEmpty(), user.userId, user.imageUrl.orEmpty())
                }
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }

    private fun openChat(
        name: String,
        userId: Int,
        imageUrl: String
    ) {
        val intent = Intent(this, ChatWindowActivity::class.java)
        val data = DbParticipant().apply {
            this.name = name
            this.userId = userId
            this.imageUrl = imageUrl
        }
        // The chat screen reads the participant from the Participant_Parcel extra.
        intent.putExtra("Participant_Parcel", data as Parcelable)
        startActivity(intent)
    }

    override fun getViewModel(): BaseViewModel? {
        // The screen is driven by the presenter, so no view model is supplied.
        return null
    }

    override fun onNameUpdated(name: String) {
        userName.text = name
    }

    override fun setFabVisible(visible: Boolean) {
        if (fabUserProfile != null) {
            // Passing true hides the button and records it in fabHidden; passing false shows it
            // only while the current tab allows the FAB.
            fabHidden = visible
            if (fabAllowed && !visible) {
                fabUserProfile.show()
            } else {
                fabUserProfile.hide()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any posted upload error handling so it cannot touch views after the activity is
        // gone.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // After a picture change the caller receives RESULT_OK with the current URL under img_url,
        // which may be empty after a removal.
        if (profileImageChanged) {
            val data = Intent()
            data.putExtra("img_url", metaData?.imageUrl)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
