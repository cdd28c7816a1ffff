/*
 * Shows a paginated list of paid fee transactions with total, cash and card totals above it, and
 * lets the user narrow the list by a date range, by batches and by a debounced search query. The
 * fragment asks the injected presenter for data, and the presenter answers through the PaidView
 * callbacks showSummary, showTransactions and showBatches. The applied filter lives in shared
 * fields: the start and end date strings, the checked radio id and selectedBatchIds.
 * Pull-to-refresh, the scroll-to-bottom pager, the filter sheet and the custom date pickers all
 * read or replace these fields. setupViews depends on bindViews having already injected the
 * presenter and bound the views.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.tutor.feemanagement.BatchFilterAdapter;
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class PaidFragment extends BaseFragment implements PaidAdapter.PaidItemListener, PaidView {

    /**
     * Read from the fragment arguments in setupViews. When true, the details sheet shows the
     * transaction name instead of the student's name and hides the view-record link.
     */
    private boolean isStudentParent;
    /**
     * Debounce timer for search. It is replaced on every non-empty keystroke because a cancelled
     * Timer cannot schedule new tasks.
     */
    private Timer timer;
    /**
     * Created on the thread that builds the fragment and uses that thread's looper, so debounced
     * searches posted from the timer thread run there. onDestroy clears it.
     */
    private final Handler handler = new Handler();
    private PaidAdapter adapter;
    private BottomSheetDialog detailsSheet;
    private TextView tvDetailName, tvDetailInstallment, tvDetailAmount, tvDetailNotes, tvDetailReceiptDate, tvDetailPaymentMode;
    private TextView tvDetailDownloadReceipt, tvDetailViewRecord;
    private BottomSheetDialog filterSheet;
    private BatchFilterAdapter batchFilterAdapter;
    private RadioButton allRadio;
    /**
     * Reused for both the preset ranges and the custom picker range. They are formatted into
     * filterStartDate and filterEndDate only when a range is complete.
     */
    private Calendar filterStartCal, filterEndCal;
    private SimpleDateFormat dateFormat;
    /**
     * Radio id of the last applied date filter. The sheet re-checks it each time it opens, so
     * unapplied changes are dropped.
     */
    private int checkedFilterId;
    /**
     * Applied batch filter, sent with every summary and transaction request. It is replaced only
     * on Apply or when Custom Date is chosen.
     */
    private HashSet<Integer> selectedBatchIds = new HashSet<>();
    /**
     * Applied range as strings in the date_format pattern. Null on both means no date limit, and
     * the pager reuses these values for the following pages.
     */
    private String filterStartDate = null, filterEndDate = null;
    private TextView tvViewMoreLess;
    private RecyclerView rvBatches;
    /**
     * Tracks whether the select-all control currently reads DESELECT ALL. Both the click handler
     * and the adapter callback keep it in step with the label.
     */
    private boolean selectAll = false;
    @Inject
    PaidPresenter<PaidView> presenter;

    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.tv_total_amount)
    TextView tv_total_amount;
    @BindView(R.id.tv_cash_amount)
    TextView tv_cash_amount;
    @BindView(R.id.tv_card_amount)
    TextView tv_card_amount;
    @BindView(R.id.tv_no_transactions)
    TextView tv_no_transactions;
    @BindView(R.id.rv_paid)
    RecyclerView recyclerPaid;
    @BindView(R.id.llHeader)
    View llHeader;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.search)
    SearchView search_view;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.layout_search)
    LinearLayout layout_search;
    @BindView(R.id.search_layout)
    View searchLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Puts the flag into the arguments under the same key that setupViews reads, so the fragment
     * must be built here for getArguments() to be non-null.
     */
    public static PaidFragment newInstance(boolean isStudentParent) {
        PaidFragment studentParentFragment = new PaidFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_is_student_parent", isStudentParent);
        studentParentFragment.setArguments(args);
        return studentParentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paid, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Binding comes first, so the presenter can be injected and attached only after the views
     * exist; presenter callbacks then have bound views to update.
     */
    private void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setParentView(((ViewGroup) view));
    }

    @Override
    public void showLoading() {
        // Checking the state first avoids restarting the spinner when it is already showing.
        if (!swipe_refresh_layout.isRefreshing())
            swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    @Override
    protected void setupViews(View view) {
        isStudentParent = getArguments().getBoolean("param_is_student_parent");
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        filterStartCal = Calendar.getInstance();
        filterEndCal = Calendar.getInstance();
        setupSearch();
        adapter = new PaidAdapter(getContext(), new ArrayList<>(), this, isStudentParent);
        recyclerPaid.setAdapter(adapter);
        recyclerPaid.setLayoutManager(new LinearLayoutManager(getContext()));
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::checkScrolledToBottom);
        // With nested scrolling off, the RecyclerView lays out all its rows inside the
        // NestedScrollView, so paging has to watch the outer scroll view, not the list.
        ViewCompat.setNestedScrollingEnabled(recyclerPaid, false);
        batchFilterAdapter = new BatchFilterAdapter();
        setupFilterSheet();
        // allRadio exists only after setupFilterSheet has run, and the initial filter is All with
        // no dates.
        checkedFilterId = allRadio.getId();
        // The first page loads without a pagination reset because the adapter is still empty.
        loadTransactions(null, null, false);
        setupDetailsSheet();
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; showLoading may turn it back on while the
                // presenter fetches.
                swipe_refresh_layout.setRefreshing(false);
                refreshData();
            }
        });
        timer = new Timer();
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);
        // Batches fill the filter sheet list through showBatches when the presenter answers.
        presenter.fetchBatches(presenter.getUserId());
    }

    private void checkScrolledToBottom() {
        // The next page loads only when the list's bottom edge exactly meets the visible bottom.
        // For example, a list bottom of 2400 with height 1600 and scrollY 800 gives 0, while
        // scrollY 799 gives 1 and nothing loads.
        if (nestedScrollView.findViewById(R.id.rv_paid).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()) == 0) {
            // These guards prevent duplicate requests while a page is in flight or after the last
            // page.
            if (!presenter.isLoading() && presenter.hasMoreItems()) {
                loadTransactions(filterStartDate, filterEndDate, false);
            }
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Reloads the undated summary for the applied batches and resets the date filter to All.
        presenter.fetchPaidSummary(null, null, presenter.getUserId(), selectedBatchIds);
        allRadio.setChecked(true);
        setTouchDisabled(true);
    }

    private void refreshData() {
        // The summary is requested without dates, and loadTransactions below requests it again
        // together with the first page.
        presenter.fetchPaidSummary(null, null, presenter.getUserId(), selectedBatchIds);
        // When All is already checked, dates are cleared and the list reloads from the first page.
        // Otherwise checking All makes the group listener clear the dates, and the list then
        // reloads from the first page.
        if (allRadio.isChecked()) {
            filterStartDate = null;
            filterEndDate = null;
            loadTransactions(null, null, true);
        } else {
            allRadio.setChecked(true);
            // Keeps the remembered filter id in step, so the sheet reopens on All.
            checkedFilterId = allRadio.getId();
            loadTransactions(null, null, true);
        }
    }

    @OnClick(R.id.search_layout)
    public void onSearchClicked() {
        // Expands the search only from the collapsed state and hides the hint label that covers
        // it.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    private void setupFilterSheet() {
        filterSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);
        TextView tvHeading = view.findViewById(R.id.tv_heading);
        TextView tvBatchesCount = view.findViewById(R.id.tv_batches_count);
        TextView tvApplyFilter = view.findViewById(R.id.btn_apply_payment_filter);
        TextView tvSelectAll = view.findViewById(R.id.tv_select_all);
        TextView tvClearAll = view.findViewById(R.id.tv_clear_all);
        RadioGroup filterGroup = view.findViewById(R.id.radio_group);
        LinearLayout layoutBatches = view.findViewById(R.id.ll_batches_filter);
        // Only users who are neither a student nor a parent can filter by batch.
        if (!presenter.isStudent() && !presenter.isParent())
            layoutBatches.setVisibility(View.VISIBLE);
        else
            layoutBatches.setVisibility(View.GONE);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the label and the flag. The adapter change is posted, so it runs
                // after this click handling returns.
                if (selectAll) {
                    new Handler().post(this::clearSelection);
                    tvSelectAll.setText("SELECT ALL");
                    selectAll = false;
                } else {
                    new Handler().post(this::selectAllItems);
                    tvSelectAll.setText("DESELECT ALL");
                    selectAll = true;
                }
            }

            private void selectAllItems() {
                batchFilterAdapter.selectAllBatches();
            }

            private void clearSelection() {
                batchFilterAdapter.clearSelectedBatches();
            }
        });
        tvClearAll.setOnClickListener(view2 -> {
            // clear all selected batches in adapter and check all radio button
            batchFilterAdapter.resetSelection();
            // The remembered filter becomes All at once, and check() fires the group listener,
            // which clears the applied dates. The list is not reloaded until Apply or a refresh.
            checkedFilterId = allRadio.getId();
            try {
                filterGroup.check(checkedFilterId);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
        batchFilterAdapter.setInteractionListener(new BatchFilterAdapter.BatchFilterListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                tvBatchesCount.setText(DateUtils.getSelectedBatchesText(requireContext(), count));
            }

            @Override
            public void onAllSelectedChanged(boolean isSomeSelected) {
                // The adapter reports its selection state here, so the label stays correct after
                // single-batch ticks as well as after select-all.
                selectAll = isSomeSelected;
                if (selectAll) {
                    tvSelectAll.setText("DESELECT ALL");
                } else {
                    tvSelectAll.setText("SELECT ALL");
                }
            }
        });
        rvBatches = view.findViewById(R.id.rv_batches);
        rvBatches.setNestedScrollingEnabled(false);
        rvBatches.setAdapter(batchFilterAdapter);
        tvViewMoreLess = view.findViewById(R.id.tv_view_more_less);
        // The label text itself holds the expanded state, and each tap swaps it while the adapter
        // toggles.
        tvViewMoreLess.setOnClickListener(v -> {
            String text = tvViewMoreLess.getText().toString();
            if (text.equals("VIEW MORE")) {
                tvViewMoreLess.setText("VIEW LESS");
            } else {
                tvViewMoreLess.setText("VIEW MORE");
            }
            batchFilterAdapter.toggleExpanded();
        });
        allRadio = view.findViewById(R.id.radio_btn_zero);
        RadioButton sevenDaysRadio = view.findViewById(R.id.radio_btn_one);
        RadioButton fourteenDaysRadio = view.findViewById(R.id.radio_btn_two);
        RadioButton customRadio = view.findViewById(R.id.radio_btn_three);
        tvHeading.setText("Filter");
        allRadio.setText("All");
        sevenDaysRadio.setText("Last 7 days");
        fourteenDaysRadio.setText("Last 14 days");
        customRadio.setText("Custom Date");
        // Preset choices write the applied dates immediately, before Apply, and Apply then reloads
        // with them. For example, on the 20th of a month, Last 7 days runs from the 13th to the
        // 20th.
        filterGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (id) {
                case R.id.radio_btn_zero:
                    filterStartDate = null;
                    filterEndDate = null;
                    break;
                case R.id.radio_btn_one:
                    filterStartCal.setTimeInMillis(System.currentTimeMillis());
                    filterStartCal.add(Calendar.DAY_OF_YEAR, -7);
                    filterEndCal.setTimeInMillis(System.currentTimeMillis());
                    filterStartDate = dateFormat.format(filterStartCal.getTime());
                    filterEndDate = dateFormat.format(filterEndCal.getTime());
                    break;
                case R.id.radio_btn_two:
                    filterStartCal.setTimeInMillis(System.currentTimeMillis());
                    filterStartCal.add(Calendar.DAY_OF_YEAR, -14);
                    filterEndCal.setTimeInMillis(System.currentTimeMillis());
                    filterStartDate = dateFormat.format(filterStartCal.getTime());
                    filterEndDate = dateFormat.format(filterEndCal.getTime());
                    break;
                case R.id.radio_btn_three:
                    // Choosing Custom Date closes the sheet. The customRadio click listener below
                    // opens the pickers.
                    filterSheet.dismiss();
                    break;
            }
        });
        // Batches ticked in the sheet replace the applied set. The end-date picker then loads
        // with that set.
        customRadio.setOnClickListener(view1 -> {
            // save selected batches
            selectedBatchIds.clear();
            selectedBatchIds.addAll(batchFilterAdapter.getSelectedBatches());
            // Starts the picker chain: start date, then end date, and only picking the end date
            // reloads the list.
            showStartDatePicker();
            filterSheet.dismiss();
        });
        filterSheet.setOnShowListener(dialogInterface -> {
            if (selectAll) {
                tvSelectAll.setText("DESELECT ALL");
            } else {
                tvSelectAll.setText("SELECT ALL");
            }
            // 1. restore the applied batches in filter sheet
            batchFilterAdapter.resetSelection();
            batchFilterAdapter.applySelectedBatches(selectedBatchIds);
            // The sheet always opens collapsed, matching the VIEW MORE label set below.
            if (batchFilterAdapter.isExpanded()) {
                batchFilterAdapter.toggleExpanded();
            }
            // 2. select last checked date radio button
            try {
                // check() fires the group's change listener, so the applied dates are kept aside
                // and put back afterwards.
                String appliedStart = filterStartDate, appliedEnd = filterEndDate;
                filterGroup.check(checkedFilterId);
                filterStartDate = appliedStart;
                filterEndDate = appliedEnd;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // 3. show selected batches count
            tvViewMoreLess.setText("VIEW MORE");
            // The count comes from the applied set, not from the adapter, so it matches what the
            // list is filtered by.
            tvBatchesCount.setText(DateUtils.getSelectedBatchesText(requireContext(), selectedBatchIds.size()));
        });
        ivClose.setOnClickListener(v -> filterSheet.dismiss());
        tvApplyFilter.setOnClickListener(v -> {
            // 1. selected radio button
            checkedFilterId = filterGroup.getCheckedRadioButtonId();
            // 2. selected batches
            selectedBatchIds.clear();
            selectedBatchIds.addAll(batchFilterAdapter.getSelectedBatches());
            // A reload with a reset clears the old rows and starts again from the first page.
            loadTransactions(filterStartDate, filterEndDate, true);
            filterSheet.dismiss();
        });
        filterSheet.setContentView(view);
    }

    private void setupDetailsSheet() {
        detailsSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_paid_details, null);
        tvDetailName = view.findViewById(R.id.tv_name);
        tvDetailInstallment = view.findViewById(R.id.tv_installment);
        tvDetailPaymentMode = view.findViewById(R.id.tv_payment_mode);
        tvDetailAmount = view.findViewById(R.id.tv_amount);
        tvDetailReceiptDate = view.findViewById(R.id.tv_receipt_date);
        tvDetailNotes = view.findViewById(R.id.tv_notes);
        tvDetailDownloadReceipt = view.findViewById(R.id.tv_download_receipt);
        tvDetailViewRecord = view.findViewById(R.id.tv_view_record);
        detailsSheet.setContentView(view);
    }

    /**
     * The sheet is reused for every transaction, so texts and click listeners are rebound on each
     * open.
     */
    private void showTransactionDetails(FeeTransaction ft) {
        if (isStudentParent) {
            tvDetailName.setText(ft.getTransactionName());
            tvDetailInstallment.setText(String.format(Locale.ENGLISH, "Installment - %d", ft.getInstalmentNumber()));
        } else {
            tvDetailName.setText(ft.getStudent().getName());
            tvDetailInstallment.setText(String.format(Locale.ENGLISH, "%s Installment - %d", ft.getTransactionName(), ft.getInstalmentNumber()));
        }
        tvDetailPaymentMode.setText(String.format(Locale.ENGLISH, "Paid by %s", ft.getPaymentMode()));
        // The displayed amount is the discounted amount plus tax computed from the tax type and
        // tax value, shown with two decimals.
        double finalPrice = DateUtils.getAmountWithTax(ft.getDiscountedAmount(), ft.getTaxType(), ft.getTaxValue());
        tvDetailAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), finalPrice));
        // The receipt date is parsed with the GMT pattern and shown in the day/month/year slash
        // format.
        tvDetailReceiptDate.setText(DateUtils.convertDateFormat(ft.getReceiptDate(),
                getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash)));
        if (!TextUtils.isEmpty(ft.getRemarks())) {
            tvDetailNotes.setVisibility(View.VISIBLE);
            tvDetailNotes.setText(String.format(Locale.ENGLISH, "%s%s", "Notes: ", ft.getRemarks()));
        } else {
            tvDetailNotes.setVisibility(View.GONE);
        }
        tvDetailDownloadReceipt.setOnClickListener(view -> {
            if (presenter.isTutor()) {
                downloadReceipt(ft);
            } else {
                downloadReceipt(ft);
            }
            // The sheet closes after the receipt request, whatever its outcome.
            detailsSheet.dismiss();
        });
        if (isStudentParent) {
            tvDetailViewRecord.setVisibility(View.GONE);
        } else {
            tvDetailViewRecord.setVisibility(View.VISIBLE);
            tvDetailViewRecord.setOnClickListener(view -> {
                // Only the fee record id is set before the record is passed to the installments
                // screen. Request code 13222 is matched in onActivityResult to refresh the list.
                FeeRecord feeRecord = new FeeRecord();
                feeRecord.setId(ft.getUserFeeId());
                Intent intent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
                intent.putExtra("param_fee_record", feeRecord);
                startActivityForResult(intent, 13222);
                detailsSheet.dismiss();
            });
        }
    }

    private void downloadReceipt(FeeTransaction ft) {
        // Without a receipt URL a snackbar explains this. With the storage permission a service
        // downloads the receipt; otherwise the permission is requested with code 3.
        if (!TextUtils.isEmpty(ft.getReceiptUrl())) {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(getActivity(), DownloadPaymentReceiptService.class);
                Bundle bundle = new Bundle();
                bundle.putString("param_download_url", ft.getReceiptUrl());
                intent.putExtra("param_bundle", bundle);
                getActivity().startService(intent);
                showToast("Receipt is being downloaded!!\nCheck notification");
            } else {
                requestPermissions(3, presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        } else {
            showSnackbar("Receipt not available currently !!");
        }
    }

    @Override
    public void onPermissionHandled(int rc, boolean granted) {
        // Request code 3 belongs to the receipt download, and only a denial shows a message here.
        if (rc == 3 && !granted) {
            showToast("Storage permission required for downloading receipt !!");
        }
    }

    /**
     * The month is zero-based, as the Calendar.MONTH field expects. The applied dates are not
     * touched until the end date is picked.
     */
    private void setStartDate(int year, int month, int day) {
        filterStartCal.set(Calendar.YEAR, year);
        filterStartCal.set(Calendar.MONTH, month);
        filterStartCal.set(Calendar.DATE, day);
        showEndDatePicker();
    }

    private void showStartDatePicker() {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setTitle("Start Date");
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today and only allows days from the epoch up to now.
        fragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        fragment.setMinDate(0L);
        fragment.setMaxDate(System.currentTimeMillis());
        fragment.setListener((year, month, day) -> setStartDate(year, month, day));
        fragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    private void setEndDate(int year, int month, int day) {
        filterEndCal.set(Calendar.YEAR, year);
        filterEndCal.set(Calendar.MONTH, month);
        filterEndCal.set(Calendar.DATE, day);
        // Both strings are formatted here, so cancelling the end picker leaves the previously
        // applied range in place.
        filterStartDate = dateFormat.format(filterStartCal.getTime());
        filterEndDate = dateFormat.format(filterEndCal.getTime());
        loadTransactions(filterStartDate, filterEndDate, true);
    }

    private void showEndDatePicker() {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setTitle("End Date");
        Calendar calendar = Calendar.getInstance();
        fragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        fragment.setMinDate(0L);
        fragment.setMaxDate(System.currentTimeMillis());
        fragment.setListener((year, month, day) -> setEndDate(year, month, day));
        fragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * With fromRefresh true, paging resets and the rows clear before fetching; otherwise the next
     * page is appended. Both the summary and the transactions are requested with the same dates
     * and batches.
     */
    private void loadTransactions(String startDate, String endDate, boolean fromRefresh) {
        if (fromRefresh) {
            presenter.resetPagination();
            adapter.clearItems();
        }
        presenter.fetchPaidSummary(startDate, endDate, presenter.getUserId(), selectedBatchIds);
        presenter.fetchTransactions(startDate, endDate, presenter.getUserId(), selectedBatchIds);
    }

    @OnClick(R.id.tv_filter)
    public void onFilterClicked() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tabName", "PAID");
        EventTracker.instance.logFilterClicked(requireContext(), params);
        // The sheet is null until setupFilterSheet runs, so an earlier click only logs the event.
        if (filterSheet != null) {
            filterSheet.show();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        // Drops pending debounced search posts so they cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showBatches(List<BatchList> batches) {
        batchFilterAdapter.setBatches(batches);
        // VIEW MORE appears only for more than five batches, so exactly five shows none.
        tvViewMoreLess.setVisibility(batches.size() > 5 ? View.VISIBLE : View.GONE);
        tvViewMoreLess.setText("VIEW MORE");
    }

    @Override
    public void showTransactions(ArrayList<FeeTransaction> mTransactionArrayList) {
        adapter.addItems(mTransactionArrayList);
        // The empty check runs on the adapter total after appending, so an empty later page keeps
        // the existing rows and header visible.
        if (adapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    private void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        // The hint depends on the role: tutors can also search by name.
        if (presenter.isTutor()) {
            tv_search.setText("Search by Course or Name");
        } else {
            tv_search.setText("Search by Course");
        }
        search_view.setOnSearchClickListener(view -> {
            onSearchOpened(view);
        });
        search_view.setOnCloseListener(() -> {
            onSearchClosed();
            // Returning false lets SearchView carry out its normal collapse.
            return false;
        });
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String key = newText;
                // Clearing the text cancels any pending search. The reload with no query happens
                // only while the search view has a non-zero width.
                if (TextUtils.isEmpty(key)) {
                    timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        refreshData();
                    }
                } else {
                    // debounce typing by 500 ms before searching
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's background thread, so the query is
                            // posted to the handler's looper before it touches the presenter and
                            // views.
                            handler.post(() -> applyQuery(key));
                        }

                        private void applyQuery(String query) {
                            presenter.setSearchQuery(query);
                            refreshData();
                        }
                    }, 500);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void showSummary(PaidSummaryModel paidSummaryModel) {
        NumberFormat formater = CommonUtils.getCurrencyFormat();
        // The casts truncate fractions before formatting, so 1250.75 is shown as the currency
        // format of 1250.
        int total = (int) paidSummaryModel.getPaidSummary().getTotalAmount();
        int cash = (int) paidSummaryModel.getPaidSummary().getCashAmount();
        int card = (int) paidSummaryModel.getPaidSummary().getCardAmount();
        tv_total_amount.setText(formater.format(total));
        tv_cash_amount.setText(formater.format(cash));
        tv_card_amount.setText(formater.format(card));
    }

    @Override
    public void onTransactionSelected(FeeTransaction ft) {
        // The details sheet is null until setupViews builds it, so earlier taps are ignored.
        if (detailsSheet != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("transactionId", ft.getId());
            params.put("transactionName", ft.getTransactionName());
            params.put("tabName", "PAID");
            EventTracker.instance.logTransactionClicked(requireContext(), params);
            showTransactionDetails(ft);
            detailsSheet.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A record changed in the installments screen returns RESULT_OK, and the list and totals
        // then reload from the first page.
        if (requestCode == 13222 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }
}
