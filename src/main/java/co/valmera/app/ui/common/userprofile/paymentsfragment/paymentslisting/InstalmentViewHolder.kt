/*
 * Renders one fee instalment row and forwards clicks on it to an optional listener. The status
 * badge, date label and which date is shown come from the `position` code given at construction,
 * not from the transaction. The adapter passes one code to every holder it creates, so all rows in
 * a list share one status. Whether the inactive label and the pay-via-EzCred layout are shown
 * depends on comparing the transaction's flags with TriState.YES.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/**
 * `position` is a status code (1 unpaid, 2 upcoming, 3 paid), not the row's place in the adapter.
 */
class InstalmentViewHolder(itemView: View, private val position: Int, val listener: InstalmentsAdapter.OnInstalmentClickListener?) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up again on every bind because the holder does not cache them.
     */
    fun bind(feeTransaction: FeeTransaction) = with(itemView) {

        // With a null listener the click is consumed and nothing happens.
        setOnClickListener { listener?.onInstalmentClick(feeTransaction) }

        val installmentNameText = findViewById<TextView>(R.id.tv_installment_name)
        val amountText = findViewById<TextView>(R.id.tv_amount)
        val dateLabelText = findViewById<TextView>(R.id.tv_date_label)
        val amountDateText = findViewById<TextView>(R.id.tv_amount_date)
        val statusText = findViewById<TextView>(R.id.tv_instalment_status)
        val payViaEzCredAvailableLayout = findViewById<LinearLayout>(R.id.llPayViaEzCredAvailable)
        val inactiveLabelText = findViewById<TextView>(R.id.tv_inactive_label)

        installmentNameText.text = feeTransaction.transactionName
        amountText.text = "${context.getString(R.string.rupee_symbol)} ${feeTransaction.discountedAmount}"

        // Any value other than YES, null included, shows the inactive label.
        if (feeTransaction.isActive == AppConstants.TriState.YES.value) {
            inactiveLabelText.visibility = View.GONE
        } else {
            inactiveLabelText.visibility = View.VISIBLE
        }

        if (feeTransaction.ezEMIActive == AppConstants.TriState.YES.value) {
            payViaEzCredAvailableLayout.visibility = View.VISIBLE
        } else {
            payViaEzCredAvailableLayout.visibility = View.GONE
        }

        // For a code other than 1, 2 or 3, the label, status and date texts keep whatever the
        // layout or an earlier bind set.
        when (position) {
            1 -> {
                dateLabelText.text = "Due Date"
                statusText.text = "UNPAID"
                statusText.background
                ViewUtils.tintDrawable(statusText.background, Color.parseColor("#FF4058"))
                amountDateText.text = formatDate(context, feeTransaction.dueDate)
            }
            2 -> {
                dateLabelText.text = "Due Date"
                statusText.text = "UPCOMING"
                ViewUtils.tintDrawable(statusText.background, Color.parseColor("#F5A623"))
                amountDateText.text = formatDate(context, feeTransaction.dueDate)
            }
            3 -> {
                dateLabelText.text = "Receipt Date"
                statusText.text = "PAID"
                ViewUtils.tintDrawable(statusText.background, Color.parseColor("#34C176"))
                amountDateText.text = formatDate(context, feeTransaction.receiptDate)
            }
        }
    }
    
    /**
     * Returns "" for a null date or when changeDateFormat returns null. Otherwise it reparses the
     * input with the pattern in R.string.date_format_Z_gmt and outputs a date such as "05 Mar
     * 2024".
     */
    private fun formatDate(context: Context, date: String?): String {
        date?.let {
            return DateUtils.changeDateFormat(date, context.getString(R.string.date_format_Z_gmt), "dd MMM yyyy") ?: ""
        }
        return ""
    }
}
