/*
 * Shows a paged list of upcoming fee instalments, with a filter sheet, a details sheet, debounced
 * search and a total for the period. The injected presenter does the fetching and calls back into
 * showTransactions, showSummary and showBatches. The filter sheet edits pending choices (date
 * radio, batches), and only Apply or the custom date pickers copy them into the applied startDate,
 * endDate and selectedBatchIds that every fetch uses. Which details sheet a tapped row gets
 * depends on the student/parent argument: a tutor view with edit, record and remind actions, or a
 * payer view with pay actions. The host must implement OnFragmentInteractionListener, and the
 * pay-fees result path also casts the host to PaymentsActivity.
 */
package co.valmera.app.ui.tutor.feemanagement.upcoming;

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
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.FeeEventTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.UpcomingSummaryModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.BatchFilterAdapter;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.UnpaidUpcomingAdapter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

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

/**
 * Displays the upcoming list and forwards row taps and selection-mode changes from the adapter to
 * the details sheet and the host.
 */
public class UpcomingFragment extends BaseFragment implements UnpaidUpcomingAdapter.SelectionListener, UpcomingView {

    @BindView(R.id.rv_unpaid_upcoming)
    RecyclerView recyclerUpcoming;

    @BindView(R.id.tv_no_transactions)
    TextView tv_no_transactions;

    @BindView(R.id.ll_header)
    View llHeader;

    @Inject
    UpcomingPresenter<UpcomingView> presenter;

    @BindView(R.id.layout_search)
    LinearLayout layout_search;

    @BindView(R.id.tv_filter)
    TextView tv_filter;

    @BindView(R.id.search_view)
    SearchView search_view;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.search_layout)
    View searchLayout;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.tv_total_label)
    TextView tv_total_label;

    @BindView(R.id.tv_total_amount)
    TextView tv_total_amount;

    /**
     * Built when the fragment is constructed, so it posts to that thread's looper. Delayed
     * refreshes and debounced searches run through it, and onDestroy clears all of them.
     */
    private final Handler handler = new Handler();
    /**
     * Debounce timer for the search box. It is replaced rather than reused because a cancelled
     * Timer cannot schedule again.
     */
    private Timer timer;

    private BottomSheetDialog filterSheet;
    private SimpleDateFormat displayDateFormat;
    /**
     * Applied date range sent with every fetch. Null in both means no date filter, as for the All
     * option.
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * Range worked out when a radio changes in the filter sheet. It only takes effect when
     * onApplyFilters copies it into startDate and endDate.
     */
    private String pendingStartDate = null;
    private String pendingEndDate = null;

    private UpcomingFragment.OnFragmentInteractionListener listener;
    private UnpaidUpcomingAdapter upcomingAdapter;
    private RecyclerView batchesRecycler;
    private BatchFilterAdapter batchFilterAdapter;

    /**
     * Applied batch filter. It is replaced only by Apply or by choosing Custom Date, so editing
     * the sheet and closing it leaves it unchanged.
     */
    private HashSet<Integer> selectedBatchIds = new HashSet<>();
    private TextView viewMoreLess;
    /**
     * Id of the radio that was last applied. Each time the filter sheet opens it is re-checked, so
     * the sheet shows the applied state rather than unapplied edits.
     */
    private int selectedRadioId;

    private BottomSheetDialog detailsSheet;

    private TextView tvName, tvInstallment, tvDate, tvAmount, tvNotes;
    private TextView tvDueDate, tvPayFees;

    private TextView tvRecordPayment, tvSendReminder;

    private View llEdit;

    /**
     * Shared by the 7/14-day presets and the custom date pickers. The custom flow only sets year,
     * month and day, so the time of day is whatever was last stored.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    private RadioButton radioAll;

    private LinearLayout llPayFeesWithEzCred;
    /**
     * Mirrors whether the batch adapter has everything selected. The adapter's
     * onAllSelectedChanged callback keeps it in sync so the SELECT ALL / DESELECT ALL label
     * matches.
     */
    private boolean allBatchesSelected = false;
    private boolean isStudentParent;
    /**
     * Parses due dates as GMT. Its pattern comes from the same resource used for the formatDate
     * calls in the binders.
     */
    private SimpleDateFormat gmtDateFormat;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * The flag stored here is read back in setupViews, and it decides which details binder runs
     * for every tapped row.
     */
    public static UpcomingFragment newInstance(boolean studentParent) {
        Bundle args = new Bundle();
        args.putBoolean("param_is_student_parent", studentParent);
        UpcomingFragment fragment = new UpcomingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpaid_upcoming, container, false);
        initViews(view);
        return view;
    }

    /**
     * Order matters here. Views are bound first, then the presenter is injected, and only then is
     * it attached to this view, since presenter is null until injection.
     */
    private void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setParentView((ViewGroup) view);
    }

    public ArrayList<FeeTransaction> getSelectedTransactions() {
        return upcomingAdapter.getSelectedTransactions();
    }

    /**
     * Resets the adapter's selection and redraws every row, so any check marks disappear at once.
     */
    public void clearSelection() {
        upcomingAdapter.clearSelection();
        upcomingAdapter.notifyDataSetChanged();
    }

    /**
     * Guarded so repeated calls while a fetch is running do not restart the refresh indicator.
     */
    @Override
    public void showLoading() {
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

    @Override
    protected void setupViews(View view) {
        // Never changed after this point, so within one fragment only one of bindInstalmentDetails
        // and bindFeeDetails is ever used.
        isStudentParent = getArguments().getBoolean("param_is_student_parent");
        displayDateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        gmtDateFormat = new SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH);
        gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        setupSearch();
        tv_total_label.setText("Upcoming Payment");

        upcomingAdapter = new UnpaidUpcomingAdapter(getContext(), new ArrayList<>(), this, false, isStudentParent, presenter);
        recyclerUpcoming.setAdapter(upcomingAdapter);
        recyclerUpcoming.setLayoutManager(new LinearLayoutManager(getContext()));
        // Infinite scroll: every scroll change of the outer NestedScrollView checks whether the
        // list's bottom edge has been reached.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this::loadMoreIfAtBottom);
        // The list scrolls inside the NestedScrollView rather than by itself, so the bottom check
        // above is the only paging trigger.
        ViewCompat.setNestedScrollingEnabled(recyclerUpcoming, false);

        batchFilterAdapter = new BatchFilterAdapter();
        // Must run before the next line, because radioAll is only assigned inside
        // setupFilterSheet.
        setupFilterSheet();
        selectedRadioId = radioAll.getId();
        // With false, pagination is not reset and nothing is cleared, so the first page is fetched
        // with no date filter and whatever batches are already selected.
        loadTransactions(null, null, false);
        setupDetailsSheet();

        swipe_refresh_layout.setOnRefreshListener(this::onRefresh);
        timer = new Timer();
        tv_filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);
        presenter.loadFirstPage(presenter.getCurrentPage());
    }

    /**
     * Loads the next page only when the list's bottom lines up exactly with the viewport's bottom.
     * For example, with the list bottom at 2400, a scroll view height of 1800 and scrollY 600,
     * diff is 0 and a page loads; at scrollY 590, diff is 10 and nothing happens. The presenter's
     * loading and hasMorePages checks stop duplicate or extra requests.
     */
    private void loadMoreIfAtBottom() {
        View lastChild = nestedScrollView.findViewById(R.id.rv_unpaid_upcoming);
        int diff = (lastChild.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
        if (diff == 0 && !presenter.isLoading() && presenter.hasMorePages()) {
            loadTransactions(startDate, endDate, false);
        }
    }

    /**
     * Stops the pull spinner at once. showLoading switches it back on if the presenter reports a
     * fetch in progress.
     */
    private void onRefresh() {
        swipe_refresh_layout.setRefreshing(false);
        refreshData(true);
    }

    /**
     * Checking radioAll fires the group's listener, which clears the pending range too. The
     * applied batch set is kept, so a refresh still filters by the chosen batches.
     */
    public void refreshData(boolean isRefreshed) {
        // If All is already checked, dates are cleared and the list reloads from the first page.
        // Otherwise All is checked first, then dates are cleared and the list reloads the same way.
        if (radioAll.isChecked()) {
            startDate = null;
            endDate = null;
            loadTransactions(null, null, true);
        } else {
            radioAll.setChecked(true);
            startDate = null;
            endDate = null;
            loadTransactions(null, null, true);
        }
        listener.setLoadingState(false);
        clearSelection();
    }

    /**
     * Fetches with no date range at the presenter's current page, then resets the radio to All and
     * disables touch through the base class.
     */
    @Override
    public void onPermissionsGranted() {
        presenter.fetchTransactions(null, null, presenter.getCurrentPage(), selectedBatchIds);
        radioAll.setChecked(true);
        setTouchDisabled(true);
    }

    /**
     * Builds the filter sheet once. Its radios, batch list and buttons only change pending state,
     * and Apply, Custom Date or close decide what happens to it.
     */
    private void setupFilterSheet() {
        filterSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, null);
        TextView tvHeading = view.findViewById(R.id.tv_heading);
        TextView tvBatchesCount = view.findViewById(R.id.tv_batches_count);
        TextView btnApplyPaymentFilter = view.findViewById(R.id.btn_apply_payment_filter);
        TextView tvSelectAll = view.findViewById(R.id.tv_select_all);
        TextView tvClearAll = view.findViewById(R.id.tv_clear_all);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        LinearLayout llBatchesFilter = view.findViewById(R.id.ll_batches_filter);

        // The batch section is hidden in owner mode or when payments are disabled. Fetches still
        // pass selectedBatchIds either way.
        if (presenter.isOwnerMode() || presenter.isPaymentsDisabled()) {
            llBatchesFilter.setVisibility(View.GONE);
        } else {
            llBatchesFilter.setVisibility(View.VISIBLE);
        }

        // The flag and label flip straight away, while the adapter change is posted to run after
        // this click returns. The adapter then reports back through onAllSelectedChanged.
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allBatchesSelected) {
                    // Currently all are selected, clear all
                    new Handler().post(() -> deselectAllBatches());
                    tvSelectAll.setText("SELECT ALL");
                    allBatchesSelected = false;
                } else {
                    // Currently not all selected, select all
                    new Handler().post(() -> selectAllBatchesNow());
                    tvSelectAll.setText("DESELECT ALL");
                    allBatchesSelected = true;
                }
            }

            private void deselectAllBatches() {
                batchFilterAdapter.clearSelectedBatches();
            }

            private void selectAllBatchesNow() {
                batchFilterAdapter.selectAllBatches();
            }
        });
        // Clearing only resets the sheet's controls. Nothing is reloaded, and the applied filters
        // stay until Apply is pressed.
        tvClearAll.setOnClickListener(v -> onClearFilters(radioGroup, v));

        // Keeps the select-all label and the count line in step with taps made directly on batch
        // rows.
        batchFilterAdapter.setInteractionListener(new BatchFilterAdapter.BatchFilterListener() {
            @Override
            public void onAllSelectedChanged(boolean selected) {
                allBatchesSelected = selected;
                if (selected) {
                    tvSelectAll.setText("DESELECT ALL");
                } else {
                    tvSelectAll.setText("SELECT ALL");
                }
            }

            @Override
            public void onSelectedCountChanged(int count) {
                tvBatchesCount.setText(DateUtils.formatCount(requireContext(), count));
            }
        });

        batchesRecycler = view.findViewById(R.id.rv_batches);
        batchesRecycler.setNestedScrollingEnabled(false);
        batchesRecycler.setAdapter(batchFilterAdapter);

        viewMoreLess = view.findViewById(R.id.tv_view_more_less);
        // The label text itself holds the expanded state, so onFilterSheetShown and showBatches
        // set it back to VIEW MORE to keep it in line with the adapter.
        viewMoreLess.setOnClickListener(this::toggleViewMore);

        radioAll = view.findViewById(R.id.radio_btn_zero);
        RadioButton radioWeek = view.findViewById(R.id.radio_btn_one);
        RadioButton radioMonth = view.findViewById(R.id.radio_btn_two);
        RadioButton radioCustomDate = view.findViewById(R.id.radio_btn_three);

        tvHeading.setText("Filter");
        radioAll.setText("All");
        radioWeek.setText("Last 7 days");
        radioMonth.setText("Last 14 days");
        radioCustomDate.setText("Custom Date");

        // Radio changes only fill the pending range. Apply is what commits it.
        radioGroup.setOnCheckedChangeListener(this::onDateRangeChecked);
        // A click listener on the custom radio as well as the group listener, so the date pickers
        // open even when the radio is already checked and no change event fires.
        radioCustomDate.setOnClickListener(this::onCustomDateClicked);
        filterSheet.setOnShowListener(di -> onFilterSheetShown(tvSelectAll, radioGroup, tvBatchesCount, di));
        ivClose.setOnClickListener(this::dismissFilterSheet);
        btnApplyPaymentFilter.setOnClickListener(v -> onApplyFilters(radioGroup, v));
        filterSheet.setContentView(view);
    }

    /**
     * Puts the sheet back to All and the adapter's default batch selection. Checking All fires
     * onDateRangeChecked, which nulls the pending dates.
     */
    private void onClearFilters(RadioGroup radioGroup, View v) {
        batchFilterAdapter.resetSelection();

        selectedRadioId = radioAll.getId();
        try {
            radioGroup.check(selectedRadioId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void toggleViewMore(View v) {
        if (viewMoreLess.getText().toString().equals("VIEW MORE")) {
            viewMoreLess.setText("VIEW LESS");
        } else {
            viewMoreLess.setText("VIEW MORE");
        }
        batchFilterAdapter.toggleExpanded();
    }

    /**
     * Presets count back from the current moment. Last 7 days sets start to seven days before now
     * and end to now, both formatted with displayDateFormat; Last 14 days does the same with
     * fourteen. Custom Date only closes the sheet, because onCustomDateClicked opens the pickers.
     */
    private void onDateRangeChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_one:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                pendingStartDate = displayDateFormat.format(startCalendar.getTime());
                pendingEndDate = displayDateFormat.format(endCalendar.getTime());
                break;

            case R.id.radio_btn_two:
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                pendingStartDate = displayDateFormat.format(startCalendar.getTime());
                pendingEndDate = displayDateFormat.format(endCalendar.getTime());
                break;

            case R.id.radio_btn_three:
                filterSheet.dismiss();
                break;

            case R.id.radio_btn_zero:
                pendingStartDate = null;
                pendingEndDate = null;
                break;
        }
    }

    /**
     * The pending range is skipped here, because the chosen range reaches startDate and endDate in
     * onEndDateSet.
     */
    private void onCustomDateClicked(View v) {
        // Like onApplyFilters, this replaces selectedBatchIds with the sheet's current choice.
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchFilterAdapter.getSelectedBatches());
        showStartDatePicker();
        filterSheet.dismiss();
    }

    /**
     * Each time it opens, the sheet is rebuilt from the applied state: the batch selection is
     * reset to selectedBatchIds, the list is collapsed and the count shows the applied number.
     * Unapplied edits from a previous opening are therefore thrown away.
     */
    private void onFilterSheetShown(TextView tvSelectAll, RadioGroup radioGroup, TextView tvBatchesCount, DialogInterface di) {
        if (allBatchesSelected)
            tvSelectAll.setText("DESELECT ALL");
        else
            tvSelectAll.setText("SELECT ALL");
        batchFilterAdapter.resetSelection();
        batchFilterAdapter.applySelectedBatches(selectedBatchIds);
        if (batchFilterAdapter.isExpanded())
            batchFilterAdapter.toggleExpanded();
        try {
            // Re-checking the saved radio fires onDateRangeChecked when the id differs from the
            // current one, which recomputes the pending range. Failures are logged so the
            // sheet still opens.
            radioGroup.check(selectedRadioId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        viewMoreLess.setText("VIEW MORE");

        tvBatchesCount.setText(DateUtils.formatCount(requireContext(), selectedBatchIds.size()));
    }

    private void dismissFilterSheet(View v) {
        filterSheet.dismiss();
    }

    /**
     * With All checked, the pending range is null in both, so the reload has no date filter.
     */
    private void onApplyFilters(RadioGroup radioGroup, View v) {
        // The pending range was set when the radio changed. Apply captures the radio, takes the
        // pending range and replaces the batch set before reloading.
        selectedRadioId = radioGroup.getCheckedRadioButtonId();
        startDate = pendingStartDate;
        endDate = pendingEndDate;
        selectedBatchIds.clear();
        selectedBatchIds.addAll(batchFilterAdapter.getSelectedBatches());
        loadTransactions(startDate, endDate, true);
        filterSheet.dismiss();
    }

    /**
     * Built once. Every tap rebinds these shared views with the tapped transaction through one of
     * the two binders.
     */
    private void setupDetailsSheet() {
        detailsSheet = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null);

        tvName = view.findViewById(R.id.tv_name);
        llEdit = view.findViewById(R.id.ll_edit);
        tvInstallment = view.findViewById(R.id.tv_installment);
        tvDate = view.findViewById(R.id.tv_date);
        tvAmount = view.findViewById(R.id.tv_amount);
        tvDueDate = view.findViewById(R.id.tv_due_date);
        tvNotes = view.findViewById(R.id.tv_notes);
        tvRecordPayment = view.findViewById(R.id.tv_record_payment);
        tvSendReminder = view.findViewById(R.id.tv_send_reminder);
        tvPayFees = view.findViewById(R.id.tv_pay_fees);
        llPayFeesWithEzCred = view.findViewById(R.id.ll_pay_fees_with_ez_cred);
        detailsSheet.setContentView(view);
    }

    /**
     * Tutor-side binding. A due date that cannot be parsed throws ParseException, and
     * onItemClicked then returns without showing the sheet.
     */
    private void bindInstalmentDetails(FeeTransaction transaction) throws ParseException {
        tvName.setText(transaction.getStudent().getName());
        tvInstallment.setText(String.format(Locale.ENGLISH, "%s Installment - %d", transaction.getTransactionName(), transaction.getInstalmentNumber()));
        tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSecondaryText));
        // Parsed as GMT, so the relative label below is measured from the correct instant whatever
        // the device time zone is.
        long millis = gmtDateFormat.parse(transaction.getDueDate()).getTime();
        // DAY_IN_MILLIS sets the smallest unit to days, so the label reads in days, such as
        // tomorrow or in 3 days, and never in hours.
        tvDate.setText(android.text.format.DateUtils.getRelativeTimeSpanString(millis,
                System.currentTimeMillis(), android.text.format.DateUtils.DAY_IN_MILLIS));

        // Uses the presenter's tax value, whereas bindFeeDetails uses the transaction's own tax
        // value.
        double amount = DateUtils.calculateAmount(transaction.getDiscountedAmount(), transaction.getTaxType(), presenter.getTaxValue());
        // The rupee_symbol string is followed by the amount to two decimals, so 1500 is shown as
        // that symbol followed by 1500.00.
        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount));

        String formattedString = DateUtils.formatDate(transaction.getDueDate(), getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash));
        tvDueDate.setText(formattedString);

        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", "Notes: ", transaction.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so that they hold the transaction that was just
        // tapped and not an earlier one.
        llEdit.setOnClickListener(v -> onEditClicked(transaction, v));
        tvRecordPayment.setOnClickListener(v -> onRecordPaymentClicked(transaction, v));
        tvSendReminder.setOnClickListener(v -> onSendReminderClicked(transaction, v));
        tvPayFees.setVisibility(View.GONE);
    }

    /**
     * Opens the instalment screen with a FeeRecord that carries only the user fee id. RESULT_OK
     * for request 13222 triggers a delayed refresh.
     */
    private void onEditClicked(FeeTransaction transaction, View v) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("transactionId", transaction.getId());
        eventProperties.put("transactionName", transaction.getTransactionName());
        eventProperties.put("tabName", "UPCOMING");

        EventTracker.Companion.trackInstalmentDetails(requireContext(), eventProperties);

        FeeRecord feeRecord = new FeeRecord();
        feeRecord.setId(transaction.getUserFeeId());
        Intent intent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
        intent.putExtra("param_fee_record", feeRecord);
        startActivityForResult(intent, 13222);
        detailsSheet.dismiss();
    }

    /**
     * Only active instalments, meaning isActive equals TriState YES, can be recorded. The sheet
     * closes whether or not the screen opens.
     */
    private void onRecordPaymentClicked(FeeTransaction transaction, View v) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("transactionId", transaction.getId());
        eventProperties.put("transactionName", transaction.getTransactionName());
        eventProperties.put("tabName", "UNPAID");

        EventTracker.Companion.trackRecordPayment(requireContext(), eventProperties);

        if (transaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            Intent intent = new Intent(getActivity(), RecordPaymentActivity.class);
            intent.putExtra("param_fee_transaction", transaction);
            startActivityForResult(intent, 4521);
        } else {
            showSnackbar("Make Instalment active first");
        }
        detailsSheet.dismiss();
    }

    /**
     * Sends the reminder through the presenter, which also gets the current page. Inactive
     * instalments only get a snackbar.
     */
    private void onSendReminderClicked(FeeTransaction transaction, View v) {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("transactionId", transaction.getId());
        eventProperties.put("transactionName", transaction.getTransactionName());
        eventProperties.put("tabName", "UPCOMING");

        EventTracker.Companion.trackSendReminder(requireContext(), eventProperties);

        if (transaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            presenter.sendReminder(transaction.getUserFeeId(), transaction.getId(), presenter.getCurrentPage());
        } else {
            showSnackbar("Make Instalment active first");
        }
        detailsSheet.dismiss();
    }

    /**
     * Student/parent binding. It hides the tutor actions, shows Pay Fees, and adds the EzCred
     * option only when EzEMI is active for this transaction.
     */
    private void bindFeeDetails(FeeTransaction transaction) {
        tvName.setText(transaction.getTransactionName());
        tvInstallment.setText(String.format(Locale.ENGLISH, "Installment - %d", transaction.getInstalmentNumber()));
        tvDate.setVisibility(View.GONE);
        double amount = DateUtils.calculateAmount(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        tvAmount.setText(String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount));

        String formattedString = DateUtils.formatDate(transaction.getDueDate(), getString(R.string.date_format_Z_gmt), getString(R.string.date_format_day_month_year_slash));
        tvDueDate.setText(formattedString);

        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            tvNotes.setVisibility(View.VISIBLE);
            tvNotes.setText(String.format(Locale.ENGLISH, "%s%s", "Notes: ", transaction.getRemarks()));
        } else {
            tvNotes.setVisibility(View.GONE);
        }

        llEdit.setVisibility(View.GONE);
        tvRecordPayment.setVisibility(View.GONE);
        tvSendReminder.setVisibility(View.GONE);
        tvPayFees.setText("Pay Fees");
        // With EzEMI active, the plain button becomes Pay Full Fees and the EzCred row starts that
        // flow through the host.
        if (transaction.getEzEMIActive() == AppConstants.TriState.YES.getValue()) {
            tvPayFees.setText("Pay Full Fees");

            llPayFeesWithEzCred.setVisibility(View.VISIBLE);
            llPayFeesWithEzCred.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the active check, so an inactive instalment shows
                    // its snackbar with the sheet already gone.
                    detailsSheet.dismiss();
                    if (transaction.getIsActive() == AppConstants.TriState.YES.getValue()) {

                        // A failure in analytics is logged and does not stop the payment from
                        // starting.
                        try {
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put("recordName", transaction.getTransactionName());
                            properties.put("id", String.valueOf(transaction.getId()));
                            properties.put("amount", String.valueOf(transaction.getDiscountedAmount()));
                            properties.put("dueDate", String.valueOf(transaction.getDueDate()));
                            FeeEventTracker.Companion.trackEzEmiPayment(requireContext(), properties);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                        listener.onEzCredPayStarted(transaction.getId());
                    } else {
                        showSnackbar("You can pay fees for active instalments only");
                    }
                }
            });
        } else {
            llPayFeesWithEzCred.setVisibility(View.GONE);
        }
        tvPayFees.setVisibility(View.VISIBLE);
        tvPayFees.setOnClickListener(v -> onPayFeesClicked(transaction, v));
    }

    /**
     * Sends a one-item list to the pay screen under PARAM_TRANSACTIONS. RESULT_OK for request 776
     * is handed to the host activity.
     */
    private void onPayFeesClicked(FeeTransaction transaction, View v) {

        if (transaction.getIsActive() == AppConstants.TriState.YES.getValue()) {
            try {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("recordName", transaction.getTransactionName());
                properties.put("id", String.valueOf(transaction.getId()));
                properties.put("amount", String.valueOf(transaction.getDiscountedAmount()));
                properties.put("dueDate", String.valueOf(transaction.getDueDate()));
                properties.put("ezEMIActive", String.valueOf(transaction.getEzEMIActive()));
                FeeEventTracker.Companion.trackPayFeesAction(requireContext(), properties);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            Intent intent = new Intent(getActivity(), PayFeeActivity.class);
            ArrayList<FeeTransaction> list = new ArrayList<>();
            list.add(transaction);
            intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", list);
            startActivityForResult(intent, 776);
        } else {
            showSnackbar("You can pay fees for active instalments only");
        }
        detailsSheet.dismiss();
    }

    /**
     * Records and instalment edits refresh the list 750 ms after returning. The refresh is posted
     * on handler, so onDestroy can cancel it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13222) {
            if (resultCode == Activity.RESULT_OK) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData(true);
                    }
                }, 750);
            }
        } else if (requestCode == 4521) {
            if (resultCode == Activity.RESULT_OK) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData(true);
                    }
                }, 750);
            }
        } else if (requestCode == 776) {
            if (resultCode == Activity.RESULT_OK) {
                ((PaymentsActivity) getActivity()).onPaymentSuccess();
            }
        }
    }

    public void dismissDetailsSheet() {
        if (detailsSheet != null) {
            detailsSheet.dismiss();
        }
    }

    /**
     * true starts over: pagination is reset and the list cleared, so the next page replaces the
     * list. false appends the presenter's current page. The list and the summary total always get
     * the same range, page and batches.
     */
    private void loadTransactions(String startDate, String endDate, boolean isFilterApplied) {
        if (isFilterApplied) {
            presenter.resetPagination();
            upcomingAdapter.clearItems();
        }
        presenter.fetchTransactions(startDate, endDate, presenter.getCurrentPage(), selectedBatchIds);
        presenter.fetchSummary(startDate, endDate, presenter.getCurrentPage(), selectedBatchIds);

    }

    /**
     * The minimum date is now, so past days cannot be picked. Picking a start date opens the end
     * picker straight away.
     */
    private void showStartDatePicker() {
        DatePickerFragment dateFragment = new DatePickerFragment();
        dateFragment.setTitle("Start Date");
        Calendar calendar = Calendar.getInstance();
        dateFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dateFragment.setMinDate(System.currentTimeMillis());
        dateFragment.setOnDateSetListener((year, month, day) -> onStartDateSet(year, month, day));
        dateFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    private void onStartDateSet(int year, int month, int day) {
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        showEndDatePicker();
    }

    private void showEndDatePicker() {
        DatePickerFragment dateFragment = new DatePickerFragment();
        dateFragment.setTitle("End Date");
        Calendar calendar = Calendar.getInstance();
        dateFragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dateFragment.setMinDate(System.currentTimeMillis());
        dateFragment.setOnDateSetListener((year, month, day) -> onEndDateSet(year, month, day));
        dateFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Both dates are formatted only once the end is chosen, so closing the end picker leaves the
     * applied range as it was.
     */
    private void onEndDateSet(int year, int month, int day) {
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        startDate = displayDateFormat.format(startCalendar.getTime());
        endDate = displayDateFormat.format(endCalendar.getTime());
        loadTransactions(startDate, endDate, true);
    }

    @OnClick(R.id.tv_filter)
    @SuppressWarnings("unused")
    public void onFilterClicked() {
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("tabName", "UPCOMING");

        EventTracker.Companion.trackFilterOpened(requireContext(), eventProperties);
        if (filterSheet != null) {
            filterSheet.show();
        }
    }

    /**
     * Contract the host activity must meet. onAttach throws if it does not implement it.
     */
    public static interface OnFragmentInteractionListener {
        void setLoadingState(boolean isLoading);
        void onEzCredPayStarted(int transactionId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UpcomingFragment.OnFragmentInteractionListener) {
            listener = (UpcomingFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the handler drops any pending delayed refresh or debounced search, so neither runs
     * on a destroyed view.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Nothing is shown if the details sheet has not been built yet. Which binder runs depends on
     * isStudentParent.
     */
    @Override
    public void onItemClicked(FeeTransaction feeTransaction) {
        if (detailsSheet != null) {
            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("transactionId", feeTransaction.getId());
            eventProperties.put("transactionName", feeTransaction.getTransactionName());
            eventProperties.put("tabName", "UPCOMING");

            EventTracker.Companion.trackItemClicked(requireContext(), eventProperties);

            try {
                if (!isStudentParent) {
                    bindInstalmentDetails(feeTransaction);
                } else {
                    bindFeeDetails(feeTransaction);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            detailsSheet.show();
        }
    }

    /**
     * VIEW MORE only appears when there are more than five batches: six show it, five hide it.
     */
    @Override
    public void showBatches(List<BatchList> batches) {
        batchFilterAdapter.setBatches(batches);

        if (batches.size() > 5)
            viewMoreLess.setVisibility(View.VISIBLE);
        else
            viewMoreLess.setVisibility(View.GONE);
        viewMoreLess.setText("VIEW MORE");
    }

    /**
     * The empty state looks at the whole adapter and not at this page, so an empty later page
     * keeps earlier rows and the header on screen.
     */
    @Override
    public void showTransactions(ArrayList<FeeTransaction> transactionArrayList) {
        upcomingAdapter.addItems(transactionArrayList);
        if (upcomingAdapter.getItemCount() < 1) {
            tv_no_transactions.setVisibility(View.VISIBLE);
            llHeader.setVisibility(View.GONE);
        } else {
            tv_no_transactions.setVisibility(View.GONE);
            llHeader.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.search_layout)
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    //Setup Searchview
    private void setupSearch() {

        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        if (presenter.isNameSearchEnabled()) {
            tv_search.setText("Search by Course or Name");
        } else {
            tv_search.setText("Search by Course");
        }

        search_view.setOnSearchClickListener(this::onSearchIconClicked);

        search_view.setOnCloseListener(this::onSearchClosed);

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Each keystroke cancels the pending search and starts a 500 ms timer, so only the
            // last text typed within that time is applied. The task runs on the timer's thread and
            // posts to handler before touching the presenter or the views.
            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query clears the search and reloads only when the search view has a
                // width. A view with zero width skips the reload.
                if (TextUtils.isEmpty(query)) {
                    timer.cancel();
                    if (search_view.getWidth() > 0) {
                        presenter.setSearchQuery(null);
                        refreshData(false);
                    }

                } else {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> applySearch(query));
                        }

                        private void applySearch(String searchText) {
                            presenter.setSearchQuery(searchText);
                            refreshData(false);
                        }
                    }, 500L);
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });

    }

    private void onSearchIconClicked(View v) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * Returning false lets SearchView carry out its normal collapse after the hint is shown again.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Tells the host when multi-select starts or ends. refreshData sends false to it as well.
     */
    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        listener.setLoadingState(selectionMode);
    }

    /**
     * The amount is cast to int before formatting, which drops the fraction, so 1234.75 is shown
     * as 1234 in the currency format.
     */
    @Override
    public void showSummary(UpcomingSummaryModel upcomingSummaryModel) {
        NumberFormat currencyFormat = CommonUtils.getCurrencyFormat();
        int upcomingAmount = (int) upcomingSummaryModel.getUpcomingSummary().getAmount();

        tv_total_amount.setText(currencyFormat.format(upcomingAmount));
    }
}
