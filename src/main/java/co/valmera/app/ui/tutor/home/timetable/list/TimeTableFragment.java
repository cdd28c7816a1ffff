/*
 * Shows a day-by-day timetable: a horizontal strip of days, a list of that day's events fetched
 * through the presenter, and controls for text search, category filtering, jumping to a date, and
 * editing or deleting an event. Every fetch goes through fetchEvents, which combines the selected
 * day from dayList and dateAdapter, the SearchView's current query, filterSet and filterMode, so
 * any control that changes one of them simply fetches again. onAttach reads the loading flag from
 * the arguments, onCreateView binds views, injects and attaches the presenter, and setupViews
 * builds the widgets and may start the first fetch. The presenter reports back through showEvents,
 * showLoading, hideLoading, onEventDeleted and openTest.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.data.model.timetable.TimetableEvent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.custom.ScrollCenterLayoutManager;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DatePickerHelper;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.survicate.surveys.Survicate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TimeTableFragment extends BaseFragment implements TimeTableView {

    public static final String TAG = TimeTableFragment.class.getSimpleName();

    /**
     * Null until initViews injects it, which is why refreshData and onDestroy check it before use;
     * it also formats the date shown in the header.
     */
    @Inject TimeTablePresenter<TimeTableView> presenter;

    @BindView(R.id.rv_timetable) RecyclerView rv_timetable;
    @BindView(R.id.rv_date_select) RecyclerView rv_date_select;

    @BindView(R.id.tv_date) TextView tv_date;
    @BindView(R.id.iv_date) ImageView iv_date;

    @BindView(R.id.tv_search) TextView tvSearch;
    /**
     * Its current query text is read on every fetch, so a search stays applied when the date, the
     * filters or the page change.
     */
    @BindView(R.id.sv_time_table) SearchView svTimeTable;
    @BindView(R.id.ll_search_layout) LinearLayout llSearchLayout;

    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @BindView(R.id.ll_help_videos) LinearLayout ll_help_videos;

    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    @BindView(R.id.tv_filter) TextView tv_filter;

    @BindView(R.id.ll_no_timetable_items) LinearLayout ll_no_timetable_items;

    /**
     * Built once in setupViews; positions reported by dateAdapter index straight into this list,
     * and index 30 is the default selection used for the header, the strip and the first fetch.
     */
    private ArrayList<VerticalDayModelSelected> dayList;
    private VerticalDateListAdapter dateAdapter;
    private TimeTableAdapter timetableAdapter;
    private OnFragmentInteractionListener fragmentListener;
    /**
     * The first help video whose type matches ADD_TIMETABLE_EVENT; it stays null when none
     * matches, and the help row is then hidden.
     */
    private HelpVideoData helpVideo = null;
    /**
     * Created in setupSearch and disposed in onDestroy; the null check there covers a fragment
     * whose views were never set up.
     */
    private CompositeDisposable disposables = null;
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;

    // 1 = classes, 2 = events, 3 = tests
    private HashSet<Integer> filterSet = new HashSet<>();
    /**
     * Set to 1 when the "my classes" radio button is checked at the moment Apply is pressed,
     * otherwise 0; it is 0 until a filter is first applied.
     */
    private int filterMode = 0;

    /**
     * The arguments hold no TO_PERFORM_API_WORK entry, so onAttach sets loadingEnabled to false
     * and nothing is fetched until onPermissionsGranted or refreshData is called.
     */
    public static TimeTableFragment newInstance() {
        Bundle bundle = new Bundle();
        TimeTableFragment fragment = new TimeTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the flag under the key that onAttach reads; true lets setupViews start the first
     * fetch itself.
     */
    public static TimeTableFragment newInstanceWithApiWork(boolean toPerformApiWork) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TO_PERFORM_API_WORK", toPerformApiWork);
        TimeTableFragment fragment = new TimeTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timetable, container, false);
        initViews(view);
        return view;
    }

    /**
     * The order matters: views are bound first, the presenter is injected next, and only then can
     * it be attached, because the field is null before injection.
     */
    private void initViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    protected void setupViews(View view) {
        // The header shows the same day, index 30, that the strip selects in setupDateList.
        dayList = CommonUtils.buildDayList(Calendar.getInstance(), 30);
        tv_date.setText(presenter.formatDate(dayList.get(30).getDate()));

        iv_date.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_chevron_down_black, requireContext()));
        iv_filter.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_filter_outline, requireContext()));

        setupSearch();
        setupDateList();
        setupTimetableList();
        setupHelpVideos();

        // Fetches on setup only when the arguments asked for it and the touch-disabled flag is
        // still clear; onPermissionsGranted sets that flag after its fetch, so once it has run
        // this check skips it.
        if (loadingEnabled && !isTouchDisabled())
            onPermissionsGranted();
    }

    /**
     * Does nothing when the presenter has no help video list, leaving the row as laid out and
     * without a click listener; otherwise it keeps the first non-null matching entry and shows the
     * row only for tutors.
     */
    private void setupHelpVideos() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData e : presenter.getHelpVideos()) {
                if (e != null && e.getType().equals(AppConstants.PermissionTarget.ADD_TIMETABLE_EVENT.getValue())) {
                    helpVideo = e;
                    break;
                }
            }

            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(view -> onHelpVideoClicked(view));
        }
    }

    private void onHelpVideoClicked(View v) {
        DeeplinkRouter.instance.openHelpVideo(getActivity(), helpVideo);
    }

    /**
     * Sends the "SCREEN_TIMETABLE" event to Survicate every time. If dayList has not been built
     * yet, that is all it does: no fetch happens and the flag is left clear, so setupViews can
     * still start the fetch later.
     */
    @Override
    public void onPermissionsGranted() {
        Survicate.invokeEvent("SCREEN_TIMETABLE");

        if (dayList != null && dayList.size() > 0) {
            fetchEvents(dayList.get(30).getDate(), true);
            setTouchDisabled(true);
        }
    }

    /**
     * Both branches make the same call; the only difference is that in restricted mode the call
     * happens only when canLoadData allows it. freshApiCall is true for a new query and false only
     * for the next page requested by the scroll listener.
     */
    private void fetchEvents(@NonNull String date, Boolean freshApiCall) {
        if (!presenter.isRestrictedMode()) {
            presenter.fetchTimetableEvents(date, svTimeTable.getQuery().toString(), filterSet, filterMode, freshApiCall);
        } else if (presenter.canLoadData()) {
            presenter.fetchTimetableEvents(date, svTimeTable.getQuery().toString(), filterSet, filterMode, freshApiCall);
        }
    }

    /**
     * Swaps the label for the expanded SearchView; onSearchClosed brings the label back. The check
     * means repeated taps on an already open search do nothing.
     */
    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        if (svTimeTable.isIconified()) {
            tvSearch.setVisibility(View.GONE);
            svTimeTable.setIconified(false);
        }
    }

    /**
     * Each keystroke goes into searchSubject, and the 750 ms debounce emits only text that stays
     * unchanged that long, so typing "math" quickly gives one fetch instead of four. Results are
     * delivered on the main thread because fetchEvents and the adapter touch views.
     */
    private void setupSearch() {
        int color = getResources().getColor(R.color.white);
        svTimeTable.findViewById(R.id.search_plate).setBackgroundColor(color);

        searchSubject = io.reactivex.subjects.PublishSubject.create();
        disposables = new CompositeDisposable();

        // debounce typing before querying
        disposables.add(searchSubject
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onSearchQueryChanged(s), Throwable::printStackTrace));

        svTimeTable.setOnCloseListener(() -> onSearchClosed());
        svTimeTable.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false keeps the SearchView's default submit handling; fetching is
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text also emits, as an empty string, so the list reloads without a
                // query after the debounce.
                searchSubject.onNext(newText);
                return true;
            }
        });
    }

    /**
     * The emitted text is not used: fetchEvents reads the query from svTimeTable, which holds the
     * same text unless it changed again meanwhile. The selected day is fetched fresh.
     */
    private void onSearchQueryChanged(String query) throws Exception {
        fetchEvents(dayList.get(dateAdapter.getSelectedPosition()).getDate(), true);
    }

    /**
     * Returning false lets SearchView carry out its default close behaviour after the label is
     * restored.
     */
    private boolean onSearchClosed() {
        tvSearch.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * A new sheet is built on every tap. Edits go into resultSet, a copy of filterSet, so closing
     * the sheet without pressing Apply leaves the active filters unchanged. The classes group is
     * shown only to tutors.
     */
    @OnClick(R.id.g_filter)
    public void onFilterClicked() {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_checkbox_group, null);

        LinearLayout llClass = dialogView.findViewById(R.id.ll_class);
        LinearLayout llEvents = dialogView.findViewById(R.id.ll_events);
        LinearLayout llTests = dialogView.findViewById(R.id.ll_tests);

        MaterialCheckBox cbClass = dialogView.findViewById(R.id.cb_class);
        MaterialCheckBox cbEvents = dialogView.findViewById(R.id.cb_events);
        MaterialCheckBox cbTests = dialogView.findViewById(R.id.cb_tests);

        RadioGroup rbGrp = dialogView.findViewById(R.id.rb_grp);
        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        TextView tvClearAll = dialogView.findViewById(R.id.tv_clear_all);
        LinearLayout ll_classes_grp = dialogView.findViewById(R.id.ll_classes_grp);
        if (presenter.isTutor())
            ll_classes_grp.setVisibility(View.VISIBLE);
        else
            ll_classes_grp.setVisibility(View.GONE);

        Button btnApply = dialogView.findViewById(R.id.btn_apply);

        HashSet<Integer> resultSet = new HashSet<>();
        resultSet.addAll(filterSet);

        // Boxes are pre-checked before any listener is attached, so these calls do not fire the
        // handlers; resultSet already holds the values.
        if (resultSet.contains(1)) {
            cbClass.setChecked(true);
        }

        if (resultSet.contains(2)) {
            cbEvents.setChecked(true);
        }

        if (resultSet.contains(3)) {
            cbTests.setChecked(true);
        }

        // A tap anywhere on a row toggles its checkbox through performClick, which also fires the
        // check-change listener below.
        llClass.setOnClickListener(v -> onClassRowClicked(cbClass, v));
        llEvents.setOnClickListener(v -> onEventsRowClicked(cbEvents, v));
        llTests.setOnClickListener(v -> onTestsRowClicked(cbTests, v));

        cbClass.setOnCheckedChangeListener((compoundButton, isChecked) -> onClassCheckChanged(resultSet, rbGrp, compoundButton, isChecked));
        // Sets the starting enabled state of the two radio buttons to match the class checkbox,
        // the same rule onClassCheckChanged applies later.
        if (resultSet.contains(1)) {
            rbGrp.getChildAt(0).setEnabled(true);
            rbGrp.getChildAt(1).setEnabled(true);
        } else {
            rbGrp.getChildAt(0).setEnabled(false);
            rbGrp.getChildAt(1).setEnabled(false);
        }

        cbEvents.setOnCheckedChangeListener((compoundButton, isChecked) -> onEventsCheckChanged(resultSet, compoundButton, isChecked));
        cbTests.setOnCheckedChangeListener((compoundButton, isChecked) -> onTestsCheckChanged(resultSet, compoundButton, isChecked));

        tvClearAll.setOnClickListener(v -> onClearAllClicked(cbClass, cbTests, cbEvents, rbGrp, resultSet, v));
        ivClose.setOnClickListener(v -> dismissSheet(dialog, v));
        btnApply.setOnClickListener(v -> applyFilter(resultSet, rbGrp, dialog, v));

        dialog.setContentView(dialogView);
        dialog.show();
    }

    private static void onClassRowClicked(MaterialCheckBox cbClass, View view) {
        cbClass.performClick();
    }

    private static void onEventsRowClicked(MaterialCheckBox cbEvents, View view) {
        cbEvents.performClick();
    }

    private static void onTestsRowClicked(MaterialCheckBox cbTests, View view) {
        cbTests.performClick();
    }

    /**
     * Unchecking Classes also checks rb_my_classes and disables both radio buttons. Trace: uncheck
     * Classes, then press Apply, and filterMode becomes 1 even though 1 is no longer in the set.
     */
    private static void onClassCheckChanged(HashSet<Integer> resultSet, RadioGroup rbGrp, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            resultSet.add(1);
            rbGrp.getChildAt(0).setEnabled(true);
            rbGrp.getChildAt(1).setEnabled(true);
        } else {
            resultSet.remove(1);
            rbGrp.check(R.id.rb_my_classes);
            rbGrp.getChildAt(0).setEnabled(false);
            rbGrp.getChildAt(1).setEnabled(false);
        }
    }

    /**
     * Keeps value 2 in the sheet's working set in step with the Events checkbox.
     */
    private static void onEventsCheckChanged(HashSet<Integer> resultSet, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            resultSet.add(2);
        } else {
            resultSet.remove(2);
        }
    }

    /**
     * Keeps value 3 in the sheet's working set in step with the Tests checkbox.
     */
    private static void onTestsCheckChanged(HashSet<Integer> resultSet, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            resultSet.add(3);
        } else {
            resultSet.remove(3);
        }
    }

    /**
     * Unchecking fires the listeners, which remove each value and reset the radio group; the
     * explicit clear then leaves the set empty whatever state the boxes were in. Nothing takes
     * effect until Apply.
     */
    private static void onClearAllClicked(MaterialCheckBox cbClass, MaterialCheckBox cbTests, MaterialCheckBox cbEvents, RadioGroup rbGrp, HashSet<Integer> resultSet, View v) {
        cbClass.setChecked(false);
        cbEvents.setChecked(false);
        cbTests.setChecked(false);
        rbGrp.check(R.id.rb_my_classes);
        resultSet.clear();
    }

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Copies the sheet's selection into the fields that fetchEvents reads. Example: Classes and
     * Tests checked with the other radio button selected gives filterSet {1, 3} and filterMode 0.
     * The icon is the outline version only when no category is selected, then the selected day is
     * fetched fresh.
     */
    private void applyFilter(HashSet<Integer> resultSet, RadioGroup rbGrp, BottomSheetDialog dialog, View v) {
        filterSet.clear();
        filterSet.addAll(resultSet);
        int checkedId = rbGrp.getCheckedRadioButtonId();
        filterMode = (checkedId == R.id.rb_my_classes ? 1 : 0);

        if (resultSet.isEmpty()) {
            iv_filter.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_filter_outline, requireContext()));
        } else {
            iv_filter.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_filter_color_primary_14dp, requireContext()));
        }

        fetchEvents(dayList.get(dateAdapter.getSelectedPosition()).getDate(), true);
        dialog.dismiss();
    }

    /**
     * Selects and scrolls to position 30 so the strip opens on the same day that the header shows
     * and the first fetch uses.
     */
    private void setupDateList() {
        rv_date_select.setHasFixedSize(true);
        rv_date_select.setLayoutManager(new ScrollCenterLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        dateAdapter = new VerticalDateListAdapter(getActivity(), dayList);
        dateAdapter.setSelectedPosition(30);
        dateAdapter.setOnDateClickListener(position -> onDateSelected(position));
        rv_date_select.setAdapter(dateAdapter);
        rv_date_select.scrollToPosition(30);
    }

    /**
     * Updates the header, centres the tapped day, and fetches its events fresh, which drops paging
     * from the previous day.
     */
    private void onDateSelected(int position) {
        tv_date.setText(presenter.formatDate(dayList.get(position).getDate()));
        rv_date_select.smoothScrollToPosition(position);
        fetchEvents(dayList.get(position).getDate(), true);
    }

    /**
     * The adapter starts empty and is filled only by showEvents.
     */
    private void setupTimetableList() {
        rv_timetable.setHasFixedSize(true);
        rv_timetable.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        timetableAdapter = new TimeTableAdapter(getActivity(), presenter, new ArrayList<>());
        timetableAdapter.setListener(new TimeTableAdapter.TimeTableListener() {
            @Override
            public void onEventClick(TimetableEvent event) {
                // Tapping an event with no deeplink model does nothing.
                if (event.getDeeplinkModel() != null) {
                    DeeplinkRouter.instance.handleDeeplink(requireContext(), event.getDeeplinkModel(), null);
                }
            }

            @Override
            public void onOptionsClick(TimetableEvent timetableEvent) {
                BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
                View dialogView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
                LinearLayout llHeader = dialogView.findViewById(R.id.ll_header);
                llHeader.setVisibility(View.GONE);
                TextView tvOption1 = dialogView.findViewById(R.id.tv_option_1);
                TextView tvOption2 = dialogView.findViewById(R.id.tv_option_2);
                TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

                tvOption1.setText("Edit Details");
                tvOption2.setText("Delete Event");
                tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0);
                tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cross_round, 0, 0, 0);
                tvOption1.setVisibility(View.VISIBLE);
                tvOption2.setVisibility(View.VISIBLE);

                tvOption1.setOnClickListener(v -> editClicked(timetableEvent, dialog, v));
                tvOption2.setOnClickListener(v -> deleteClicked(timetableEvent, dialog, v));
                tvCancel.setOnClickListener(v -> closeSheet(dialog, v));

                dialog.setContentView(dialogView);
                dialog.show();
            }

            private void editClicked(TimetableEvent timetableEvent, BottomSheetDialog dialog, View v) {
                editEvent(timetableEvent);
                dialog.dismiss();
            }

            private void deleteClicked(TimetableEvent timetableEvent, BottomSheetDialog dialog, View v) {
                confirmDeleteEvent(timetableEvent);
                dialog.dismiss();
            }

            private void closeSheet(BottomSheetDialog dialog, View v) {
                dialog.dismiss();
            }

            // Only tutors reach the edit screen; for anyone else Edit just closes the sheet.
            public void editEvent(TimetableEvent item) {
                if (presenter.isTutor())
                    openEditEvent(item);

            }
        });
        rv_timetable.setAdapter(timetableAdapter);
        rv_timetable.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the last item is visible
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == recyclerView.getAdapter().getItemCount()) {
                    // The check can pass on every scroll callback while the last row is visible,
                    // so the presenter's loading flag is what stops repeated page requests.
                    // Example: 20 items with index 19 visible gives 19 + 1 == 20, and the next
                    // page is requested as a non-fresh fetch.
                    if (!presenter.getLoading() && presenter.getHasMore())
                        fetchEvents(dayList.get(dateAdapter.getSelectedPosition()).getDate(), false);
                }
            }
        });
    }

    @Override
    public void showEvents(ArrayList<TimetableEvent> events, String date, Boolean freshApiCall) {
        timetableAdapter.setEvents(date, freshApiCall, events);
        if (timetableAdapter.getItemCount() < 1)
            ll_no_timetable_items.setVisibility(View.VISIBLE);
        else
            ll_no_timetable_items.setVisibility(View.GONE);
    }

    @Override
    public void onEventDeleted() {
        showToast("Event delete success");
        fetchEvents(dayList.get(dateAdapter.getSelectedPosition()).getDate(), true);
    }

    @OnClick(R.id.tv_date)
    public void onDateTextClicked() {
        // The picker is bounded by the DateUtils offsets of 31 and 30 days and opens on the
        // selected day, parsed with the same date_format string that onDatePicked formats with.
        MaterialDatePicker p = DatePickerHelper.instance.createDatePicker(DateUtils.getOffsetDateMillis(31, false), DateUtils.getOffsetDateMillis(30, true),
                DateUtils.toCalendar(dayList.get(dateAdapter.getSelectedPosition()).getDate(), getString(R.string.date_format)).getTimeInMillis());
        p.addOnPositiveButtonClickListener(selection -> onDatePicked(selection));
        p.show(getChildFragmentManager(), "MP");
    }

    /**
     * The selection is epoch millis; it is formatted with date_format and looked up in the strip.
     * A date the adapter cannot find gives a negative position and is ignored. Unlike a tap in the
     * strip, this path selects the position in the adapter explicitly.
     */
    private void onDatePicked(Object selection) {
        long millis = (long) selection;
        String currentDate = DateUtils.formatMillis(millis, getString(R.string.date_format));
        int pos = dateAdapter.getPositionForDate(currentDate);

        if (pos >= 0) {
            tv_date.setText(presenter.formatDate(dayList.get(pos).getDate()));
            rv_date_select.smoothScrollToPosition(pos);
            dateAdapter.selectPosition(pos);
            fetchEvents(dayList.get(pos).getDate(), true);
        }
    }

    /**
     * Uses request code 9132, the same one as editing, so onActivityResult reloads after either
     * flow returns RESULT_OK.
     */
    public void onCreateEventClicked() {
        AppConstants.trackEvent(getActivity(), "Create event click");
        Intent intent = new Intent(getActivity(), CreateEventActivity.class);
        intent.putExtra("PARAM_IS_UPDATING", false);
        startActivityForResult(intent, 9132);
    }

    /**
     * The date extra comes from timetableAdapter.getCurrentDate(), not from the event itself.
     */
    private void openEditEvent(TimetableEvent timetableEvent) {
        AppConstants.trackEvent(getActivity(), "Event edit");
        Intent intent = new Intent(getActivity(), CreateEventActivity.class);
        intent.putExtra("PARAM_IS_UPDATING", true);
        intent.putExtra("PARAM_EVENT_ID", timetableEvent.getId());
        intent.putExtra("PARAM_EVENT_NAME", timetableEvent.getName());
        intent.putExtra("PARAM_EVENT_DATE", timetableAdapter.getCurrentDate());
        intent.putExtra("PARAM_EVENT_TIME", timetableEvent.getStartTime());
        intent.putExtra("PARAM_BATCH_NAME", timetableEvent.getBatchName());
        startActivityForResult(intent, 9132);
    }

    /**
     * Nothing is deleted unless the positive button is pressed; the list is then reloaded in
     * onEventDeleted, not here.
     */
    private void confirmDeleteEvent(TimetableEvent timetableEvent) {
        ConfirmDialog dialog = ConfirmDialog.newInstance("Cancel", "Delete",
                "Delete event", "Are you sure you want to delete this event?");
        dialog.setDialogListener(new ConfirmDialogListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                AppConstants.trackEvent(getActivity(), "Event delete");
                dialog.dismiss();
                presenter.deleteEvent(timetableEvent.getId());
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    public void openTest(TestLinkModel.TestLink link, TestBaseModel test) {
        if (link.getOnlineTestType() == AppConstants.TestProvider.PRO_PROFS.getValue()) {
            startActivityForResult(
                    new Intent(getActivity(), WebTestActivity.class)
                            .putExtra("PARAM_TEST", test)
                            .putExtra("PARAM_URL", link.getUrl()), 1324);
        } else if (link.getIsNative() != null && link.getIsNative() != AppConstants.TriState.YES.getValue()) {
            startActivity(
                    new Intent(getActivity(), CMSWebviewActivity.class)
                            .putExtra("PARAM_CMS_URL", link.getUrl()));
        } else {
            startActivity(
                    new Intent(getActivity(), InstructionsActivity.class)
                            .putExtra("PARAM_TEST_ID", link.getTestId())
                            .putExtra("PARAM_CMS_ACT", link.getCmsAccessToken()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9132 && resultCode == Activity.RESULT_OK) {
            fetchEvents(dayList.get(dateAdapter.getSelectedPosition()).getDate(), true);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    public void onPlaceholder() {
    }

    /** Loads the events of the selected day again (the homes call it when the tab is reselected). */
    public void refreshData() {
        // Returns quietly when the presenter is not injected, the fragment is detached, or no days
        // have been built.
        if (presenter == null || !isAdded() || dayList == null || dayList.isEmpty()) return;
        int position = dateAdapter != null ? dateAdapter.getSelectedPosition() : 30;
        // Falls back to a valid index: with a strip of 10 days and a bad position, min(30, 9)
        // picks index 9.
        if (position < 0 || position >= dayList.size()) position = Math.min(30, dayList.size() - 1);
        fetchEvents(dayList.get(position).getDate(), true);
    }

    /**
     * Has no methods; onAttach uses it only to require that the host activity implements it.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            fragmentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        if (getArguments() != null)
            loadingEnabled = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.onDetach();
        if (disposables != null)
            disposables.dispose();
        fragmentListener = null;
        super.onDestroy();
    }
}
