/*
 * Collects a coupon's name, code, public or private type, course scope, usage limits and
 * visibility, checks them as the user types, and passes the result as JSON to CouponCourseDetails.
 * onCreate wires the form. In edit mode it fills the fields from the intent. Otherwise it attaches
 * a code watcher that asks the presenter whether each code of five or more characters is free.
 * Every text change runs updateButtonState, and the submit click either shows field errors or
 * builds the model and opens the next screen. A limit of -1 means "Unlimited", both when loading a
 * coupon and when building one.
 */
package co.valmera.app.ui.tutor.couponManagement.createCoupon

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import co.valmera.app.data.model.coupon.CouponCreateModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponListModel
import co.valmera.se.R

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.coupon_creation.*

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Implements CouponCreateView so the injected presenter can report code availability back through
 * onCouponCodeAvailable and onCouponCodeNotAvailable.
 */
class CreateCoupon : BaseActivity(), CouponCreateView {

    companion object

    /**
     * Filled by injectDependencies, which must run before any presenter call, since this is
     * lateinit.
     */
    @Inject
    lateinit var presenter: CouponCreatePresenter<CouponCreateView>
    /**
     * Parsed from the PARAM_COUPON_BUNDLE extra. buildCouponModel writes the form values into this
     * same instance, so fields the form does not set keep their incoming values.
     */
    private var couponCreateModel: CouponCreateModel? = null
    /**
     * Holds the last model built for the next screen.
     */
    private var updatedCouponModel: CouponCreateModel? = null
    /**
     * Only set in edit mode, from the PARAM_COUPON_CODE extra.
     */
    private var editCouponModel: CouponListModel? = null
    /**
     * When true, the code watcher is never attached and the type and code fields are locked. The
     * flag is also forwarded to the next screen.
     */
    private var isEditCoupon = false

    // 1 while the form is incomplete or invalid, 2 once it can be submitted
    var buttonState = 0
        private set

    /**
     * Both checkbox listeners are stored in fields so setEditCouponData can detach and reattach
     * them around programmatic isChecked changes.
     */
    private var perStudentListener: CompoundButton.OnCheckedChangeListener? = null
    private var unlimitedListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * A single sheet serves both info icons. Its three texts are replaced before each show.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
        private set
    private var bottomSheetView: View? = null
    /**
     * These keys are only compared inside getBottomSheetTexts to pick a set of texts.
     */
    private var couponTypeInfoKey: String = "COUPON_TYPE_INFO"
    private var couponMinimumInfoKey: String = "COUPON_MINIMUM_INFO"
    /**
     * The trimmed code the presenter last reported as taken. It is set to null again when a code
     * is reported available.
     */
    private var unavailableCode: String? = null

    /**
     * Receives each trimmed code of five or more characters. It is created only outside edit mode,
     * so in edit mode it stays null and the ?. send does nothing.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    /**
     * Disposed in onDestroy.
     */
    private var searchDisposable: Disposable? = null

    private val gson = Gson()

    /**
     * The action bar shows a back arrow, which onOptionsItemSelected turns into a back press.
     */
    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Create Coupon Code"
    }

    /**
     * Only the home arrow is handled here. Every other item falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The order matters. setContentView must come before any synthetic view access, and injection
     * before any presenter use. Edit data is loaded before the text watchers and checkbox
     * listeners exist, so the setText and isChecked calls made while loading trigger none of them.
     * That is why setEditCouponData calls updateButtonState itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_creation)

        injectDependencies()
        setupToolbar()
        setupBottomSheet()
        setupInfoIcons()

        couponCreateModel = gson.fromJson(intent.getStringExtra("PARAM_COUPON_BUNDLE"), CouponCreateModel::class.java)
        isEditCoupon = intent.getBooleanExtra("PARAM_EDIT_COUPON", false)
        if (isEditCoupon) {
            supportActionBar?.title = "Edit Coupon Code"
            editCouponModel = gson.fromJson(intent.getStringExtra("PARAM_COUPON_CODE"), CouponListModel::class.java)
            setEditCouponData(editCouponModel)
        }

        // The availability check is skipped in edit mode, because the code field is locked there.
        if (!isEditCoupon) {
            setupCouponCodeWatcher()
        }

        // All four fields share mTextWatcher, so any edit recomputes buttonState.
        couponName.addTextChangedListener(mTextWatcher)
        couponCode.addTextChangedListener(mTextWatcher)
        editStudentMaximum.addTextChangedListener(mTextWatcher)
        editCodeMaximum.addTextChangedListener(mTextWatcher)

        // Any toggle of the total-limit box makes the per-student field editable again and
        // unchecks chk_per_student. Checking it shows "Unlimited", locks the total field and
        // reveals the per-student checkbox row. Unchecking it restores 1000 total and 1 per
        // student and hides that row. The setText calls go through mTextWatcher, so the button
        // state follows.
        unlimitedListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            editStudentMaximum.isFocusable = true
            editStudentMaximum.isFocusableInTouchMode = true
            editStudentMaximum.isClickable = true
            // CompoundButton only notifies on an actual change. If chk_per_student was checked,
            // perStudentListener runs here and writes "1" into the per-student field.
            chk_per_student.isChecked = false
            couponName.clearFocus()
            couponCode.clearFocus()
            editCodeMaximum.clearFocus()
            editStudentMaximum.clearFocus()
            if (isChecked) {
                editCodeMaximum.setText("Unlimited")
                Toast.makeText(this@CreateCoupon, "Usage set to unlimited!", Toast.LENGTH_SHORT).show()
                rl_usage_per_student_checkbox.visibility = View.VISIBLE
                chk_per_student.isChecked = false
                editCodeMaximum.isFocusable = false
                editCodeMaximum.isFocusableInTouchMode = false
                editCodeMaximum.isClickable = false
            } else {
                // Example: unchecking gives a total of 1000 and 1 per student, a pair that passes
                // the total-versus-per-student check on submit.
                editCodeMaximum.setText(1000.toString())
                editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
                rl_usage_per_student_checkbox.visibility = View.GONE
                editStudentMaximumError.visibility = View.GONE
                editStudentMaximum.setText(1.toString())
                editStudentMaximum.setSelection(1)
                editCodeMaximum.isFocusable = true
                editCodeMaximum.isFocusableInTouchMode = true
                editCodeMaximum.isClickable = true
            }
        }

        chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedListener)

        // Tapping the label flips the checkbox, which goes through unlimitedListener just like
        // tapping the box.
        tv_chk_coupon_unlimited.setOnClickListener {
            chk_coupon_unlimited.isChecked = !chk_coupon_unlimited.isChecked
        }


        // Checking shows "Unlimited" and locks the per-student field. Unchecking restores 1 and
        // makes the field editable again.
        perStudentListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            couponName.clearFocus()
            couponCode.clearFocus()
            editCodeMaximum.clearFocus()
            editStudentMaximum.clearFocus()
            if (isChecked) {
                editStudentMaximum.setText("Unlimited")
                editStudentMaximum.isFocusable = false
                editStudentMaximum.isFocusableInTouchMode = false
                editStudentMaximum.isClickable = false
            } else {
                editStudentMaximum.setText(1.toString())
                editStudentMaximum.setSelection(1)
                editStudentMaximum.isFocusable = true
                editStudentMaximum.isFocusableInTouchMode = true
                editStudentMaximum.isClickable = true
            }
        }

        chk_per_student.setOnCheckedChangeListener(perStudentListener)

        // Tapping the label flips chk_per_student through perStudentListener.
        tv_chk_per_student.setOnClickListener {
            chk_per_student.isChecked = !chk_per_student.isChecked
        }


        // The code is uppercased in place first. Replacing the text fires the code's watchers, so
        // the availability check (outside edit mode) and updateButtonState run again before the
        // branch below reads buttonState.
        button.setOnClickListener {
            couponCode.text = couponCode.text.toString().toUpperCase(Locale.getDefault()).let { Editable.Factory.getInstance().newEditable(it) }
            couponCode.setSelection(couponCode.text.toString().length)

            // In state 1 each field's error is set or cleared, and the branch always ends with the
            // toast and a return, even if every message ends up hidden.
            if (buttonState != 2) {
                if (couponName.text.toString().trim() == "") {
                    couponNameError.visibility = View.VISIBLE
                    couponNameError.text = "*This field is required"
                } else if (couponName.text.toString().trim().length < 3) {
                    couponNameError.visibility = View.VISIBLE
                    couponNameError.text = "*Offer name should have atleast 3 characters"
                } else {
                    couponNameError.visibility = View.GONE
                }
                // Example: "abc" shows the five-character error. "ABCDE" hides the error.
                if (couponCode.text.toString().trim() == "") {
                    couponCodeError.visibility = View.VISIBLE
                    couponCodeError.text = "*This field is required"
                } else if (couponCode.text.toString().trim().length < 5) {
                    couponCodeError.visibility = View.VISIBLE
                    couponCodeError.text = "*Coupon code should have atleast 5 characters"
                } else {
                    couponCodeError.visibility = View.GONE
                }
                // "Unlimited" is excluded before toInt. Example: "0" shows the zero error, and "3"
                // hides the error.
                if (editStudentMaximum.text.toString().trim() == "") {
                    editStudentMaximumError.visibility = View.VISIBLE
                    editStudentMaximumError.text = "*This field is required"
                } else if (!editStudentMaximum.text.toString().trim().isBlank()
                    && !editStudentMaximum.text.toString().trim().equals("Unlimited", ignoreCase = true)
                    && editStudentMaximum.text.toString().trim().toInt() == 0
                ) {
                    editStudentMaximumError.visibility = View.VISIBLE
                    editStudentMaximumError.text = "*Usage per student should not be 0"
                } else {
                    editStudentMaximumError.visibility = View.GONE
                }

                // When the total field reads "Unlimited", no branch here touches its error view,
                // so it keeps its current visibility.
                if (editCodeMaximum.text.toString().trim() == "") {
                    editCodeMaximumError.visibility = View.VISIBLE
                    editCodeMaximumError.text = "*This field is required"

                } else if (!editCodeMaximum.text.toString().trim().equals("Unlimited", ignoreCase = true)) {
                    if (!editCodeMaximum.text.toString().trim().isBlank() && editCodeMaximum.text.toString().trim().toInt() == 0) {
                        editCodeMaximumError.visibility = View.VISIBLE
                        editCodeMaximumError.text = "*Number of times code can be used should not be 0"
                    } else {
                        editCodeMaximumError.visibility = View.GONE
                    }
                }
                showToast("Enter all compulsory fields")
                return@setOnClickListener
            } else if (buttonState == 2) {
                if (!chk_coupon_unlimited.isChecked && !editCodeMaximum.text.isNullOrBlank() && !editStudentMaximum.text.isNullOrBlank()) {
                    if (editCodeMaximum.text.toString().toInt() < editStudentMaximum.text.toString().toInt()) {
                        showSnackbarMessage("Number of times code be used must be greater than Usage for student")
                        return@setOnClickListener
                    }
                    openCourseDetails()
                    return@setOnClickListener
                }
                openCourseDetails()
                return@setOnClickListener
            }
        }

    }

    /**
     * Errors are cleared and the model is rebuilt before the type extra is chosen from the
     * public/private × all/specific radio pairs. startActivity is called once for each matching
     * pair, and if no pair matches, nothing is started.
     */
    private fun openCourseDetails() {
        clearErrorViews()

        val intent = Intent(this, CouponCourseDetails::class.java)
        // The model must be built before it is serialized into the extra.
        updatedCouponModel = buildCouponModel()
        intent.putExtra("PARAM_COUPON_BUNDLE", gson.toJson(updatedCouponModel))
        intent.putExtra("PARAM_EDIT_COUPON", isEditCoupon)
        if (publicCoupon.isChecked && assignAll.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_ALL_COURSES")
            startActivity(intent)
        }
        if (privateCoupon.isChecked && assignAll.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_ALL_COURSES")
            startActivity(intent)
        }
        if (publicCoupon.isChecked && assignSpecific.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PUBLIC_STUDENT_SPECIFIC_COURSES")
            startActivity(intent)
        }
        if (privateCoupon.isChecked && assignSpecific.isChecked) {
            intent.putExtra("PARAM_COUPON_TYPE", "PRIVATE_STUDENT_SPECIFIC_COURSES")
            startActivity(intent)
        }
    }

    /**
     * Hides all four error labels. Their texts are left as they are.
     */
    private fun clearErrorViews() {
        couponNameError.visibility = View.GONE
        couponCodeError.visibility = View.GONE
        editCodeMaximumError.visibility = View.GONE
        editStudentMaximumError.visibility = View.GONE
    }


    /**
     * The component must inject before attachView, because presenter is lateinit until then.
     */
    private fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.attachView(this)
    }

    /**
     * This screen uses no view model.
     */
    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * The check runs on the trimmed text. Example: "ABCD" shows the minimum-length error and hides
     * the tick, while "ABCDE" is pushed to searchSubject and the error is hidden. The watcher is
     * added before the subject exists, but both happen in this one call, so no text arrives in
     * between.
     */
    private fun setupCouponCodeWatcher() {
        couponCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().trim().length > 4) {
                    searchSubject?.onNext(s.toString().trim())
                    // Sets the error text back to the default while hiding it.
                    couponCodeError.text = "*This field is required"
                    couponCodeError.visibility = View.GONE
                } else {
                    couponCodeError.text = "*Coupon code should have atleast 5 characters"
                    couponCodeError.visibility = View.VISIBLE
                    greenTick.visibility = View.GONE
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        // Work is subscribed on the io scheduler and observed on the main thread, so
        // checkCouponCode and the view updates run on the main thread.
        searchDisposable = searchSubject?.debounce(0, TimeUnit.MILLISECONDS)
            ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { searchString ->
                    if (searchString.isNotBlank()) {
                        // The result comes back asynchronously through onCouponCodeAvailable or
                        // onCouponCodeNotAvailable.
                        presenter.checkCouponCode(searchString)
                    } else {
                        greenTick.visibility = View.GONE
                        couponCodeError.text = "*This field is required"
                        couponCodeError.visibility = View.GONE
                    }
                },
                { }
            )
    }

    /**
     * A null model leaves the form untouched. A couponType other than "PUBLIC" or "PRIVATE" leaves
     * both radios unchecked. Type and code are locked, and the tick is shown without asking the
     * presenter.
     */
    private fun setEditCouponData(editCouponModel: CouponListModel?) {
        if (editCouponModel != null) {

            when (editCouponModel.couponType) {
                "PUBLIC" -> publicCoupon.isChecked = true
                "PRIVATE" -> privateCoupon.isChecked = true
            }

            disableView(publicCoupon)
            disableView(privateCoupon)
            couponName.setText("" + editCouponModel.name)
            couponName.setSelection(couponName.text.toString().length)
            couponCode.setText("" + editCouponModel.code)
            couponCode.setSelection(couponCode.text.toString().length)
            greenTick.visibility = View.VISIBLE
            disableView(couponCode)

            // A null flag counts as false, so such a coupon loads as assigned to specific courses.
            if (editCouponModel.isApplicableToAllCourses ?: false)
                assignAll.isChecked = true
            else assignSpecific.isChecked = true

            // Elvis binds tighter than ==, so a null totalLimit becomes 0. Example: null shows
            // "0", and -1 shows "Unlimited" and reveals the per-student row.
            if (editCouponModel.totalLimit ?: 0 == -1) {
                // The listener is detached so the programmatic check cannot run its resets, then
                // reattached.
                chk_coupon_unlimited.setOnCheckedChangeListener(null)
                chk_coupon_unlimited.isChecked = true
                editCodeMaximum.setText("Unlimited")
                editCodeMaximum.isFocusable = false
                editCodeMaximum.isFocusableInTouchMode = false
                editCodeMaximum.isClickable = false
                rl_usage_per_student_checkbox.visibility = View.VISIBLE
                chk_coupon_unlimited.setOnCheckedChangeListener(unlimitedListener)
            } else {
                editCodeMaximum.setText("${editCouponModel.totalLimit ?: 0}")
                editCodeMaximum.setSelection(editCodeMaximum.text.toString().length)
                rl_usage_per_student_checkbox.visibility = View.GONE
            }
            // Same rule for the per-student limit. Example: -1 locks the field as "Unlimited", and
            // 3 shows "3".
            if (editCouponModel.userLimit ?: 0 == -1) {
                chk_per_student.setOnCheckedChangeListener(null)
                chk_per_student.isChecked = true
                editStudentMaximum.setText("Unlimited")
                editStudentMaximum.isFocusable = false
                editStudentMaximum.isFocusableInTouchMode = false
                editStudentMaximum.isClickable = false
                chk_per_student.setOnCheckedChangeListener(perStudentListener)
            } else {
                editStudentMaximum.setText("${editCouponModel.userLimit ?: 0}")
                editStudentMaximum.setSelection(editStudentMaximum.text.toString().length)
            }
            // A null visibility loads as off.
            toggle.isChecked = editCouponModel.isVisible ?: false

            // Needed because the text watchers that normally call this are attached later in
            // onCreate.
            updateButtonState()
        }
    }

    /**
     * Writes the form into couponCreateModel and returns that same object. A public coupon always
     * gets applicableToAllStudents true. Example: private, specific courses, total 50, 2 per
     * student gives PRIVATE, false, applicableToAllCourses false, totalLimit 50, userLimit 2.
     * Either checked unlimited box stores -1 instead of parsing the text.
     */
    private fun buildCouponModel(): CouponCreateModel {
        return couponCreateModel?.apply {
            name = couponName.text.toString()

            code = couponCode.text.toString()

            if (publicCoupon.isChecked) {
                couponType = "PUBLIC"
                applicableToAllStudents = true
            } else {
                couponType = "PRIVATE"
                applicableToAllStudents = false
            }

            // Courses count as "all" whenever the specific radio is not checked.
            applicableToAllCourses = !assignSpecific.isChecked

            if (chk_coupon_unlimited.isChecked) {
                totalLimit = -1
            } else {
                totalLimit = editCodeMaximum.text.toString().toInt()
            }

            if (chk_per_student.isChecked) {
                userLimit = -1
            } else {
                userLimit = editStudentMaximum.text.toString().toInt()
            }

            visible = toggle.isChecked
        } as CouponCreateModel
    }


    /**
     * Turns the view off for both touch and focus, so it can neither be edited nor toggled.
     */
    private fun disableView(view: View) = with(view) {
        isEnabled = false
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = false
    }

    /**
     * The sheet is inflated once. Its Done button only dismisses it, and the content stays for the
     * next show.
     */
    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_coupon_type, null)
        bottomSheetDialog?.setContentView(bottomSheetView!!)

        bottomSheetView?.findViewById<Button?>(R.id.tvDone)?.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
    }

    /**
     * Both icons reuse the one dialog, filling it with the texts for their key right before
     * showing it.
     */
    private fun setupInfoIcons() {
        ivCouponType.setOnClickListener {
            updateBottomSheet(getBottomSheetTexts(couponTypeInfoKey))
            bottomSheetDialog?.show()
        }

        ivCourseSelectionInfo.setOnClickListener {
            updateBottomSheet(getBottomSheetTexts(couponMinimumInfoKey))
            bottomSheetDialog?.show()
        }
    }

    /**
     * The views are looked up through the parent the dialog gave the inflated view in
     * setContentView. The array order is title, heading, subheading.
     */
    private fun updateBottomSheet(bottomSheetTexts: Array<String>) {
        if (bottomSheetView != null) {
            val sheetData = bottomSheetView?.parent as View
            sheetData.findViewById<TextView>(R.id.tvTitle).text = bottomSheetTexts[0]
            sheetData.findViewById<TextView>(R.id.tvHeading).text = bottomSheetTexts[1]
            sheetData.findViewById<TextView>(R.id.tvSubHeading).text = bottomSheetTexts[2]
        }
    }

    /**
     * Any key other than the two known ones returns three empty strings.
     */
    private fun getBottomSheetTexts(stringKey: String?): Array<String> {
        val activityTitle: String
        val infoHeading: String
        val infoSubHeading: String

        if (stringKey == couponTypeInfoKey) {
            activityTitle = "Coupon Type"
            infoHeading = "Public: Public coupons will be available for all the students who’ve " +
                "downloaded your app."

            infoSubHeading = "Private: Private coupons will be available for specific students you’d " +
                "like to give access."
        } else if (stringKey == couponMinimumInfoKey) {
            activityTitle = "Coupon Selection Type"
            infoHeading = "When all courses option is selected the coupon will be assigned to all" +
                " courses that satisfies the minimum order value"

            infoSubHeading = "Any course created in future automatically adds to the list if it" +
                " satisfies the minimum order value."
        } else {
            activityTitle = ""
            infoHeading = ""
            infoSubHeading = ""
        }

        return arrayOf(
            activityTitle,
            infoHeading,
            infoSubHeading
        )
    }

    /**
     * State 1 is set when the name is under 3 chars, the code is under 5, either limit is empty,
     * or a numeric limit equals 0. "Unlimited" in any case is never parsed. The button stays
     * enabled in both states unless the current code was reported unavailable, so a tap in state 1
     * shows the field errors. Example: name "Ab" gives
     * state 1.
     */
    fun updateButtonState() {
        if (couponName.text.toString().trim().length < 3
            || couponCode.text.toString().trim().length < 5
            || editStudentMaximum.text.toString().trim().equals("")
            || (!editStudentMaximum.text.toString().trim().isBlank()
            && !editStudentMaximum.text.toString().trim().equals("Unlimited", true)
            && editStudentMaximum.text.toString().trim().toInt() == 0)
            || editCodeMaximum.text.toString().trim().equals("")
            || (!editCodeMaximum.text.toString().trim().isBlank()
            && !editCodeMaximum.text.toString().trim().equals("Unlimited", true)
            && editCodeMaximum.text.toString().trim().toInt() == 0)
        ) {
            buttonState = 1
            // While unavailableCode is null, this enables the button for any code. It stays
            // disabled only while the trimmed text equals the reported code.
            button.isEnabled = couponCode.text.toString().trim() != unavailableCode
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_grey)
        } else {
            this.buttonState = 2
            button.isEnabled = couponCode.text.toString().trim() != unavailableCode
            button.background =
                ContextCompat.getDrawable(this, R.drawable.bg_button_click_color_primary)
        }
    }

    /**
     * The changed field is found by comparing the hash code of each field's text with s, and the
     * first matching branch wins. couponCode has no branch here, so for it only afterTextChanged
     * has an effect. Example: typing "Ab" in the name field shows the three-character error at
     * once.
     */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            when {
                couponName.text.hashCode() == s.hashCode() -> {
                    if (s.length < 3) {
                        couponNameError.visibility = View.VISIBLE
                        couponNameError.text = "*Offer name should have atleast 3 characters"
                    } else {
                        // Sets the error text back to the default while hiding it.
                        couponNameError.visibility = View.GONE
                        couponNameError.text = "*This field is required"
                    }
                }
                // Editing either limit field hides its error until the next submit check.
                editCodeMaximum.text.hashCode() == s.hashCode() -> {
                    editCodeMaximumError.visibility = View.GONE
                }
                editStudentMaximum.text.hashCode() == s.hashCode() -> {
                    editStudentMaximumError.visibility = View.GONE
                }
            }
        }

        // Runs after each change to any of the four fields, keeping buttonState current for the
        // submit click.
        override fun afterTextChanged(s: Editable) {
            updateButtonState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    override fun onCouponCodeNotAvailable(couponModel: CouponBaseModel) {
        greenTick.visibility = View.GONE
        couponCodeError.text = "Coupon Code not available"
        couponCodeError.visibility = View.VISIBLE
        // An unavailable code disables the button. updateButtonState keeps it disabled until the
        // code itself is changed.
        unavailableCode = couponCode.text.toString().trim()
        button.isEnabled = false
    }

    /**
     * Clearing unavailableCode lets later updateButtonState calls enable the button again.
     */
    override fun onCouponCodeAvailable(couponCode: String?) {
        greenTick.visibility = View.VISIBLE
        couponCodeError.text = "*This field is required"
        couponCodeError.visibility = View.GONE
        unavailableCode = null
        button.isEnabled = true

    }

    /**
     * Disposing stops the availability subscription before the activity's views go away.
     */
    override fun onDestroy() {
        if (searchDisposable != null && !searchDisposable!!.isDisposed) searchDisposable!!.dispose()
        super.onDestroy()
    }

}
