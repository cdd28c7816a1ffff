/*
 * Fills one row of the student payment summary list with the row's 1-based position, a fixed
 * "Overview" title, and the unpaid, total-fee and paid amounts from a StudentSummary. Each amount
 * is converted with toInt() and then formatted with the app's currency format. The three amounts
 * are set in order inside one try block, so an exception on any of them leaves it and the ones
 * after it unchanged, and the stack trace is printed.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R

import java.util.Locale

class PaymentSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val orderText: TextView = itemView.findViewById(R.id.order)
    private val sectionNameText: TextView = itemView.findViewById(R.id.sectionName)
    private val dueAmountText: TextView = itemView.findViewById(R.id.tv_due_amount)
    private val upcomingAmountText: TextView = itemView.findViewById(R.id.tv_upcoming_amount)
    private val paidAmountText: TextView = itemView.findViewById(R.id.tv_paid_amount)

    fun bind(item: StudentSummary?) {
        // adapterPosition is zero-based, so the first row shows "1" and the third shows "3".
        orderText.text = (adapterPosition + 1).toString()
        sectionNameText.text = "Overview"

        val numberFormat = CommonUtils.getCurrencyFormat()

        try {
            val totalDues = numberFormat.format(item?.totalUnpaid?.toInt())
            dueAmountText.setText(String.format(Locale.getDefault(), totalDues))

            val totalFees = numberFormat.format(item?.totalFees?.toInt())
            upcomingAmountText.setText(String.format(Locale.getDefault(), totalFees))

            val totalPaid = numberFormat.format(item?.totalPaid?.toInt())
            paidAmountText.setText(String.format(Locale.getDefault(), totalPaid))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
