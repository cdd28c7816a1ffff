/*
 * Lets the user pick enquiry filters across seven sections (status, follow-up, date, activity
 * status, sources, assignees, class and subject) and hands the choices back to the caller.
 * onCreate seeds each section from the launching intent, or from built-in defaults when an extra
 * is missing or empty. The injected presenter then loads whichever of sources, assignees and
 * class-subjects were not passed in, and answers through the overridden load and hide callbacks.
 * Each section is an EnquiryFilterAdapter that reports toggles to this activity, which keeps
 * running counts for the toolbar title and the section headers. Apply writes every adapter's list
 * and the date range into the result intent, under the same keys onCreate reads.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.enquiry.EnquiryDate;
import co.valmera.app.data.model.enquiry.EnquiryFollowup;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.se.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as the listener for every section adapter and as the view the presenter drives, so all
 * filter state on this screen is held here.
 */
public class EnquiryFilterActivity extends BaseActivity implements EnquiryFilterAdapter.OnFilterChangeListener, FilterToggleListener {

    @BindView(R.id.rv_followup)
    RecyclerView rv_followup;

    @BindView(R.id.ll_btn_done)
    LinearLayout ll_btn_done;

    @BindView(R.id.rv_status)
    RecyclerView rv_status;

    @BindView(R.id.rv_date)
    RecyclerView rv_date;

    @BindView(R.id.rv_activity_status)
    RecyclerView rv_activity_status;

    @BindView(R.id.rv_sources)
    RecyclerView rv_sources;
    @BindView(R.id.tv_sources)
    TextView tv_sources;

    @BindView(R.id.rv_assigned_to)
    RecyclerView rv_assigned_to;
    @BindView(R.id.tv_assigned_to)
    TextView tv_assigned_to;

    @BindView(R.id.rv_class_sub)
    RecyclerView rv_class_sub;
    @BindView(R.id.tv_class_sub)
    TextView tv_class_sub;

    @Inject
    FilterPresenter<FilterToggleListener> presenter;

    /**
     * One adapter per section; each is built in setupRecyclerViews around the matching list below
     * and given its own filter type code.
     */
    private EnquiryFilterAdapter statusAdapter;
    private EnquiryFilterAdapter followupAdapter;
    private EnquiryFilterAdapter dateAdapter;
    private EnquiryFilterAdapter activityStatusAdapter;
    private EnquiryFilterAdapter assigneeAdapter;
    private EnquiryFilterAdapter sourceAdapter;
    private EnquiryFilterAdapter classSubAdapter;

    /**
     * Backing lists for the adapters; the last four start empty so the adapters can be built
     * before any remote data arrives.
     */
    private ArrayList<EnquiryStatus> statusList;
    private ArrayList<EnquiryFollowup> followupList;
    private ArrayList<EnquiryDate> dateList;
    private ArrayList<NameId> sourceList = new ArrayList<>();
    private ArrayList<NameId> assigneeList = new ArrayList<>();
    private ArrayList<NameId> classSubList = new ArrayList<>();
    private ArrayList<EnquiryDate> activityStatusList = new ArrayList<>();

    // Date picker calendars
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Formats the chosen start and end calendars into the strings returned as param_start_date and
     * param_end_date.
     */
    private SimpleDateFormat dateFormat;
    /**
     * A null start and end mean no date range; they are cleared by "alldays" and by Clear.
     */
    private String startDateValue = null;
    private String endDateValue = null;

    /**
     * True when the caller passed a non-empty list for the section, so loadFilterOptions does not
     * fetch it again.
     */
    private boolean sourceFilterSet = false;
    private boolean assigneeFilterSet = false;
    private boolean classSubFilterSet = false;

    /**
     * True only when the section holds more than five items, which is when its adapter is limited
     * and its "view more" link is shown.
     */
    private boolean classSubCanExpand = false;
    private boolean assigneeCanExpand = false;
    /**
     * Tracks whether a limited section is currently showing all its items; it is flipped by the
     * view-more handlers.
     */
    private boolean assigneeExpanded = false;
    private boolean classSubExpanded = false;
    @BindView(R.id.tv_view_more)
    TextView tv_view_more;
    @BindView(R.id.tv_view_more_assigned)
    TextView tv_view_more_assigned;
    /**
     * Running counts of selections: totalCount feeds the toolbar title and the other two feed
     * their section headers; none of them goes below zero.
     */
    private int classSubCount = 0;
    private int totalCount = 0;
    private int assigneeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_filter);
        injectAndBind();
        // Every list extra is used only when present and non-empty, so an empty list from the
        // caller gets the same defaults as a missing one.
        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_statuses") != null && getIntent().getParcelableArrayListExtra("param_statuses").size() > 0) {
            statusList = getIntent().getParcelableArrayListExtra("param_statuses");
        } else {
            statusList = EnquiryStatus.getEnquiryStatuses();
        }

        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_followups") != null && getIntent().getParcelableArrayListExtra("param_followups").size() > 0) {
            followupList = getIntent().getParcelableArrayListExtra("param_followups");
        } else {
            followupList = EnquiryFollowup.getEnquiryFollowups();

        }

        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_date") != null && getIntent().getParcelableArrayListExtra("param_date").size() > 0) {
            dateList = getIntent().getParcelableArrayListExtra("param_date");
        } else {
            dateList = EnquiryDate.getEnquiryDates();
            // With no saved date choice, the first default date entry is preselected.
            dateList.get(0).setIsSelected(true);
        }
        if (getIntent() != null) {
            startDateValue = getIntent().getStringExtra("param_start_date");
            endDateValue = getIntent().getStringExtra("param_end_date");
        }

        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_activity_status") != null && getIntent().getParcelableArrayListExtra("param_activity_status").size() > 0) {
            activityStatusList = getIntent().getParcelableArrayListExtra("param_activity_status");
        } else {
            activityStatusList = createDefaultActivityStatuses();
        }

        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_sources") != null && getIntent().getParcelableArrayListExtra("param_sources").size() > 0) {
            sourceList = getIntent().getParcelableArrayListExtra("param_sources");
            sourceFilterSet = true;
        }

        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_assignee") != null && getIntent().getParcelableArrayListExtra("param_assignee").size() > 0) {
            assigneeList = getIntent().getParcelableArrayListExtra("param_assignee");
            assigneeFilterSet = true;
        }

        if (getIntent() != null && getIntent().getParcelableArrayListExtra("param_class_sub") != null && getIntent().getParcelableArrayListExtra("param_class_sub").size() > 0) {
            classSubList = getIntent().getParcelableArrayListExtra("param_class_sub");
            classSubFilterSet = true;
        }


        // Adapters must exist before loadFilterOptions, because the presenter callbacks push their
        // lists straight into them.
        setupRecyclerViews();
        loadFilterOptions();
    }

    private void loadFilterOptions() {
        // When none of the three remote sections came from the intent, one combined fetch replaces
        // the three single ones; setting all flags true makes the checks below skip them.
        // Otherwise only the missing sections are fetched one by one.
        if (!classSubFilterSet && !sourceFilterSet && !assigneeFilterSet) {
            presenter.fetchAllFilterOptions();
            classSubFilterSet = true;
            assigneeFilterSet = true;
            sourceFilterSet = true;
        }

        if (!classSubFilterSet)
            presenter.fetchClassSubjects();
        if (!sourceFilterSet)
            presenter.fetchSources();
        if (!assigneeFilterSet)
            presenter.fetchAssignees();
    }

    private void injectAndBind() {
        // Injection must come first, so that presenter is non-null before onAttach; binding then
        // fills the @BindView fields that setupRecyclerViews uses.
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setUnbinder(ButterKnife.bind(this));
    }

    /**
     * Builds the toolbar, date helpers and every section list. Nested scrolling is turned off on
     * each list so that they scroll as part of the page.
     */
    private void setupRecyclerViews() {
        setupToolbar();
        ViewCompat.setNestedScrollingEnabled(rv_followup, false);
        ViewCompat.setNestedScrollingEnabled(rv_status, false);
        ViewCompat.setNestedScrollingEnabled(rv_date, false);
        ViewCompat.setNestedScrollingEnabled(rv_sources, false);
        ViewCompat.setNestedScrollingEnabled(rv_assigned_to, false);
        ViewCompat.setNestedScrollingEnabled(rv_class_sub, false);
        ViewCompat.setNestedScrollingEnabled(ll_btn_done, false);

        // Initialize date formatting
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        rv_status.setHasFixedSize(true);
        rv_status.setLayoutManager(new LinearLayoutManager(EnquiryFilterActivity.this));
        statusAdapter = new EnquiryFilterAdapter(this, statusList, 15, this);
        rv_status.setAdapter(statusAdapter);

        rv_followup.setLayoutManager(new GridLayoutManager(EnquiryFilterActivity.this, 3));
        followupAdapter = new EnquiryFilterAdapter(this, followupList, 12, this);
        rv_followup.setAdapter(followupAdapter);

        rv_date.setHasFixedSize(true);
        rv_date.setLayoutManager(new LinearLayoutManager(EnquiryFilterActivity.this));
        dateAdapter = new EnquiryFilterAdapter(this, dateList, 18, this);
        rv_date.setAdapter(dateAdapter);

        rv_activity_status.setHasFixedSize(true);
        rv_activity_status.setLayoutManager(new LinearLayoutManager(EnquiryFilterActivity.this));
        activityStatusAdapter = new EnquiryFilterAdapter(this, activityStatusList, 19, this);
        rv_activity_status.setAdapter(activityStatusAdapter);

        rv_sources.setLayoutManager(new LinearLayoutManager(EnquiryFilterActivity.this));
        sourceAdapter = new EnquiryFilterAdapter(this, sourceList, 24, this);
        rv_sources.setAdapter(sourceAdapter);

        rv_assigned_to.setLayoutManager(new LinearLayoutManager(EnquiryFilterActivity.this));
        assigneeAdapter = new EnquiryFilterAdapter(this, assigneeList, 23, this);
        rv_assigned_to.setAdapter(assigneeAdapter);

        rv_class_sub.setLayoutManager(new LinearLayoutManager(EnquiryFilterActivity.this));
        classSubAdapter = new EnquiryFilterAdapter(this, classSubList, 22, this);
        rv_class_sub.setAdapter(classSubAdapter);

        // A section with more than five items starts collapsed behind "view more"; with 6 items,
        // for example, canExpand is true and the adapter is limited.
        if (classSubList.size() > 5) {
            classSubCanExpand = true;
            tv_view_more.setVisibility(View.VISIBLE);
            classSubAdapter.setLimited(true);
        } else {
            classSubCanExpand = false;
            tv_view_more.setVisibility(View.GONE);
            classSubAdapter.setLimited(false);
        }

        if (assigneeList.size() > 5) {
            assigneeCanExpand = true;
            tv_view_more_assigned.setVisibility(View.VISIBLE);
            assigneeAdapter.setLimited(true);
        } else {
            assigneeCanExpand = false;
            tv_view_more_assigned.setVisibility(View.GONE);
            assigneeAdapter.setLimited(false);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_cross);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Filters");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns every adapter's list, the date strings and an any-selected flag with RESULT_OK, then
     * closes.
     */
    @OnClick(R.id.btn_done)
    public void onDoneClicked() {
        trackFilterAction("Apply Filter");
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param_statuses", statusAdapter.getFilters());
        intent.putParcelableArrayListExtra("param_followups", followupAdapter.getFilters());
        intent.putParcelableArrayListExtra("param_date", dateAdapter.getFilters());
        intent.putParcelableArrayListExtra("param_activity_status", activityStatusAdapter.getFilters());
        intent.putParcelableArrayListExtra("param_assignee", assigneeAdapter.getFilters());
        intent.putParcelableArrayListExtra("param_sources", sourceAdapter.getFilters());
        intent.putParcelableArrayListExtra("param_class_sub", classSubAdapter.getFilters());

        intent.putExtra("param_start_date", startDateValue);
        intent.putExtra("param_end_date", endDateValue);
        // Tells the caller whether at least one item in any section is selected.
        intent.putExtra("param_is_any_set", hasAnySelection());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Walks the seven adapters in order and returns true at the first selected item it finds; it
     * returns false only when no item in any section is selected, including when every list is
     * empty.
     */
    private boolean hasAnySelection() {
        for (Selectable selectable : statusAdapter.getFilters()) {
            if (selectable.isSelected()) return true;
        }
        for (Selectable selectable : followupAdapter.getFilters()) {
            if (selectable.isSelected()) return true;
        }
        for (Selectable selectable : dateAdapter.getFilters()) {
            if (selectable.isSelected()) return true;
        }
        for (Selectable selectable : activityStatusAdapter.getFilters()) {
            if (selectable.isSelected()) return true;
        }
        for (Selectable selectable : assigneeAdapter.getFilters()) {
            if (selectable.isSelected()) return true;
        }
        for (Selectable selectable : sourceAdapter.getFilters()) {
            if (selectable.isSelected()) return true;
        }
        for (Selectable selectable : classSubAdapter.getFilters()) {
            if (selectable.isSelected()) return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_option, menu);
        menu.findItem(R.id.option_1).setTitle("Clear");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen without calling setResult, so the caller receives no
        // filter result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.option_1) {
            statusAdapter.clearSelection();
            followupAdapter.clearSelection();
            dateAdapter.clearSelection();
            startDateValue = null;
            endDateValue = null;
            activityStatusAdapter.clearSelection();
            if (classSubAdapter != null) {
                classSubAdapter.clearSelection();
                classSubCount = 0;
                tv_class_sub.setText("Class & Subject");
            }
            if (sourceAdapter != null)
                sourceAdapter.clearSelection();
            if (assigneeAdapter != null) {
                assigneeAdapter.clearSelection();
                assigneeCount = 0;
                tv_assigned_to.setText("Assigned To");
            }
            totalCount = 0;
            trackFilterAction("clear");
            getSupportActionBar().setTitle("Filters");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    /**
     * Opens the first of two chained pickers, starting on today and limited to dates from the
     * epoch up to now; picking a start date opens the end picker.
     */
    public void showStartDatePicker() {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setTitle("Start Date");
        Calendar calendar = Calendar.getInstance();
        fragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        fragment.setMinDate(0L);
        fragment.setMaxDate(System.currentTimeMillis());
        fragment.setListener((year, month, day) -> onStartDateSet(year, month, day));
        fragment.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Only the start calendar is set here; the strings stay unchanged until an end date is also
     * chosen.
     */
    private void onStartDateSet(int year, int month, int day) {
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DAY_OF_MONTH, day);
        showEndDatePicker();
    }

    private void showEndDatePicker() {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setTitle("End Date");
        Calendar calendar = Calendar.getInstance();
        fragment.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        fragment.setMinDate(0L);
        fragment.setMaxDate(System.currentTimeMillis());
        fragment.setListener((year, month, day) -> onEndDateSet(year, month, day));
        fragment.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Both strings are formatted only here, once both pickers have returned; so a range is written
     * as a pair and never as a start date alone.
     */
    private void onEndDateSet(int year, int month, int day) {
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        startDateValue = dateFormat.format(startCalendar.getTime());
        endDateValue = dateFormat.format(endCalendar.getTime());
    }

    /**
     * Turns a date choice into start and end strings. "alldays" clears the range, the fixed
     * presets count back 7, 14 or 30 days from now with today as the end, "custom" opens the
     * pickers, and any other value leaves the range unchanged. The value must not be null, because
     * switching on a null String throws NullPointerException.
     */
    public void applyDatePreset(EnquiryDate selected) {
        String selectedItem = selected.getValue();
        switch (selectedItem) {
            case "alldays":
                trackDateFilter("Date-All");
                startDateValue = null;
                endDateValue = null;
                break;

            case "last7days":
                trackDateFilter("Date-Last7");
                // Both calendars are reset to the current time first, so an earlier picker choice
                // or preset does not shift the result.
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDateValue = dateFormat.format(startCalendar.getTime());
                endDateValue = dateFormat.format(endCalendar.getTime());
                break;

            case "last14days":
                trackDateFilter("Date-Last14");
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -14);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDateValue = dateFormat.format(startCalendar.getTime());
                endDateValue = dateFormat.format(endCalendar.getTime());
                break;

            // "lastmonth" is a fixed 30 days back, not the previous calendar month.
            case "lastmonth":
                trackDateFilter("Date-LastMonth");
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                startCalendar.add(Calendar.DAY_OF_YEAR, -30);
                endCalendar.setTimeInMillis(System.currentTimeMillis());
                startDateValue = dateFormat.format(startCalendar.getTime());
                endDateValue = dateFormat.format(endCalendar.getTime());
                break;

            case "custom":
                trackDateFilter("Date-Custom");
                showStartDatePicker();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSourcesLoaded(ArrayList<NameId> nameIdList) {
        sourceList = nameIdList;
        sourceAdapter.setFilters(sourceList);
        tv_sources.setVisibility(View.VISIBLE);
        rv_sources.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAssigneesLoaded(ArrayList<NameId> assigneeList) {
        this.assigneeList = assigneeList;
        if (this.assigneeList.size() > 5) {
            assigneeCanExpand = true;
            tv_view_more_assigned.setVisibility(View.VISIBLE);
            assigneeAdapter.setFilters(this.assigneeList);
            assigneeAdapter.setLimited(true);
        } else {
            assigneeAdapter.setFilters(this.assigneeList);
            assigneeCanExpand = false;
            tv_view_more_assigned.setVisibility(View.GONE);
            assigneeAdapter.setLimited(false);
        }
        tv_assigned_to.setVisibility(View.VISIBLE);
        rv_assigned_to.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClassSubjectsLoaded(ArrayList<NameId> classSubjectList) {
        classSubList = classSubjectList;
        if (classSubList.size() > 5) {
            classSubCanExpand = true;
            tv_view_more.setVisibility(View.VISIBLE);
            classSubAdapter.setFilters(classSubList);
            classSubAdapter.setLimited(true);
        } else {
            classSubAdapter.setFilters(classSubList);
            classSubCanExpand = false;
            tv_view_more.setVisibility(View.GONE);
            classSubAdapter.setLimited(false);
        }
        tv_class_sub.setVisibility(View.VISIBLE);
        rv_class_sub.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSources() {
        tv_sources.setVisibility(View.GONE);
        rv_sources.setVisibility(View.GONE);
    }

    @Override
    public void hideAssignees() {
        tv_assigned_to.setVisibility(View.GONE);
        rv_assigned_to.setVisibility(View.GONE);
        tv_view_more_assigned.setVisibility(View.GONE);
    }

    @Override
    public void hideClassSubjects() {
        tv_class_sub.setVisibility(View.GONE);
        tv_view_more.setVisibility(View.GONE);
        rv_class_sub.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptySections() {
        if (assigneeList.size() <= 0) hideAssignees();
        if (classSubList.size() <= 0) hideClassSubjects();
        if (sourceList.size() <= 0) hideSources();
    }

    /**
     * Toggles the class-subject section between limited and full. The adapter is given the current
     * expanded flag before it is flipped: while expanded (true) it is limited again, and while
     * collapsed (false) the limit is lifted. It does nothing for a section of five items or fewer.
     */
    @OnClick(R.id.tv_view_more)
    public void onViewMoreCLicked() {
        if (classSubCanExpand) {
            if (classSubExpanded) {
                trackFilterAction("view less subject");
                tv_view_more.setText("View More");
                classSubAdapter.setLimited(classSubExpanded);
                classSubExpanded = !classSubExpanded;
            } else {
                trackFilterAction("view more subject");
                tv_view_more.setText("View Less");
                classSubAdapter.setLimited(classSubExpanded);
                classSubExpanded = !classSubExpanded;
            }
        }
    }

    /**
     * Same toggle as onViewMoreCLicked, for the assignee section.
     */
    @OnClick(R.id.tv_view_more_assigned)
    public void onAssignViewMoreCLicked() {
        if (assigneeCanExpand) {
            if (assigneeExpanded) {
                trackFilterAction("view less assigned");
                tv_view_more_assigned.setText("View More");
                assigneeAdapter.setLimited(assigneeExpanded);
                assigneeExpanded = !assigneeExpanded;
            } else {
                trackFilterAction("view more assigned");
                tv_view_more_assigned.setText("View Less");
                assigneeAdapter.setLimited(assigneeExpanded);
                assigneeExpanded = !assigneeExpanded;
            }
        }
    }

    /**
     * Built-in activity status options, used when the caller passes none; they reuse the
     * EnquiryDate type with a value, a label and an icon.
     */
    private ArrayList<EnquiryDate> createDefaultActivityStatuses() {
        ArrayList<EnquiryDate> statuses = new ArrayList<>();
        statuses.add(new EnquiryDate("done", "Completed", R.drawable.ic_done_tick_green));
        statuses.add(new EnquiryDate("missed", "Missed", R.drawable.ic_close_cross_red));
        statuses.add(new EnquiryDate("created", "Upcoming", R.drawable.ic_clock_time_blue));
        return statuses;
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the activity is torn down.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    /**
     * Adjusts the total count and the title. Deselecting when the count is already zero leaves it
     * at zero. For example, two selections and then one deselection give "Filters(1)".
     */
    @Override
    public void onFilterChanged(boolean set, String value) {
        if (set)
            totalCount++;
        else if (totalCount != 0)
            totalCount--;

        if (totalCount != 0) {
            getSupportActionBar().setTitle(String.format("Filters(%d)", totalCount));
        } else {
            getSupportActionBar().setTitle("Filters");
        }
    }

    @Override
    public void onOptionChanged(boolean set, int filterUtil, String value) {
        if (set) {
            totalCount++;
        } else {
            if (totalCount != 0)
                totalCount--;
        }

        if (totalCount != 0) {
            getSupportActionBar().setTitle(String.format("Filters(%d)", totalCount));
        } else {
            getSupportActionBar().setTitle("Filters");
        }

        // 23 is the filter type of the assignee adapter
        if (filterUtil == 23) {
            if (set) {
                assigneeCount++;
            } else {
                if (assigneeCount != 0)
                    assigneeCount--;
            }
            if (assigneeCount != 0) {
                tv_assigned_to.setText(String.format("Assigned To (%d)", assigneeCount));
            } else {
                tv_assigned_to.setText("Assigned To");
            }
        }
    }

    /**
     * Class-subject toggles change both the section count and the total. Three picks give "Class &
     * Subject(3)" and add three to the total in the title.
     */
    @Override
    public void onSubjectChanged(boolean set, String value) {
        if (set) {
            classSubCount++;
            totalCount++;
        } else {
            if (classSubCount != 0) {
                classSubCount--;
            }
            if (totalCount != 0)
                totalCount--;
        }

        if (totalCount != 0) {
            getSupportActionBar().setTitle(String.format("Filters(%d)", totalCount));
        } else {
            getSupportActionBar().setTitle("Filters");
        }

        if (classSubCount != 0) {
            tv_class_sub.setText(String.format("Class & Subject(%d)", classSubCount));
        } else {
            tv_class_sub.setText("Class & Subject");
        }
    }

    /**
     * Sends the preset label in upper case, for example "Date-Last7" becomes "DATE-LAST7", under
     * filterValue. Any exception is caught and printed, so a tracking failure does not stop the
     * date choice from being applied.
     */
    public void trackDateFilter(String screenName) {
        try {
            String reportName = screenName.toUpperCase();
            HashMap<String, Object> map = new HashMap<>();
            map.put("filterValue", reportName);
            EventTracker.instance.trackEnquiryFilterValue(EnquiryFilterActivity.this, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as trackDateFilter, but logs an action under filterUtils, for example "Apply Filter"
     * becomes "APPLY FILTER".
     */
    private void trackFilterAction(String screenName) {
        try {
            String reportName = screenName.toUpperCase();
            HashMap<String, Object> map = new HashMap<>();
            map.put("filterUtils", reportName);
            EventTracker.instance.trackEnquiryFilterAction(EnquiryFilterActivity.this, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
