/*
 * Shows a paged list of unpaid fee instalments with their outstanding total, a filter bottom sheet
 * for a date range and batches, a debounced search box, and a details bottom sheet for a tapped
 * instalment. Every load goes through loadTransactions, which records the applied dates and asks
 * the presenter for the matching transactions and summary for the current page and
 * selectedBatchIds. The presenter answers through the UnpaidView callbacks showTransactions,
 * showSummary and showBatches. The filter sheet edits pending values (startDate, endDate, the
 * adapter's batch selection), and only Apply or the custom-date pickers turn them into a load. The
 * host activity must implement UnpaidInteractionListener, which onAttach enforces.
 */
package co.valmera.app.ui.tutor.feemanagement.unpaid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.analytics.PaymentEventTracker;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UnpaidSummaryModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.BatchFilterAdapter;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.UnpaidUpcomingAdapter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class UnpaidFragment extends BaseFragment implements UnpaidUpcomingAdapter.SelectionListener, UnpaidView {
    /**
     * Bundle key for the isStudentParent flag, written by newInstance and read back in setupViews.
     */
    private static final String ARG_PARAM = "param_is_student_parent";
    /**
     * Host callbacks, set in onAttach and cleared in onDestroy, so they are valid only while the
     * fragment is attached.
     */
    private UnpaidInteractionListener listener;
    /**
     * Read once in setupViews. False binds the staff details sheet (edit, record payment,
     * reminder) and true binds the pay-fees sheet.
     */
    private boolean isStudentParent;
    /**
     * A Handler built with no Looper uses the Looper of the thread that creates it. The search
     * debounce uses it to get from the Timer thread back to that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Replaced on each non-empty keystroke, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer;

    /**
     * The flag goes into the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static UnpaidFragment newInstance(boolean isStudentParent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_PARAM, isStudentParent);
        UnpaidFragment fragment = new UnpaidFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_unpaid_upcoming, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        // Order matters. Views must be bound before anything touches them, and the presenter must
        // be injected before attachView can be called on it. The root view is cast to ViewGroup,
        // so the layout root must be one.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.attachView(this);
        setParentView((ViewGroup) view);
    }

    @Override
    public void showLoading() {
        // Changes the spinner only when its state differs, so repeated calls from the presenter do
        // nothing extra.
        if (!swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }
    }

    /**
     * ButterKnife fills these in setupView, so they are null before onCreateView has run.
     */
    @BindView(R.id.layout_search)
    LinearLayout layout_search;
    @BindView(R.id.searchLayout)
    View searchLayout;
    @BindView(R.id.llHeader)
    View llHeader;
    @BindView(R.id.tv_no_transactions)
    TextView tv_no_transactions;
    @BindView(R.id.rv_unpaid_upcoming)
    RecyclerView recyclerUnpaid;
    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.tv_total_amount)
    TextView tv_total_amount;
    @BindView(R.id.tv_total_label)
    TextView tv_total_label;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @BindView(R.id.search_view)
    SearchView search_view;
    @BindView(R.id.tv_search)
    TextView tv_search;

    /**
     * Returns the rows checked in selection mode. It depends on setupViews having created the
     * adapter.
     */
    public ArrayList<FeeTransaction> getTransactions() {
        return transactionsAdapter.getSelectedTransactions();
    }

    public void resetTransactions() {
        // Clears the checked rows, then redraws every row so their checked state disappears.
        transactionsAdapter.clearSelection();
        transactionsAdapter.notifyDataSetChanged();
    }

    /**
     * Injected in setupView and attached to this fragment as its view. It owns the paging state,
     * the loading flag and the search query.
     */
    @Inject
    UnpaidPresenter<UnpaidView> presenter;
    private UnpaidUpcomingAdapter transactionsAdapter;
    private TextView tv_view_more_less;
    private RecyclerView rv_batches;
    private BatchFilterAdapter batchesAdapter;
    private BottomSheetDialog filterBottomSheet, detailsBottomSheet;
    private RadioButton radioAll;
    /**
     * Id of the radio button last applied. onFilterSheetShown checks it again each time the sheet
     * opens.
     */
    private int selectedFilterId;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Pending date range in displayDateFormat. The radio group or the date pickers set it, and
     * null means no date filter.
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * Dates used by the last loadTransactions call. Scroll paging reuses them, so later pages keep
     * the applied filter even if the sheet was changed but not applied.
     */
    private String appliedStartDate = null;
    private String appliedEndDate = null;
    /**
     * Batch ids sent with every fetch. Apply, the custom-date path and reloadTransactions
     * overwrite or clear it.
     */
    private HashSet<Integer> selectedBatchIds = new HashSet<>();
    private TextView tv_name, tv_installment, tv_date, tv_amount, tv_due_date, tv_notes;
    private TextView tv_send_reminder, tv_record_payment, tv_pay_fees;
    /**
     * displayDateFormat formats the filter dates that are passed to the presenter.
     * serverDateFormat parses due dates in GMT.
     */
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat serverDateFormat;
    private View ll_edit;
    /**
     * Mirrors whether the adapter has every batch selected, and decides whether the sheet button
     * reads SELECT ALL or DESELECT ALL.
     */
    private boolean allSelected = false;
    private LinearLayout ll_pay_fees_with_ez_cred;


    @Override
    protected void setupViews(View view) {
        // getArguments() is assumed non-null here, which holds when the fragment is created
        // through newInstance.
        isStudentParent = getArguments().getBoolean(ARG_PARAM);
        // Both formats and calendars are created before any sheet or listener that uses them is
        // built.
        displayDateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        serverDateFormat = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        setupSearch();
        tv_total_label.setText("Outstanding Payment");
        // The presenter is handed to the adapter as well as kept here, so both talk to the same
        // instance.
        transactionsAdapter = new UnpaidUpcomingAdapter(getContext(), new ArrayList<>(), this, true, isStudentParent, presenter);
        recyclerUnpaid.setAdapter(transactionsAdapter);
        recyclerUnpaid.setLayoutManager(new LinearLayoutManager(getContext()));
        // The observer fires on every scroll change. loadMoreOnScroll decides whether the bottom
        // has been reached.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            loadMoreOnScroll();
        });
        // With nested scrolling off, the NestedScrollView scrolls the whole page. Paging is
        // therefore detected from that scroll view and not from the RecyclerView.
        ViewCompat.setNestedScrollingEnabled(recyclerUnpaid, false);
        batchesAdapter = new BatchFilterAdapter();
        setupFilterSheet();
        // setupFilterSheet assigns radioAll, so it must run before this line reads the id.
        selectedFilterId = radioAll.getId();
        // The first load has no dates and does not reset paging, so it starts from whatever page
        // the presenter currently holds.
        loadTransactions(null, null, false);
        setupDetailsSheet();
        swipe_refresh_layout.setOnRefreshListener(this::onRefresh);
        // Requires onAttach to have set the listener already.
        listener.loadSummary();
        timer = new Timer();
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);
        presenter.loadPage(presenter.getCurrentPage());
    }

    // Loads the next page once the list is scrolled to its bottom
    private void loadMoreOnScroll() {
        // diff is the distance from the list's bottom to the bottom edge of the visible area. For
        // example, bottom 2400 minus (height 800 + scrollY 1600) gives 0.
        View view = nestedScrollView.findViewById(R.id.rv_unpaid_upcoming);
        int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
        // Only an exact zero starts the next page, so a scroll that stops short of the end does
        // not.
        if (diff == 0) {
            // Prevents a second request while one is in flight, and any request past the last
            // page.
            if (!presenter.isLoading() && presenter.hasMorePages()) {
                // clearList is false, so the presenter's page advances and the new rows are
                // appended.
                loadTransactions(appliedStartDate, appliedEndDate, false);
            }
        }
    }

    private void onRefresh() {
        // Stops the pull-to-refresh spinner at once. showLoading can turn it back on while the
        // reload runs.
        swipe_refresh_layout.setRefreshing(false);
        reloadTransactions(true);
    }

    /**
     * Drops the batch filter and returns the date filter to "All".
     */
    public void reloadTransactions(boolean fetchFirst)
    {
        selectedBatchIds.clear();
        // Resetting the id makes the filter sheet open on All next time.
        selectedFilterId = radioAll.getId();
        // If "All" is already checked, the dates are cleared here and paging restarts. Otherwise
        // checking radioAll fires the group listener, which clears the dates through
        // onDateFilterChanged. Both paths then restart paging and empty the list.
        if (radioAll.isChecked()) {
            startDate = null;
            endDate = null;
            loadTransactions(null, null, true);
        } else {
            radioAll.setOnCheckedChangeListener(null);
            radioAll.setChecked(true);
            loadTransactions(null, null, true);
        }
        // Tells the host the list is no longer in its loading or selection state, the same signal
        // onSelectionModeChanged sends. The row selection is then cleared.
        listener.setLoadingState(false);
        resetTransactions();
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        // Acts only while the SearchView is collapsed, so a tap while it is open does nothing.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Builds the filter sheet once. Its views are captured by the listeners below, and radioAll is
     * assigned here for the rest of the fragment.
     */
    private void setupFilterSheet() {
        filterBottomSheet = new BottomSheetDialog(getContext());

        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);
        TextView tv_heading = sheetView.findViewById(R.id.tv_heading);
        TextView tvBatchesCount = sheetView.findViewById(R.id.tv_batches_count);
        TextView tv_apply_filter = sheetView.findViewById(R.id.btn_apply_payment_filter);
        TextView tvSelectAll = sheetView.findViewById(R.id.tv_select_all);
        TextView tvClearAll = sheetView.findViewById(R.id.tv_clear_all);
        RadioGroup radio_group = sheetView.findViewById(R.id.radio_group);
        ImageView iv_close = sheetView.findViewById(R.id.iv_close);
        LinearLayout llBatchesFilter = sheetView.findViewById(R.id.ll_batches_filter);

        // The whole batch section is hidden when the presenter reports the batch list hidden or
        // the batch filter disabled.
        if (presenter.isBatchListHidden() || presenter.isBatchFilterDisabled()) {
            llBatchesFilter.setVisibility(View.GONE);
        } else {
            llBatchesFilter.setVisibility(View.VISIBLE);
        }

        tvSelectAll.setOnClickListener(v -> {
            toggleSelectAll(tvSelectAll, v);
        });

        tvClearAll.setOnClickListener(v -> {
            resetFilter(radio_group, v);
        });

        // Keeps the count label and allSelected in step as the user taps individual batches.
        batchesAdapter.setInteractionListener(new BatchFilterAdapter.BatchFilterListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                tvBatchesCount.setText(DateUtils.formatCount(requireContext(), count));
            }
            @Override
            public void onAllSelectedChanged(boolean isAllSelected) {
                allSelected = isAllSelected;
                if (isAllSelected) {
                    tvSelectAll.setText("DESELECT ALL");
                } else {
                    tvSelectAll.setText("SELECT ALL");
                }
            }
        });

        rv_batches = sheetView.findViewById(R.id.rv_batches);
        // Stops the batch list from dispatching nested scrolls to the sheet it sits in.
        rv_batches.setNestedScrollingEnabled(false);
        rv_batches.setAdapter(batchesAdapter);

        tv_view_more_less = sheetView.findViewById(R.id.tv_view_more_less);
        tv_view_more_less.setOnClickListener(v -> {
            toggleBatchesExpanded(v);
        });

        // onDateFilterChanged switches on these ids. zero is All, one is 7 days, two is 14 days
        // and three is a custom range, as the labels below show.
        radioAll = sheetView.findViewById(R.id.radio_btn_zero);
        RadioButton radioSevenDays = sheetView.findViewById(R.id.radio_btn_one);
        RadioButton radioFourteenDays = sheetView.findViewById(R.id.radio_btn_two);
        RadioButton radioCustomDate = sheetView.findViewById(R.id.radio_btn_three);

        tv_heading.setText("Filter");
        radioAll.setText("All");
        radioSevenDays.setText("Last 7 days");
        radioFourteenDays.setText("Last 14 days");
        radioCustomDate.setText("Custom Date");

        // Only computes the pending dates. Nothing loads until Apply.
        radio_group.setOnCheckedChangeListener((radioGroup, i) -> {
            onDateFilterChanged(radioGroup, i);
        });

        radioCustomDate.setOnClickListener(v -> {
            onCustomDateClicked(v);
        });

        // Each time the sheet opens, it rebuilds its state from the applied filter, so edits made
        // before an earlier dismissal without Apply are thrown away.
        filterBottomSheet.setOnShowListener(dialogInterface -> {
            onFilterSheetShown(tvSelectAll, radio_group, tvBatchesCount, dialogInterface);
        });

        iv_close.setOnClickListener(v -> {
            dismissFilterSheet(v);
        });

        // Apply commits the checked radio, the adapter's batch selection and the pending dates,
        // then dismisses the sheet.
        tv_apply_filter.setOnClickListener(v -> {
            applyFilter(radio_group, v);
        });

        filterBottomSheet.setContentView(sheetView);
    }

    private void toggleSelectAll(TextView tvSelectAll, View v) {
        // The label and flag change immediately. The adapter update is posted, so it runs on the
        // current thread's Looper after this click returns.
        if (allSelected) {
            new Handler().post(this::deselectAllBatches);
            tvSelectAll.setText("SELECT ALL");
            allSelected = false;
        } else {
            new Handler().post(this::selectAllBatches);
            tvSelectAll.setText("DESELECT ALL");
            allSelected = true;
        }
    }

    private void deselectAllBatches() {
        batchesAdapter.clearSelectedBatches();
    }

    private void selectAllBatches() {
        batchesAdapter.selectAllBatches();
    }

    /**
     * Clears the adapter's selection and checks All. Through the group listener, that also clears
     * the pending dates. selectedFilterId changes at once, but selectedBatchIds keep the applied
     * batches until Apply.
     */
    private void resetFilter(RadioGroup radio_group, View v) {
        batchesAdapter.resetSelection();
        selectedFilterId = radioAll.getId();
        try {
            // Any exception from check is logged through CommonUtils rather than allowed to
            // escape.
            radio_group.check(selectedFilterId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void toggleBatchesExpanded(View v) {
        // The label text holds the expanded state. It must stay in step with the adapter's
        // isExpanded, which onFilterSheetShown restores to collapsed with VIEW MORE.
        if (tv_view_more_less.getText().toString().equals("VIEW MORE")) {
            tv_view_more_less.setText("VIEW LESS");
        } else {
            tv_view_more_less.setText("VIEW MORE");
        }
        batchesAdapter.toggleExpanded();
    }

    /**
     * Sets only the pending range. Example: if it is now day 20 of a month, radio_btn_one gives
     * startDate day 13 and endDate day 20, both formatted with displayDateFormat. An id outside
     * the four cases leaves the dates as they were.
     */
    private void onDateFilterChanged(RadioGroup radioGroup, int i) {
        switch (i)
        {
            case R.id.radio_btn_zero:
                startDate = null;
                endDate = null;
                break;
            case R.id.radio_btn_one:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = displayDateFormat.format(startCalendar.getTime());
                endDate = displayDateFormat.format(endCalendar.getTime());
                break;
            case R.id.radio_btn_two:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDate = displayDateFormat.format(startCalendar.getTime());
                endDate = displayDateFormat.format(endCalendar.getTime());
                break;
            case R.id.radio_btn_three:
                // The custom option only closes the sheet here. The dates come from the pickers
                // opened by onCustomDateClicked.
                filterBottomSheet.dismiss();
                break;
        }
    }

    private void onCustomDateClicked(View v) {
        // Replaces the applied set with the adapter's current batch ids. The
        // custom-date load then filters by these batches.
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchesAdapter.getSelectedBatches());
        // The clicked button's id is passed on so that onEndDateSet can record it as
        // selectedFilterId.
        showStartDatePicker(v.getId());
        filterBottomSheet.dismiss();
    }

    private void onFilterSheetShown(TextView tvSelectAll, RadioGroup radio_group, TextView tvBatchesCount,
                                    DialogInterface dialogInterface) {
        if (allSelected) {
            tvSelectAll.setText("DESELECT ALL");
        } else {
            tvSelectAll.setText("SELECT ALL");
        }
        // The selection is cleared before the applied ids are set again, so batches ticked but not
        // applied earlier do not carry over.
        batchesAdapter.resetSelection();
        batchesAdapter.applySelectedBatches(selectedBatchIds);
        if (batchesAdapter.isExpanded()) {
            batchesAdapter.toggleExpanded();
        }
        try {
            // Checking a different button fires onDateFilterChanged, which recomputes the pending
            // dates for the 7 or 14 day options relative to now.
            radio_group.check(selectedFilterId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        tv_view_more_less.setText("VIEW MORE");
        // The count comes from the applied set, not from what the adapter showed before.
        tvBatchesCount.setText(DateUtils.formatCount(requireContext(), selectedBatchIds.size()));
    }

    private void dismissFilterSheet(View v) {
        filterBottomSheet.dismiss();
    }

    private void applyFilter(RadioGroup radio_group, View v) {
        // This commits the currently checked button, even if it differs from what the pending
        // dates were last computed for.
        selectedFilterId = radio_group.getCheckedRadioButtonId();
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchesAdapter.getSelectedBatches());
        // clearList is true, so paging restarts and the list empties before the filtered rows
        // arrive.
        loadTransactions(startDate, endDate, true);
        filterBottomSheet.dismiss();
    }

    private void setupDetailsSheet() {
        // Built once. Both bind methods write into these same views for each tapped row.
        detailsBottomSheet = new BottomSheetDialog(getContext());
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null);
        tv_name = sheetView.findViewById(R.id.tv_name);
        ll_edit = sheetView.findViewById(R.id.ll_edit);
        tv_installment = sheetView.findViewById(R.id.tv_installment);
        tv_date = sheetView.findViewById(R.id.tv_date);
        tv_amount = sheetView.findViewById(R.id.tv_amount);
        tv_due_date = sheetView.findViewById(R.id.tv_due_date);
        tv_notes = sheetView.findViewById(R.id.tv_notes);
        tv_record_payment = sheetView.findViewById(R.id.tv_record_payment);
        tv_send_reminder = sheetView.findViewById(R.id.tv_send_reminder);
        tv_pay_fees = sheetView.findViewById(R.id.tv_pay_fees);
        ll_pay_fees_with_ez_cred = sheetView.findViewById(R.id.ll_pay_fees_with_ez_cred);
        detailsBottomSheet.setContentView(sheetView);
    }

    /**
     * Throws ParseException when the due date does not match serverDateFormat. onItemClicked
     * catches it and still shows the sheet.
     */
    private void bindFeeDetails(FeeTransaction feeTransaction) throws ParseException {
        tv_name.setText(feeTransaction.getStudent().getName());
        tv_installment.setText(String.format(Locale.ENGLISH, "%s Installment - %d", feeTransaction.getTransactionName(), feeTransaction.getInstalmentNumber()));
        // Gives a relative phrase at day granularity between the GMT due date and now, such as a
        // due date two days ago or one three days ahead.
        tv_date.setText(android.text.format.DateUtils.getRelativeTimeSpanString(serverDateFormat.parse(feeTransaction.getDueDate()).getTime(), System.currentTimeMillis(), android.text.format.DateUtils.DAY_IN_MILLIS));

        // Tax is applied with the presenter's tax value here, while bindEzCredDetails uses the
        // value carried by the transaction.
        double amount = DateUtils.calculateAmount(feeTransaction.getDiscountedAmount(), feeTransaction.getTaxType(), presenter.getTaxValue());
        // Two decimals after the rupee_symbol string. For example, an amount of 1500 is shown as
        // that symbol followed by 1500.00.
        tv_amount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount));
        tv_due_date.setText(DateUtils.formatDate(feeTransaction.getDueDate(), getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash)));
        if (!TextUtils.isEmpty(feeTransaction.getRemarks())) {
            tv_notes.setVisibility(View.VISIBLE);
            tv_notes.setText(String.format(Locale.ENGLISH, "%s%s","Notes: ", feeTransaction.getRemarks()));
        } else {
            tv_notes.setVisibility(View.GONE);
        }

        // The listeners are set again on every bind, so each one captures the transaction now
        // shown.
        ll_edit.setOnClickListener(v -> {
            openInstallments(feeTransaction, v);
        });

        tv_record_payment.setOnClickListener(v -> {
            openRecordPayment(feeTransaction, v);
        });

        tv_send_reminder.setOnClickListener(v -> {
            sendReminder(feeTransaction, v);
        });
        // isStudentParent is fixed per instance, so an instance only ever calls one of the two
        // binders. Views hidden by one therefore never need restoring by the other.
        tv_pay_fees.setVisibility(View.GONE);
    }

    private void openInstallments(FeeTransaction feeTransaction, View v) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("transactionId", feeTransaction.getId());
        properties.put("transactionName", feeTransaction.getTransactionName());
        properties.put("tabName", "UNPAID");
        EventTracker.INSTANCE.trackEditInstalment(requireContext(), properties);
        // The installments screen gets a FeeRecord that holds only the user fee id.
        FeeRecord feeRecord = new FeeRecord();
        feeRecord.setId(feeTransaction.getUserFeeId());
        Intent intent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
        intent.putExtra("param_fee_record", feeRecord);
        // Request code 13222 is matched in onActivityResult, which reloads the list when the
        // result is OK.
        startActivityForResult(intent, 13222);
        detailsBottomSheet.dismiss();
    }

    private void openRecordPayment(FeeTransaction feeTransaction, View v) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("transactionId", feeTransaction.getId());
        properties.put("transactionName", feeTransaction.getTransactionName());
        properties.put("tabName", "UNPAID");
        EventTracker.INSTANCE.trackRecordPayment(requireContext(), properties);
        // Only active instalments (TriState YES) can be recorded. The event is tracked either way,
        // and the sheet is dismissed either way.
        if (feeTransaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            Intent intent = new Intent(getActivity(), RecordPaymentActivity.class);
            intent.putExtra("param_fee_transaction", feeTransaction);
            // Request code 4521 also reloads the list on an OK result.
            startActivityForResult(intent, 4521);
        } else {
            showSnackbar("Make Instalment active first !!");
        }
        detailsBottomSheet.dismiss();
    }

    private void sendReminder(FeeTransaction feeTransaction, View v) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("transactionId", feeTransaction.getId());
        properties.put("transactionName", feeTransaction.getTransactionName());
        properties.put("tabName", "UNPAID");
        EventTracker.INSTANCE.trackSendReminder(requireContext(), properties);
        if (feeTransaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            // The current page is passed along with the ids, so the presenter knows which page the
            // fragment is on.
            presenter.sendReminder(feeTransaction.getUserFeeId(), feeTransaction.getId(), presenter.getCurrentPage());
        } else {
            showSnackbar("Make Instalment active first !!");
        }
        detailsBottomSheet.dismiss();
    }

    /**
     * Pay-fees variant of the details sheet. It hides date, edit, record and reminder, and shows
     * only pay actions.
     */
    private void bindEzCredDetails(FeeTransaction feeTransaction) {
        tv_name.setText(feeTransaction.getTransactionName());
        tv_installment.setText(String.format(Locale.ENGLISH, "Installment - %d", feeTransaction.getInstalmentNumber()));
        tv_date.setVisibility(View.GONE);
        double amount = DateUtils.calculateAmount(feeTransaction.getDiscountedAmount(), feeTransaction.getTaxType(), feeTransaction.getTaxValue());
        tv_amount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount));
        tv_due_date.setText(DateUtils.formatDate(feeTransaction.getDueDate(), getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash)));
        if (!TextUtils.isEmpty(feeTransaction.getRemarks())) {
            tv_notes.setVisibility(View.VISIBLE);
            tv_notes.setText(String.format(Locale.ENGLISH, "%s%s","Notes: ", feeTransaction.getRemarks()));
        } else {
            tv_notes.setVisibility(View.GONE);
        }
        ll_edit.setVisibility(View.GONE);
        tv_record_payment.setVisibility(View.GONE);
        tv_send_reminder.setVisibility(View.GONE);
        tv_pay_fees.setVisibility(View.VISIBLE);
        tv_pay_fees.setText("Pay Fees");
        // The instalment-payment row appears only when the transaction reports ezEMIActive as YES.
        // The main button is then relabelled as full payment.
        if (feeTransaction.getEzEMIActive() == AppConstants.TriState.YES.getValue()) {
            tv_pay_fees.setText("Pay Full Fees");
            ll_pay_fees_with_ez_cred.setVisibility(View.VISIBLE);
            ll_pay_fees_with_ez_cred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the active check, so it also closes when the
                    // snackbar explains the refusal.
                    detailsBottomSheet.dismiss();
                    if (feeTransaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
                        try {
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put("recordName", feeTransaction.getTransactionName());
                            properties.put("id", String.valueOf(feeTransaction.getId()));
                            properties.put("amount", String.valueOf(feeTransaction.getDiscountedAmount()));
                            properties.put("dueDate", String.valueOf(feeTransaction.getDueDate()));
                            // A tracking failure is logged and does not stop the payment from
                            // starting.
                            PaymentEventTracker.INSTANCE.trackPayWithEzCred(requireContext(), properties);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        // The host receives the transaction id as the instalment id and starts the
                        // flow.
                        listener.onEzCredPayStarted(feeTransaction.getId());
                    } else {
                        showSnackbar("You can pay fees for active instalments only");
                    }
                }
            });
        } else {
            ll_pay_fees_with_ez_cred.setVisibility(View.GONE);
        }

        tv_pay_fees.setOnClickListener(v -> {
            openPayFees(feeTransaction, v);
        });
    }

    /**
     * Inactive instalments only get a snackbar. Active ones are tracked and then sent to
     * PayFeeActivity.
     */
    private void openPayFees(FeeTransaction feeTransaction, View v) {
        if (feeTransaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            try {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("recordName", feeTransaction.getTransactionName());
                properties.put("id", String.valueOf(feeTransaction.getId()));
                properties.put("amount", String.valueOf(feeTransaction.getDiscountedAmount()));
                properties.put("dueDate", String.valueOf(feeTransaction.getDueDate()));
                properties.put("ezEMIActive", String.valueOf(feeTransaction.getEzEMIActive()));
                PaymentEventTracker.INSTANCE.trackPayFees(requireContext(), properties);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            Intent intent = new Intent(getActivity(), PayFeeActivity.class);
            ArrayList<FeeTransaction> list = new ArrayList<>();
            // PayFeeActivity takes a list under PARAM_TRANSACTIONS, so the single transaction is
            // wrapped in one.
            list.add(feeTransaction);
            intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", list);
            // Request code 776 is handled in onActivityResult by notifying the host activity.
            startActivityForResult(intent, 776);
        } else {
            showSnackbar("You can pay fees for active instalments only");
        }
        detailsBottomSheet.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with codes not matched below, and results that are not OK, are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13222) {
            if (resultCode == Activity.RESULT_OK) {
                reloadTransactions(true);
            }
        } else if (requestCode == 4521) {
            if (resultCode == Activity.RESULT_OK) {
                reloadTransactions(true);
            }
        } else if (requestCode == 776) {
            if (resultCode == Activity.RESULT_OK) {
                ((PaymentsActivity)getActivity()).onPaymentSuccess();
            }
        }
    }

    /**
     * The sheet exists only after setupViews, hence the null check.
     */
    public void dismissDetailsSheet() {
        if (detailsBottomSheet != null) {
            detailsBottomSheet.dismiss();
        }
    }

    /**
     * Contract the host activity must implement. setLoadingState receives the selection-mode flag,
     * and onEzCredPayStarted receives the transaction id.
     */
    public interface UnpaidInteractionListener {
        void loadSummary();

        void setLoadingState(boolean isLoadingState);

        void onEzCredPayStarted(int instalmentId);
    }

    /**
     * Single entry point for all loads. With clearList, the presenter's paging resets and the
     * adapter empties first, so the fetch starts over instead of appending.
     */
    private void loadTransactions(String startDate, String endDate, boolean clearList) {
        if (clearList) {
            presenter.resetPaging();
            transactionsAdapter.clearItems();
        }
        // Recording these is what makes scroll paging reuse the same date filter.
        appliedStartDate = startDate;
        appliedEndDate = endDate;
        presenter.fetchTransactions(startDate, endDate, presenter.getCurrentPage(), selectedBatchIds);
        // The summary is fetched again on every page as well, using the same dates, page and
        // batches as the transaction fetch.
        presenter.fetchSummary(startDate, endDate, presenter.getCurrentPage(), selectedBatchIds);
    }

    /**
     * First of two chained pickers, ending at onEndDateSet. It opens on today and allows any day
     * from the epoch up to now.
     */
    private void showStartDatePicker(int filterRid) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setTitle("Start Date");
        final Calendar calendar = Calendar.getInstance();
        datePickerFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerFragment.setMinDate(0L);
        datePickerFragment.setMaxDate(System.currentTimeMillis());
        datePickerFragment.setOnDateSetListener((year, month, day) -> {
            onStartDateSet(filterRid, year, month, day);
        });
        datePickerFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Only the date fields are set on startCalendar. The end picker then opens, and nothing loads
     * until an end date is chosen.
     */
    private void onStartDateSet(int filterRid, int year, int month, int day) {
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DATE, day);
        showEndDatePicker(filterRid);
    }

    /**
     * Same limits as the start picker, with today as the default.
     */
    private void showEndDatePicker(int filterRid) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setTitle("End Date");
        final Calendar calendar = Calendar.getInstance();
        datePickerFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerFragment.setMinDate(0L);
        datePickerFragment.setMaxDate(System.currentTimeMillis());
        datePickerFragment.setOnDateSetListener((year, month, day) -> {
            onEndDateSet(filterRid, year, month, day);
        });
        datePickerFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * The range is formatted and recorded as the applied radio, and the load restarts from the
     * first page. The batches were captured earlier in onCustomDateClicked.
     */
    private void onEndDateSet(int filterRid, int year, int month, int day) {
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DATE, day);
        startDate = displayDateFormat.format(startCalendar.getTime());
        endDate = displayDateFormat.format(endCalendar.getTime());
        selectedFilterId = filterRid;
        loadTransactions(startDate, endDate, true);
    }

    /**
     * Logs the tap, then opens the sheet, whose show listener restores the applied state.
     */
    @OnClick(R.id.tv_filter)
    public void onFilterClicked() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("tabName", "UNPAID");
        EventTracker.INSTANCE.trackFilterClicked(requireContext(), properties);
        // The sheet is created in setupViews, so a tap before that only tracks the event.
        if (filterBottomSheet != null)
            filterBottomSheet.show();
    }

    @Override
    public void onPermissionsGranted() {
        // Fetches without dates at the presenter's current page and checks All. The applied dates
        // are left unchanged, and touch is disabled afterwards.
        presenter.fetchTransactions(null, null, presenter.getCurrentPage(), selectedBatchIds);
        radioAll.setChecked(true);
        setTouchDisabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement UnpaidInteractionListener. That is
        // what lets other methods call listener without a type check.
        if (context instanceof UnpaidInteractionListener) {
            listener = (UnpaidInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // Detaching first stops presenter callbacks. Cancelling the timer and clearing the handler
        // drop any pending debounced search so it cannot run after destruction.
        if (presenter != null)
            presenter.onDetach();
        listener = null;
        if (timer != null)
            timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showBatches(List<BatchList> transactions) {
        batchesAdapter.setBatches(transactions);
        // The expand toggle appears only for more than five batches. For example, 6 shows it and 5
        // hides it.
        tv_view_more_less.setVisibility(transactions.size() > 5 ? View.VISIBLE : View.GONE);
        tv_view_more_less.setText("VIEW MORE");
    }

    @Override
    public void showTransactions(ArrayList<FeeTransaction> transactions) {
        // New rows are appended. The empty message shows only when the adapter holds nothing in
        // total, so an empty later page keeps the existing list.
        transactionsAdapter.addItems(transactions);
        if (transactionsAdapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSummary(UnpaidSummaryModel unpaidSummary) {
        NumberFormat numberFormat = CommonUtils.getCurrencyFormat();
        // The cast drops the fraction before currency formatting. For example, 1234.99 is shown as
        // 1234.
        int amount = (int) unpaidSummary.getUnpaidSummary().getAmount();
        tv_total_amount.setText(numberFormat.format(amount));
    }

    @Override
    public void onItemClicked(FeeTransaction feeTransaction) {
        // The sheet exists only after setupViews, so taps before that are ignored.
        if (detailsBottomSheet != null) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("transactionId", feeTransaction.getId());
            properties.put("transactionName", feeTransaction.getTransactionName());
            properties.put("tabName", "UNPAID");
            EventTracker.INSTANCE.trackTransactionClicked(requireContext(), properties);
            try {
                // Staff users get the edit, record and reminder view, while a student or parent
                // gets the pay view.
                if (!isStudentParent) {
                    bindFeeDetails(feeTransaction);
                } else {
                    bindEzCredDetails(feeTransaction);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            detailsBottomSheet.show();
        }
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionMode) {
        // Selection mode on or off is passed straight to the host.
        listener.setLoadingState(isSelectionMode);
    }

    /**
     * Runs from setupViews before the adapters exist. The hint text depends on whether the
     * presenter allows search by name.
     */
    private void setupSearch() {
        View searchPlate = search_view.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(R.color.white));
        if (presenter.isSearchByNameEnabled()) {
            tv_search.setText("Search by Course or Name");
        } else {
            tv_search.setText("Search by Course");
        }

        search_view.setOnSearchClickListener(v -> {
            onSearchOpened(v);
        });

        search_view.setOnCloseListener(() -> {
            return onSearchClosed();
        });

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // An empty query cancels any pending debounced search first, so a stale query
                // cannot be applied after clearing.
                if (TextUtils.isEmpty(query)) {
                    timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    // The reset happens only when the search view has a non-zero laid-out width.
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        reloadTransactions(false);
                    }
                } else {
                    // Debounce typing: only the last query within 500 ms is applied
                    timer.cancel();
                    // A cancelled Timer cannot accept new tasks, so every keystroke needs a fresh
                    // one.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's thread, and the post moves the
                            // presenter call and list reload onto the handler's thread. For
                            // example, typing "ma" then "mat" within 500 ms applies only "mat",
                            // 500 ms after the last key.
                            handler.post(() -> applySearch(query));
                        }

                        private void applySearch(String query) {
                            presenter.setSearchQuery(query);
                            // reloadTransactions also clears the batch and date filters, so a
                            // search always starts from All with no batches.
                            reloadTransactions(false);
                        }
                    }, 500);
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });
    }

    private void onSearchOpened(View v) {
        // Hides the hint label while the SearchView is expanded. onSearchClosed shows it again.
        tv_search.setVisibility(View.GONE);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        // Returning false lets SearchView run its default close behaviour after the label is
        // restored.
        return false;
    }
}
