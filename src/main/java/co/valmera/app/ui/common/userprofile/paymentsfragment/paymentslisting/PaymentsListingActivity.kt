/*
 * Shows a list of fee instalments handed in through the launching intent and opens a bottom sheet
 * of details when a row is tapped. onCreate reads the title, tab position and instalment list from
 * the extras, injects and attaches the presenter, then fills InstalmentsAdapter. The row click
 * picks the paid sheet for paid instalments; for unpaid ones, the presenter's isTutor flag picks
 * tutor actions (edit, record payment, reminder) or pay-fee actions. Each create*Sheet call
 * rebuilds its dialog and re-points the shared view fields, so the matching bind* call must come
 * right after it. Screens started from the sheets come back through onActivityResult, which
 * finishes the listing with RESULT_OK, and the EZ credit path does the same through onResume.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.payments.feerecord.FeeRecord
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.userprofile.paymentsfragment.Presenter
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsView
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_payments_listing.*
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * The rows come only from the intent extras; the two PaymentsView callbacks below leave the screen
 * unchanged.
 */
class PaymentsListingActivity : BaseActivity(), PaymentsView {

    /**
     * Injected in setupPresenter; since it is lateinit, any use before onCreate reaches that call
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: Presenter<PaymentsView>

    /**
     * Built in onCreate with an English locale and the GMT zone, so parsing due dates in
     * bindUnpaidDetails does not depend on device settings.
     */
    private var dateFormat: SimpleDateFormat? = null

    /**
     * Both dialogs are replaced by a new instance on every tap rather than reused.
     */
    private var unpaidSheet: BottomSheetDialog? = null
    private var paidSheet: BottomSheetDialog? = null
    /**
     * These view references are shared by the two sheet layouts: name, installment, amount and
     * notes point into whichever sheet was created last, while the unpaid-only fields keep
     * pointing at the last unpaid sheet after a paid sheet is built.
     */
    private var nameText: TextView? = null
    private var editLayout: View? = null
    private var installmentText: TextView? = null
    private var dateText: TextView? = null
    private var amountText: TextView? = null
    private var dueDateText: TextView? = null
    private var notesText: TextView? = null
    private var recordPaymentText: TextView? = null
    private var sendReminderText: TextView? = null
    private var payFeesText: TextView? = null
    private var payFeesEzLayout: LinearLayout? = null
    private var paymentModeText: TextView? = null
    private var receiptDateText: TextView? = null
    private var downloadReceiptText: TextView? = null
    private var viewRecordText: TextView? = null
    // Set before starting the EZ credit flow; the listing closes on return.
    var shouldFinishOnResume: Boolean = false
    /**
     * Starts empty so the adapter simply gets no rows when the extra is missing.
     */
    private var instalments: ArrayList<FeeTransaction> = ArrayList(0)

    companion object {
        // The three extra keys must match the ones read in onCreate; activeTab ends up as the
        // InstalmentsAdapter constructor argument.
        fun createIntent(
            context: Context,
            activeTab: Int,
            title: String,
            instalments: ArrayList<FeeTransaction>
        ): Intent {
            val intent = Intent(context, PaymentsListingActivity::class.java)
            intent.putExtra("EXTRA_POSITION", activeTab)
            intent.putExtra("EXTRA_TITLE", title)
            intent.putParcelableArrayListExtra("EXTRA_INSTALMENTS", instalments)
            return intent
        }
    }

    /**
     * Injection must precede onAttach, and both run in onCreate before any row can be tapped and
     * reach the presenter.
     */
    private fun setupPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    override fun getViewModel(): BaseViewModel? = null

    override fun onPaymentDataLoaded(paymentsDataModel: PaymentsResponseModel.Data.ResponseData?) {
    }

    override fun onPaymentsEmpty() {
    }

    /**
     * Only the request code is checked; resultCode and data are ignored, so leaving one of those
     * screens by back also finishes this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any of the fee screens returning closes the listing.
        when (requestCode) {
            // 4521, 13222 and 776 are the codes passed when starting RecordPaymentActivity,
            // PaymentsInstallmentsActivity and PayFeeActivity from the sheets below.
            4521,
            13222,
            776,
            991 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments_listing)
        setSupportActionBar(toolbar)

        // The title and the up arrow are set only when a title extra is present; the up arrow is
        // handled in onOptionsItemSelected.
        if (intent.hasExtra("EXTRA_TITLE")) {
            supportActionBar?.title = intent.getStringExtra("EXTRA_TITLE")
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        setupPresenter()

        // Without the extra, the empty list from the field initializer is kept.
        if (intent.hasExtra("EXTRA_INSTALMENTS"))
            instalments = intent.getParcelableArrayListExtra("EXTRA_INSTALMENTS")

        // The same date_format_Z_gmt pattern is passed to DateUtils.formatDate in the bind
        // methods, so both parse paths expect one date format.
        dateFormat = SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH)
        dateFormat?.timeZone = TimeZone.getTimeZone("GMT")

        // -1 is passed when the launcher gave no tab position.
        val instalmentAdapter = InstalmentsAdapter(intent.getIntExtra("EXTRA_POSITION", -1))
        instalmentAdapter.setListener(object : InstalmentsAdapter.OnInstalmentClickListener {

            // For example, an unpaid instalment tapped by a non-tutor gets the unpaid layout bound
            // through bindUpcomingDetails. If bindUnpaidDetails cannot parse dueDate, the
            // ParseException lands in the catch below, and show() is never reached, so no sheet
            // appears.
            override fun onInstalmentClick(feeTransaction: FeeTransaction) {
                try {
                    if (feeTransaction.isPaid == AppConstants.TriState.YES.value) {
                        createPaidSheet()
                        bindPaidDetails(feeTransaction)
                        paidSheet?.show()
                    } else {
                        if (presenter.isTutor) {
                            createUnpaidSheet()
                            bindUnpaidDetails(feeTransaction)
                            unpaidSheet?.show()
                        } else {
                            createUnpaidSheet()
                            bindUpcomingDetails(feeTransaction)
                            unpaidSheet?.show()
                        }
                    }
                } catch (e: java.text.ParseException) {
                    e.printStackTrace()
                }
            }
        })

        // Rows are copied into the adapter's own list, and the notify call is needed because the
        // list is filled after the adapter was built.
        instalmentAdapter.instalments.addAll(instalments)
        instalmentAdapter.notifyDataSetChanged()

        rvInstalments.layoutManager = LinearLayoutManager(this)
        rvInstalments.adapter = instalmentAdapter
    }

    /**
     * onResume also runs on first launch, when the flag is still false, so the listing closes only
     * after the flag has been set from the EZ credit option.
     */
    override fun onResume() {
        super.onResume()
        if (shouldFinishOnResume) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The layout is inflated with no parent and becomes the dialog's content; every call makes a
     * new dialog and re-points the shared fields at the fresh views.
     */
    private fun createUnpaidSheet() {
        unpaidSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null)
        nameText = sheetView.findViewById(R.id.tv_name)
        editLayout = sheetView.findViewById(R.id.ll_edit)
        installmentText = sheetView.findViewById(R.id.tv_installment)
        dateText = sheetView.findViewById(R.id.tv_date)
        amountText = sheetView.findViewById(R.id.tv_amount)
        dueDateText = sheetView.findViewById(R.id.tv_due_date)
        notesText = sheetView.findViewById(R.id.tv_notes)
        recordPaymentText = sheetView.findViewById(R.id.tv_record_payment)
        sendReminderText = sheetView.findViewById(R.id.tv_send_reminder)
        payFeesText = sheetView.findViewById(R.id.tv_pay_fees)
        payFeesEzLayout = sheetView.findViewById(R.id.ll_pay_fees_with_ez_cred)
        unpaidSheet?.setContentView(sheetView)
    }

    private fun bindUnpaidDetails(feeTransaction: FeeTransaction) {
        nameText?.text = feeTransaction.student.name
        installmentText?.text = String.format(Locale.getDefault(), "%s Installment - %d", feeTransaction.transactionName, feeTransaction.instalmentNumber)
        // The due date is shown relative to now with day granularity, so a due date two days ahead
        // reads as a day count rather than hours. The non-null assertion throws if dateFormat was
        // never set.
        dateText?.text =
                android.text.format.DateUtils.getRelativeTimeSpanString(dateFormat?.parse(feeTransaction.dueDate)!!.time, System.currentTimeMillis(), android.text.format.DateUtils.DAY_IN_MILLIS)

        // This tutor path takes the tax rate from presenter.taxValue, while bindUpcomingDetails
        // and bindPaidDetails use the transaction's own taxValue.
        val discountedAmount = DateUtils.calculateAmount(
                feeTransaction.discountedAmount,
                feeTransaction.taxType,
                presenter.taxValue.toDouble())
        // %.2f rounds to two places, so 1234.5 shows as 1234.50 after the rupee symbol; the
        // default locale may change the decimal separator, unlike the Locale.ENGLISH calls
        // elsewhere.
        amountText?.text = String.format(Locale.getDefault(), "%s%.2f", getString(R.string.rupee_symbol), discountedAmount)
        dueDateText?.text = DateUtils.formatDate(
                feeTransaction.dueDate,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))

        // TextUtils.isEmpty treats null and an empty string alike, and both hide the notes line.
        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(Locale.getDefault(), "%s%s", "Notes: ", feeTransaction.remarks)
        } else
            notesText?.visibility = View.GONE

        // Only the id is filled in on the FeeRecord passed to the instalments screen.
        editLayout?.setOnClickListener {
            val feeRecord = FeeRecord()
            feeRecord.id = feeTransaction.userFeeId
            val intent = Intent(this@PaymentsListingActivity, PaymentsInstallmentsActivity::class.java)
            intent.putExtra("param_fee_record", feeRecord)
            startActivityForResult(intent, 13222)
            unpaidSheet?.dismiss()
        }

        recordPaymentText?.setOnClickListener {
            // Whichever branch runs, the sheet is dismissed afterwards, so an inactive instalment
            // gives only the snackbar.
            if (feeTransaction.isActive == AppConstants.TriState.YES.value) {
                val intent = Intent(this@PaymentsListingActivity, RecordPaymentActivity::class.java)
                intent.putExtra("param_fee_transaction", feeTransaction)
                startActivityForResult(intent, 4521)
            } else {
                showSnackbarMessage("Make Instalment active first!")
            }
            unpaidSheet?.dismiss()
        }

        sendReminderText?.setOnClickListener {
            if (feeTransaction.isActive == AppConstants.TriState.YES.value) {
                // The reminder goes through the presenter and starts no screen, so the listing
                // stays open after it.
                presenter.sendReminder(
                        feeTransaction.userFeeId,
                        feeTransaction.id,
                        presenter.getTutorIdPref())
            } else {
                showSnackbarMessage("Make Instalment active first!")
            }
            unpaidSheet?.dismiss()
        }

        // Tutors never get the pay button on this sheet; the other views keep the visibility from
        // the freshly inflated layout.
        payFeesText?.visibility = View.GONE
    }

    /**
     * Fills the unpaid layout for non-tutors: the relative date and the three tutor actions are
     * hidden, and pay options are shown instead.
     */
    private fun bindUpcomingDetails(feeTransaction: FeeTransaction) {
        nameText?.text = feeTransaction.transactionName
        installmentText?.text = String.format(Locale.ENGLISH, "Installment - %d", feeTransaction.instalmentNumber)
        dateText?.visibility = View.GONE

        val discountedAmount = (DateUtils.calculateAmount(
                feeTransaction.discountedAmount,
                feeTransaction.taxType,
                feeTransaction.taxValue))
        amountText?.text = String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), discountedAmount)
        dueDateText?.text = DateUtils.formatDate(
                feeTransaction.dueDate,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))

        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(Locale.ENGLISH, "%s%s", "Notes: ", feeTransaction.remarks)
        } else
            notesText?.visibility = View.GONE

        editLayout?.visibility = View.GONE
        recordPaymentText?.visibility = View.GONE
        sendReminderText?.visibility = View.GONE

        // The label is reset first and changed only when the EZ EMI flag is YES, which also shows
        // the EZ credit row.
        payFeesText?.text = "Pay Fees"
        if (feeTransaction.ezEMIActive == AppConstants.TriState.YES.value) {
            payFeesText?.text = "Pay Full Fees"
            payFeesEzLayout?.visibility = View.VISIBLE
            payFeesEzLayout?.setOnClickListener {
                unpaidSheet?.dismiss()
                shouldFinishOnResume = true

                if (feeTransaction.isActive == AppConstants.TriState.YES.value)
                    // Only the transaction id is sent to the presenter to start the EZ credit
                    // lead.
                    presenter.createLead(feeTransaction.id)
                else
                    showSnackbarMessage("You can pay fees for active instalments only!")
            }
        } else {
            payFeesEzLayout?.visibility = View.GONE
        }

        payFeesText?.visibility = View.VISIBLE
        payFeesText?.setOnClickListener {
            if (feeTransaction.isActive == AppConstants.TriState.YES.value) {
                val intent = Intent(this@PaymentsListingActivity, PayFeeActivity::class.java)
                // PayFeeActivity takes a list of transactions; from here it always holds exactly
                // one.
                val transactions = ArrayList<FeeTransaction>()
                transactions.add(feeTransaction)
                intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", transactions)
                startActivityForResult(intent, 776)
            } else {
                showSnackbarMessage("You can pay fees for active instalments only!")
            }
            unpaidSheet?.dismiss()
        }
    }

    /**
     * The paid layout has no edit, record, reminder or pay views, so those fields are not touched
     * here.
     */
    private fun createPaidSheet() {
        paidSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_paid_details, null)
        nameText = sheetView.findViewById(R.id.tv_name)
        installmentText = sheetView.findViewById(R.id.tv_installment)
        paymentModeText = sheetView.findViewById(R.id.tv_payment_mode)
        amountText = sheetView.findViewById(R.id.tv_amount)
        receiptDateText = sheetView.findViewById(R.id.tv_receipt_date)
        notesText = sheetView.findViewById(R.id.tv_notes)
        downloadReceiptText = sheetView.findViewById(R.id.tv_download_receipt)
        viewRecordText = sheetView.findViewById(R.id.tv_view_record)
        paidSheet?.setContentView(sheetView)
    }

    /**
     * Tutors see the student's name with the transaction name in the instalment line, while
     * students see the transaction name alone; the amount uses the transaction's own tax rate and
     * the date shown is the receipt date.
     */
    private fun bindPaidDetails(feeTransaction: FeeTransaction) {
        if (!presenter.isTutor) {
            nameText?.text = feeTransaction.transactionName
            installmentText?.text = String.format(Locale.ENGLISH, "Installment - %d", feeTransaction.instalmentNumber)
        } else {
            nameText?.text = feeTransaction.student.name
            installmentText?.text =
                    String.format(Locale.ENGLISH, "%s Installment - %d", feeTransaction.transactionName, feeTransaction.instalmentNumber)
        }
        paymentModeText?.text = String.format(Locale.ENGLISH, "Paid by %s", feeTransaction.paymentMode)
        val discountedAmount = (DateUtils.calculateAmount(
                feeTransaction.discountedAmount,
                feeTransaction.taxType,
                feeTransaction.taxValue))
        amountText?.text = String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), discountedAmount)
        receiptDateText?.text = DateUtils.formatDate(
                feeTransaction.receiptDate,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))

        if (!TextUtils.isEmpty(feeTransaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(Locale.ENGLISH, "%s%s", "Notes: ", feeTransaction.remarks)
        } else {
            notesText?.visibility = View.GONE
        }

        // The sheet is dismissed once the download or permission request has been started, or the
        // snackbar shown.
        downloadReceiptText?.setOnClickListener {
            if (presenter.isTutor) {
                downloadReceipt(feeTransaction)
            } else {
                downloadReceipt(feeTransaction)
            }
            paidSheet?.dismiss()
        }

        // Only tutors get the view-record link, which opens the same instalments screen with the
        // same request code as the edit action on the unpaid sheet.
        if (!presenter.isTutor) {
            viewRecordText?.visibility = View.GONE
        } else {
            viewRecordText?.visibility = View.VISIBLE
            viewRecordText?.setOnClickListener {
                val feeRecord = FeeRecord()
                feeRecord.id = feeTransaction.userFeeId
                val intent = Intent(this@PaymentsListingActivity, PaymentsInstallmentsActivity::class.java)
                intent.putExtra("param_fee_record", feeRecord)
                startActivityForResult(intent, 13222)
                paidSheet?.dismiss()
            }
        }
    }

    /**
     * There are three outcomes: no receipt URL shows a snackbar; with storage write permission,
     * the URL is wrapped in a nested bundle under param_bundle and handed to
     * DownloadPaymentReceiptService; without it, a permission request with request code 3 is made
     * through the base activity and nothing is downloaded on this tap.
     */
    private fun downloadReceipt(feeTransaction: FeeTransaction) {
        if (!TextUtils.isEmpty(feeTransaction.receiptUrl)) {
            if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val downLoadIntent = Intent(this@PaymentsListingActivity, DownloadPaymentReceiptService::class.java)
                val bundle = Bundle()
                bundle.putString("param_download_url", feeTransaction.receiptUrl)
                downLoadIntent.putExtra("param_bundle", bundle)
                startService(downLoadIntent)
                showToast("Receipt is being downloaded!!\nCheck notification")
            } else {
                requestPermissions(3,
                        *presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            }
        } else {
            showSnackbarMessage("Receipt not available currently !!")
        }
    }

}
