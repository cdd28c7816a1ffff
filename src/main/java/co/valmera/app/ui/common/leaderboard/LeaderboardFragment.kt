/*
 * Shows a leaderboard for a test as a paged list loaded through the presenter, with an optional
 * batch filter for the "INSTITUTE" view. The arguments set the view type, the test ids and a
 * limit. setupViews reads them, wires up the list, the scroll paging and pull-to-refresh, and
 * starts the first load. The presenter reports back through onFilterListLoaded and
 * onLeaderboardLoaded. Applying the filter sheet copies the chosen batch ids into selectedIds and
 * reloads from scratch, and the presenter stays attached from onCreateView until onDestroyView.
 */
package co.valmera.app.ui.common.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.leaderboard.Leaderboard
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.decoration.InnerDividerItemDecoration
import co.valmera.se.R
import kotlinx.android.synthetic.main.fragment_leader_board.*
import kotlinx.android.synthetic.main.layout_bottom_sheet_payment_filters.view.*
import javax.inject.Inject

class LeaderboardFragment: BaseFragment(), LeaderboardView {

    private var type: String? = null
    /**
     * Holds -1 when no test id was supplied, because getInt below falls back to -1.
     */
    private var testId: Int = -1
    /**
     * Only the "BATCH" view sends this id; the "INSTITUTE" view always sends -1 instead.
     */
    private var batchTestId: Int = -1
    private var batchId: Int = -1
    private var leaderboardAdapter: LeaderboardAdapter? = null
    /**
     * Used only to tell whether a non-empty filter list has already arrived, so the filter sheet
     * is built once.
     */
    private var filterItems = arrayListOf<NameId>()
    var selectedFilterCount = 0
    /**
     * The batch ids sent with every fetch; they change only when the user taps Apply in the filter
     * sheet.
     */
    var selectedIds = HashSet<Int>()
    /**
     * Tracks the select-all toggle so the sheet's label can be restored each time the sheet is
     * shown.
     */
    var allSelected = false
    private var filterSheet: BottomSheetDialog?=null
    private var filterAdapter: BatchFilterAdapter? = null
    @Inject
    lateinit var presenter: LeaderboardPresenter<LeaderboardView>
    private var leaderboardList = arrayListOf<Leaderboard>()
    /**
     * Read from the arguments, with -1 when the caller did not give one, and passed unchanged to
     * every fetch.
     */
    var limit: Int = -1
        private set

    companion object

    /**
     * No PARAM_LIMIT is stored here, so limit stays -1 after setupViews.
     */
    fun newInstance(type: String, testId:Int,batchTestId: Int):LeaderboardFragment {
        val fragment = LeaderboardFragment()
        val bundle = Bundle()
        bundle.putString("PARAM_TYPE_VIEW",type)
        bundle.putInt("PARAM_TEST_ID",testId)
        bundle.putInt("PARAM_BATCH_TEST_ID",batchTestId)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * With no batch test id, batchTestId stays -1, which is only sent to the presenter by the
     * "BATCH" view.
     */
    fun newInstance(type: String, testId:Int):LeaderboardFragment {
        val fragment = LeaderboardFragment()
        val bundle = Bundle()
        bundle.putString("PARAM_TYPE_VIEW",type)
        bundle.putInt("PARAM_TEST_ID",testId)
        fragment.arguments = bundle
        return fragment
    }

    fun newInstanceWithLimit(limit:Int, type: String, testId:Int, batchTestId: Int):LeaderboardFragment {
        val fragment = LeaderboardFragment()
        val bundle = Bundle()
        bundle.putString("PARAM_TYPE_VIEW",type)
        bundle.putInt("PARAM_TEST_ID",testId)
        bundle.putInt("PARAM_LIMIT",limit)
        bundle.putInt("PARAM_BATCH_TEST_ID",batchTestId)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_leader_board,container,false)
        injectDependencies(view)
        return view
    }

    /**
     * Injection must come before onAttach because presenter is lateinit; if activityComponent is
     * null, reading presenter throws UninitializedPropertyAccessException.
     */
    private fun injectDependencies(view: View) {
        activityComponent?.inject(this)
        presenter.onAttach(this)
    }

    override fun setupViews(view: View) {
        arguments?.let {
            type = it.getString("PARAM_TYPE_VIEW")
            testId = it.getInt("PARAM_TEST_ID",-1)
            batchTestId = it.getInt("PARAM_BATCH_TEST_ID",-1)
            limit = it.getInt("PARAM_LIMIT",-1)

            // Only the "INSTITUTE" view shows the filter row; every other type hides it.
            when(type){
                "INSTITUTE" -> {
                    ll_filters.visibility = View.VISIBLE
                    tv_filters.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_filter_outline,0)
                }
                else -> {
                    ll_filters.visibility = View.GONE
                }
            }
        }

        // filterSheet stays null until a non-empty filter list arrives, so tapping before then
        // does nothing.
        tv_filters.setOnClickListener {
            filterSheet?.show()
        }

        leaderboardAdapter = LeaderboardAdapter(requireContext(), arrayListOf())
        rv_leaderboard.adapter = leaderboardAdapter
        rv_leaderboard.layoutManager = LinearLayoutManager(context)
        rv_leaderboard.addItemDecoration(InnerDividerItemDecoration(ContextCompat.getDrawable(activity!!, R.drawable.divider)!!))

        filterAdapter = BatchFilterAdapter()
        // The first load is not a refresh, so its results are appended to the empty adapter.
        loadLeaderboard(false,limit)

        rv_leaderboard.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This turns the last visible index into a count: with 20 items and index 19
                // visible it gives 20, which equals itemCount and asks for the next page.
                val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()+1

                // Load the next page once the last item becomes visible
                if( visibleItemCount == rv_leaderboard.adapter?.itemCount && !presenter.isLoading()
                    && presenter.hasMore() && presenter.isViewAttached()){
                    loadLeaderboard(false,limit)
                }

            }
        })

        // The spinner is switched off straight after the request starts; any later indicator comes
        // only from showLoading and hideLoading.
        leader_swipe_refresh_layout.setOnRefreshListener {
            loadLeaderboard(true,limit)
            leader_swipe_refresh_layout.isRefreshing = false
        }
    }

    /**
     * Uses a safe call because the synthetic view can be null once the fragment's view is gone.
     */
    override fun showLoading() {
        leader_swipe_refresh_layout?.let {
            if(!it.isRefreshing){
                it.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        leader_swipe_refresh_layout?.let {
            if(it.isRefreshing){
                it.isRefreshing = false
            }
        }
    }

    /**
     * A type other than "BATCH" or "INSTITUTE" sends no request at all.
     */
    fun loadLeaderboard(isRefresh:Boolean, limit:Int){
        when(type){
            "BATCH" -> {
                presenter.fetchLeaderboard(isRefresh,testId,batchTestId,selectedIds,limit)
            }
            "INSTITUTE" -> {
                presenter.fetchLeaderboard(isRefresh,testId,-1,selectedIds,limit)
            }
        }
    }

    /**
     * Builds the dialog and its listeners one time only; each handler captures the views inflated
     * here.
     */
    private fun setupFilterSheet() {
        filterSheet = BottomSheetDialog(context!!)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_payment_filters,null)
        val tvHeading = view.tv_heading
        tvHeading.text = "Filters"
        view.tv_batches_count.text = "Batches"
        val tvApplyFilter = view.btn_apply_payment_filter
        val tvSelectAll = view.tv_select_all
        val tvClearAll = view.tv_clear_all
        val ivClose = view.iv_close
        val llDates = view.ll_date
        val rvFilters = view.rv_batches

        llDates.visibility = View.GONE

        // Keeps the heading in step with the adapter, for example "Filters (3)" when three batches
        // are checked.
        filterAdapter?.setListener(object :BatchFilterAdapter.BatchFilterListener{
            override fun onSelectedCountChanged(count: Int) {
                if (count > 0) {
                    tvHeading.text = "Filters ($count)"
                } else {
                    tvHeading.text = "Filters"
                }
            }

            override fun onSelectionStateChanged(selected: Boolean) {
                if (selected) {
                    allSelected = true
                    tvSelectAll.text = "DESELECT ALL"
                } else {
                    allSelected = false
                    tvSelectAll.text = "SELECT ALL"
                }
            }
        })



        // On every show, the adapter goes back to the last applied selectedIds, so changes closed
        // without Apply are dropped.
        filterSheet?.setOnShowListener {
            if (allSelected) {
                tvSelectAll.text = "DESELECT ALL"
            } else {
                tvSelectAll.text = "SELECT ALL"
            }
            filterAdapter?.resetSelection()
            filterAdapter?.selectBatches(selectedIds)
        }

        tvSelectAll.setOnClickListener {
            if (allSelected) {
                tvSelectAll.text = "SELECT ALL"
                allSelected = false
                filterAdapter?.clearSelection()
            } else {
                tvSelectAll.text = "DESELECT ALL"
                allSelected = true
                filterAdapter?.selectAll()
            }

        }


        // This local selectedIds hides the field; the clear and addAll below copy the ids into the
        // fragment's own set instead of sharing the adapter's collection.
        tvApplyFilter.setOnClickListener {

            val selectedIds = filterAdapter?.selectedIds
            this.selectedIds.clear()
            selectedIds?.let {
                this.selectedIds.addAll(it)
            }

            // The filled-dot icon and blue text mark that at least one batch filter is active.
            if(this.selectedIds.size >0){
                tv_filters.setTextColor(ContextCompat.getColor(requireContext(),R.color.royalblue))
                tv_filters.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_filter_green_dot_color_blue,0)
            }else{
                tv_filters.setTextColor(ContextCompat.getColor(requireContext(),R.color.colorSecondaryText))
                tv_filters.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_filter_outline,0)
            }

            // Reloads as a refresh so the filtered results replace the current list rather than
            // being appended.
            loadLeaderboard(true,limit)

            filterSheet?.cancel()
        }

        // Clear All resets only the adapter and the heading; selectedIds stays as it was until
        // Apply is tapped.
        tvClearAll.setOnClickListener {
            tvHeading.text = "Filters"
            selectedFilterCount = 0
            filterAdapter?.clearSelection()
        }

        ivClose.setOnClickListener {
            filterSheet?.cancel()
        }


        rvFilters.isNestedScrollingEnabled = false
        rvFilters.adapter = filterAdapter
        rvFilters.layoutManager = LinearLayoutManager(activity)
        filterSheet?.setContentView(view)
    }

    /**
     * For "INSTITUTE", an empty list hides the filter control. Only the first non-empty list is
     * used, and later lists are ignored once filterItems is filled.
     */
    override fun onFilterListLoaded(list: ArrayList<NameId>) {
        when(type){
            "INSTITUTE" -> {
                if(list.isEmpty()){
                    tv_filters.visibility = View.GONE
                }else{
                    if(filterItems.isEmpty()){
                        filterItems.addAll(list)
                        tv_filters.visibility = View.VISIBLE
                        filterAdapter?.setItems(list)
                        setupFilterSheet()
                    }
                }

            }
            else -> {
                tv_filters.visibility = View.GONE
            }
        }
    }

    /**
     * Clearing the presenter's loading flag lets the scroll listener ask for the next page. On
     * refresh, both the adapter and the local list are emptied before the new page is appended.
     * The empty state depends on the running total, not on this page: a refresh that returns 0
     * items shows ll_no_students.
     */
    override fun onLeaderboardLoaded(isRefresh:Boolean,list: ArrayList<Leaderboard>) {
        presenter.setLoading(false)
        if(isRefresh) {
            leaderboardAdapter?.clearItems()
            leaderboardList.clear()
        }

        leaderboardList.addAll(list)

        if(leaderboardList.isEmpty()){
            ll_no_students.visibility = View.VISIBLE
            rv_leaderboard.visibility = View.GONE
        }else{
            ll_no_students.visibility = View.GONE
            rv_leaderboard.visibility = View.VISIBLE
            leaderboardAdapter?.addItems(list)
        }
    }

    override fun onNoDataState() {

    }

    /**
     * Detaches before the superclass tears down the view, so later presenter callbacks are not
     * sent to this view.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }
}
