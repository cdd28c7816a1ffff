/*
 * Shows one video-store course: it reads the course id from a view link or an extra, asks the
 * presenter to load it, and renders the result through showCourseDetail or showNoConnection. The
 * purchase state chosen in showCourseDetail decides which price layout appears and where a batch
 * tap leads. Buying goes through CommonOnlinePayActivity with request code 6009; an OK result goes
 * to presenter.purchaseCourse, and onCoursePurchased reopens this screen with a purchased flag so
 * it reloads and shows a success sheet. The presenter is attached right after injection in
 * onCreate and detached in onDestroy. The fields purchased, amount and finalPrice are written by
 * showCourseDetail and read later by onBatchSelected.
 */
package co.valmera.app.ui.common.videostore.coursedetail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.valmera.app.data.model.videostore.course.CourseDetailModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ShareUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.activity_course_detail.*

import javax.inject.Inject

/**
 * Implements CourseBatchListener so the batch adapter can report taps, and CourseDetailView so the
 * presenter can push results back.
 */
class CourseDetailActivity : BaseActivity(), CourseBatchAdapter.CourseBatchListener,
    CourseDetailView {

    /**
     * Filled by activityComponent in injectDependencies, which must run before any presenter call
     * such as isTutor in onCreate.
     */
    @Inject
    lateinit var presenter: Presenter<CourseDetailView>

    private var adapter: CourseBatchAdapter? = null
    private var finalPrice: Float = 0f
    /**
     * -1 means no usable id, and onCreate closes the screen if it is still -1 after reading the
     * intent.
     */
    private var courseId: Int = -1
    /**
     * Set only for unpurchased courses from totalPayableAmount, then forwarded as PARAM_AMOUNT to
     * the batch screens.
     */
    private var amount = 0L
    private var purchased: Boolean = false
    /**
     * Returns no view model; all screen state comes from the presenter.
     */
    override fun getViewModel(): BaseViewModel? {
        return null;
    }

    /**
     * The order matters: the layout must exist before the synthetic view references are used, and
     * injection must run before the presenter is touched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        injectDependencies()
        setupBatchList()
        // A VIEW intent wins over the extra, and only the extra path records the click analytics.
        if (intent.action != null && intent.action == Intent.ACTION_VIEW) {
            // Deep link: the course id is the third path segment
            val pathSegments = intent.data?.pathSegments
            // A missing link, a path with fewer than three segments, or a non-numeric segment
            // leaves the id at -1.
            courseId = pathSegments?.getOrNull(2)?.toIntOrNull() ?: -1
        } else if (intent.hasExtra("PARAM_COURSE_ID")) {
            courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
            if (presenter.isTutor()) {
                AppConstants.trackEvent(this, "Course click tutor")
            } else {
                AppConstants.pushAnalyticsEvent(this, "Course click student")
            }
        }
        // For example, path segments ["a", "b", "x"] give "x", toIntOrNull returns null, the id
        // stays -1, and the screen shows a toast and finishes.
        if (courseId == -1) {
            showToast("Error loading, try again!!")
            finish()
            return
        }
        // The response arrives later through showCourseDetail or showNoConnection.
        presenter.fetchCourseDetail(courseId)
    }

    private fun injectDependencies() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        // The action bar exists once setSupportActionBar has run, and showCourseDetail later uses
        // it to set the title.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The toolbar's up arrow goes through onBackPressed so the task-root handling below also
     * applies to it.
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

    private fun setupBatchList() {
        setupToolbar()
        // Scrolling is turned off so the list moves with its enclosing nested scroll view and
        // doesn't scroll on its own.
        ViewCompat.setNestedScrollingEnabled(rv_batches, false)
        // The adapter starts empty; showCourseDetail fills it once the course loads.
        adapter = CourseBatchAdapter(this, ArrayList(), courseBatchListener = this)
        rv_batches.adapter = adapter
        rv_batches.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Safe calls protect the first part of this method, but from the sub-course count onward the
     * course and its batches are asserted non-null.
     */
    override fun showCourseDetail(course: CourseDetailModel?) {
        nested_scroll_view.visibility = View.VISIBLE
        ll_purchase.visibility = View.VISIBLE
        ll_no_connection.visibility = View.GONE
        // Only the relaunches in onCoursePurchased and onActivityResult set this extra, so the
        // success sheet appears just after a purchase.
        if (intent.hasExtra("PARAM_COURSE_PURCHASED")) {
            showPurchaseSuccessSheet(course!!.name)
        }

        // Without a thumbnail, a dark overlay and the course name are drawn over the placeholder
        // cover.
        if (TextUtils.isEmpty(course?.thumbnail)) {
            layout_iv_cover.foreground = ColorDrawable(ContextCompat.getColor(this, R.color.shadow_black))
            tv_cover_course_name.visibility = View.VISIBLE
        } else {
            layout_iv_cover.foreground = null
            tv_cover_course_name.visibility = View.GONE
        }

        ViewUtils.loadImageWithDrawableFallback(iv_course_cover, course?.thumbnail, R.drawable.course_placeholder)

        supportActionBar!!.setTitle(course?.name)
        tv_course_name.text = course?.name
        tv_cover_course_name.text = course?.name
        tv_course_desc.text = course?.description
        if (TextUtils.isEmpty(course?.description)) {
            tv_course_desc.visibility = View.GONE
        } else {
            tv_course_desc.visibility = View.VISIBLE
        }

        if (tv_course_desc.trimLength < tv_course_desc.originalLength)
            tv_read_more.visibility = View.VISIBLE
        else
            tv_read_more.visibility = View.GONE

        if (tv_course_desc.isTrimmed())
            tv_read_more.text = "Read More"
        else
            tv_read_more.text = "Read Less"

        // The label is flipped before toggle() so that it names the next action once the
        // description changes state.
        tv_read_more.setOnClickListener {
            if (tv_course_desc.isTrimmed())
                tv_read_more.text = "Read Less"
            else
                tv_read_more.text = "Read More"
            tv_course_desc.toggle()
        }

        // Non-lifetime courses show the value followed by the label mapped from expiryDateType,
        // for example 6 and a label L giving "6 L".
        if (course != null && course.lifetime == AppConstants.TriState.YES.value) {
            tv_timings.text = "Lifetime"
        } else {
            tv_timings.text = String.format("%d %s", course?.expiryDateValue, ShareUtils.WhatsAppHelper.getInstance()
                .getExpiryTypes().get(course?.expiryDateType!!))
        }

        // For example, three batches give "Sub Courses (3)".
        tv_sub_courses_label.text = String.format("Sub Courses (%d)", course!!.batches!!.size)
        // The list is cleared first so that a repeated call doesn't add the same rows twice.
        adapter!!.clearBatches()
        adapter!!.addBatches(course.batches!!)

        // There are three layouts: a purchased course seen by a student shows the payment summary,
        // a purchased course seen by another role shows the price breakdown without the buy bar,
        // and an unpurchased course shows the breakdown plus the buy button.
        if (course.isPurchased == AppConstants.TriState.YES.value) {
            purchased = true
            if (presenter.getUserType() == AppConstants.UserRole.STUDENT.value) {
                ll_payment_summary.visibility = View.VISIBLE
                ll_un_purchased.visibility = View.GONE
                ll_purchase.visibility = View.GONE

                // %.0f rounds to whole units: price 999.0 with discount 199.5 gives 799.5, which
                // prints as 800 after the rupee symbol.
                tv_amount_paid.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), course.price - course.discount)
                // The receipt date is turned from the GMT format resource into a day-month-year
                // string.
                tv_date_purchased.text = DateUtils.convertDateFormat(course.receiptDate, getString(R.string.date_format_Z_gmt),
                    getString(R.string.date_format_date_month_year))
                ll_download_receipt.setOnClickListener {
                    downloadReceipt(course.receiptUrl)
                }

            } else {
                ll_payment_summary.visibility = View.GONE
                ll_un_purchased.visibility = View.VISIBLE
                ll_purchase.visibility = View.GONE

                tv_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), course.price)
                tv_discount.text = String.format("-%s %.0f/-", getString(R.string.rupee_symbol), course.discount)
                tv_final_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), course.price - course.discount)
            }
        } else {
            purchased = false

            ll_payment_summary.visibility = View.GONE
            ll_un_purchased.visibility = View.VISIBLE
            ll_purchase.visibility = View.VISIBLE

            tv_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), course.price)
            tv_discount.text = String.format("-%s %.0f/-", getString(R.string.rupee_symbol), course.discount)
            tv_final_price.text = String.format("%s %.0f/-", getString(R.string.rupee_symbol), course.price - course.discount)
            btn_purchase.text = String.format("Buy now for %s%.0f/-", getString(R.string.rupee_symbol), course.price - course.discount)

            // The payment screen is sent totalPayableAmount, not the displayed price minus
            // discount, and its result comes back under request code 6009.
            btn_purchase.setOnClickListener {
                AppConstants.pushAnalyticsEvent(this, "Buy now click student")
                startActivityForResult(Intent(this,
                    CommonOnlinePayActivity::class.java)
                    .putExtra("PARAM_AMOUNT", course.totalPayableAmount)
                    .putExtra("PARAM_ID", courseId.toString())
                    .putExtra("PARAM_ID_LABEL", "courseId")
                    .putExtra("PARAM_COURSE_ID", course.id.toString())
                    .putExtra("PARAM_COURSE_NAME", course.name),
                    6009
                )
            }

            // These are assigned only in this branch, so for a purchased course amount and
            // finalPrice keep their defaults of 0.
            amount = course.totalPayableAmount
            finalPrice = (course.price - course.discount)
        }

        // The terms link and share row are set up for every purchase state.
        setupTermsText(course.tncUrl)
        // A null or empty shareUrl hides the row, so the click below, which asserts shareUrl
        // non-null, is reachable only when a URL exists.
        if (TextUtils.isEmpty(course.shareUrl))
            ll_share_course.visibility = View.GONE
        else
            ll_share_course.visibility = View.VISIBLE
        ll_share_course.setOnClickListener {
            if (presenter.isStudent())
                AppConstants.pushAnalyticsEvent(this, "Share course click student")
            else if (presenter.isTutor())
                AppConstants.trackEvent(this, "Share course click tutor")

            ShareUtils.WhatsAppHelper.getInstance().shareText(this, course.shareUrl!!, null)
        }
    }

    /**
     * The screen restarts instead of refreshing in place, so the new instance fetches fresh detail
     * and the purchased extra triggers the success sheet.
     */
    override fun onCoursePurchased() {
        AppConstants.pushAnalyticsEvent(this, "Course purchased")
        startActivity(Intent(this, CourseDetailActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_COURSE_PURCHASED", true))
        finish()
    }

    /**
     * Both the content and the buy bar are hidden so that only the message is visible.
     */
    override fun showNoConnection(message: String) {
        nested_scroll_view.visibility = View.GONE
        ll_purchase.visibility = View.GONE
        ll_no_connection.visibility = View.VISIBLE
        tv_no_connection_msg.text = message
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 6009 comes from the buy button and passes the payment id and amount returned by the
        // pay screen; code 6008 comes from ContentActivity and is handled like a finished purchase
        // by relaunching.
        if (requestCode == 6009 && resultCode == Activity.RESULT_OK) {
            presenter.purchaseCourse(courseId, data!!.getStringExtra("PARAM_RAZORPAY_ID"),
                data.getLongExtra("PARAM_AMOUNT", 0))
        } else if (requestCode == 6008 && resultCode == Activity.RESULT_OK) {
            startActivity(
                Intent(this, CourseDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", courseId)
                    .putExtra("PARAM_COURSE_PURCHASED", true)
            )
            finish()
        }
    }

    /**
     * A null or empty receipt URL stops here with a toast.
     */
    private fun downloadReceipt(url: String?) {
        if (TextUtils.isEmpty(url)) {
            showToast("Receipt not generated yet!!")
            return
        }

        // The download runs in a service, which gets the URL inside a bundle stored under
        // "param_bundle".
        if (isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            val bundle = Bundle()
            bundle.putString("param_download_url", url)

            startService(Intent(this, DownloadPaymentReceiptService::class.java)
                .putExtra("param_bundle", bundle))
            showToast("Receipt is being downloaded!!\nCheck notification")
        } else {
            // The permission result comes back through onPermissionStateChanged under request code
            // 69.
            requestPermissions(
                69,
                *presenter.buildPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE"))
        }
    }

    /**
     * A refusal of code 69 shows a toast; every other case, including a grant, replays the receipt
     * click so the download starts without another tap.
     */
    override fun onPermissionStateChanged(requestCode: Int, isGranted: Boolean) {
        if (requestCode == 69 && !isGranted) {
            showToast("Storage permission required for downloading receipt !!")
        } else {
            ll_download_receipt.performClick()
        }
    }

    /**
     * With no terms URL the terms text is hidden entirely.
     */
    private fun setupTermsText(url: String?) {
        if (TextUtils.isEmpty(url)) {
            tv_t_c.visibility = View.GONE
            return
        }
        tv_t_c.visibility = View.VISIBLE
        // If the string resource is shorter than 69 characters, setSpan throws, the catch logs it,
        // and tv_t_c keeps whatever text it already had.
        try {
            val spannableString = SpannableString(getString(R.string.video_store_t_c))
            val myClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    CommonUtils.openWebUrl(this@CourseDetailActivity, url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = ContextCompat.getColor(this@CourseDetailActivity, R.color.link)
                }
            }
            // Only the terms part of the text opens the link
            spannableString.setSpan(myClickableSpan, 45, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_t_c.text = spannableString
            // Taps reach a ClickableSpan only through LinkMovementMethod, and the transparent
            // highlight removes the colored flash when the link is pressed.
            tv_t_c.movementMethod = LinkMovementMethod.getInstance()
            tv_t_c.highlightColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A purchased course opens the batch directly. Otherwise ContentActivity opens for result 6008
     * with the stored finalPrice as the display amount, and an OK result is treated as a purchase.
     */
    override fun onBatchSelected(courseDetailBatchModel: CourseDetailModel.CourseDetailBatchModel) {
        if (purchased) {
            startActivity(Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_BATCH_CODE", courseDetailBatchModel.batchCode)
                .putExtra("PARAM_BATCH_NAME", courseDetailBatchModel.name)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_COURSE_ID", courseId))
        } else {
            startActivityForResult(Intent(this, ContentActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_BATCH_CODE", courseDetailBatchModel.batchCode)
                .putExtra("PARAM_IS_PURCHASED", false)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_TITLE", courseDetailBatchModel.name)
                .putExtra("PARAM_DISPLAY_AMOUNT", finalPrice)
                .putExtra("PARAM_COURSE_ID", courseId),
                6008)
        }

    }

    /**
     * The presenter is detached before super so that it stops calling into the view as the
     * activity is torn down.
     */
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * When no activity sits beneath this one in its task, back opens LoginLandingActivity instead
     * of leaving the app.
     */
    override fun onBackPressed() {
        if (isTaskRoot) {
            startActivity(Intent(this, LoginLandingActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both buttons on the sheet only dismiss it.
     */
    fun showPurchaseSuccessSheet(courseName: String?) {
        val dialog = BottomSheetDialog(this)

        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_success_payment, null)
        val tv_course_name = sheetView.findViewById<TextView>(R.id.tv_course_name)
        val btn_sheet_course = sheetView.findViewById<Button>(R.id.btn_sheet_course)
        val tv_check_later = sheetView.findViewById<TextView>(R.id.tv_check_later)

        tv_course_name.text = courseName
        btn_sheet_course.setOnClickListener { dialog.dismiss() }
        tv_check_later.setOnClickListener { dialog.dismiss() }

        dialog.setContentView(sheetView)
        dialog.show()
    }

    companion object
}
