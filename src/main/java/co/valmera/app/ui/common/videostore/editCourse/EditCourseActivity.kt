/*
 * Lets the user edit an existing course's details, pricing, sharing, validity, video restrictions,
 * preview sampling and categories, then sends all changes to the presenter as one JSON object.
 * onCreate reads the course id, injects and attaches the presenter, wires every view and asks the
 * presenter for the course overview. onOverviewLoaded then fills the form and decides which fields
 * and sections are editable, depending on whether the course is the user's own or one they resell.
 * Price edits recompute the effective selling price and, for resold courses, the revenue split and
 * a minimum-price check. The Done button runs validateAndSave, checkAndSubmit,
 * validateRestrictions and submitCourse in that order, and each step stops with a snackbar at the
 * first failed check; a newly picked cover is uploaded before the update is sent.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment
import co.valmera.app.ui.common.utils.isYes
import co.valmera.app.ui.common.utils.DateSetListener
import co.valmera.app.ui.common.utils.TimeSetListener
import co.valmera.app.ui.common.utils.UploadCallback
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.FileUploadTask
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import kotlinx.android.synthetic.main.activity_edit_course.*
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject

/**
 * Screen that implements the CourseEditView callbacks: the presenter calls onOverviewLoaded,
 * onCategoryListLoaded, openSubCategorySelection, onCourseUpdated and onError on it.
 */
class EditCourseActivity : BaseActivity(), CourseEditView {

    /**
     * Injected in attachPresenter; setupViews and submitCourse check isInitialized before using
     * it, so they do nothing if injection did not happen.
     */
    @Inject
    lateinit var presenter: CourseEditPresenter<CourseEditView>
    /**
     * -1 means no id was passed in the launch intent; onCreate reacts to that by navigating back.
     */
    private var courseId: Int? = -1
    /**
     * Local file path of a newly picked cover; a non-empty value makes submitCourse upload the
     * file before saving, and deleting the cover clears it.
     */
    private var imagePath = ""
    /**
     * Holds the last chosen expiry date, so the date picker reopens on that day;
     * onSelectDateClicked writes into it.
     */
    internal var calendar: Calendar? = null
    private var selectedDateType: NameId = NameId("", -1)
    private val dateTypes = arrayListOf<NameId>()
    /**
     * Maximum watch duration in milliseconds, -1 when unset; showTimePicker and the loaded
     * restriction set it, and validateRestrictions rejects -1 while the duration checkbox is on.
     */
    private var maxDuration = -1L
    /**
     * Remote URL of the current cover; sent unchanged as imageUrl when no new file is picked, and
     * an empty value hides the delete option in the image sheet.
     */
    private var imageUrl = ""
    /**
     * Validity mode chosen by the radio buttons: 0 for a duration value with a date type, 1 for a
     * fixed expiry date, 2 for lifetime, and -1 when nothing is chosen yet.
     */
    private var validityType = -1
    internal var bottomSheetDialog: BottomSheetDialog? = null

    /** imageUrl / imagePath under the names the sheet listeners use. */
    internal var coverImageUrl: String
        get() = imageUrl
        set(value) { imageUrl = value }
    internal var coverImagePath: String
        get() = imagePath
        set(value) { imagePath = value }
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Categories already attached to the course, taken from the overview; a placeholder with id -1
     * is added when the list is empty.
     */
    private val categories = arrayListOf<CategoryResponseModel.CategoryResponse>()
    /**
     * Every category the user may pick from; filled by onCategoryListLoaded and searched by id
     * when a category is picked in the bottom sheet.
     */
    private val allCategories = arrayListOf<CategoryResponseModel.CategoryResponse>()
    private var categoryBottomSheet: BottomSheetDialog? = null
    /**
     * Resell permissions (key, label, status) loaded from the overview or returned by the
     * permissions screen; each one is sent under its key inside sharedPermissions.
     */
    private val sharedPermissions = arrayListOf<ResellPermissionModel>()
    /**
     * Last computed selling price including the handling fee; 0 whenever the price or discount
     * input is invalid, which makes validateAndSave reject the form.
     */
    private var effectivePrice: Float = 0F
    /**
     * Only updatePricingBreakup changes this, so it stays true for courses that are not resold;
     * checkAndSubmit stops when it is false.
     */
    private var priceValid = true
    /**
     * Creator's share as a fraction: a priceShare of 30 becomes 0.3. It is 0 when the overview has
     * no resale pricing.
     */
    private var shareMultiplier: Float = 0F
    /**
     * Both flags come from the overview metadata, where 1 means yes; they stay -1 until the
     * overview arrives, and a null value from the metadata is kept as null.
     */
    private var isReselling: Int? = -1
    private var isOwn: Int? = -1
    /**
     * Handling fee as a percentage of the base price; it defaults to 1 and is replaced by the
     * overview's handling factor when that is present.
     */
    private var handlingFactor = 1F
    /**
     * Created on the main thread in onCreate, so upload errors posted to it update the UI on that
     * thread.
     */
    private var handler: Handler? = null
    /**
     * Last loaded overview; the done-button event, the permissions screen, submitCourse and
     * updatePricingBreakup read from it.
     */
    private var overViewModel: GetOverviewModel.OverViewModel? = null

    /**
     * Order matters: the course id must be known before setupViews asks for the overview, and the
     * presenter must be attached before that request is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_course)
        calendar = Calendar.getInstance()
        // A missing extra yields -1, which triggers back navigation.
        courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
        courseId?.takeIf { it == -1 }?.apply {
            onBackPressed()
        }
        // Injects and attaches before setupViews, because setupViews fetches the overview and the
        // image sheet asks the presenter for permission enums.
        attachPresenter()
        setupViews()
        handler = Handler()
    }

    /**
     * The view must be attached before any presenter request, so results come back to this
     * activity.
     */
    private fun attachPresenter() {
        activityComponent?.inject(this)
        presenter.attachView(this)
    }


    private fun setupToolbar() {
        setSupportActionBar(toolbar_edit)
        supportActionBar?.setTitle(R.string.label_course_edit)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    /**
     * The toolbar's up arrow behaves like the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the image sheet, the category list and every listener, and requests the overview
     * (without the flag the presenter receives as false). The overview may arrive only after these
     * views exist, which is why the request sits here.
     */
    private fun setupViews() {
        setupImageBottomSheet()
        tv_select_date_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_gray, 0)
        // Skips the fetch if injection did not initialise the presenter, which would otherwise
        // throw.
        if (::presenter.isInitialized) {
            courseId?.let {
                presenter.fetchCourseOverview(it, false)
            }
        }
        // Starts with an empty list; onOverviewLoaded fills it with replaceCategories once the
        // course arrives.
        categoryAdapter = CategoryAdapter(arrayListOf(), object : CategoryAdapter.CategoryItemListener {
            // Opens the multi-select screen with the category's current sub-categories; its
            // position and id are passed along so the result (request 1235) can be matched back in
            // onActivityResult.
            override fun onSubCategoriesChanged(position: Int, categoryId: Int, subCategories: ArrayList<NameId>) {
                startActivityForResult(MultiItemSelectActivity.intentFactory.createIntent(this@EditCourseActivity,
                    subCategories, arrayListOf(), 1, position, categoryId, "Select Sub Categories"), 1235)
            }

            // Closes the category sheet so the user sees the toast telling them which category is
            // already selected.
            override fun onDuplicateCategory(selectedCategory: String) {
                categoryBottomSheet?.dismiss()
                showToast("$selectedCategory is already a selected category.")
            }

            // Opens the category picker for that row; a choice replaces the category at the same
            // position.
            override fun onCategoryRemoveRequested(position: Int) {
                showCategoryBottomSheet(allCategories, position)
            }
        })
        rv_cat_sub.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_cat_sub.adapter = categoryAdapter
        rv_cat_sub.isNestedScrollingEnabled = false
        // Header labels are set before setupListeners, which looks up the edit-permission label
        // inside the sharing header.
        setupSectionHeaders()
        setupListeners()
        setupDateTypeSpinner()
        setupToolbar()
    }

    /**
     * Every section reuses one header layout, so each header's number and title are set here;
     * onOverviewLoaded renumbers the later sections when the sharing section is hidden.
     */
    private fun setupSectionHeaders() {
        findViewById<View>(R.id.ll_header_course_details).apply {
            findViewById<TextView>(R.id.tv_section_no).text = "1"
            findViewById<TextView>(R.id.tv_section_name).setText(R.string.label_course_details)
        }
        findViewById<View>(R.id.ll_header_course_sharing).apply {
            findViewById<TextView>(R.id.tv_section_no).text = "2"
            findViewById<TextView>(R.id.tv_section_name).setText(R.string.label_course_sharing)
            findViewById<TextView>(R.id.tv_section_edit_permission).setText(R.string.label_edit_permission)
            findViewById<TextView>(R.id.tv_section_edit_permission).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.ll_header_course_restriction).apply {
            findViewById<TextView>(R.id.tv_section_no).text = "3"
            findViewById<TextView>(R.id.tv_section_name).setText(R.string.label_course_video_restriction)
        }
        findViewById<View>(R.id.ll_header_course_sampling).apply {
            findViewById<TextView>(R.id.tv_section_no).text = "4"
            findViewById<TextView>(R.id.tv_section_name).setText(R.string.preview_course)
        }
    }

    /**
     * Registers all input listeners. The three validity radio buttons are not grouped by the
     * layout, so each listener unchecks the other two, and those listeners then hide their own
     * panels.
     */
    private fun setupListeners() {
        iv_edit_course_cover.setOnClickListener {
            bottomSheetDialog?.show()
        }
        // The duration picker opens only while both the restriction switch and the max-duration
        // checkbox are on.
        tv_max_views.setOnClickListener {
            if (sw_video_restriction.isChecked && cb_max_duration.isChecked) {
                showTimePicker()
            }
        }
        // Opens the permissions screen only when permissions exist; the edited list comes back
        // with request code 12323.
        findViewById<View>(R.id.ll_header_course_sharing).findViewById<TextView>(R.id.tv_section_edit_permission).setOnClickListener {
            if (sharedPermissions.isNotEmpty()) {
                startActivityForResult(Intent(this, CourseResellPermissionsActivity::class.java).putParcelableArrayListExtra(
                    "PARAM_PERMISSIONS_LIST", sharedPermissions).putExtra("PARAM_TYPE", 1).putExtra("PARAM_COURSE_ID",
                    courseId).putExtra("PARAM_COURSE_NAME",
                    overViewModel?.getOverViewCourseModel()?.getDetails()?.getName()), 12323)
            }
        }
        // The visible text view stands in for the spinner, so a tap forwards to the hidden
        // spinner.
        tv_select_date_type.setOnClickListener {
            spinner_type_date.performClick()
        }
        // When the tutor absorbs the fee, no handling fee is added, so the price is recomputed on
        // every toggle.
        sw_internet_charges.setOnCheckedChangeListener { _, _ ->
            updateEffectivePrice()
        }

        // Choosing this option sets validity type 0 and shows the duration inputs; unchecking it
        // hides them.
        rb_validity.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setValidityType(0)
                rb_expiry.isChecked = false
                rb_lifetime.isChecked = false
                ll_validity.visibility = View.VISIBLE
            } else {
                ll_validity.visibility = View.GONE
            }
        }
        rb_expiry.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setValidityType(1)
                rb_validity.isChecked = false
                rb_lifetime.isChecked = false
                ll_expiry.visibility = View.VISIBLE
            } else {
                ll_expiry.visibility = View.GONE
            }
        }
        // Lifetime needs no extra input, so there is no panel to show or hide.
        rb_lifetime.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                setValidityType(2)
                rb_validity.isChecked = false
                rb_expiry.isChecked = false
            }
        }
        // Turning sharing off also clears the minimum price and share inputs, so stale values are
        // not sent; submitCourse sends 0 for both in that case anyway.
        cb_global.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ll_course_global_value.visibility = View.VISIBLE
            } else {
                ll_course_global_value.visibility = View.GONE
                et_min_course_price.setText("")
                et_share_percent.setText("")
            }
        }
        // Turning restrictions off clears the duration text and the view count; maxDuration itself
        // is not reset here, but submitCourse sends -1 for any restriction whose switch or
        // checkbox is off.
        sw_video_restriction.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ll_video_restriction.visibility = View.VISIBLE
            } else {
                ll_video_restriction.visibility = View.GONE
                tv_max_views.setText("")
                et_no_of_views.setText("")
            }
        }
        // The view-count input is editable only while its checkbox is on, and it is emptied when
        // the checkbox turns off.
        cb_max_no_view.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_no_of_views.isEnabled = true
            } else {
                et_no_of_views.isEnabled = false
                et_no_of_views.setText("")
            }
        }
        // Clears only the shown duration; the stored maxDuration is ignored by submitCourse once
        // the checkbox is off.
        cb_max_duration.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                tv_max_views.setText("")
            }
        }
        // Price and discount both recompute the effective price after each edit, including the
        // edits onOverviewLoaded makes when it fills the form.
        et_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateEffectivePrice()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        et_discount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateEffectivePrice()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        tv_date_expiry.setOnClickListener {
            onSelectDateClicked()
        }
        findViewById<View>(R.id.ll_header_course_restriction).findViewById<TextView>(R.id.tv_section_edit_permission).setOnClickListener {
        }
        // The analytics event is tracked before validation, so it is recorded even when saving
        // then stops at a failed check.
        b_done.setOnClickListener {
            val props = hashMapOf<String, String>()
            props["ACTION"] = "Edit course done"
            props["courseId"] = "$courseId"
            props["courseName"] = "${overViewModel?.getOverViewCourseModel()?.getDetails()?.getName()}"
            StoreEventTracker.instance.trackEvent(this, props)
            validateAndSave()
        }
    }

    /**
     * Works out the selling price from price minus discount, plus handlingFactor percent of that
     * base unless the tutor absorbs the fee. Example: price 500, discount 100, factor 2 gives base
     * 400 and fee 8, so the price is 408.00 with the switch off, or 400.00 with it on. An empty
     * price, a price of 0 or less, or a discount at or above the price sets effectivePrice to 0
     * and returns early.
     */
    private fun updateEffectivePrice() {
        val originalPrice = et_price.text.toString()
        if (originalPrice.isEmpty()) {
            effectivePrice = 0F
            tv_effective_selling_price.text = ""
            tv_title_internet_charges_info.setText(getString(R.string.label_internet_charges_info))
            return
        } else if (originalPrice.toFloat() <= 0) {
            effectivePrice = 0F
            et_price.setError("Course price can't be 0", CommonUtils.getDrawableWithTheme(R.drawable.ic_error_red, this))
            tv_title_internet_charges_info.setText(getString(R.string.label_internet_charges_info))
            return
        }
        val discount = et_discount.text.toString()
        val discountVal = if (discount.isNotEmpty()) discount.toFloat() else 0F
        val toggleEnabled = sw_internet_charges.isChecked
        // Example: price 300 with discount 300 gives base 0, which is rejected with an error on
        // the discount field.
        val basePrice = originalPrice.toFloat() - discountVal
        if (basePrice <= 0) {
            et_discount.setError("Discount must be less than Original Price", CommonUtils.getDrawableWithTheme(R.drawable.ic_error_red, this))
            effectivePrice = 0F
            tv_effective_selling_price.text = ""
            tv_title_internet_charges_info.setText(getString(R.string.label_internet_charges_info))
            return
        }
        // The fee shown in the info label is always computed, even when the switch means it is not
        // charged.
        effectivePrice = if (toggleEnabled) {
            basePrice
        } else {
            basePrice + (basePrice * handlingFactor).div(100)
        }
        tv_effective_selling_price.text = String.format("%s%.2f", getString(R.string.rupee_symbol), effectivePrice)
        tv_title_internet_charges_info.text = String.format(getString(R.string.label_internet_charges_info) + " (%s%.2f)",
            getString(R.string.rupee_symbol), (basePrice * handlingFactor).div(100))
        // Only resold courses refresh the revenue split, which also updates priceValid.
        if (isReselling == 1) {
            updatePricingBreakup(originalPrice.toFloat(), discountVal)
        }
    }

    /**
     * First stage of saving: checks name, description, at least one category, a positive effective
     * price and the chosen validity mode. checkAndSubmit runs only if all of these pass.
     */
    private fun validateAndSave() {
        val courseName = et_course_name.text.toString()
        val courseDescription = et_course_description.text.toString()
        // Names need at least 4 characters and descriptions at least 2; "abc" is rejected.
        if (courseName.length <= 3) {
            showSnackbarMessage("Name cant be less than 4 character")
            return
        }
        if (courseDescription.length <= 1) {
            showSnackbarMessage("Description can't be empty")
            return
        }
        if (categoryAdapter?.categoryList.isNullOrEmpty()) {
            showSnackbarMessage("Please select atleast one category")
            return
        }
        if (effectivePrice <= 0 || et_price.text.toString().isEmpty()) {
            effectivePrice = 0f
            tv_effective_selling_price.text = ""
            showSnackbarMessage("Please input correct price")
            return
        }
        // With no validity option chosen, saving stops without any message.
        if (validityType == -1) {
            return
        }
        // Mode 0 needs a positive whole number of date units; mode 1 needs an expiry date already
        // picked; mode 2 needs no input.
        when (validityType) {
            0 -> {
                if (et_value.text.isNullOrEmpty()) {
                    showSnackbarMessage("Please input a  date value")
                    return
                } else if ((et_value.text.toString().toInt() <= 0)) {
                    showSnackbarMessage("Please select a correct date value")
                    return
                }
            }
            1 -> {
                if (tv_date_expiry.text.isNullOrEmpty()) {
                    showSnackbarMessage("Please select a expiry date")
                    return
                }
            }
        }

        // Pricing, sharing and restriction checks follow in checkAndSubmit.
        checkAndSubmit()
    }

    /**
     * Second stage: recomputes prices so priceValid reflects the current inputs, then checks the
     * sharing terms for the user's own courses and moves on to validateRestrictions.
     */
    private fun checkAndSubmit() {
        // For resold courses this refreshes priceValid through updatePricingBreakup, which shows
        // its own snackbar when the price is under the reseller minimum.
        updateEffectivePrice()
        if (priceValid) {
            // Sharing terms are checked only for the user's own course with sharing on; every
            // other case goes straight to the restriction checks.
            if (isOwn == 1) {
                if (cb_global.isChecked) {
                    val price = if (et_min_course_price.text.isNullOrEmpty()) {
                        showSnackbarMessage("Minimum course price can't be Empty")
                        return
                    } else et_min_course_price.text.toString().toInt()
                    val share = if (et_share_percent.text.isNullOrEmpty()) {
                        showSnackbarMessage("Minimum course share can't be Empty")
                        return
                    } else et_share_percent.text.toString().toInt()
                    // Status of the first permission labelled "price" (label compared in lower
                    // case); it stays 0 when no such permission exists.
                    var confirmPrice = 0
                    for (permission in sharedPermissions) {
                        if (permission.getLabel()?.toLowerCase() == "price") {
                            confirmPrice = permission.getStatus()
                            break
                        }
                    }
                    // Share must be 1..100 and the minimum price positive. With the price
                    // permission off (status 0), the minimum may not exceed the effective price: a
                    // minimum of 450 against an effective price of 408 is rejected.
                    if (share < 1 || share > 100) {
                        showSnackbarMessage("share percent should be between 1 to 100")
                        return
                    } else if (price > 0) {
                        if (confirmPrice == 0 && price > effectivePrice) {
                            showSnackbarMessage("Minimum course price can 't be greater than the original effective price if Price Permission is off")
                            return
                        }
                        validateRestrictions()
                    } else {
                        showSnackbarMessage("Minimum course price can't be 0")
                        return
                    }
                } else validateRestrictions()
            } else {
                validateRestrictions()
            }
        } else {
            // An invalid reseller price moves focus back to the price field, which is only done
            // for resold courses.
            if (isReselling == 1) et_price.requestFocus()
        }
    }

    /**
     * Third stage: when restrictions are on, at least one of the two checkboxes must be ticked, a
     * ticked view count must be a positive number and a ticked duration must have been picked.
     * Submission follows either way once the checks pass.
     */
    private fun validateRestrictions() {
        if (sw_video_restriction.isChecked) {
            var flag = 0
            if (cb_max_no_view.isChecked) {
                flag++
                if (et_no_of_views.text.isNullOrEmpty()) {
                    showSnackbarMessage("max number of view cant be empty")
                    return
                } else if (et_no_of_views.text.toString().toInt() <= 0) {
                    showSnackbarMessage("max number of view cant be 0")
                    return
                }
            }
            if (cb_max_duration.isChecked) {
                flag++
                if (maxDuration == -1L) {
                    showSnackbarMessage("Max duration can't be empty")
                    return
                }
            }
            // The flag counts ticked restriction options; zero means the switch is on but no
            // option is ticked.
            if (flag == 0) {
                showSnackbarMessage("Please Input the atleast one restriction")
                return
            }
            submitCourse()
        } else {
            submitCourse()
        }
    }

    /**
     * Builds the update payload. It holds top-level flags, the course name and description,
     * validity fields, price and discount, and three nested objects: categoryMap (category id to
     * an array of sub-category ids), sharedPermissions and videoRestrictions. It then uploads a
     * new cover first, or sends the payload with the existing cover URL.
     */
    private fun submitCourse() {
        val data = JsonObject()
        // This local JSON object shadows the field of the same name; the permission list is
        // reached through this.sharedPermissions further down.
        val sharedPermissions = JsonObject()
        val videoRestrictions = JsonObject()
        val categoryMap = JsonObject()
        data.addProperty("courseId", courseId)
        data.addProperty("isWebVideoAllowed", if (sw_enable_web.isChecked) 1 else 0)
        data.addProperty("isShareable", if (cb_global.isChecked) 1 else 0)
        data.addProperty("isVideoRestricted", if (sw_video_restriction.isChecked) 1 else 0)
        data.addProperty("isTaxEnabled", if (sw_tax_details.isChecked) 1 else 0)
        data.addProperty("ifFeeHandledByTutor", if (sw_internet_charges.isChecked) 1 else 0)
        data.addProperty("name", et_course_name.text.toString().trim())
        data.addProperty("description", et_course_description.text.toString().trim())
        data.addProperty("isSamplingEnabled", if (sw_enable_sampling.isChecked) 1 else 0)
        // Each validity mode writes all the validity fields, with zeros or empty strings for the
        // ones it does not use; an unknown mode returns without submitting.
        when (validityType) {
            0 -> {
                if (et_value.text.isNullOrEmpty()) return
                else if ((et_value.text.toString().toInt() <= 0)) return
                data.addProperty("dateValue", et_value.text.toString().toInt())
                data.addProperty("dateType", (spinner_type_date.selectedItem as NameId).getId())
                data.addProperty("isExpiryFixed", 0)
                data.addProperty("fixedExpiryDate", "")
                data.addProperty("lifetime", 0)
            }
            1 -> {
                data.addProperty("isExpiryFixed", 1)
                data.addProperty("fixedExpiryDate", tv_date_expiry.text.toString())
                data.addProperty("dateValue", 0)
                data.addProperty("dateType ", 0)
                data.addProperty("lifetime", 0)
            }
            2 -> {
                data.addProperty("lifetime", 1)
                data.addProperty("dateValue", 0)
                data.addProperty("dateType ", 0)
                data.addProperty("isExpiryFixed", 0)
                data.addProperty("fixedExpiryDate", "")
            }
            else -> {
                return
            }
        }
        val price = et_price.text.toString()
        val originalPrice = et_price.text.toString().toFloat()
        val discount = et_discount.text.toString()
        val discountVal = if (discount.isNotEmpty()) discount.toFloat() else 0f
        // Empty-price guard; the toFloat call above has already parsed this same text.
        if (!price.isNullOrEmpty()) {
            data.addProperty("price", originalPrice)
            data.addProperty("discount", discountVal)
            // Resold courses also send isResellerUpdated = 1.
            overViewModel?.getOverViewCourseModel()?.getMetadata()?.let {
                if (it.isReselling() == 1) {
                    data.addProperty("isResellerUpdated", 1)
                }
            }
            videoRestrictions.addProperty("updateExistingVideo", if (cb_update_existing.isChecked) 1 else 0)
            // -1 is sent for any restriction that is not active, for example a ticked view count
            // with the main switch off.
            val views = if (cb_max_no_view.isChecked && sw_video_restriction.isChecked) {
                if (!et_no_of_views.text.isNullOrEmpty()) {
                    et_no_of_views.text.toString().toInt()
                } else -1
            } else -1
            videoRestrictions.addProperty("maxCount", views)
            // The duration is sent in milliseconds, or -1 when the checkbox or the main switch is
            // off.
            val duration = if (cb_max_duration.isChecked && sw_video_restriction.isChecked) maxDuration else -1L
            videoRestrictions.addProperty("maxDuration", duration)
            val price2 = if (cb_global.isChecked) if (!et_min_course_price.text.isNullOrEmpty()) et_min_course_price.text.toString().toInt() else 0
            else 0
            sharedPermissions.addProperty("minPrice", price2)
            val share = if (cb_global.isChecked) if (!et_share_percent.text.isNullOrEmpty()) {
                et_share_percent.text.toString().toInt()
            } else 0
            else 0
            sharedPermissions.addProperty("priceShare", share)
            // Each permission is sent under its key with its status, next to minPrice and
            // priceShare.
            this.sharedPermissions.forEach { permission ->
                sharedPermissions.addProperty(permission.getKey(), permission.getStatus())
            }
            // A return inside this block leaves submitCourse, so nothing is sent when the list is
            // empty or a row still has id -1.
            categoryAdapter?.categoryList.takeIf { !it.isNullOrEmpty() }.let {
                if (it.isNullOrEmpty()) {
                    showSnackbarMessage("Atleast one category is required")
                    return
                }
                // Rows without a sub-category list are left out of categoryMap; a row whose id is
                // -1 (the empty placeholder) stops submission and names its 1-based position.
                it.forEachIndexed { catIndex, category ->
                    if (category.getItemId().toInt() != -1) {
                        if (category.getSubCat() != null) {
                            val gson = Gson()
                            val ids = arrayListOf<Int>()
                            category.getSubCat()?.forEach { ids.add(it.getId()) }
                            val jsonArray = gson.toJsonTree(ids, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray
                            // The key is the category id and the value is a JSON array of its
                            // sub-category ids, for example id 7 with sub-categories 3 and 9
                            // becomes "7": [3, 9].
                            categoryMap.add(category.getItemId(), jsonArray)
                        }
                    } else {
                        showSnackbarMessage("Please select the category " + (catIndex + 1))
                        return
                    }
                }
                data.add("categoryMap", categoryMap)
                data.add("sharedPermissions", sharedPermissions)
                data.add("videoRestrictions", videoRestrictions)
            }
            // A picked local file replaces the cover: uploadImage adds the uploaded URL and then
            // calls updateCourse itself.
            if (imagePath.isNotEmpty()) {
                uploadImageAndSubmit(imagePath, data)
            } else {
                data.addProperty("imageUrl", imageUrl)
                if (::presenter.isInitialized) {
                    presenter.updateCourse(data)
                }
            }
        } else {
            showSnackbarMessage("Price Can't be empty")
        }
    }

    /**
     * Opens a date picker that starts on the last chosen date and does not allow days before now.
     * The pick is stored in calendar and shown as year-month-day text, which submitCourse sends as
     * fixedExpiryDate.
     */
    private fun onSelectDateClicked() {
        val dialog = DatePickerFragment()
        calendar?.let {
            dialog.setDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH))
            val currentTime = Calendar.getInstance()
            dialog.setMinDate((currentTime.timeInMillis))
            val listener = object : DateSetListener {
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
                    it.set(year, month, dayOfMonth)
                    // The month index is zero-based, so 1 is added; months and days below 10 get a
                    // leading zero, so month index 2 and day 5 become "03" and "05".
                    val dateStr =
                        "$year-" + "${(month + 1).takeIf { month -> month in 10..12 } ?: "0${month + 1}"}".toString() + "-" + "${dayOfMonth.takeIf { day -> day in 10..31 } ?: "0$dayOfMonth"}"
                    tv_date_expiry.text = dateStr
                }
            }
            dialog.setDateSetListener(listener)
        }
        dialog.show(supportFragmentManager, DatePickerFragment.TAG)
    }

    /**
     * Opens the time picker and turns the chosen hours and minutes into a maximum watch duration;
     * nothing opens if calendar is null.
     */
    private fun showTimePicker() {
        val timeDialog = TimePickerFragment()
        calendar?.let {
            timeDialog.setTime(0, 1, true)
            timeDialog.setTimeSetListener(object : TimeSetListener {
                override fun onTimeSet(hour: Int, minute: Int) {
                    // Example: 1 hour 30 minutes gives (60 + 30) * 60 * 1000 = 5,400,000 ms; even
                    // 23:59 stays within Int range before the conversion to Long.
                    val time = ((((hour * 60) + minute) * 60) * 1000).toLong()
                    maxDuration = time
                    val timeStr = "$hour Hr :$minute Min"
                    setDurationText(timeStr)
                }
            })
            timeDialog.show(supportFragmentManager, TimePickerFragment.TAG)
        }
    }

    /**
     * Shows the picked duration only while both restriction controls are on; otherwise the
     * just-picked value is discarded by resetting maxDuration to -1.
     */
    private fun setDurationText(timeStr: String?) {
        if (sw_video_restriction.isChecked && cb_max_duration.isChecked)
            tv_max_views.setText(timeStr)
        else
            maxDuration = -1L
    }

    /**
     * Fills the spinner with three date units whose ids are what submitCourse sends as dateType
     * and what onOverviewLoaded matches against the stored expiry type.
     */
    private fun setupDateTypeSpinner() {
        dateTypes.add(NameId("Year(s)", 3))
        dateTypes.add(NameId("Month(s)", 2))
        dateTypes.add(NameId("Day(s)", 1))
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, dateTypes)
        spinner_type_date.adapter = dataAdapter
        // Each selection is mirrored into the visible text view, which stands in for the spinner.
        spinner_type_date.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedDateType = dateTypes[position]
                tv_select_date_type.text = selectedDateType.getItemName()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        tv_select_date_type.text = selectedDateType.getItemName()
    }

    /** The hint under the cover picture: message in textColor, with icon tinted iconColor. */
    fun setCoverImageInfo(message: String, textColor: Int, icon: Int, iconColor: Int) {
        tv_course_info.text = message
        tv_course_info.setTextColor(ContextCompat.getColor(this, textColor))
        iv_course_info.setImageResource(icon)
        iv_course_info.setColorFilter(ContextCompat.getColor(this, iconColor))
    }

    /**
     * Builds the reusable cover sheet with upload, delete and cancel options; it is shown from the
     * cover edit icon.
     */
    private fun setupImageBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val tvUploadFile = sheetView.findViewById<TextView>(R.id.tv_option_1)
        val tvDeleteImage = sheetView.findViewById<TextView>(R.id.tv_option_2)
        val tvCancel = sheetView.findViewById<TextView>(R.id.tv_cancel)
        tvUploadFile.text = getText(R.string.label_upload_image)
        tvUploadFile.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_upload_gray, 0, 0, 0)
        tvUploadFile.visibility = View.VISIBLE
        tvUploadFile.setOnClickListener {
            bottomSheetDialog?.dismiss()
            // The picker opens only when both storage and camera permissions are held; otherwise
            // both are requested with code 346.
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA)) {
                openImagePicker()
            } else {
                val permissions = presenter.getPermissionEnums(*arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                requestPermissions(346, *permissions)
            }
        }
        tvDeleteImage.text = getText(R.string.label_delete_image)
        tvDeleteImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
        tvDeleteImage.visibility = View.VISIBLE
        // Replaces the preview with the placeholder, and only when that bitmap is ready clears
        // both the local path and the remote URL, so the next save sends an empty imageUrl.
        tvDeleteImage.setOnClickListener {
            Glide.with(this).asBitmap().apply(RequestOptions()).load(
                ContextCompat.getDrawable(this, R.drawable.course_placeholder)).into(object :
                CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    iv_course_cover.setImageBitmap(resource)
                    imagePath = ""
                    imageUrl = ""
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
            bottomSheetDialog?.dismiss()
        }
        tvCancel.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
        // Visibility of the delete option is rechecked each time the sheet opens, because imageUrl
        // changes after loading or deleting.
        bottomSheetDialog?.setOnShowListener {
            tvDeleteImage.visibility = if (imageUrl.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        bottomSheetDialog?.setContentView(sheetView)

    }

    /**
     * Builds a new picker sheet on each call. Choosing an id replaces the category at the given
     * position with the matching entry from allCategories; an empty id only closes the sheet.
     */
    private fun showCategoryBottomSheet(categories: ArrayList<CategoryResponseModel.CategoryResponse>, position: Int) {
        categoryBottomSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_categories_bottom_sheet_list, null)
        categoryBottomSheet?.setContentView(sheetView)
        val categoryView = sheetView.findViewById<RecyclerView>(R.id.rv_categories)
        val close = sheetView.findViewById<ImageView>(R.id.close)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        categoryView.layoutManager = layoutManager
        val adapter = SelectSingleItemAdapterNew(this, categories, false, object : SelectSingleItemAdapterNew.SelectionListener {
            override fun onSelectionChanged(id: String?) {
                categoryBottomSheet?.dismiss()
                allCategories.forEach { category ->
                    if (id.orEmpty().isNotEmpty()) {
                        // The id arrives as a string and is compared with each category's integer
                        // id.
                        if (category.getId() == (id?.toInt() ?: -1)) categoryAdapter?.updateCategory(position, category)
                    }
                }
            }
        })
        categoryView.adapter = adapter
        close.setOnClickListener {
            categoryBottomSheet?.dismiss()
        }
        categoryBottomSheet?.show()
    }

    /**
     * Single-photo picker without document support; its result arrives in onActivityResult under
     * SELECTED_PHOTOS.
     */
    private fun openImagePicker() {
        FilePickerBuilder.instance.setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).enableDocSupport(false)
            .sortDocumentsBy(SortingTypes.NAME).pickPhoto(this)
    }

    /**
     * Shows the loading state, then uploads only if FileUtils accepts the file size; a rejected
     * file hides the loading state, shows a toast and sends nothing.
     */
    private fun uploadImageAndSubmit(imagePath: String?, data: JsonObject) {
        val file = File(imagePath)
        showLoading()
        if (!FileUtils.isSizeWithinLimit(file)) {
            hideLoading()
            showToast("Profile Pic should be 1KB - 10MB")
        } else {
            uploadImage(file, data)
        }
    }

    /**
     * Runs the upload task; on success the returned URL is added as imageUrl and the course update
     * is sent, and on failure loading ends with a toast.
     */
    private fun uploadImage(file: File, data: JsonObject) {
        val uploadTask = FileUploadTask(file, presenter.getDataManager())
        uploadTask.setCallback(object : UploadCallback {
            override fun onSuccess(attachment: Attachment) {
                hideLoading()
                data.addProperty("imageUrl", attachment.getUrl())
                presenter.updateCourse(data)
            }

            override fun onError(exception: Exception) {
                // Posted through the main-thread handler so the UI calls run on that thread.
                handler?.post {
                    hideLoading()
                    showToast("Error uploading picture")
                }
            }

            override fun onProgress(progress: Long) {

            }

        })
        uploadTask.execute()
    }

    /**
     * Fills the form from the overview and sets up access rules. Order matters: isOwn, isReselling
     * and shareMultiplier must be set before the editable-field and pricing-breakup calls that
     * read them. Setting the price and switch fields fires their listeners before handlingFactor
     * is loaded, so updateEffectivePrice runs once more at the end with the final values.
     */
    override fun onOverviewLoaded(overviewModel: GetOverviewModel.OverViewModel?) {
        this.overViewModel = overviewModel
        isOwn = overviewModel?.getOverViewCourseModel()?.getMetadata()?.isOwn()
        isReselling = overviewModel?.getOverViewCourseModel()?.getMetadata()?.isReselling()
        shareMultiplier = overviewModel?.getOverViewCourseModel()?.getPriceDetails()?.getResalePricing()?.getPriceShare()?.toFloat()?.times(0.01F) ?: 0F
        // Locks fields only for courses the user does not own; see updateEditableFields.
        updateEditableFields(overviewModel?.getOverViewCourseModel()?.getMetadata())
        if (isReselling == 1) tv_video_restriction_info.visibility = View.GONE else tv_video_restriction_info.visibility = View.VISIBLE
        overviewModel?.getOverViewCourseModel()?.getDetails()?.let { details ->
            imageUrl = "${details.getThumbnail()}"
            Glide.with(this).asBitmap().apply(RequestOptions().placeholder(ContextCompat.getDrawable(this, R.drawable.course_placeholder)).error(
                ContextCompat.getDrawable(this, R.drawable.course_placeholder))).load(imageUrl).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    iv_course_cover.setImageBitmap(resource)
                    val width = resource.width
                    val height = resource.height
                    val ratio = width.toFloat() / height
                    updateImageAspectRatio(ratio)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
            et_course_name.setText(details.getName())
            et_course_description.setText(details.getDescription())
        }
        overviewModel?.getOverViewCourseModel()?.getMetadata()?.let { metadata ->
            et_price.setText("${metadata.getPrice()}")
            et_discount.setText("${metadata.getDiscount()}")
        }
        // Ticking the switch fires its listener, which recomputes the price again.
        overviewModel?.getOverViewCourseModel()?.getPriceDetails()?.let {
            if (it.getHandlingFactor() != null) {
                handlingFactor = it.getHandlingFactor()?.toFloat() ?: 1F
            }
            if (it.getIfFeeHandledByTutor() != null && it.getIfFeeHandledByTutor() == 1) {
                sw_internet_charges.isChecked = true
            }
        }
        // Ticking a radio button fires its listener, which also sets validityType, so the loaded
        // course passes the validity checks without any user change.
        overviewModel?.getOverViewCourseModel()?.getDuration()?.let { duration ->
            if (duration.isLifetime() == 1) {
                rb_lifetime.isChecked = true
            } else if (duration.isExpiryFixed() == 1) {
                rb_expiry.isChecked = true
                tv_date_expiry.text = duration.getFixedExpiryDate()
            } else {
                rb_validity.isChecked = true
                et_value.setText(duration.getExpiryDateValue().toString())
                // Selects the spinner entry whose id equals the stored date type (3, 2 or 1).
                dateTypes.forEachIndexed { index, date ->
                    if (date.getId() == duration.getExpiryDateType()) {
                        selectedDateType = date
                        tv_select_date_type.text = date.getName()
                        spinner_type_date.setSelection(index)
                        return@forEachIndexed
                    }
                }
            }
        }
        overviewModel?.getOverViewCourseModel()?.getTaxDetails()?.let { taxModel ->
            if (taxModel.getIfInclude() == 1) {
                sw_tax_details.isChecked = true
            }
        }
        overviewModel?.getOverViewCourseModel()?.getVideoRestrictionModel()?.let { restrictionModel ->
            if (restrictionModel.isWebVideoAllowed() == 1) {
                sw_enable_web.isChecked = true
            }
            // Each limit is filled only when it differs from -1, the same value submitCourse sends
            // for no limit.
            if (restrictionModel.isVideoRestricted() == 1) {
                sw_video_restriction.isChecked = true
                val maxCount = restrictionModel.getVideoMaxCount()
                if (maxCount != -1) {
                    cb_max_no_view.isChecked = true
                    et_no_of_views.setText("$maxCount")
                }
                val duration = restrictionModel.getVideoMaxDuration()
                if (duration != -1L) {
                    cb_max_duration.isChecked = true
                    maxDuration = duration
                    tv_max_views.setText(DateUtils.formatMillis(duration))
                }
            }
        }
        // The sampling header, switch, hint icon and hint text are all driven by yes/no flags from
        // the overview; without sampling data the whole section is hidden.
        overviewModel?.getOverViewCourseModel()?.getSamplingData()?.let {
            findViewById<View>(R.id.ll_header_course_sampling).apply {
                findViewById<TextView>(R.id.tv_section_name).text = it.getHeaderText()
                findViewById<TextView>(R.id.tv_new_label).visibility = visibilityOf(it.getShowNewIcon().isYes())
            }
            ll_sampling_info.findViewById<SwitchCompat>(R.id.sw_enable_sampling).apply {
                text = it.getText()
                isChecked = it.isEnabled().isYes()
                isEnabled = it.isEditable().isYes()
            }
            ll_sampling_info.findViewById<ImageView>(R.id.iv_info).visibility = visibilityOf(it.getShowHint().isYes())
            ll_sampling_info.findViewById<TextView>(R.id.tv_course_sampling_info).apply {
                visibility = visibilityOf(it.getShowHint().isYes())
                text = it.getHintText()
            }
        } ?: run {
            ll_sampling_info.visibility = View.GONE
        }
        // For a course the user does not own, the sharing section is hidden, the later sections
        // are renumbered 2 and 3, and every restriction control is disabled. Resold courses also
        // hide tax details and show the revenue split.
        if (isOwn != 1) {
            if (isReselling == 1) {
                ll_tax_details.visibility = View.GONE
                overviewModel?.getOverViewCourseModel()?.getPriceDetails()?.let {
                    // An editable price shows the split for the course's current price; otherwise
                    // it is shown for the reseller minimum price, if that value exists.
                    if ((overviewModel?.getOverViewCourseModel()?.getMetadata()?.isPriceEditable() == 1)) {
                        updatePricingBreakup(it.getCoursePrice()?.toFloat() ?: 0f, it.getDiscount()?.toFloat() ?: 0f)
                    } else {
                        val resellerMinPrice = it.getResalePricing()?.getResellerMinimumPrice()?.toFloat()
                        if (resellerMinPrice != null) {
                            try {
                                updatePricingBreakup(resellerMinPrice, it.getDiscount()?.toFloat() ?: 0f)
                            } catch (e: Exception) {
                                CommonUtils.logException(e)
                            }
                        }
                    }
                }
                ll_pricing_breakup.visibility = View.VISIBLE
            }
            ll_course_sharing.visibility = View.GONE
            findViewById<View>(R.id.ll_header_course_restriction).findViewById<TextView>(R.id.tv_section_no).text =
                "2"
            sw_enable_web.isEnabled = false
            sw_video_restriction.isEnabled = false
            cb_max_no_view.isEnabled = false
            et_no_of_views.isEnabled = false
            cb_max_duration.isEnabled = false
            cb_update_existing.visibility = View.GONE
            findViewById<View>(R.id.ll_header_course_sampling).findViewById<TextView>(R.id.tv_section_no).text =
                "3"
        } else {
            // For the user's own shared course, ticking the global checkbox shows the sharing
            // inputs, which are then filled with the stored minimum price and share.
            if (overviewModel?.getOverViewCourseModel()?.getMetadata()?.isShareable() == 1) {
                cb_global.isChecked = true
                overviewModel?.getOverViewCourseModel()?.getPriceDetails()?.let {
                    it.getResalePricing()?.let { pricing ->
                        pricing.getMinPrice()?.let { et_min_course_price.setText(it) }
                        pricing.getPriceShare()?.let { et_share_percent.setText(it) }
                    }
                }
            }
            ll_pricing_breakup.visibility = View.GONE
        }
        // Resold courses get a read-only category list.
        overviewModel?.getOverViewCourseModel()?.getCategories()?.let {
            categories.clear()
            categories.addAll(it)
            categoryAdapter?.replaceCategories(categories)
            categoryAdapter?.readOnly = isReselling == 1
        }
        // A course without categories gets a placeholder row with id -1; submitCourse refuses to
        // save until it is replaced.
        if (categories.isEmpty()) {
            val emptyCategory = CategoryResponseModel.CategoryResponse()
            emptyCategory.setSubCat(arrayListOf())
            emptyCategory.setName("New Empty Category")
            emptyCategory.setId(-1)
            categories.add(emptyCategory)
            categoryAdapter?.replaceCategories(categories)
        }
        // The list is cleared first, so a repeated overview load does not duplicate permissions.
        sharedPermissions.clear()
        overviewModel?.getOverViewCourseModel()?.getCreatedBy()?.getSharedPermissions()?.let {
            sharedPermissions.addAll(it)
        }
        // The edit-permission link appears only when editing permissions is allowed and at least
        // one permission exists.
        if (overviewModel?.getOverViewCourseModel()?.getMetadata()?.getCanEditPermissions() == 1 && sharedPermissions.size > 0) {
            findViewById<View>(R.id.ll_header_course_sharing).findViewById<TextView>(R.id.tv_section_edit_permission).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.ll_header_course_sharing).findViewById<TextView>(R.id.tv_section_edit_permission).visibility = View.GONE
        }
        // Final recompute, now using the loaded handling factor.
        updateEffectivePrice()
    }

    /**
     * Applies per-field edit flags only for courses the user does not own; a flag of 0 locks the
     * field, and any other value or missing metadata leaves it editable. Own courses are not
     * changed here.
     */
    private fun updateEditableFields(data: GetOverviewModel.MetaData?) {
        if (isOwn != 1) {
            et_course_name.isEnabled = data == null || data.isNameEditable() != 0
            et_course_description.isEnabled = data == null || data.isDescriptionEditable() != 0
            if (data != null && data.isImageEditable() == 0) {
                iv_edit_course_cover.visibility = View.GONE
            } else {
                iv_edit_course_cover.visibility = View.VISIBLE
            }
            et_price.isEnabled = data == null || data.isPriceEditable() != 0
            et_discount.isEnabled = data == null || data.isPriceEditable() != 0
        }
    }

    /**
     * Splits the net price (price minus discount) into the creator's share and the reseller's
     * share. The creator gets the larger of the fixed minimum price and the percentage share.
     * Example: 1000 - 200 = 800, and 800 * 0.3 = 240 beats a minimum of 200, so the creator gets
     * 240 and the reseller 560. It also sets priceValid by comparing the net price with the
     * reseller minimum.
     */
    private fun updatePricingBreakup(coursePrice: Float, discount: Float) {
        val resellerMinPrice = overViewModel?.getOverViewCourseModel()?.getPriceDetails()?.getResalePricing()?.getResellerMinimumPrice()?.toFloat() ?: 0F
        var contentCreatorShare = overViewModel?.getOverViewCourseModel()?.getPriceDetails()?.getResalePricing()?.getMinPrice()?.toFloat()
                ?: 0F
        if ((coursePrice - discount) * shareMultiplier > contentCreatorShare) {
            contentCreatorShare = (coursePrice - discount) * shareMultiplier
        }
        tv_content_creator_share.text = String.format("%s%.2f /-", getString(R.string.rupee_symbol), contentCreatorShare)
        // A negative reseller share is shown as 0.00 rather than below zero.
        val yourShare: Float = (coursePrice - discount) - contentCreatorShare
        if (yourShare < 0) {
            tv_your_share.text = String.format("%s%.2f /-", getString(R.string.rupee_symbol), 0f)
        } else {
            tv_your_share.text = String.format("%s%.2f /-", getString(R.string.rupee_symbol), yourShare)
        }
        // Example: with a reseller minimum of 700, a net price of 800 is valid and 650 is not; an
        // invalid price also shows a snackbar on every recompute.
        if (coursePrice - discount >= resellerMinPrice) {
            priceValid = true
        } else {
            showSnackbarMessage("Reseller selling price should be greater than " + getString(
                R.string.rupee_symbol) + resellerMinPrice + "/-")
            priceValid = false
        }
    }

    /**
     * Replaces the pickable categories used by the category sheet; a null list leaves it empty.
     */
    override fun onCategoryListLoaded(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        allCategories.clear()
        categories?.let { allCategories.addAll(it) }
    }

    /**
     * Does nothing for an empty list; otherwise opens the multi-select screen under the same
     * request code as sub-category edits, with nothing preselected.
     */
    override fun openSubCategorySelection(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        if (categories.isNullOrEmpty()) return
        else startActivityForResult(Intent(this, MultiItemSelectActivity::class.java).putParcelableArrayListExtra("param_selectable_list",
            categories).putParcelableArrayListExtra("param_selected_items", arrayListOf<CategoryResponseModel.CategoryResponse>()).putExtra("PARAM_TYPE",
            1).putExtra("PARAM_TITLE", "Select Sub Categories"), 1235)
    }

    /**
     * Called by the validity radio buttons; validateAndSave and submitCourse branch on this value.
     */
    fun setValidityType(value: Int) {
        validityType = value
    }

    /**
     * Rounds the width-to-height ratio to two decimals and compares the text with "1.33"; an 800 x
     * 600 image (1.333) passes, while a 1920 x 1080 image (1.78) gets the warning.
     */
    private fun updateImageAspectRatio(ratio: Float) {
        val ratioString = "%.2f".format(ratio)
        if (ratioString == "1.33") {
            val msg = getString(R.string.image_fits_perfectly_course_msg)
            showImageInfo(msg, R.color.green_text, R.drawable.ic_check_circle, R.color.green_approved)
        } else {
            val msg = getString(R.string.image_not_good_course_msg)
            showImageInfo(msg, R.color.yellow_warning_text, R.drawable.ic_alert_dialog, R.color.yellow_warning)
        }
    }

    /**
     * Same hint as setCoverImageInfo, except that the icon tint uses MULTIPLY blending.
     */
    private fun showImageInfo(message: String, textColorRes: Int, iconRes: Int, iconColorRes: Int) {
        tv_course_info.text = message
        tv_course_info.setTextColor(ContextCompat.getColor(this, textColorRes))
        iv_course_info.setImageResource(iconRes)
        iv_course_info.setColorFilter(ContextCompat.getColor(this, iconColorRes), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Returns RESULT_OK to the caller and closes the screen.
     */
    override fun onCourseUpdated() {
        showSnackbarMessage("Course Details Updated")
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onError(errorMessage: String) {
        showSnackbarMessage(errorMessage)
    }

    /**
     * Handles three results: 233 carries picked photos, 1235 carries selected sub-categories, and
     * 12323 carries the edited resell permissions.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 233) {
            if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null) {
                val mPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                if (mPaths.size > 0) {
                    mPaths!!.forEach {
                        // With several paths, the last one wins; the preview and the ratio check
                        // use that path.
                        imagePath = FileUtils.resolveFilePath(this, it.toString())
                    }
                    ViewUtils.loadLocalImage(iv_course_cover, imagePath)

                    // Read only the image bounds to get the aspect ratio
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(File(imagePath).absolutePath, options)
                    val width = options.outWidth
                    val height = options.outHeight
                    val ratio = width.toFloat() / height
                    updateImageAspectRatio(ratio)
                }
            }
        } else if (requestCode == 1235) {
            if (resultCode == RESULT_OK && data != null && data.getParcelableArrayListExtra<NameId>("param_selected_items") != null) {
                val subCategories = data.getParcelableArrayListExtra<NameId>("param_selected_items")
                val categoryId = data.getIntExtra("PARAM_CAT_ID", -1)
                val position = data.getIntExtra("PARAM_POS", -1)
                // The sub-categories are applied only when the result carries both the category id
                // and its row position.
                if (categoryId != -1 && position != -1) {
                    categoryAdapter?.updateSubCategories(position, subCategories)
                }
            }
        } else if (requestCode == 12323) {
            data?.getParcelableArrayListExtra<ResellPermissionModel>("PARAM_PERMISSIONS_LIST").let {
                // The stored permissions are replaced only on RESULT_OK with a non-empty list; a
                // cancelled screen keeps the old ones.
                if (resultCode == RESULT_OK && it != null && it.size > 0) {
                    sharedPermissions.clear()
                    sharedPermissions.addAll(it)
                }
            }
        }
    }

    /**
     * Detaches the presenter and drops pending handler posts, so a late upload-error toast does
     * not run after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
        handler?.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Builds the launch intent with the same extra key that onCreate reads.
         */
        fun newIntent(context: Context, courseId: Int): Intent {
            val intent = Intent(context, EditCourseActivity::class.java)
            intent.putExtra("PARAM_COURSE_ID", courseId)
            return intent
        }
    }

    /**
     * No view model is supplied; the presenter carries all data for this screen.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }
}
