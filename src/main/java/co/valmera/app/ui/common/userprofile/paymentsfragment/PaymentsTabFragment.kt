/*
 * In onCreateView the payments presenter is injected and attached; it is detached again in
 * onDestroyView. loadData asks the presenter for the user's payments. The presenter answers
 * through onPaymentDataLoaded, which fills the summary card and three instalment sections, or
 * through onPaymentsEmpty, which swaps the content for the empty text. Each section shows at most
 * PREVIEW_COUNT rows, but its taps hand the whole list to PaymentsListingActivity.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.common.userprofile.base.ProfileTabBase
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.InstalmentsAdapter
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.valmera.se.R
import javax.inject.Inject

/**
 * The payments tab of a student's profile: the fee overview, then the unpaid, upcoming and paid
 * instalments (the first few of each); a tap opens the full list with its actions.
 */
class PaymentsTabFragment : ProfileTabBase(), PaymentsView {

    @Inject
    lateinit var paymentsPresenter: Presenter<PaymentsView>

    companion object PaymentsTabFactory {
        // Rows shown per section on this tab. For example, with 5 instalments, 3 are listed and
        // the view-all link appears.
        private const val PREVIEW_COUNT = 3

        @JvmStatic
        fun create(metaData: MetaData?, tab: TabsResponseModel.Tab?): PaymentsTabFragment =
            PaymentsTabFragment().apply { arguments = buildArgs(metaData, tab) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payments_tab, container, false)
        // Injection must come before onAttach, because the lateinit presenter is unset until then.
        activityComponent!!.inject(this)
        paymentsPresenter.onAttach(this)
        return view
    }

    /**
     * Nothing is prepared here; every view is looked up and bound only when data arrives.
     */
    override fun setupViews(view: View?) {}

    override fun loadData() {
        paymentsPresenter.fetchPayments(userId)
    }

    override fun onPaymentDataLoaded(paymentsDataModel: PaymentsResponseModel.Data.ResponseData?) {
        // A result that arrives after the view is gone is dropped.
        val root = view ?: return
        root.findViewById<View>(R.id.tv_payments_empty).visibility = View.GONE
        root.findViewById<View>(R.id.ll_payments_content).visibility = View.VISIBLE
        val summaryView = root.findViewById<View>(R.id.layout_payment_summary)
        PaymentSummaryViewHolder(summaryView).bind(paymentsDataModel?.studentSummary)
        // The summary card is always numbered 1.
        summaryView.findViewById<TextView>(R.id.order).text = "1"
        bindSection(root, 1, R.id.tv_unpaid_title, R.id.rv_unpaid, R.id.tv_unpaid_view_all, "Due", paymentsDataModel?.unpaidInstalments)
        bindSection(root, 2, R.id.tv_upcoming_title, R.id.rv_upcoming, R.id.tv_upcoming_view_all, "Upcoming", paymentsDataModel?.upcomingInstalments)
        bindSection(root, 3, R.id.tv_paid_title, R.id.rv_paid, R.id.tv_paid_view_all, "Paid", paymentsDataModel?.paidInstalments)
    }

    /** status: 1 unpaid, 2 upcoming, 3 paid, as InstalmentsAdapter and PaymentsListingActivity use it. */
    private fun bindSection(root: View, status: Int, titleId: Int, listId: Int, viewAllId: Int, title: String,
                            instalments: ArrayList<FeeTransaction>?) {
        // A null list is treated as empty, so the title reads, for example, "Due (0)" and the
        // view-all link stays hidden.
        val list = instalments ?: ArrayList()
        root.findViewById<TextView>(titleId).text = "$title (${list.size})"
        // A row tap and the view-all link both open the listing with the full list, not only the
        // preview rows; which row was tapped is not passed on.
        val openListing = { startActivity(PaymentsListingActivity.createIntent(requireContext(), status, title, list)) }
        // The status picks how the adapter shows this section's rows.
        val adapter = InstalmentsAdapter(status)
        adapter.setListener(object : InstalmentsAdapter.OnInstalmentClickListener {
            override fun onInstalmentClick(feeTransaction: FeeTransaction) = openListing()
        })
        // take copies at most PREVIEW_COUNT items, and a shorter list goes in whole.
        adapter.instalments.addAll(list.take(PREVIEW_COUNT))
        root.findViewById<RecyclerView>(listId).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        root.findViewById<TextView>(viewAllId).apply {
            // The link is visible only when rows were cut off: 4 items show it, while 3 or fewer
            // hide it.
            visibility = if (list.size > PREVIEW_COUNT) View.VISIBLE else View.GONE
            setOnClickListener { openListing() }
        }
    }

    override fun onPaymentsEmpty() {
        val root = view ?: return
        root.findViewById<View>(R.id.tv_payments_empty).visibility = View.VISIBLE
        root.findViewById<View>(R.id.ll_payments_content).visibility = View.GONE
    }

    override fun onDestroyView() {
        // Detaching here pairs with the onAttach in onCreateView, so every new view attaches
        // afresh.
        paymentsPresenter.onDetach()
        super.onDestroyView()
    }
}
