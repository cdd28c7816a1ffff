/*
 * Shows one coupon's details to a tutor and lets them change its minimum order value, overall
 * usage limit and per-student usage in place. onCreate and onNewIntent read the coupon code and
 * the editable flag from the intent and ask the presenter for details. The presenter answers
 * through onCouponDetailsLoaded, which fills the screen and sets the status flags and limit text
 * views that the click handlers, bottom sheets and validators later read back. Every update goes
 * through the presenter, whose result arrives in onCouponActionCompleted or onCouponStatusChanged,
 * and each success triggers a fresh fetch so the screen shows the stored values.
 */
package co.valmera.app.ui.tutor.couponManagement.coupondetails

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.MessageDialog
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreateDiscountType
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory
import co.valmera.app.ui.tutor.couponManagement.couponListing.CouponListing
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBadge
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponDetailsResponse
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponUpdateResponse
import co.valmera.app.ui.tutor.couponManagement.couponSelectedCourses.CouponSelectedCourses
import co.valmera.app.ui.tutor.couponManagement.couponStudentDetails.CouponStudentDetails
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.ShareUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.coupon_details.*
import kotlinx.android.synthetic.main.coupon_details.couponCode as couponCodeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

/**
 * Implements CouponDetailsView so the presenter can deliver loaded details and update results back
 * to this activity.
 */
class CouponDetails : BaseActivity(), CouponDetailsView {

    private var discountValue = 0.0f
    /**
     * Null until the first details load, then true only when the status text is exactly "ACTIVE";
     * the delete and toggle handlers branch on it.
     */
    var isActive: Boolean? = null
    var couponType = ""
    /**
     * Holds "Private" or "Public", derived in onCouponDetailsLoaded from the coupon type text, and
     * picks which student screen opens.
     */
    var visibility: String? = null
    /**
     * Holds "All" or "Few", taken from the third row of the detail list, and picks which course
     * screen opens.
     */
    var courseSelectionType: String? = null
    /**
     * The three sheets are rebuilt on every open and kept in these fields so
     * onCouponActionCompleted can dismiss the one whose update succeeded.
     */
    var minOrderSheet:BottomSheetDialog?=null
    var usageLimitSheet:BottomSheetDialog?=null
    var usagePerStudentSheet:BottomSheetDialog?=null
    var isInactive: Boolean? = null
    var isComingSoon: Boolean? = null
    var discountLabel:String? = null
    /**
     * Passed to every presenter call and child screen; it stays null if the intent lacks the
     * extra.
     */
    private var couponCode:String? = null
    /**
     * Gates the three edit sheets, the Edit menu item and whether the delete and toggle rows are
     * shown.
     */
    private var isEditable = false
    var isExhausted: Boolean? = null
    /**
     * Raw value of the fourth detail row, forwarded to the all-courses screen as the minimum cart
     * value.
     */
    private var minOrderValue:String? = null

    /**
     * Filled by activityComponent.inject in injectDependencies; using it before that throws
     * because it is lateinit.
     */
    @Inject
    lateinit var presenter: Presenter<@JvmSuppressWildcards CouponDetailsView>

    companion object {

    }

    /**
     * No view model is supplied; screen state arrives through the presenter callbacks instead.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_details)
        // Injection and attachView must run before fetchCouponDetails, or the presenter is
        // uninitialised and has no view to answer to. setContentView must come first so the
        // synthetic view references resolve.
        injectDependencies()
        setupToolbar()
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        isEditable = intent.getBooleanExtra("PARAM_IS_EDITABLE", false)
        presenter.fetchCouponDetails(couponCode)

        tv_viewHistory.setOnClickListener {
            var intent = Intent(this, CouponHistory::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(intent)
        }

        // A null isActive (details not loaded yet) takes the else branch, so the dialog offers to
        // make the coupon active.
        ll_makeInactive.setOnClickListener {
            if(isActive == true){
                showToggleActiveDialog(false)
            } else{
                showToggleActiveDialog(true)
            }
        }

        // The plain share row only shows a placeholder toast.
        ll_shareCoupon.setOnClickListener { showToast("Coming Soon") }

        // Builds share text from the app name and the org-code store link, then passes it with the
        // discount label and coupon code to ShareUtils.
        ll_shareWhatsapp.setOnClickListener {
            val appStoreLink = "${getString(R.string.app_name)} App : http://apps.example/app/store?orgCode=${getString(R.string.valmera_org_code)}"
            ShareUtils.getInstance().share(this, appStoreLink, discountLabel, couponCode) }

        tv_usageTillDate.setOnClickListener {
            val intent = Intent(this, CouponUsageDetails::class.java)
            intent.putExtra("PARAM_COUPON_CODE", couponCode)
            startActivity(intent)
        }

        // Public coupons open the student selection screen flagged as opened from details; private
        // ones open the assigned-student list with the code and editability.
        tv_total_students.setOnClickListener {
            if(visibility == "Public") {
                val intent = Intent(this, CouponStudentSelection::class.java)
                intent.putExtra("COUPON_DETAILS_SCREEN", true)
                startActivity(intent)
            }
            else{

                val intent = Intent(this, CouponStudentDetails::class.java)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                intent.putExtra("PARAM_IS_EDITABLE", isEditable)
                startActivity(intent)
            }
        }

        ll_assignedcourses.setOnClickListener {
            // All-courses coupons open the course browser with the minimum cart value; any other
            // selection opens the coupon's selected-course list.
            if(courseSelectionType == "All"){
                val intent = Intent(this, CouponCourseDetails::class.java)
                intent.putExtra("PARAM_COUPON_TYPE", "COUPON_DETAILS_SCREEN")
                intent.putExtra("PARAM_MINIMUM_CART_VALUE", minOrderValue)
                startActivity(intent)
            }
            else {
                val intent = Intent(this, CouponSelectedCourses::class.java)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                intent.putExtra("PARAM_IS_EDITABLE", isEditable)
                startActivity(intent)
            }
        }

        // Each of the three limit rows rebuilds its sheet from the current screen values before
        // showing it; for non-editable coupons only a toast appears.
        ll_minimumOrderValue.setOnClickListener {
            if(isEditable) {
                showMinOrderSheet(discountLabel)
                minOrderSheet?.show()
            }
            else
                showToast("This coupon was created by some other tutor!")
        }

        usagePerStudent.setOnClickListener {
            if(isEditable) {
                showUsagePerStudentSheet(discountLabel)
                usagePerStudentSheet?.show()
            }
            else
                showToast("This coupon was created by some other tutor!")
        }

        couponUsageLimit.setOnClickListener {
            if(isEditable) {
                showUsageLimitSheet(discountLabel)
                usageLimitSheet?.show()
            }
            else
                showToast("This coupon was created by some other tutor!")
        }

        // True shows why an active coupon cannot be deleted, false asks for confirmation, and null
        // (details not loaded) does nothing.
        deleteLayout.setOnClickListener {
            when(isActive){
                true->{showCannotDeleteDialog()}
                false->{showDeleteConfirmDialog()}
                else -> {}
            }
        }
    }

    /**
     * Builds the overall-usage sheet prefilled from the main screen's usage limit text. Saving
     * sends -1 when the unlimited box is checked, or the typed number once
     * validateCouponUsageLimit accepts it. The sheet stays open until onCouponActionCompleted
     * reports success for type 1.
     */
    private fun showUsageLimitSheet(discountLabel: String?) {
        usageLimitSheet = BottomSheetDialog(this)
        val usageLimitSheetView = layoutInflater.inflate(R.layout.coupon_bottomsheet_editoverallusage, null)
        usageLimitSheet?.setContentView(usageLimitSheetView)
        // Let the sheet open to the full screen height
        usageLimitSheet?.behavior?.apply {
            var displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }

        val saveButton = usageLimitSheetView.findViewById<Button>(R.id.tvSave)
        val value = usageLimitSheetView.findViewById<EditText>(R.id.value)
        val amount = usageLimitSheetView.findViewById<TextView>(R.id.amount)
        val couponcode = usageLimitSheetView.findViewById<TextView>(R.id.couponCode)
        val checkUnlimited = usageLimitSheetView.findViewById<CheckBox>(R.id.unlimitedCheckbox)
        val tvUnlimited = usageLimitSheetView.findViewById<TextView>(R.id.tvUnlimited)

        // Example: a main-screen value of "No Limit" shows "Unlimited" in a locked field with the
        // box ticked. The box is ticked before its listener is attached below, so the listener
        // does not clear the prefilled text.
        if (number_couponUsageLimit.text.toString().equals("No Limit", ignoreCase = true)) {
            value.setText("Unlimited")
            disableView(value)
            checkUnlimited.isChecked = true
        } else {
            value.setText(number_couponUsageLimit.text.toString())
            enableView(value)
        }

        // Puts the cursor after the prefilled text.
        value.setSelection(value.text.length)
        // Tapping the label flips the box, which runs the checked-change listener just like
        // tapping the box.
        tvUnlimited.setOnClickListener { checkUnlimited.isChecked = !checkUnlimited.isChecked }
        checkUnlimited.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                value.setText("Unlimited")
                disableView(value)
            } else {
                // Unticking clears the field so a fresh number can be typed rather than editing
                // the word "Unlimited".
                value.setText("")
                enableView(value)
            }
        }

        amount.text = discountLabel
        couponcode.text = couponCode

        // Example: typing " 5 " trims to "5", validateCouponUsageLimit(5) runs, and if it passes
        // updateUsageLimit(couponCode, 5) is sent.
        saveButton.setOnClickListener {
            if (!checkUnlimited.isChecked) {
                val inputText = value.text.toString().trim()
                if (inputText != "") {
                    // The trimmed text is tested for emptiness and is also what gets parsed.
                    if (validateCouponUsageLimit(inputText.toInt()))
                        presenter.updateUsageLimit(couponCode, inputText.toInt())
                } else {
                    showToast("Coupon usage limit should not be empty")
                }
            } else {
                // -1 stands for an unlimited usage limit
                presenter.updateUsageLimit(couponCode, -1)
            }
        }

        val cross = usageLimitSheetView.findViewById<ImageView>(R.id.tvCross)
        cross.setOnClickListener { usageLimitSheet?.dismiss() }
    }

    /**
     * Builds the per-student usage sheet with the same prefill and unlimited-box behaviour as the
     * overall sheet, reading number_usagePerStudent instead. Saving a number goes through
     * validateUsagePerStudent; the sheet stays open until onCouponActionCompleted reports success
     * for type 2.
     */
    private fun showUsagePerStudentSheet(discountLabel: String?) {
        usagePerStudentSheet = BottomSheetDialog(this)
        val usagePerStudentBottomSheetView = layoutInflater.inflate(R.layout.coupon_botomsheet_edit_usageperstudent, null)
        usagePerStudentSheet?.setContentView(usagePerStudentBottomSheetView)
        usagePerStudentSheet?.behavior?.apply {
            var displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }

        val saveButton = usagePerStudentBottomSheetView.findViewById<Button>(R.id.tvSave)
        val value = usagePerStudentBottomSheetView.findViewById<EditText>(R.id.value)
        val amount = usagePerStudentBottomSheetView.findViewById<TextView>(R.id.amount)
        val couponcode = usagePerStudentBottomSheetView.findViewById<TextView>(R.id.couponCode)
        val checkUnlimited = usagePerStudentBottomSheetView.findViewById<CheckBox>(R.id.unlimitedCheckbox)
        val tvUnlimited = usagePerStudentBottomSheetView.findViewById<TextView>(R.id.tvUnlimited)
        amount.text = discountLabel
        couponcode.text = couponCode

        // The box is ticked before its listener is attached, so the "Unlimited" prefill survives.
        if (number_usagePerStudent.text.toString().equals("No Limit", ignoreCase = true)) {
            value.setText("Unlimited")
            disableView(value)
            checkUnlimited.isChecked = true
        } else {
            value.setText(number_usagePerStudent.text.toString())
            enableView(value)
        }
        tvUnlimited.setOnClickListener { checkUnlimited.isChecked = !checkUnlimited.isChecked }
        value.setSelection(value.text.length)

        checkUnlimited.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                value.setText("Unlimited")
                disableView(value)
            } else {
                value.setText("")
                enableView(value)
            }
        }

        saveButton.setOnClickListener {
            if (!checkUnlimited.isChecked) {
                val inputText = value.text.toString().trim()
                if (inputText != "") {
                    if (validateUsagePerStudent(inputText.toInt()))
                        presenter.updateUsagePerStudent(couponCode, inputText.toInt())
                } else {
                    showToast("Usage per student should not be empty")
                }
            } else if(number_couponUsageLimit.text.toString().trim().equals("No Limit",ignoreCase = true)){
                presenter.updateUsagePerStudent(couponCode, -1)
            } else{
                showToast("Usage per student should not be greater than Coupon usage limit")
            }
        }

        val cross = usagePerStudentBottomSheetView.findViewById<ImageView>(R.id.tvCross)
        cross.setOnClickListener {
            usagePerStudentSheet?.dismiss()
        }


    }

    /**
     * Turning off all four flags stops the EditText from taking focus or typing while it shows
     * "Unlimited"; enableView restores the same four.
     */
    private fun disableView(view: View) {
        view.isEnabled = false
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    private fun enableView(view: View) {
        view.isEnabled = true
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isClickable = true
    }

    /**
     * Rejects 0, accepts anything when the overall limit reads "No Limit", and otherwise rejects
     * values above the overall limit. Example: overall "10" rejects 12 and accepts 10.
     */
    private fun validateUsagePerStudent(couponUsage: Int): Boolean {
        if (couponUsage == 0) {
            showToast("Usage per student should not be 0")
            return false
        }
        if (number_couponUsageLimit.text.toString().trim().equals("No Limit",ignoreCase = true)) {
            return true
        }
        // Expects the overall limit text to be a plain integer whenever it is not "No Limit".
        if (number_couponUsageLimit.text.toString().toInt() < couponUsage) {
            showToast("Usage per student should not be greater than Coupon usage limit")
            return false
        }
        return true
    }

    /**
     * Only zero is refused here; the sheet has already checked that the input parses as a whole
     * number.
     */
    private fun validateMinOrderValue(minimum: Int): Boolean {
        if (minimum == 0) {
            showToast("Minimum order value should not be 0")
            return false
        }
        return true
    }

    /**
     * Checks in order: a "No Limit" per-student value refuses any finite overall limit, then 0 is
     * refused, then the limit must be at least the per-student value. Example: per-student "3"
     * rejects 2 and accepts 3.
     */
    private fun validateCouponUsageLimit(couponUsage: Int): Boolean {
        if (number_usagePerStudent.text.toString().trim().equals("No Limit",ignoreCase = true)) {
            showToast("Coupon usage limit should not be lesser than Usage per student")
            return false
        }

        if (couponUsage == 0) {
            showToast("Coupon usage limit should not be 0")
            return false
        }
        // Expects the per-student text to be a plain integer once the "No Limit" case has
        // returned.
        if (number_usagePerStudent.text.toString().toInt() > couponUsage) {
            showToast("Coupon usage limit should not be lesser than Usage per student")
            return false
        }
        return true
    }

    /**
     * Builds the minimum-order sheet prefilled from the main screen's value; unlike the usage
     * sheets it has no unlimited option. The input must be a non-blank whole number other than 0,
     * and it is sent to the presenter as a Float.
     */
    private fun showMinOrderSheet(label:String?) {
        minOrderSheet = BottomSheetDialog(this)
        val minOrderSheetView = layoutInflater.inflate(R.layout.coupon_botomsheet_edit_minimumordervalue, null)
        minOrderSheet?.setContentView(minOrderSheetView)
        minOrderSheet?.behavior?.apply {
            var displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            setPeekHeight(displayMetrics.heightPixels, false)
        }

        val value = minOrderSheetView.findViewById<EditText>(R.id.value)
        val amount = minOrderSheetView.findViewById<TextView>(R.id.amount)
        val couponcode = minOrderSheetView.findViewById<TextView>(R.id.couponCode)
        val saveButton = minOrderSheetView.findViewById<Button>(R.id.tvSave)

        amount.text = label
        couponcode.text = couponCode
        value.setText(number_minimumOrderValue.text.toString())

        value.setSelection(value.text.length)

        saveButton.setOnClickListener {
            val inputText = value.text.toString().trim()
            if (inputText.isNotBlank()) {
                // toIntOrNull makes decimal or non-numeric input such as "99.5" produce the
                // whole-number toast instead of throwing.
                val minimum = inputText.toIntOrNull()
                if (minimum == null)
                    showToast("Minimum order value should be a whole number")
                else if (validateMinOrderValue(minimum))
                    // Example: "250" passes as 250 and is sent as updateMinOrderValue(couponCode,
                    // 250.0f).
                    presenter.updateMinOrderValue(couponCode, inputText.toFloat())
            } else {
                showToast("Minimum order value should not be empty")
            }
        }

        val cross = minOrderSheetView.findViewById<ImageView>(R.id.tvCross)
        cross.setOnClickListener {
            minOrderSheet?.dismiss()
        }
    }

    /**
     * Needs the toolbar view from the inflated layout, so it runs after setContentView.
     */
    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Coupon Details"
    }

    /**
     * Reuses a one-item menu resource and relabels its single item as "Edit".
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        val editButton = menu.findItem(R.id.option_1)
        editButton.title = "Edit"
        return true
    }

    /**
     * The Edit item's visibility follows isEditable each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val editButton = menu?.findItem(R.id.option_1)
        editButton?.isVisible = isEditable
        return true
    }

    /**
     * Home goes through the overridden onBackPressed; the Edit item opens the coupon creation flow
     * in edit mode for this code; other items fall back to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var ret = true
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return ret
            }

            R.id.option_1 -> {
                val intent = Intent(this, CouponCreateDiscountType::class.java)
                intent.putExtra("PARAM_EDIT_COUPON", true)
                intent.putExtra("PARAM_COUPON_CODE", couponCode)
                startActivity(intent)
            }
            else -> ret = super.onOptionsItemSelected(item)
        }

        return ret
    }

    /**
     * attachView right after injection lets presenter callbacks reach this activity.
     */
    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    /**
     * Back opens the coupon listing and finishes this screen instead of simply popping it.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, CouponListing::class.java))
        finish()
    }

    /**
     * A null response returns early and leaves the previous screen state. Otherwise it sets the
     * status flags by exact text match and reads the detail list by position: 0 usage till date, 1
     * total students, 2 assigned courses, 3 minimum order, 4 overall usage limit, 5 per-student
     * usage. The list must hold at least six rows in that order, since the sheets and validators
     * read back the text views filled from rows 3 to 5.
     */
    override fun onCouponDetailsLoaded(couponDetails: CouponDetailsResponse?) {
        if (couponDetails == null) return
        discountLabel = couponDetails?.getDetail()?.getLabel()
        val coupon: CouponBadge? = couponDetails?.getDetail()?.getBadge()
        if (coupon != null) {
            usageExhaustedLayout.visibility = View.VISIBLE
            usageExhaustedLayout.text = coupon.getText()
            // Black is passed as the fallback colour for the badge text.
            ViewUtils.setTextColorSafe(usageExhaustedLayout, coupon.getColor(), "#000000")
        } else {
            usageExhaustedLayout.visibility = View.GONE
        }

        couponDetails.getDetail()?.let { discountValue = it.getDiscountValue() }
        var type = couponDetails?.getDetail()?.getType()
        if (type != null) {
            couponType  = type
        }
        couponCreatedBy.text = couponDetails?.getDetail()?.getCreatedBy()
        amountLabel.text = couponDetails?.getDetail()?.getLabel()
        studentType.text = couponDetails?.getDetail()?.getCouponType()?.getType()
        ViewUtils.setTextColorSafe(studentType, couponDetails?.getDetail()?.getCouponType()?.getColor(), "#99000000")
        couponStatus.text = couponDetails?.getDetail()?.getStatus()?.getText()

        // Tints the status pill with the server colour, or a fixed green when no colour is sent.
        ViewUtils.tintDrawable(
            llLabel_couponStatus.background,
            Color.parseColor(couponDetails?.getDetail()?.getStatus()?.getColor() ?: "#52B062")
        )

        couponName.text = couponDetails?.getDetail()?.getName()
        titleCouponCode.text = "${couponDetails?.getDetail()?.getCode()?.getText()} : "
        couponCodeView.text = couponDetails?.getDetail()?.getCode()?.getValue()

        // "EXPIRED" and "EXHAUSTED" both count as exhausted; a status text outside these five
        // values leaves all four flags false and row visibility unchanged.
        isActive = couponDetails?.getDetail()?.getStatus()?.getText() == "ACTIVE"
        isExhausted = couponDetails?.getDetail()?.getStatus()?.getText() == "EXPIRED" || couponDetails?.getDetail()?.getStatus()?.getText() == "EXHAUSTED"
        isComingSoon = couponDetails?.getDetail()?.getStatus()?.getText() == "COMING SOON"
        isInactive = couponDetails?.getDetail()?.getStatus()?.getText() == "INACTIVE"
        courseSelectionType = when{
            // Either "All" or "ALL" maps to "All"; any other value, including a missing row value,
            // maps to "Few".
            couponDetails?.getDetail()?.getList()?.get(2)?.getValue() == "All" || couponDetails.getDetail()?.getList()?.get(2)?.getValue() == "ALL" ->{"All"}
            else -> {"Few"}
        }
        // The string template turns a missing type into "null", which does not match "Private", so
        // such coupons count as "Public".
        visibility = if("${couponDetails?.getDetail()?.getCouponType()?.getType()}".equals("Private", ignoreCase = true)) "Private" else "Public"
        // At most one of the four status blocks below runs, because each flag matches a different
        // status text. Exhausted and coming-soon coupons hide the toggle and all share rows, and
        // show delete only to an editor.
        when(isExhausted){
            true ->{
                if (isEditable) {
                    deleteLayout.visibility = View.VISIBLE
                } else {
                    deleteLayout.visibility = View.GONE
                }
                ll_makeInactive.visibility = View.GONE
                ll_shareWhatsapp.visibility = View.GONE
                bottom_shareWhatsapp.visibility = View.GONE
                ll_shareCoupon.visibility = View.GONE
            }

            else -> {}
        }
        when(isComingSoon){
            true ->{
                if (isEditable) {
                    deleteLayout.visibility = View.VISIBLE
                } else {
                    deleteLayout.visibility = View.GONE
                }
                ll_makeInactive.visibility = View.GONE
                ll_shareWhatsapp.visibility = View.GONE
                bottom_shareWhatsapp.visibility = View.GONE
                ll_shareCoupon.visibility = View.GONE
            }

            else -> {}
        }
        // Active coupons let an editor make them inactive and delete them, and show the WhatsApp
        // share row for everyone.
        when(isActive) {
            true -> {
                if (isEditable) {
                    val drawable = CommonUtils.getDrawableCompat(R.drawable.make_inactive, this)
                    ll_makeInactive.visibility = View.VISIBLE
                    iv_makeinactive.background = drawable
                    makeinactive_button.text = "Make Inactive"
                    deleteLayout.visibility = View.VISIBLE
                }

                else {
                    deleteLayout.visibility = View.GONE
                    ll_makeInactive.visibility = View.GONE
                }
                ll_shareWhatsapp.visibility = View.VISIBLE
                bottom_shareWhatsapp.visibility = View.VISIBLE
            }
            else -> {}
        }
        // Inactive coupons let an editor reactivate or delete them, and hide all share rows.
        when(isInactive) {
            true -> {
                if (isEditable) {
                    val drawable = CommonUtils.getDrawableCompat(R.drawable.make_active, this)
                    ll_makeInactive.visibility = View.VISIBLE
                    iv_makeinactive.background = drawable
                    makeinactive_button.text = "Make Active"
                    deleteLayout.visibility = View.VISIBLE
                }
                else {
                    ll_makeInactive.visibility = View.GONE
                    deleteLayout.visibility = View.GONE
                }
                ll_shareWhatsapp.visibility = View.GONE
                bottom_shareWhatsapp.visibility = View.GONE
                ll_shareCoupon.visibility = View.GONE
            }
            else -> {}
        }

        // Start and end arrive as millisecond strings and go through formatDate.
        val start = couponDetails?.getDetail()?.getStartDateTime()
        startDateTime.text = formatDate(start)
        val end = couponDetails?.getDetail()?.getEndDateTime()
        // "-1" marks a coupon without an end date
        if(end == "-1"){
            endDateTime.text = "Unlimited"
        }
        else{
            endDateTime.text = formatDate(end)
        }

        usageTillDateText.text = couponDetails?.getDetail()?.getList()?.get(0)?.getText()
        numberUsageTillDate.text = couponDetails?.getDetail()?.getList()?.get(0)?.getValue()
        totalStudentsText.text = couponDetails?.getDetail()?.getList()?.get(1)?.getText()
        number_totalStudents.text = couponDetails?.getDetail()?.getList()?.get(1)?.getValue()
        assignedCoursesText.text = couponDetails?.getDetail()?.getList()?.get(2)?.getText()
        number_assignedcourses.text = couponDetails?.getDetail()?.getList()?.get(2)?.getValue()

        // Kept so the all-courses screen gets the minimum cart value without another fetch.
        minOrderValue = couponDetails?.getDetail()?.getList()?.get(3)?.getValue()
        minOrderValueText.text = couponDetails?.getDetail()?.getList()?.get(3)?.getText()
        number_minimumOrderValue.text = couponDetails?.getDetail()?.getList()?.get(3)?.getValue()

        couponUsageLimitText.text = couponDetails?.getDetail()?.getList()?.get(4)?.getText()
        // These two values drive the usage sheets' prefill and both usage validators.
        number_couponUsageLimit.text = couponDetails?.getDetail()?.getList()?.get(4)?.getValue()

        usagePerStudentText.text = couponDetails?.getDetail()?.getList()?.get(5)?.getText()
        number_usagePerStudent.text = couponDetails?.getDetail()?.getList()?.get(5)?.getValue()
    }

    /**
     * isDeleted true means a delete result, which succeeds only when the result's deleted flag is
     * true; otherwise it is a toggle result, which succeeds when the result has an id, with
     * reactivate choosing the message. Both successes refetch details.
     */
    override fun onCouponStatusChanged(response: CouponUpdateResponse?, isDeleted: Boolean?, reactivate: Boolean) {
        if (isDeleted == true) {
            if (response?.getResult()?.getDeleted() != null) {
                if (response.getResult()?.getDeleted() == true) {
                    showToast("Coupon code deleted successfully")
                    presenter.fetchCouponDetails(couponCode)
                }
                else { showToast("Something went wrong. please try again") }
            }
            else { showToast("Something went wrong!!") }
        }
        else {
            if (response?.getResult() != null && response.getResult()?.getId() != null) {
                if (reactivate) {
                    showToast("Coupon code made active successfully")
                }
                else {
                    showToast("Coupon code made inactive successfully")
                }
                presenter.fetchCouponDetails(couponCode)
            }
            else { showToast("Something went wrong!!") }
        }
    }

    /**
     * type 0 is the minimum order value, 1 the overall usage limit and 2 the per-student usage.
     * Success, meaning a non-null result id, dismisses the matching sheet and refetches; failure
     * only toasts and leaves the sheet open for another try.
     */
    override fun onCouponActionCompleted(response: CouponUpdateResponse?,type:Int) {
        if (response?.getResult()?.getId() != null) {
            when(type){
                0-> {
                    minOrderSheet?.dismiss()
                    showToast("Minimum order value updated")
                }
                1-> {
                    usageLimitSheet?.dismiss()
                    showToast("Coupon usage limit updated")
                }
                2-> {
                    usagePerStudentSheet?.dismiss()
                    showToast("Usage per student updated")
                }
            }
            presenter.fetchCouponDetails(couponCode)
        }
        else { showToast("Something went wrong!!") }
    }

    /**
     * reactivate true gives the wording "active" and the button "Make ACTIVE", false gives
     * "inactive". The dialog cannot be cancelled by tapping outside; the confirm button calls
     * toggleActive and the answer comes back through onCouponStatusChanged.
     */
    private fun showToggleActiveDialog(reactivate:Boolean) {
        val actionType = if(reactivate) "active" else "inactive"
        val alertDialog = AlertDialog.Builder(this)
                .setMessage("Are you sure you want to make coupon code $couponCode $actionType?")
                .setCancelable(false)
                .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
                .setPositiveButton("Make " + actionType.uppercase(Locale.getDefault()),
                        DialogInterface.OnClickListener { dialog, _ ->
                            presenter.toggleActive(couponCode, reactivate)
                            dialog?.dismiss()
                        })
                .create()

        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * On confirm, an analytics event is recorded inside try/catch so a tracking failure cannot
     * stop the delete, then the delete request is sent and the listing screen opens.
     * couponCode.toString() records "null" when no code was passed.
     */
    private fun showDeleteConfirmDialog() {
        val alertDialog = AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete the coupon code $couponCode?")
                .setCancelable(false)
                .setNegativeButton("CANCEL", DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
                .setPositiveButton("DELETE",
                        DialogInterface.OnClickListener { dialog, _ ->
                            try{
                                val eventParams = HashMap<String, Any>()
                                eventParams["ACTION"] = "Coupon code delete"
                                eventParams["couponCode"] = couponCode.toString()
                                StoreEventTracker.track(this, eventParams)
                            }catch(_: Exception){}
                            presenter.deleteCoupon(couponCode)
                            startActivity(Intent(this,CouponListing::class.java))
                            dialog?.dismiss()
                        })
                .create()

        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * The dialog's OK callback is empty, so it only informs and changes nothing.
     */
    private fun showCannotDeleteDialog() {
        val dialog = MessageDialog(this, 1, R.drawable.ic_close_cross_red_circle, "Cannot delete coupon",
                "Your coupon code is active and visible to students. Please make it inactive and then delete it.",
                "OKAY", object : MessageDialog.Callback {
                    override fun onOkClicked() {}
                }, false, "", false)
        dialog.setCancelable(false)
        if(!dialog.isShowing){
            dialog.show()
        }
    }

    /**
     * Takes a new coupon code and editability from the new intent, where a null intent means not
     * editable, then refetches; the old values stay on screen until onCouponDetailsLoaded runs.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        couponCode = intent?.getStringExtra("PARAM_COUPON_CODE")
        isEditable = intent?.getBooleanExtra("PARAM_IS_EDITABLE", false) ?: false
        presenter.fetchCouponDetails(couponCode)
    }

    /**
     * Parses the millisecond string to Long; a null input gives null text.
     */
    private fun formatDate(dateInMillis: String?): String? {
        return dateInMillis?.toLong()?.let { formatTimestamp(it) }
    }

    /**
     * Formats with a 12-hour clock, an AM/PM marker and no year, using the device's default locale
     * and time zone.
     */
    private fun formatTimestamp(milliseconds: Long): String {
        val date = Date(milliseconds)
        return SimpleDateFormat("MMM dd, hh:mm aa", Locale.getDefault()).format(date)
    }
}
