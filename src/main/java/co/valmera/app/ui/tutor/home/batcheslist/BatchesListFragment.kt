/*
 * Shows the tutor's active batches in a paged list backed by BatchesListPresenter. The fragment
 * injects and attaches the presenter when its view is inflated. setupViews then wires the list,
 * starts the first load through refreshData and appends further pages when the last row scrolls
 * into view. The presenter answers through updateBatchList, showLoading and hideLoading. Opening a
 * batch starts BatchDetailsActivity for request 1011, and the return from it reloads the list.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.se.R
import java.util.Locale
import javax.inject.Inject

/**
 * The tutor's batches tab: the active batches with their students and join requests; the home FAB
 * adds a batch.
 */
class BatchesListFragment : BaseFragment(), BatchesListView {

    /** The home hosting this tab. */
    interface BatchesListListener

    @Inject
    lateinit var batchesPresenter: BatchesListPresenter<BatchesListView>

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rvBatches: RecyclerView
    private lateinit var tvBatchCount: TextView
    private lateinit var llNoBatches: LinearLayout
    private var adapter: BatchesAdapter? = null

    companion object companion {
        private const val ARG_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val ARG_TAB_NAME = "PARAM_TAB_NAME"

        fun newInstance(batchCode: String?, tabName: String?): BatchesListFragment {
            val fragment = BatchesListFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_BATCH_CODE, batchCode)
                putString(ARG_TAB_NAME, tabName)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tutor_batches, container, false)
        // Injection must come before onAttach and before refreshData reads the presenter;
        // refreshData's isInitialized check keeps an early call from failing.
        createActivityComponent().inject(this)
        batchesPresenter.onAttach(this)
        return view
    }

    override fun setupViews(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        rvBatches = view.findViewById(R.id.rv_batches)
        tvBatchCount = view.findViewById(R.id.tv_batch_count)
        llNoBatches = view.findViewById(R.id.ll_no_batches)

        rvBatches.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = BatchesAdapter(requireContext(), arrayListOf())
        adapter?.setClickListener(object : BatchesAdapter.BatchClickListener {
            override fun onBatchClicked(batch: BatchesListingModel.BatchNew, addStudent: Boolean) {
                // A plain tap opens the batch details at their default tab; the add-student action
                // opens the students tab.
                openBatch(batch.batchCode, if (addStudent) StudentsFragment.TAG else null, false)
            }

            override fun onJoinRequested(batchNew: BatchesListingModel.BatchNew, ignored: Boolean) {
                // A join request also opens the students tab, with PARAM_OPEN_TAB_JOIN set to
                // true.
                openBatch(batchNew.batchCode, StudentsFragment.TAG, true)
            }
        })
        rvBatches.adapter = adapter
        rvBatches.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Fires when the last row is visible: with 20 rows, a last visible index of 19
                // gives 19 + 1 == 20. isLastPage is true only after a full page, so a short page
                // stops the paging. The call appends (clear false) from the presenter's running
                // offset.
                if (layoutManager.findLastVisibleItemPosition() + 1 == recyclerView.adapter!!.itemCount
                        && !batchesPresenter.isLoading && batchesPresenter.isLastPage) {
                    batchesPresenter.getBatchList(false, "", "createdAt", 0)
                }
            }
        })
        swipeRefreshLayout.setOnRefreshListener { refreshData() }
        refreshData()

        // a join-request notification names a batch: it opens at the tab the home was asked for
        val batchCode = arguments?.getString(ARG_BATCH_CODE)
        if (!TextUtils.isEmpty(batchCode)) {
            // The code is taken out of the arguments, which stay with the fragment, so a later
            // setupViews on the same fragment does not open the batch again.
            arguments?.remove(ARG_BATCH_CODE)
            openBatch(batchCode, arguments?.getString(ARG_TAB_NAME), false)
        }
    }

    private fun openBatch(batchCode: String?, tab: String?, openJoinRequests: Boolean) {
        val intent = Intent(requireContext(), BatchDetailsActivity::class.java)
        intent.putExtra("PARAM_BATCH_CODE", batchCode)
        if (tab != null) intent.putExtra("param_open_tab", tab)
        intent.putExtra("PARAM_OPEN_TAB_JOIN", openJoinRequests)
        // Request 1011 is matched in onActivityResult, which reloads on any result code, so
        // changes made in the batch show on return.
        startActivityForResult(intent, 1011)
    }

    fun refreshData() {
        // Reloads from offset 0 and replaces the rows; a refresh asked for while a page is loading
        // is dropped, not queued.
        if (::batchesPresenter.isInitialized && !batchesPresenter.isLoading)
            batchesPresenter.getBatchList(true, "", "createdAt", 0)
    }

    /**
     * The home FAB on this tab: the deeplink applies the premium check before CreateBatchActivity.
     */
    fun onAddBatchClicked() {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "CREATE_BATCH"
        DeeplinkRouter.handleDeeplink(requireActivity(), deeplinkModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1011) refreshData()
    }

    override fun updateBatchList(totalBatches: BatchesListingModel.TotalBatchesNew, clear: Boolean) {
        adapter?.updateBatches(totalBatches.batchList ?: arrayListOf(), clear)
        // The heading uses the server's total, not the rows loaded: 1 reads "1 BATCH", 3 reads "3
        // BATCHES", and 0 hides it.
        val count = totalBatches.totalBatchesCount ?: 0
        tvBatchCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        tvBatchCount.text = String.format(Locale.ENGLISH, if (count == 1) "%d BATCH" else "%d BATCHES", count)
        // The empty state follows the adapter after the update, so a later page with no rows does
        // not show it while earlier rows remain.
        llNoBatches.visibility = if ((adapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onDestroy() {
        // Detached only if injection ran, since onDestroy can come without onCreateView having
        // run.
        if (::batchesPresenter.isInitialized) batchesPresenter.onDetach()
        super.onDestroy()
    }
}
