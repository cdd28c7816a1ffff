/*
 * Shows a paginated, filterable and searchable list of enquiries for the tutor being viewed, and
 * lets the user select many of them to assign or message in bulk. onCreate binds the views,
 * attaches this activity to the injected presenter and asks it for tutors. showTutors then picks
 * the current tutor, and each reload clears the local list, resets paging and requests the first
 * page, which arrives in showEnquiries and is appended. Filters, sort order and search text live
 * in the presenter, so every path that changes them calls reloadEnquiries afterwards. Selection is
 * held here as an all-selected flag plus lists of explicitly selected and deselected enquiries,
 * which the bulk actions send as JSON to the next screen.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.CaretakerTutorsAdapter;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.survicate.surveys.Survicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Acts as the presenter's view: the presenter calls back into showEnquiries, showTutors and the
 * loading methods, and the tutor picker sheet calls onTutorSelected.
 */
public class EnquiriesActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        DateSource, CaretakerTutorsAdapter.TutorSelectListener {

    /**
     * Holds filters, sort type, search text, paging and the selected tutor id; it is attached in
     * injectDependencies and detached in onDestroy.
     */
    @Inject
    DateFormatter<DateSource> presenter;

    @BindView(R.id.rv_enquiries)
    RecyclerView rv_enquiries;

    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    @BindView(R.id.ll_select)
    LinearLayout ll_select;

    @BindView(R.id.ll_filter)
    LinearLayout ll_filter;

    @BindView(R.id.ll_sort_type)
    LinearLayout ll_sort_type;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.tv_no_enquiries)
    TextView tv_no_enquiries;

    @BindView(R.id.tv_filter)
    TextView tv_filter;

    @BindView(R.id.tv_sort_type)
    TextView tv_sort_type;

    @BindView(R.id.iv_filter)
    ImageView iv_filter;

    @BindView(R.id.iv_sortType)
    ImageView iv_sortType;

    @BindView(R.id.tv_select)
    TextView tv_select;

    @BindView(R.id.cv_tutors)
    CardView cv_tutors;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.iv_dp)
    CircularImageView iv_dp;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.search_view)
    SearchView search_view;

    @BindView(R.id.rl_selected)
    RelativeLayout rl_selected;

    private EnquiriesAdapter enquiriesAdapter;
    /**
     * Accumulates every page loaded since the last reload; it stays null until the first page
     * arrives, and reloadEnquiries clears it rather than replacing it.
     */
    private ArrayList<Enquiry> enquiries;
    /**
     * Tutor whose enquiries are shown, set by setCurrentTutor. Paging, reloads and the add action
     * read it whenever isEditable is true, so those paths depend on it having been set first.
     */
    private TutorBaseModel currentTutor;
    private int pageSize = 100;
    private CaretakerTutorsAdapter tutorsAdapter;
    private BottomSheetDialog tutorSelectSheet;
    /**
     * Starts true and is turned off by showTutors when no premium tutor is available; when false,
     * fetches pass -1 instead of a tutor id and adding enquiries is refused.
     */
    private boolean isEditable = true;
    /**
     * Debounce timer for search text; a cancelled Timer cannot schedule again, so each non-empty
     * keystroke replaces it with a new one.
     */
    private Timer timer;
    /**
     * Marker strings stored as the tag of ll_select so checkSelection can tell which way to
     * toggle.
     */
    private String selectedTag = "CASE_SELECTED";
    private String unselectedTag = "CASE_UNSELECTED";
    private HelpVideoData helpVideo = null;
    /**
     * Created on the main thread, so posts from the timer thread run back on the UI thread, where
     * views may be touched and reloads started.
     */
    private final Handler handler = new Handler();
    private String searchQuery = null;
    /**
     * A value of 1 means every enquiry matching the current filters is selected, with
     * deselectedEnquiries as exceptions; 0 means only selectedEnquiries count.
     */
    private int isAllSelected = 0;
    /**
     * Select-all state used while a search query is present, so the global flag isAllSelected is
     * left untouched during searches.
     */
    private int selectAllState = 0;
    /**
     * Explicit picks, kept apart from deselectedEnquiries by onSelectionChanged and
     * checkSelection.
     */
    private ArrayList<Enquiry> selectedEnquiries = new ArrayList<>();
    private ArrayList<Enquiry> deselectedEnquiries = new ArrayList<>();
    private BottomSheetDialog chatOptionsSheet;
    /**
     * Set by buildSelectedIds and passed on to the message screen.
     */
    private String recipientLabel = null;
    private boolean enquiryIdHandled = false;

    /**
     * injectDependencies runs before setupViews because it binds the views and attaches the
     * presenter that setupViews uses; the tutor fetch comes last so its callback finds the
     * adapters ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiries);
        injectDependencies();
        setupViews();

        presenter.fetchTutors();
    }

    private void injectDependencies() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    private void setupViews() {
        Survicate.enterScreen("SCREEN_ENQUIRY");
        setupToolbar();
        setupTutorSheet();
        setupSearch();
        setupChatSheet();

        rv_enquiries.setHasFixedSize(true);
        rv_enquiries.setLayoutManager(new LinearLayoutManager(this));
        enquiriesAdapter = new EnquiriesAdapter(this, new ArrayList<>(), presenter);
        enquiriesAdapter.setActionListener(new EnquiriesAdapter.EnquiryActionListener() {
            // Opens the details screen with request code 868, so a RESULT_OK from it reloads the
            // list in onActivityResult; analytics failures are swallowed so they cannot block
            // navigation.
            @Override
            public void onEnquiryClicked(Enquiry enquiry) {
                try {
                    HashMap<String, Object> eventMap = new HashMap<>();
                    eventMap.put("enquiryId", enquiry.getId());
                    eventMap.put("enquiryName", enquiry.getName());
                    eventMap.put("enquiryStatus", enquiry.getStatus());
                    EventTracker.instance.trackEnquiryOpened(EnquiriesActivity.this, eventMap);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(EnquiriesActivity.this, EnquiryDetailsActivity.class);
                intent.putExtra("param_enquiry", enquiry);
                intent.putExtra("PARAM_CURRENT_TUTOR", currentTutor);
                intent.putExtra("PARAM_IS_EDITABLE", isEditable);
                startActivityForResult(intent, 868);
            }

            @Override
            public void onFollowupUpdateClicked(Enquiry enquiry) {
                Intent intent = new Intent(EnquiriesActivity.this, EnquiryDetailsActivity.class);
                intent.putExtra("param_enquiry", enquiry);
                intent.putExtra("PARAM_CURRENT_TUTOR", currentTutor);
                intent.putExtra("PARAM_IS_EDITABLE", isEditable);
                startActivityForResult(intent, 868);
            }

            // Shows the given label text in a simple bottom sheet.
            @Override
            public void onBatchesRequested(String labels) {
                showMessageSheet(labels);
            }

            // Keeps the two selection lists apart: a checked enquiry moves from the deselected
            // list to the selected list, and an unchecked one moves the other way. containsEnquiry
            // matches by id, so a repeated event for the same enquiry id leaves the lists
            // unchanged.
            @Override
            public void onSelectionChanged(Enquiry enquiry, boolean isChecked) {
                if (isChecked) {
                    if(!containsEnquiry(enquiry, selectedEnquiries)) {
                        selectedEnquiries.add(enquiry);
                        deselectedEnquiries.remove(enquiry);
                    }
                    // The select-all control lights up only when a check completes the whole
                    // adapter; any uncheck clears it.
                    if(enquiriesAdapter.isAllSelected()) {
                        updateSelectionUi(true);
                    }
                } else {
                    if(!containsEnquiry(enquiry, deselectedEnquiries)) {
                        deselectedEnquiries.add(enquiry);
                        selectedEnquiries.remove(enquiry);
                        updateSelectionUi(false);
                    }
                }

                try {
                    HashMap<String, Object> eventMap = new HashMap<>();
                    eventMap.put("enquiryId", enquiry.getId());
                    eventMap.put("enquiryName", enquiry.getName());
                    eventMap.put("enquiryStatus", enquiry.getStatus());
                    eventMap.put("enquirySelected", isChecked);
                    EventTracker.instance.trackEnquirySelected(EnquiriesActivity.this, eventMap);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Gives ll_select its initial tag so checkSelection never reads a null tag.
        ll_select.setTag(unselectedTag);

        rv_enquiries.setAdapter(enquiriesAdapter);

        setupHelpVideo();

        // The pull gesture itself sets the layout refreshing before this runs, so isLoading
        // reports false and refreshList goes ahead.
        swipe_refresh_layout.setOnRefreshListener(this::refreshList);

        rv_enquiries.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the last item is on screen: with 20 items, last visible
                // position 19 plus one equals the count 20. The loading flag is set before
                // fetching so that scroll events during the request do not start another one.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager.findLastVisibleItemPosition() + 1 == linearLayoutManager.getItemCount()) {
                    if (!presenter.isLoading()&&presenter.hasMorePages()) {
                        presenter.setLoading(true);
                        if (isEditable) {
                            // Passes the tutor id only when viewing someone other than the
                            // logged-in user; -1 is used for the user's own list.
                            presenter.fetchEnquiries(currentTutor.getTutorId() != presenter.getLoggedInUserId() ? currentTutor.getTutorId() : -1);
                        } else
                            presenter.fetchEnquiries(-1);
                    }
                }
            }
        });

        // Created here, after setupSearch has registered its listener but before any text can be
        // typed.
        timer = new Timer();
    }

    /**
     * Pull-to-refresh clears every filter, the sort type and the selection, and does more than
     * reload the list.
     */
    private void refreshList() {
        if(!isLoading()) {
            resetFilters(true);
        }
    }

    /**
     * Uses the first non-null help video whose type matches the enquiry target; the banner is
     * shown only when one is found and the presenter reports help videos enabled. When the
     * presenter returns no list, the banner keeps its layout visibility and gets no click
     * listener.
     */
    private void setupHelpVideo() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpData : presenter.getHelpVideos()) {
                if (helpData != null && helpData.getType().equals(AppConstants.PermissionTarget.ENQUIRY.getValue())) {
                    helpVideo = helpData;
                    break;
                }
            }
            if (helpVideo != null && presenter.isHelpVideoEnabled()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }

            ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
        }
    }

    private void onHelpVideoClicked(View view) {
        DeeplinkRouter.instance.openHelpVideo(this, helpVideo);
    }

    /**
     * Built once and reused; showTutors fills the adapter later, and tapping a tutor calls
     * onTutorSelected.
     */
    private void setupTutorSheet() {
        tutorSelectSheet = new BottomSheetDialog(this);

        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_user_list, null);
        TextView tv_heading = sheetView.findViewById(R.id.tv_heading);
        RecyclerView rv_users = sheetView.findViewById(R.id.rv_users);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);

        tv_heading.setText("View As");

        tutorsAdapter = new CaretakerTutorsAdapter(this, new ArrayList<TutorBaseModel>(), -1, this);
        rv_users.setAdapter(tutorsAdapter);
        rv_users.setLayoutManager(new LinearLayoutManager(this));

        tv_cancel.setOnClickListener(this::dismissTutorSheet);

        tutorSelectSheet.setContentView(sheetView);
    }

    private void dismissTutorSheet(View view) {
        tutorSelectSheet.dismiss();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Enquiries");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Appends a newly fetched page to the accumulated list and hands the whole list, with the
     * selection state, to the adapter, so a reload depends on reloadEnquiries having cleared the
     * list first.
     */
    @Override
    public void showEnquiries(EnquiryListModel enquiryListModel) {
        if (enquiries == null) {
            enquiries = new ArrayList<>();
        }

        enquiries.addAll(enquiryListModel.getEnquiryModel().getEnquiries());
        enquiriesAdapter.updateEnquiries(enquiries,isAllSelected,selectedEnquiries,deselectedEnquiries);

        if (enquiriesAdapter.getItemCount() < 1) {
            tv_no_enquiries.setVisibility(View.VISIBLE);
        } else {
            tv_no_enquiries.setVisibility(View.GONE);
        }

        // Without a search, the control is checked when everything is selected with no exceptions;
        // with a search, it follows whether the adapter shows every visible row selected.
        if(TextUtils.isEmpty(search_view.getQuery())) {
            boolean isEqual = isAllSelected == 1 && deselectedEnquiries.size() == 0;
            updateSelectionUi(isEqual);
        } else {
            boolean isAllSelected = enquiriesAdapter.isAllSelected();
            updateSelectionUi(isAllSelected);
        }

        // Overrides the result above for partial selections: for example, 10 loaded with 3
        // selected, or any deselected enquiry, leaves the control unchecked.
        if((selectedEnquiries.size() > 0 && enquiries.size() > selectedEnquiries.size()) || deselectedEnquiries.size() > 0) {
            updateSelectionUi(false);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Enquiries");
            // The subtitle uses the server's total count, not the number loaded so far.
            getSupportActionBar().setSubtitle(String.format(Locale.getDefault(), "%d enquiries",
                    enquiryListModel.getEnquiryModel().getTotalCount()));
        }

        // The enquiry id passed in the intent is applied only once
        if (!enquiryIdHandled && getIntent().hasExtra("PARAM_ENQUIRY_ID")
                && getIntent().getStringExtra("PARAM_ENQUIRY_ID") != null) {
            // When parsing or opening fails, the flag stays false, so the attempt repeats when the
            // next page arrives.
            try {
                int enquiryId = Integer.parseInt(getIntent().getStringExtra("PARAM_ENQUIRY_ID"));
                enquiriesAdapter.openEnquiryById(enquiryId);
                enquiryIdHandled = true;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Chooses the tutor to view. No tutors disables editing. A single tutor is used only when
     * premium, and the picker card is then hidden. With several, premium tutors fill the picker
     * and the one matching the presenter's stored tutor id becomes current, falling back to the
     * first premium tutor.
     */
    @Override
    public void showTutors(GetTutorsModel getTutorsModel) {
        if (getTutorsModel.getGetTutors().getTutorsList().size() < 1) {
            isEditable = false;
        } else if (getTutorsModel.getGetTutors().getTutorsList().size() < 2) {
            TutorBaseModel tutor = getTutorsModel.getGetTutors().getTutorsList().get(0);
            if (tutor.getPremiumStatus() == AppConstants.TriState.YES.getValue()) {
                setCurrentTutor(tutor);
                cv_tutors.setVisibility(View.GONE);
            } else {
                isEditable = false;
            }
        } else {
            cv_tutors.setVisibility(View.VISIBLE);
            tutorsAdapter.clearUsers();

            boolean newTutorExists = false;
            for (TutorBaseModel staffModel : getTutorsModel.getGetTutors().getTutorsList()) {
                if (staffModel.getPremiumStatus() == AppConstants.TriState.YES.getValue()) {
                    tutorsAdapter.addUser(staffModel);
                    // setCurrentTutor also triggers a reload, so the matched tutor's list is
                    // requested from inside this loop.
                    if (staffModel.getTutorId() == presenter.getSelectedTutorId()) {
                        setCurrentTutor(staffModel);
                        newTutorExists = true;
                    }
                }
            }

            if (!newTutorExists) {
                if (tutorsAdapter.getItemCount() < 1) {
                    isEditable = false;
                } else {
                    setCurrentTutor(tutorsAdapter.getUsersList().get(0));
                }
            }
        }

        // setCurrentTutor already reloads in the editable cases, so a reload is issued here only
        // when no tutor was chosen, fetching with -1.
        if (!isEditable) {
            reloadEnquiries();
        }
    }

    @OnClick(R.id.cv_tutors)
    public void onCaretakerCardClicked() {
        trackEvent("selectTutors");
        tutorSelectSheet.show();
    }

    /**
     * With shouldReload false only the list is reloaded; with true, every filter, the sort type
     * and the selection state are cleared first and the filter and sort labels are dimmed.
     */
    private void resetFilters(boolean shouldReload) {
        if (shouldReload) {
            presenter.setStatuses(null);
            presenter.setFollowups(null);
            presenter.setDates(null);
            presenter.setStartDate(null);
            presenter.setEndDate(null);
            presenter.setSources(null);
            presenter.setAssignees(null);
            presenter.setActivityStatuses(null);
            presenter.setClassSubjects(null);
            clearFilterState();

            presenter.setSortType(null);
            dimSortType();
        }

        reloadEnquiries();
    }

    /**
     * Clearing before the fetch matters because showEnquiries appends; resetting paging makes the
     * next fetch start from the first page.
     */
    private void reloadEnquiries() {
        if (enquiries != null) {
            enquiries.clear();
        }
        presenter.resetPaging();
        if (isEditable) {
            presenter.fetchEnquiries(currentTutor.getTutorId() != presenter.getLoggedInUserId() ? currentTutor.getTutorId() : -1);
        } else presenter.fetchEnquiries(-1);
    }

    /**
     * The menu search field uses this activity as its listener, which applies a 1000 ms debounce.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_enquiries, menu);

        MenuItem item = menu.findItem(R.id.item_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Search by Name/Course");
        searchView.setOnQueryTextListener(this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Settings appear only for the logged-in user viewing their own list with premium status.
        MenuItem settingsItem = menu.findItem(R.id.item_settings);
        if (currentTutor != null && currentTutor.getPremiumStatus() == AppConstants.TriState.YES.getValue()
                && currentTutor.getTutorId() == presenter.getLoggedInUserId())
            settingsItem.setVisible(true);
       else  settingsItem.setVisible(false);

        return true;
    }

    private void openAddEnquiry() {
        startActivityForResult(new Intent(this, AddEnquiryActivity.class), 9011);
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Returns true only while a layout exists and the refresh spinner is not showing.
     */
    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @OnClick(R.id.ll_sort_type)
    public void onSortByClicked() {
        trackEvent("sortBy");
        showSortSheet();
    }

    /**
     * A fresh sheet is built on each open; the option matching the presenter's current sort type
     * is coloured primary and the others black.
     */
    private void showSortSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_enquiry_sort, null);
        TextView tv_rc = sheetView.findViewById(R.id.tv_ra);
        tv_rc.setText(AppConstants.LeadSortOrder.RECENTLY_ADDED.getName());
        if (presenter.getSortType() == AppConstants.LeadSortOrder.RECENTLY_ADDED) {
            tv_rc.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv_rc.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        TextView tv_laf = sheetView.findViewById(R.id.tv_lm);
        tv_laf.setText(AppConstants.LeadSortOrder.LATEST_MODIFIED.getName());
        if (presenter.getSortType() == AppConstants.LeadSortOrder.LATEST_MODIFIED) {
            tv_laf.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv_laf.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        TextView tv_fdt = sheetView.findViewById(R.id.tv_fdt);
        tv_fdt.setText(AppConstants.LeadSortOrder.FOLLOWUP_DATE_TIME.getName());
        if (presenter.getSortType() == AppConstants.LeadSortOrder.FOLLOWUP_DATE_TIME) {
            tv_fdt.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv_fdt.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        tv_rc.setOnClickListener(view -> sortByRecentlyAdded(bottomSheetDialog, view));
        tv_laf.setOnClickListener(view -> sortByLatestModified(bottomSheetDialog, view));
        tv_fdt.setOnClickListener(view -> sortByFollowupDateTime(bottomSheetDialog, view));

        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(view -> dismissSortSheet(bottomSheetDialog, view));

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Records the choice, marks the sort control as active, stores the order in the presenter and
     * reloads from the first page; the two sort handlers below follow the same steps.
     */
    private void sortByRecentlyAdded(BottomSheetDialog bottomSheetDialog, View view) {
        try{
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("sortValue", "RECENTLY ADDED");
            EventTracker.instance.trackEnquirySort(this, eventMap);
        }catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog.dismiss();
        highlightSortType();
        presenter.setSortType(AppConstants.LeadSortOrder.RECENTLY_ADDED);
        reloadEnquiries();
    }

    private void sortByLatestModified(BottomSheetDialog bottomSheetDialog, View view) {
        try{
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("sortValue", "LATEST MODIFIED");
            EventTracker.instance.trackEnquirySort(this, eventMap);
        }catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog.dismiss();
        highlightSortType();
        presenter.setSortType(AppConstants.LeadSortOrder.LATEST_MODIFIED);
        reloadEnquiries();
    }

    private void sortByFollowupDateTime(BottomSheetDialog bottomSheetDialog, View view) {
        try{
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("sortValue", "FOLLOWUP DATE-TIME");
            EventTracker.instance.trackEnquirySort(this, eventMap);
        }catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog.dismiss();
        highlightSortType();
        presenter.setSortType(AppConstants.LeadSortOrder.FOLLOWUP_DATE_TIME);
        reloadEnquiries();
    }

    private static void dismissSortSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Shows the sort control as active; resetFilters reverses this through dimSortType.
     */
    private void highlightSortType() {
        tv_sort_type.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        iv_sortType.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    private void dimSortType() {
        tv_sort_type.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        iv_sortType.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));
    }

    /**
     * Sends the presenter's current filters so the filter screen opens pre-filled; the result
     * comes back under request code 653.
     */
    @OnClick(R.id.ll_filter)
    public void onFilterClicked() {
        trackEvent("filter");
        Intent intent = new Intent(this, EnquiryFilterActivity.class);
        intent.putParcelableArrayListExtra("param_statuses", presenter.getStatuses());
        intent.putParcelableArrayListExtra("param_followups", presenter.getFollowups());
        intent.putParcelableArrayListExtra("param_date", presenter.getDates());
        intent.putParcelableArrayListExtra("param_activity_status", presenter.getActivityStatuses());
        intent.putParcelableArrayListExtra("param_assignee", presenter.getAssignees());
        intent.putParcelableArrayListExtra("param_class_sub", presenter.getClassSubjects());
        intent.putParcelableArrayListExtra("param_sources", presenter.getSources());
        intent.putExtra("param_start_date", presenter.getStartDate());
        intent.putExtra("param_end_date", presenter.getEndDate());
        startActivityForResult(intent, 653);
    }

    /**
     * Changing filters invalidates any selection, so both this method and clearFilterState reset
     * the all-selected flag and replace both selection lists; they differ only in the filter label
     * colour.
     */
    private void applyFilterState() {
        isAllSelected = 0;
        selectedEnquiries = new ArrayList<>();
        deselectedEnquiries = new ArrayList<>();
        tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    private void clearFilterState() {
        isAllSelected = 0;
        selectedEnquiries = new ArrayList<>();
        deselectedEnquiries = new ArrayList<>();

        tv_filter.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
        iv_filter.setColorFilter(ContextCompat.getColor(this, R.color.colorSecondaryText));
    }

    /**
     * Request codes: 653 returns new filters, 868 the details screen, 9011 the add screen and 123
     * the assign-lead screen; other codes and cancelled results leave the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 653 && resultCode == RESULT_OK) {
            presenter.setStatuses(intent.getParcelableArrayListExtra("param_statuses"));
            presenter.setFollowups(intent.getParcelableArrayListExtra("param_followups"));
            presenter.setDates(intent.getParcelableArrayListExtra("param_date"));
            presenter.setActivityStatuses(intent.getParcelableArrayListExtra("param_activity_status"));
            presenter.setAssignees(intent.getParcelableArrayListExtra("param_assignee"));
            presenter.setClassSubjects(intent.getParcelableArrayListExtra("param_class_sub"));
            presenter.setSources(intent.getParcelableArrayListExtra("param_sources"));
            presenter.setStartDate(intent.getStringExtra("param_start_date"));
            presenter.setEndDate(intent.getStringExtra("param_end_date"));

            // The filter screen reports whether any filter is active; the filters themselves are
            // stored above either way, and this flag only decides the label colour and selection
            // reset.
            boolean isAnyFilterSet = intent.getBooleanExtra("param_is_any_set", false);
            if (isAnyFilterSet) {
                applyFilterState();
            } else clearFilterState();

            reloadEnquiries();
        } else if (requestCode == 868 && resultCode == RESULT_OK) {
            reloadEnquiries();
        } else if (requestCode == 9011 && resultCode == RESULT_OK) {
            reloadEnquiries();
        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            resetFilters(true);
        }
    }

    /**
     * Adding requires editing rights and a premium current tutor. Otherwise the user's own list
     * offers the upgrade dialog, and someone else's list shows a notice. The settings branch falls
     * through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.item_add) {
            trackEvent("addIcon");
            if (isEditable) {
                if (currentTutor.getPremiumStatus() == AppConstants.TriState.YES.getValue()) {
                    openAddEnquiry();
                } else {
                    if (currentTutor.getTutorId() == presenter.getLoggedInUserId()) {
                        UpgradeProTutorFragment upgradeTutorFragment = new UpgradeProTutorFragment();
                        upgradeTutorFragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
                    } else {
                        showSnackbarMessage("Owner premium expired!!");
                    }
                }
            } else {
                showToast("You can't Add Enquiry");
            }

            return true;
        } else if (item.getItemId() == R.id.item_settings) {
            trackEvent("settings");
            startActivity(new Intent(this, CaretakerSettingsActivity.class)
                    .putExtra("PARAM_VIEW_TYPE", CaretakerSettingsActivity.VIEW_TYPE_ENQUIRY));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false lets the search view perform its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Listener for the menu search field. An empty query cancels the pending search, drops queued
     * posts and reloads without a search. Otherwise the query is applied 1000 ms after the last
     * keystroke, so typing "abc" quickly sends one request, for "abc".
     */
    @Override
    public boolean onQueryTextChange(String query) {
        if (TextUtils.isEmpty(query)) {
            timer.cancel();
            handler.removeCallbacksAndMessages(null);
            searchQuery = null;
            presenter.setSearchQuery(null);
            reloadEnquiries();
            if(deselectedEnquiries.size() > 0) {
                updateSelectionUi(false);
            }
        } else {
            // The raw query is kept at once for the bulk actions' search field, even before the
            // debounced reload runs.
            searchQuery = query;
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the timer's background thread, so the reload is posted
                    // to the main-thread handler.
                    handler.post(() -> applyQuery(query));
                }

                private void applyQuery(String query) {
                    presenter.setSearchQuery(query);
                    reloadEnquiries();
                }
            }, 1000);
        }

        return true;
    }

    /**
     * Detaching stops the presenter calling into this activity after it is gone; removing handler
     * callbacks drops any queued debounced search.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Stores the choice in the presenter, then restarts this screen so that a fresh instance's
     * showTutors selects that tutor by id.
     */
    @Override
    public void onTutorSelected(TutorBaseModel tutorBaseModel) {
        presenter.setSelectedTutorId(tutorBaseModel.getTutorId());
        startActivity(new Intent(this, EnquiriesActivity.class));
        this.finish();
    }

    /**
     * Setting up the toolbar again refreshes the title, then the new tutor's list is loaded from
     * the first page.
     */
    private void setCurrentTutor(TutorBaseModel tutorBaseModel) {
        currentTutor = tutorBaseModel;
        tutorsAdapter.setSelectedTutorId(currentTutor.getTutorId());
        presenter.setSelectedTutorId(currentTutor.getTutorId());
        tv_name.setText(tutorBaseModel.getName());
        ViewUtils.loadCircleImage(iv_dp, tutorBaseModel.getImageUrl(), tutorBaseModel.getName());

        setupToolbar();
        reloadEnquiries();
    }

    private void showMessageSheet(String labels) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        View sheetView = getLayoutInflater().inflate(R.layout.layout_all_text_bottom_sheet, null);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        TextView tv_desc = sheetView.findViewById(R.id.tv_desc);

        tv_desc.setText(labels);

        tv_cancel.setOnClickListener(view -> dismissMessageSheet(bottomSheetDialog, view));

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    private static void dismissMessageSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The in-layout search view mirrors the menu listener, but it debounces for 500 ms and records
     * a search event when the query is applied.
     */
    private void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(view -> onSearchOpened(view));
        // Returning false keeps the search view's default close behaviour of clearing and
        // collapsing the field.
        search_view.setOnCloseListener(() -> onSearchClosed());
        search_view.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (TextUtils.isEmpty(query)) {
                    timer.cancel();
                    handler.removeCallbacksAndMessages(null);
                    searchQuery = null;
                    presenter.setSearchQuery(null);
                    reloadEnquiries();

                    if(deselectedEnquiries.size() > 0) {
                        updateSelectionUi(false);
                    }
                } else {
                    searchQuery = query;
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(() -> applyQuery(query));
                        }

                        private void applyQuery(String query) {
                            presenter.setSearchQuery(query);
                            trackEvent("search");
                            reloadEnquiries();
                        }
                    }, 500);
                }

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

    /**
     * Without a search, the toggle flips the global flag and clears both lists, so a selection
     * then means everything matching the filters. With a search, only the loaded rows are moved:
     * removeAll followed by addAll puts each row in exactly one list without duplicates, and the
     * global flag keeps its value.
     */
    @OnClick(R.id.ll_select)
    public void checkSelection() {
        trackEvent("selectAll");
        if (TextUtils.isEmpty(search_view.getQuery())) {
            if(ll_select.getTag().equals(unselectedTag)) {
                isAllSelected = 1;
                ll_select.setTag(selectedTag);
            } else {
                isAllSelected = 0;
                ll_select.setTag(unselectedTag);
            }

            selectedEnquiries.clear();
            deselectedEnquiries.clear();
            applySelection(isAllSelected);

        } else {
            if(ll_select.getTag().equals(unselectedTag)) {
                selectAllState = 1;
                ll_select.setTag(selectedTag);

                selectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.removeAll(enquiries);

                selectedEnquiries.addAll(enquiries);
            } else {
                selectAllState = 0;
                ll_select.setTag(unselectedTag);

                selectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.removeAll(enquiries);
                deselectedEnquiries.addAll(enquiries);
            }
            applySelection(selectAllState);
        }
    }

    /**
     * The parameter shadows the field, so callers pass either the global flag or the search-time
     * state.
     */
    private void applySelection(int isAllSelected) {
        if(enquiriesAdapter != null) {
            enquiriesAdapter.setAllSelected(isAllSelected);
        }
        updateSelectionUi(isAllSelected == 1);
    }

    /**
     * Matches by id rather than by object identity, so a copy of an enquiry with the same id
     * counts as present.
     */
    private boolean containsEnquiry(Enquiry enquiry, ArrayList<Enquiry> enquiries) {
        for(Enquiry e : enquiries) {
            if(e.getId() == enquiry.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also sets the tag, keeping the next checkSelection toggle in step with what the control
     * shows.
     */
    private void updateSelectionUi(boolean checkStatus) {
        if(checkStatus) {
            ll_select.setTag(selectedTag);
        } else {
            ll_select.setTag(unselectedTag);
        }

        if (checkStatus) {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_green));
        } else {
            tv_select.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText));
            rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_filled_white_gray_outline));
        }
    }

    @OnClick(R.id.ll_sendSMS)
    public void sendSMSToEnquiries() {
        trackEvent("fabAction");
        // The sheet is built in setupViews; the null and showing checks avoid opening it twice.
        if (chatOptionsSheet != null && !chatOptionsSheet.isShowing()) {
            chatOptionsSheet.show();
        }
    }

    private void setupChatSheet() {
        chatOptionsSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_chats_new, null);

        TextView tv_option_1 = sheetView.findViewById(R.id.tv_option_1);
        TextView tv_option_2 = sheetView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);

        tv_option_1.setVisibility(View.VISIBLE);
        tv_option_2.setVisibility(View.VISIBLE);
        tv_option_1.setText("Assign Lead");
        tv_option_2.setText("Send SMS");
        tv_option_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_assign_lead, 0, 0, 0);
        tv_option_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_sms, 0, 0, 0);

        tv_option_1.setOnClickListener(this::onAssignLeadClicked);
        tv_option_2.setOnClickListener(this::onSendSmsClicked);
        tv_cancel.setOnClickListener(this::dismissChatSheet);

        chatOptionsSheet.setContentView(sheetView);
    }

    private void onAssignLeadClicked(View view) {
        chatOptionsSheet.dismiss();
        openAssignLead();
    }

    private void onSendSmsClicked(View view) {
        chatOptionsSheet.dismiss();
        openSendSms();
    }

    private void dismissChatSheet(View view) {
        chatOptionsSheet.dismiss();
    }

    /**
     * Needs either all enquiries selected or at least one explicit pick. The JSON carries the
     * selection, the search text and every active filter, so the next screen can resolve the same
     * set of enquiries; a RESULT_OK returns through code 123.
     */
    private void openAssignLead() {
        if(isAllSelected == 0 && selectedEnquiries.size() == 0) {
            showToast("Please select some enquiries first");
            return;
        }

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("isAllSelected", isAllSelected == 1);
        gsonObject.addProperty("search", searchQuery);

        gsonObject.add("selectedArray", buildSelectedIds(true));
        gsonObject.add("deSelectedArray", buildSelectedIds(false));

        gsonObject.addProperty("followUpType", presenter.getFollowUpTypeString());
        gsonObject.addProperty("status", presenter.getStatusString());
        gsonObject.addProperty("source", presenter.joinFilterIds(presenter.getSources(), 1));
        gsonObject.addProperty("activitystatus", presenter.getActivityStatusString());
        gsonObject.addProperty("assignedTo", presenter.joinFilterIds(presenter.getAssignees(), 2));
        gsonObject.addProperty("subject", presenter.joinFilterIds(presenter.getClassSubjects(), 1));
        gsonObject.addProperty("startDate", presenter.getStartDate());
        gsonObject.addProperty("endDate", presenter.getEndDate());

        startActivityForResult(new Intent(this, AssignLeadActivity.class)
                .putExtra("param_send_json", gsonObject.toString())
                .putExtra("PARAM_TYPE", 2),
                123);
    }

    /**
     * Uses the same selection check and filter payload as openAssignLead, but under different key
     * names, and passes the recipient label built by buildSelectedIds so the message screen can
     * name recipients.
     */
    private void openSendSms() {
        if(isAllSelected == 0 && selectedEnquiries.size() == 0) {
            showToast("Please select some enquiries first");
            return;
        }

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("allSelected", isAllSelected == 1);
        gsonObject.addProperty("search", searchQuery);

        gsonObject.add("enquiryIdArray", buildSelectedIds(true));
        gsonObject.add("deselectedArray", buildSelectedIds(false));

        gsonObject.addProperty("followUpType", presenter.getFollowUpTypeString());
        gsonObject.addProperty("status", presenter.getStatusString());
        gsonObject.addProperty("source", presenter.joinFilterIds(presenter.getSources(), 1));
        gsonObject.addProperty("activitystatus", presenter.getActivityStatusString());
        gsonObject.addProperty("assignedLead", presenter.joinFilterIds(presenter.getAssignees(), 2));
        gsonObject.addProperty("subject", presenter.joinFilterIds(presenter.getClassSubjects(), 1));
        gsonObject.addProperty("startDate", presenter.getStartDate());
        gsonObject.addProperty("endDate", presenter.getEndDate());

        // Request code 555 has no branch in onActivityResult, so returning from the message screen
        // does not reload the list.
        startActivityForResult(new Intent(this, CreateMessageActivity.class)
                .putExtra("PARAM_ENQUIRY_JSON", new Gson().toJson(gsonObject))
                .putExtra("param_message_type", "TYPE_MULTI_ENQUIRY_SMS")
                .putExtra("PARAM_MULTI_ENQUIRY_SMS_RECIPIENT_LABEL", recipientLabel), 555);
    }

    /**
     * Returns the ids of the selected or deselected enquiries. For the selected list it also sets
     * recipientLabel to the last enquiry's name, adding " and others" when there is more than one:
     * selecting A, B and C gives "C and others". An empty list leaves the label as it was.
     */
    private JsonArray buildSelectedIds(boolean isSelectedList) {
        ArrayList<Enquiry> list = new ArrayList<>();
        JsonArray ids = new JsonArray();
        if (isSelectedList) {
            list = selectedEnquiries;
        } else {
            list = deselectedEnquiries;
        }

        if (list.size() > 0) {
            for (Enquiry lead : list) {
                ids.add(lead.getId());
                if (isSelectedList) {
                    recipientLabel = lead.getName();
                    if (list.size() > 1) {
                        recipientLabel = String.format("%s and others", recipientLabel);
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Returns null; this screen has no view model of its own.
     */
    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    /**
     * Upper-cases the label before logging, so "selectAll" is recorded as "SELECTALL"; any failure
     * is printed and ignored.
     */
    private void trackEvent(String label) {
        try {
            label = label.toUpperCase();
            HashMap<String, Object> eventMap = new HashMap<>();
            eventMap.put("enquiryUtil", label);
            EventTracker.instance.trackEnquiryUtil(this, eventMap);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
