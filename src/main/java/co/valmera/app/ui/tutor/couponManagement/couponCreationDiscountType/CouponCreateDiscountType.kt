/*
 * Runs the first step of creating or editing a tutor's coupon: the discount type, the amount or
 * percentage, an optional cap, a minimum order value and the start and end date-times. Each
 * watched field calls updateButtonState, which sets discountStep and the button's background. A
 * button tap in step 1 marks the bad fields; in step 2 it checks the end time, and a percentage
 * discount also goes to the presenter, before buildCouponModel's result is sent as JSON to
 * CreateCoupon. In edit mode the presenter fetches the coupon, and onCouponFetched fills and locks
 * the fields. Start and end times are kept in startCalendar, startTimeMillis and endTimeMillis,
 * which the date and time pickers set.
 */
package co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment
import co.valmera.app.ui.common.utils.DateSetListener
import co.valmera.app.ui.common.utils.TimeSetListener
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.coupon_create0step.*

class CouponCreateDiscountType : BaseActivity(), CouponCreateView {

    private var startDateText: String?=null
    private var endDateText: String?=null
    // Built in initDateFormat from onCreate, so it must be set before any date picker callback
    // formats a date with it.
    private lateinit var dateFormat: SimpleDateFormat
    // Built once by setupBottomSheet and reused each time the minimum order info icon is tapped.
    private lateinit var bottomSheet: BottomSheetDialog
    // No view model is used; this screen keeps its state in its own fields and talks to the
    // injected presenter.
    override fun getViewModel(): BaseViewModel? {
        return null
    }
    private fun setupToolbar() {
        // Uses the toolbar from the inflated layout, so this must run after setContentView.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Create Coupon Code"
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar's up arrow acts as back, and the event is reported as handled by
            // returning true below.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)

        }
        return true
    }

    // Attached in injectDependencies; its results come back through onCouponFetched and
    // onDiscountValidated.
    @Inject
    lateinit var presenter: co.valmera.app.ui.tutor.couponManagement.couponCreationDiscountType.CouponCreatePresenter<CouponCreateView>
    // Replaced by a fresh model on every buildCouponModel call.
    private var couponCreateModel: CouponCreateModel? = null

    // This injected instance serves only the start date; the end date picker builds its own
    // fragment each time.
    @Inject
    lateinit var datePickerDialogFragment: DatePickerFragment

    // Read from the launching intent and passed on to CreateCoupon, so the next step knows whether
    // it is editing.
    private var editMode: Boolean = false
    // Set only when a fetched coupon is shown, and sent to CreateCoupon as JSON in edit mode.
    private var couponListModel: CouponListModel? = null

    // Kept in a field so populateCouponFields can detach it, check the box quietly and attach it
    // again.
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    // Basis for both pickers: the start picker's initial date in edit mode, and the end picker's
    // initial date, plus one minute for the end time.
    private var startCalendar: Calendar = Calendar.getInstance()
    private val gson = Gson()
    // Taken from the fetched coupon, defaulting to true, and written into every built model.
    private var couponActive = true

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_create0step)
        // Must come before the presenter is used below, because it injects the presenter and
        // attaches this view to it.
        injectDependencies()
        setupToolbar()
        editMode = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
        if(editMode) {
            supportActionBar?.title = "Edit Coupon Code"
            val couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
            // The coupon comes back through onCouponFetched, which overwrites the defaults that
            // the steps below set.
            presenter.fetchCoupon(couponCode)
        }
        setupBottomSheet()
        initDateFormat()
        // Fills the start field with the current date-time before the watchers are attached, so
        // that fill triggers no watcher.
        setupDateFields()
        startDateTime.addTextChangedListener(mTextWatcher)
        endDateTime.addTextChangedListener(mTextWatcher)
        minOrderValue.addTextChangedListener(mTextWatcher)
        discountAmount.addTextChangedListener(mTextWatcher)
        maximumDiscountUpto.addTextChangedListener(mTextWatcher)
        // The watchers only react to later edits, so the first button state is worked out here.
        updateButtonState()
        percent_layout.setVisibility(View.GONE)
        // Together with the hidden percent layout, this is the flat-discount setup: the amount may
        // be up to 9 digits long.
        setDiscountLengthFilter(true)

        flatDiscount.setOnClickListener {
            // Switching the discount type clears every field and puts back the defaults for that
            // type.
            resetFlatDiscountFields()
        }
        percentageDisc.setOnClickListener {
            resetPercentageDiscountFields()
        }
        ivMinimumOrderInfo.setOnClickListener {
            bottomSheet.show()
        }
        // A tap anywhere on the discount row puts focus on the amount field and asks for the soft
        // keyboard.
        discountLL.setOnClickListener {
            discountAmount.requestFocus()
            val inputMethodManager = (getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            inputMethodManager.showSoftInput(discountAmount, InputMethodManager.SHOW_IMPLICIT)
        }

        // Checking the box makes the coupon unlimited. endTimeMillis becomes 0, and
        // buildCouponModel turns that into "-1". Unchecking clears the end text, so the watcher
        // drops the button back to step 1.
        checkedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ivEndDateTimePicker.setEnabled(false)
                endDateTime.setText("Unlimited")
                Toast.makeText(this, "Validity set to Lifetime!", Toast.LENGTH_SHORT).show()
                endTimeMillis = 0L
            } else {
                ivEndDateTimePicker.setEnabled(true)
                endDateTime.setText("")
            }
            endDateTimeError.setVisibility(View.GONE)
        }

        checkbox1.setOnCheckedChangeListener(checkedChangeListener)

        tv_checkbox.setOnClickListener {
            // Makes the label next to the checkbox toggle it as well.
            checkbox1.setChecked(!checkbox1.isChecked)
        }

        /*
        * The on click listener of the discount button.
        * In step 1 it marks the missing or invalid fields of the discount step.
        * Otherwise it checks the end time and moves on to the next screen,
        * after the presenter validates a percentage discount.
        */
        button.setOnClickListener {
            // discountStep comes from updateButtonState. In step 1, each field's error is set from
            // its own content, and the toast is shown whatever the fields hold.
            if (discountStep == 1) {
                if (discountAmount.text.toString().trim().isEmpty()) {
                    discountAmountError.visibility = View.VISIBLE
                    discountAmountError.text = "*This field is required"
                } else {
                    if (discountAmount.text.toString().trim().isNotEmpty()) {
                        // The flat length filter allows at most 9 characters, and any 9-digit
                        // number, up to 999,999,999, fits in an Int.
                        if (discountAmount.text.toString().toInt() == 0) {
                            discountAmountError.visibility = View.VISIBLE
                            discountAmountError.text = "*Discount amount should be greater than 0"

                        } else {
                            discountAmountError.visibility = View.GONE
                        }
                    } else {
                        discountAmountError.visibility = View.GONE
                    }
                }

                if (maximumDiscountUpto.text.toString().trim().isNotEmpty()) {
                    if (maximumDiscountUpto.text.toString().toInt() == 0) {
                        maximumDiscountUptoError.visibility = View.VISIBLE
                        maximumDiscountUptoError.text = "*Maximum discount amount should be greater than 0"

                    } else {
                        maximumDiscountUptoError.visibility = View.GONE
                    }
                } else {
                    maximumDiscountUptoError.visibility = View.GONE
                }

                // The start and end error views get no text here, so they show whatever text the
                // layout gives them.
                if(startDateTime.text.toString().trim().isEmpty()){
                    startDateTimeError.visibility = View.VISIBLE
                }else{
                    startDateTimeError.visibility = View.GONE
                }
                if(endDateTime.text.toString().trim().isEmpty()){
                    endDateTimeError.visibility = View.VISIBLE
                }else{
                    endDateTimeError.visibility = View.GONE
                }
                if (minOrderValue.text.toString().trim().isNotEmpty()) {
                    if (minOrderValue.text.toString().toInt() == 0) {
                        minOrderValueError.visibility = View.VISIBLE
                        minOrderValueError.text = "*Minimum order value should be greater than 0"
                    } else {
                        minOrderValueError.visibility = View.GONE
                    }
                } else {
                    minOrderValueError.visibility = View.GONE
                }
                showToast("Enter all compulsory fields")
            } else {
                // Step 2: unless the end is Unlimited, the end must be strictly after the start,
                // so equal times such as 10:00 and 10:00 are rejected.
                var isValid = true
                if(!endDateTime.text.toString().equals("Unlimited", true)){
                    if (!(endTimeMillis > startTimeMillis)) {
                        showSnackbarMessage("End time should be after start time")
                        isValid = false
                    }
                }
                if(isValid) {
                    discountAmountError.visibility = View.GONE
                    maximumDiscountUptoError.visibility = View.GONE
                    startDateTimeError.visibility = View.GONE
                    endDateTimeError.visibility = View.GONE
                    minOrderValueError.visibility = View.GONE
                    // A flat discount goes straight on. A percentage discount waits for the
                    // presenter's answer in onDiscountValidated.
                    if(flatDiscount.isChecked) {
                        openCreateCouponScreen()
                    } else {
                        presenter.validatePercentageDiscount(discountAmount.text.toString().toInt())
                    }
                }
            }
        }
    }

    // A flat amount may be up to 9 characters long. A percentage is limited to 2 digits, so it can
    // go no higher than 99.
    private fun setDiscountLengthFilter(isFlatDiscountSelected: Boolean){
        if(isFlatDiscountSelected){
            discountAmount.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(9))
        }else{
            discountAmount.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
        }
    }

    private fun openCreateCouponScreen() {
        val intent = Intent(this, CreateCoupon::class.java)
        val model = buildCouponModel()
        // The built model is sent as a JSON string, so the receiving screen must parse it with a
        // matching model.
        intent.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(model))
        intent.putExtra("PARAM_EDIT_COUPON", editMode)
        if(editMode){
            // In edit mode this key carries the whole fetched coupon as JSON, not only the code
            // string that this screen received under the same key.
            intent.putExtra("PARAM_COUPON_CODE", gson.toJson(couponListModel))
        }
        startActivity(intent)
    }

    private fun setupDateFields() {
        //initializing start date and time.
        val calendar = Calendar.getInstance()
        startDateTime.setText(
            DateUtils.formatDate(
                calendar.time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
        // The start time is read from the clock here, just after the text was formatted from
        // calendar, and startCalendar keeps its own time from when the field was set up.
        startTimeMillis = System.currentTimeMillis()

        endDateTime.setOnClickListener {
            // While the Unlimited box is checked, taps on the end field and its icon do nothing.
            if (checkbox1.isChecked == false)
                showEndDatePickerDialog()
        }
        ivEndDateTimePicker.setOnClickListener {
            if (checkbox1.isChecked == false)
                showEndDatePickerDialog()
        }

        /*
        date click listener on start date
         */
        startDateTime.setOnClickListener {
            startDateEditing = true
            showStartDatePickerDialog()
        }
        ivStartDateTimePicker.setOnClickListener {
            startDateEditing = true
            showStartDatePickerDialog()
        }
    }

    private fun injectDependencies() {
        // The component fills the @Inject fields, and onAttach gives the presenter this activity
        // as its view.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun initDateFormat() {
        // A fixed English locale keeps this formatted text the same whatever the device language
        // is.
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)
    }

    private fun setupBottomSheet() {
        bottomSheet = BottomSheetDialog(this)
        // The sheet's layout is inflated once; its Apply button only closes the sheet.
        val bottomSheetView: View = layoutInflater.inflate(R.layout.coupon_bottom_create0, null)
        val tvApply = bottomSheetView.findViewById<View>(R.id.tv_apply) as Button
        tvApply.setOnClickListener {
            bottomSheet.dismiss()
        }
        bottomSheet.setContentView(bottomSheetView)
    }

    /*
   Updates the field symbols and hints while typing and then the state of the discount button
    */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        // Works out which field changed by comparing the hash code of each field's text with the
        // changed sequence. The date fields match no branch, so for them only afterTextChanged
        // acts.
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            if (discountAmount.text.hashCode() == charSequence.hashCode()) {
                // Once the amount has text, the currency or percent symbol for the selected type
                // takes the place of the hint.
                if (charSequence.isNotBlank() && flatDiscount.isChecked) {
                    discountAmount.setHint("")
                    discountAmountSymbol.visibility = View.VISIBLE
                    percentageiscountAmountSymbol.visibility = View.GONE
                    discountAmountError.visibility = View.GONE
                }else if (charSequence.isNotBlank() && percentageDisc.isChecked) {
                    discountAmount.setHint("")
                    percentageiscountAmountSymbol.visibility = View.VISIBLE
                    discountAmountSymbol.visibility = View.GONE
                    discountAmountError.visibility = View.GONE
                }else {
                    if(flatDiscount.isChecked){
                        discountAmount.setHint("Enter discount amount")
                    }else{
                        discountAmount.setHint("Enter percentage discount amount")
                    }

                    percentageiscountAmountSymbol.visibility = View.GONE
                    discountAmountSymbol.visibility = View.GONE
                    discountAmountError.visibility = View.GONE
                }
            } else if (maximumDiscountUpto.text.hashCode() == charSequence.hashCode()) {
                if (charSequence.isNotBlank()) {
                    maximumDiscountUptoSymbol.visibility = View.VISIBLE
                    maximumDiscountUptoError.visibility = View.GONE
                } else {
                    maximumDiscountUptoSymbol.visibility = View.GONE
                    maximumDiscountUptoError.visibility = View.GONE
                }
            } else if (minOrderValue.text.hashCode() == charSequence.hashCode()) {
                if (charSequence.isNotBlank()) {
                    minOrderValueSymbol.visibility = View.VISIBLE
                    minOrderValueError.visibility = View.GONE
                } else {
                    minOrderValueSymbol.visibility = View.GONE
                    minOrderValueError.visibility = View.GONE
                }
            }
        }

        override fun afterTextChanged(editable: Editable) {
            // Every change in any watched field works out the button state again.
            updateButtonState()

        }
    }

    /*
    * The function which controls the enabling and background
    * drawable for the discount button.
    * update button state checks all Editable fields of the selected discount type.
    */
    fun updateButtonState() {

        // A flat discount stays in step 1 if the amount, start or end is empty, or if the amount
        // or minimum order is 0. For example, an amount of "0" keeps the button grey. The second
        // branch does the same for a percentage and also catches a maximum cap of 0. Its last
        // clause has no type check, but in flat mode the first branch has already caught that
        // case.
        if (flatDiscount.isChecked && discountAmount.text.toString().trim().isEmpty() ||
            flatDiscount.isChecked && startDateTime.text.toString().trim().isEmpty() ||
            flatDiscount.isChecked && endDateTime.text.toString().trim().isEmpty() || (
                    (flatDiscount.isChecked
                            && discountAmount.text.toString().trim().isNotEmpty()
                            && discountAmount.text.toString().trim().toInt() == 0))||
            (flatDiscount.isChecked
                    && minOrderValue.text.toString().trim().isNotEmpty()
                    && minOrderValue.text.toString().trim().toInt() == 0)) {
            discountStep = 1
            button.background =  ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        } else if ((percentageDisc.isChecked
                    && discountAmount.text.toString().trim().isEmpty()) ||
            (percentageDisc.isChecked
                    && discountAmount.text.toString().trim().isNotEmpty()
                    && discountAmount.text.toString().trim().toInt() == 0) ||
            (percentageDisc.isChecked
                    && maximumDiscountUpto.text.toString().trim().isNotEmpty()
                    && maximumDiscountUpto.text.toString().trim().toInt() == 0) ||
            (percentageDisc.isChecked && startDateTime.text.toString().trim().isEmpty()) ||
            (percentageDisc.isChecked && endDateTime.text.toString().trim().isEmpty()) ||
            (minOrderValue.text.toString().trim().isNotEmpty() &&
                    minOrderValue.text.toString().trim().toInt() == 0)
        ) {
            discountStep = 1
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        } else {
            // The grey branches do not change isEnabled, so taps still reach the click handler,
            // which decides by discountStep.
            discountStep = 2
            button.isEnabled = true
            button.background =
                ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    // 1 while required fields are missing or invalid, 2 once the coupon can move on
    var discountStep = 0
    var startDateEditing = false
    // Epoch milliseconds. An end of 0 means no end has been picked or the coupon is Unlimited, and
    // buildCouponModel sends any value of 0 or less as "-1".
    var startTimeMillis: Long = 0L
    var endTimeMillis: Long = 0L

    private fun showStartDatePickerDialog() {
            datePickerDialogFragment.setTitle(
                "Start Date")
                // A new coupon opens at today, with today as the earliest date. In edit mode both
                // the open date and the earliest date come from the stored start.
                var tempCalendar = Calendar.getInstance()
            if(editMode){
                tempCalendar = startCalendar
            }
            // A fresh calendar for the current moment; the picked date goes into it, and its
            // current hour and minute become the time picker's starting values.
            val tempCalendar2 =  Calendar.getInstance()
            datePickerDialogFragment.setDate(
                tempCalendar.get(Calendar.YEAR),
                tempCalendar.get(Calendar.MONTH),
                tempCalendar.get(Calendar.DAY_OF_MONTH)

            )
            datePickerDialogFragment.setMinDate(tempCalendar.timeInMillis)
            datePickerDialogFragment.setDateSetListener(object : DateSetListener {
                override fun onDateSet(year: Int, month: Int, day: Int) {
                    tempCalendar2.set(Calendar.YEAR, year)
                    tempCalendar2.set(Calendar.MONTH, month)
                    tempCalendar2.set(Calendar.DAY_OF_MONTH, day)
                    startDateText = dateFormat.format(tempCalendar2.time)
                    // Choosing a date leads straight on to choosing a time on the same calendar.
                    showDateTimePickerFor(true,tempCalendar2)
                }


            })
            datePickerDialogFragment.show(supportFragmentManager, DatePickerFragment.TAG)
    }

    private fun showDateTimePickerFor(isStart: Boolean, calendar: Calendar) {
        val timePickerFragment = TimePickerFragment()
        if(isStart) {
            timePickerFragment.setTime(calendar[Calendar.HOUR_OF_DAY], calendar.get(Calendar.MINUTE), false)
            timePickerFragment.setTimeSetListener(object : TimeSetListener {
                override fun onTimeSet(hourOfDay: Int, minute: Int) {
                    if(!editMode){
                        // For a new coupon, a time before now is refused and the picker opens
                        // again with the same date. Edit mode skips this check.
                        if(presenter.isBeforeCurrentTime(calendar, hourOfDay, minute)) {
                            showToast("Start time should be after current time !!")
                            showDateTimePickerFor(isStart, calendar)
                            return
                        }
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    calendar.set(Calendar.MINUTE, minute)
                    startDateTime.setText(
                    DateUtils.formatDate(
                        calendar.time,
                        resources.getString(R.string.date_format_date_month_year_time)
                    ))
                    // startCalendar now points to the calendar object that was just picked, which
                    // later end pickers read.
                    startCalendar = calendar
                    startDateTimeError.visibility = View.GONE
                    startTimeMillis = calendar.timeInMillis
                }
            })
        }else{
            val timeNow  = Calendar.getInstance()
            // The end time picker opens one minute after the start; for example, a start of 10:30
            // opens it at 10:31.
            timeNow.timeInMillis = startCalendar.timeInMillis +60000
            timePickerFragment.setTime(timeNow[Calendar.HOUR_OF_DAY], timeNow.get(Calendar.MINUTE), false)
            timePickerFragment.setTimeSetListener(object : TimeSetListener {
                override fun onTimeSet(hourOfDay: Int, minute: Int) {
                    if(presenter.isBeforeStartTime(calendar,startCalendar, hourOfDay, minute)) {
                        showToast("End time should be after Start time !!")
                        showDateTimePickerFor(isStart, calendar)
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    calendar.set(Calendar.MINUTE, minute)
                    endDateTime.setText(
                        DateUtils.formatDate(
                            calendar.time,
                            resources.getString(R.string.date_format_date_month_year_time)
                        ))
                    // This value is what the click handler compares with startTimeMillis and what
                    // buildCouponModel sends.
                    endTimeMillis = calendar.timeInMillis
                    endDateTimeError.visibility = View.GONE
                }
            })
        }
        timePickerFragment.show(supportFragmentManager, TimePickerFragment.TAG)
    }

    /*
    function to launch endDatePickerDialog
     */
    private fun showEndDatePickerDialog() {
        datePickerDialogFragment.setTitle(
            "End Date")
              val tempCalendar2 =  Calendar.getInstance()
        // A new fragment each time. It opens on the start's date, and startTimeMillis as the
        // earliest date blocks any day before the start.
        val endDatePickerFragment = DatePickerFragment()
        endDatePickerFragment.setDate(
            startCalendar.get(Calendar.YEAR),
            startCalendar.get(Calendar.MONTH),
            startCalendar.get(Calendar.DAY_OF_MONTH)

        )

        endDatePickerFragment.setMinDate(startTimeMillis)
        endDatePickerFragment.setDateSetListener(object : DateSetListener {
            override fun onDateSet(year: Int, month: Int, day: Int) {
                tempCalendar2.set(Calendar.YEAR, year)
                tempCalendar2.set(Calendar.MONTH, month)
                tempCalendar2.set(Calendar.DAY_OF_MONTH, day)
                endDateText = dateFormat.format(tempCalendar2.time)
                showDateTimePickerFor(false,tempCalendar2)
            }


        })
            endDatePickerFragment.show(supportFragmentManager, DatePickerFragment.TAG)
    }


    private fun resetFlatDiscountFields() {
        setDiscountLengthFilter(true)
        // The layout label shows the flat type, and the filter limits the amount to up to 9
        // characters.
        typeOfDiscount.text = "FLAT DISCOUNT AMOUNT *"
        percent_layout.visibility = View.GONE
        discountAmount.text.clear()
        discountAmount.setHint("Enter discount Amount")
        discountAmountError.visibility = View.GONE
        maximumDiscountUpto.text.clear()
        maximumDiscountUptoError.visibility = View.GONE
        endDateTime.text.clear()
        // If the box was checked, this runs checkedChangeListener, which clears the end text and
        // turns the end picker back on.
        checkbox1.isChecked = false
        endDateTimeError.visibility = View.GONE
        // The minimum order goes back to 1, with the cursor placed after that single character.
        minOrderValue.setText("1")
        minOrderValue.setSelection(1)
        minOrderValue.clearFocus()
        minOrderValueError.visibility = View.GONE
        val calendar = Calendar.getInstance()
        startDateTime.setText(
            DateUtils.formatDate(
                calendar.time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
        // The start goes back to now, both as milliseconds and as the calendar the end picker
        // uses.
        startTimeMillis = calendar.timeInMillis
        startCalendar = calendar
    }

    private fun resetPercentageDiscountFields() {
        // The same reset as the flat one, except that the percent layout is shown and the amount
        // is limited to 2 digits.
        setDiscountLengthFilter(false)
        percent_layout.visibility = View.VISIBLE
        typeOfDiscount.text = "DISCOUNT % *"
        discountAmount.text.clear()
        discountAmount.setHint("Enter discount %")
        discountAmountError.visibility = View.GONE
        maximumDiscountUpto.text.clear()
        maximumDiscountUptoError.visibility = View.GONE
        endDateTime.text.clear()
        checkbox1.isChecked = false
        endDateTimeError.visibility = View.GONE
        minOrderValue.setText("1")
        minOrderValue.setSelection(1)
        minOrderValue.clearFocus()
        minOrderValueError.visibility = View.GONE
        val calendar = Calendar.getInstance()
        startDateTime.setText(
            DateUtils.formatDate(
                calendar.time,
                resources.getString(R.string.date_format_date_month_year_time)
            )
        )
        startTimeMillis = calendar.timeInMillis
        startCalendar = calendar
    }

    override fun onCouponFetched(model: CouponBaseModel?) {
        // A null at any level of the response shows a generic error toast and fills no fields.
        model?.couponResponse?.coupon?.let { populateCouponFields(it) }
            ?: showToast("Something went wrong!!")
    }

    override fun onDiscountValidated(isValid: Boolean?) {
        // A null result stands for a failed check rather than an invalid amount, so it shows a
        // different message.
        if(isValid != null) {
            if (isValid) {
                openCreateCouponScreen()
            } else {
                showSnackbarMessage("Invalid percentage discount amount!")
            }
        }else{
            showToast("Something went wrong!")
        }
    }

    /*
    function to populate all the models details in case of edit.
    On arrival of the fetched coupon it is called to set the details of the coupon
     */
    private fun populateCouponFields(model: CouponListModel) {
        // The reset for the coupon's type runs first, and every value after that overwrites the
        // defaults it set. If the type matches neither case, no reset runs.
        couponListModel = model
        when (model.discountType) {
            //Flat Coupon Amount
            "FLAT" -> {
                flatDiscount.isChecked = true
                resetFlatDiscountFields()
            }
            "PERCENTAGE" -> {
                percentageDisc.isChecked = true
                resetPercentageDiscountFields()
            }

        }
        // In edit mode both type buttons and the amount field are locked, so only the dates, the
        // minimum order and the cap can change.
        disableView(percentageDisc)
        disableView(flatDiscount)
        // A missing active flag counts as active.
        couponActive = model.isActive ?: true

        model.amount?.let {
            // Stored amounts are rounded to whole numbers, so 12.4 shows as 12 and 12.5 as 13.
            discountAmount.setText(it.roundToInt().toString())
            disableView(discountAmount)
            if (flatDiscount.isChecked) {
                //Greying the Discount Amount Symbol
                ViewUtils.setTextColorSafe(discountAmountSymbol,"#9e9e9e","#9e9e9e")
            } else {
                //Greying the percent sign of the discount Type
                ViewUtils.setTextColorSafe(percentageiscountAmountSymbol,"#9e9e9e","#9e9e9e")

            }
        }

        val calendar = Calendar.getInstance()
        // The start arrives as a string of epoch milliseconds; if it is missing, the start is 0.
        calendar.timeInMillis = model.startDateTime?.toLong() ?: 0L
        startDateTime.setText(DateUtils.formatDate(
            calendar.time,
            resources.getString(R.string.date_format_date_month_year_time)
        ))

       var endTime = model.endDateTime?.toLong() ?: 0L
       Log.d("endTime","check : $endTime")
        val endCalendar =Calendar.getInstance()
        // -1 is the Unlimited value that buildCouponModel writes. The listener is detached so
        // checking the box shows no toast, and endTimeMillis is set by hand instead.
        if(endTime == -1L) {
            checkbox1.setOnCheckedChangeListener(null)
            checkbox1.setChecked(true)
            endDateTime.setText("Unlimited")
            checkbox1.setOnCheckedChangeListener(checkedChangeListener)
            endTimeMillis = 0
        } else {
            endCalendar.timeInMillis = endTime
            endDateTime.setText(
                DateUtils.formatDate(
                    endCalendar.time,
                    resources.getString(R.string.date_format_date_month_year_time)
                )
            )
            endTimeMillis = endCalendar.timeInMillis
        }

        model.minCartValue?.let {
            minOrderValue.setText(it.roundToInt().toString())
            minOrderValue.setSelection(minOrderValue.text.toString().length)
        }
        model.maxAmount?.let {
            // -1 is the no-cap value that buildCouponModel writes, so the cap field is left empty.
            if(it.roundToInt() == -1) {
                maximumDiscountUpto.setText("")
            }else{
                maximumDiscountUpto.setText(it.roundToInt().toString())
                maximumDiscountUpto.setSelection(maximumDiscountUpto.text.toString().length)
            }
        }
        // Assigned last, so they overwrite the current time that the type reset above stored.
        startTimeMillis = calendar.timeInMillis
        startCalendar = calendar
    }

    private fun disableView(view: View){
        // Turns off input, focus and clicks together, so the view can neither be typed into nor
        // tapped.
        view.setEnabled(false)
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        view.isClickable = false
    }

    private fun buildCouponModel(): CouponCreateModel {
        // A new model on every call. Its fields are filled only when the amount, start and end all
        // have text; otherwise only isActive is set.
        couponCreateModel = CouponCreateModel()
        if(flatDiscount.isChecked){

            if (discountAmount.text.toString().trim().isNotEmpty() &&
                startDateTime.text.toString().trim().isNotEmpty() &&
                endDateTime.text.toString().trim().isNotEmpty() ) {


                couponCreateModel?.discountType = "FLAT"
                couponCreateModel?.creditMode = "DISCOUNT"
                // For example, a flat amount of "250" with an empty minimum order gives amount
                // 250.0 and a minimum cart of 1.0.
                couponCreateModel?.amount = discountAmount.text.toString().toFloat()
                couponCreateModel?.startDateTime = startTimeMillis.toString()
                if (endTimeMillis > 0) {
                    couponCreateModel?.endDateTime = endTimeMillis.toString()
                } else {
                    couponCreateModel?.endDateTime = "-1"
                }
                if (minOrderValue.text.toString().trim().isNotEmpty()) {
                    couponCreateModel?.minimumCartValueAllowed =
                        minOrderValue.text.toString().toFloat()
                } else {
                    couponCreateModel?.minimumCartValueAllowed = 1f
                }
            }

        }
        if(percentageDisc.isChecked){
            if (discountAmount.text.toString().trim().isNotEmpty() &&
                startDateTime.text.toString().trim().isNotEmpty() &&
                endDateTime.text.toString().trim().isNotEmpty() ) {

                couponCreateModel?.discountType = "PERCENTAGE"
                couponCreateModel?.creditMode = "DISCOUNT"
                couponCreateModel?.amount = discountAmount.text.toString().toFloat()
                // Only a percentage discount carries a cap, and an empty cap is sent as -1.
                if (maximumDiscountUpto.text.toString().trim().isNotEmpty()) {
                    couponCreateModel?.maxAmount =
                        maximumDiscountUpto.text.toString().toFloat()
                } else {
                    couponCreateModel?.maxAmount = -1f
                }
                couponCreateModel?.startDateTime = startTimeMillis.toString()
                if (endTimeMillis > 0) {
                    couponCreateModel?.endDateTime = endTimeMillis.toString()
                } else {
                    couponCreateModel?.endDateTime = "-1"
                }
                if (minOrderValue.text.toString().trim().isNotEmpty()) {
                    couponCreateModel?.minimumCartValueAllowed = minOrderValue.text.toString().toFloat()
                } else {
                    couponCreateModel?.minimumCartValueAllowed = 1f
                }

            }

        }
        couponCreateModel?.isActive = couponActive

        // The field was set just above and nothing here resets it to null, so the cast always
        // succeeds.
        return couponCreateModel as CouponCreateModel
    }

    companion object

}
