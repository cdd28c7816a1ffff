/*
 * Shows a paged, searchable list of study-material folders and attachments, either as free
 * resources or inside one batch's folder, and lets permitted users add, edit and delete them.
 * Arguments read in onAttach choose the mode (free or batch), the folder id and the batch, and
 * setupViews passes them to the injected presenter before it builds the adapter, sort menu and
 * search stream. Every reload goes through fetchStudyMaterial, which reads the shared tag, search
 * and sort state and asks the presenter for data. The presenter answers through onFolderLoaded,
 * which fills the adapter and switches between the empty, result and external-link views. Uploads,
 * folder editing and tag selection run through started activities whose results land in
 * onActivityResult and usually end in a reset fetch.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.data.model.freeresources.StudyMaterialModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity;
import co.valmera.app.ui.common.attachment.CustomUploadDialog;
import co.valmera.app.ui.common.bottomSheet.BottomSheetFragment;
import co.valmera.app.ui.common.bottomSheet.BottomSheetListener;
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.se.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Serves as the presenter's view and, by default, as the adapter's own listener. When the
 * presenter's shouldUseFreeListener returns true, the listener from createAdapterListener replaces
 * it, so taps open the login flow instead.
 */
public class StudyMaterialFragment extends BaseFragment implements BottomSheetListener, StudyMaterialAdapter.StudyMaterialListener, StudyMaterialView {

    @BindView(R.id.btn_add_folder)
    Button btn_add_folder;

    @BindView(R.id.btn_add_study_material)
    Button btn_add_study_material;

    @BindView(R.id.layout_header)
    View layout_header;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.nscrollview)
    NestedScrollView nestedScrollView;

    @BindView(R.id.rv_study_material)
    RecyclerView rv_study_material;

    @BindView(R.id.layout_search)
    LinearLayout layout_search;

    @BindView(R.id.search_view)
    SearchView search_view;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.ll_filter)
    View ll_filter;

    @BindView(R.id.ll_no_study_material)
    View ll_no_study_material;

    @BindView(R.id.ll_study_material)
    View ll_study_material;

    @BindView(R.id.tv_heading)
    TextView tv_heading;

    @BindView(R.id.ll_sort_type)
    View ll_sort_type;

    @BindView(R.id.rv_external_link)
    View rv_external_link;

    @BindView(R.id.tv_external_link)
    TextView tv_external_link;

    @BindView(R.id.tv_external_link_name)
    TextView tv_external_link_name;

    @BindView(R.id.tv_external_link_owner)
    TextView tv_external_link_owner;

    @BindView(R.id.tv_sort_type)
    TextView tv_sort_type;

    @BindView(R.id.iv_options)
    ImageView iv_options;

    @BindView(R.id.tv_no_results)
    TextView tv_no_results;

    @BindView(R.id.tv_filter)
    TextView tv_filter;

    @BindView(R.id.tv_empty_sub_msg)
    TextView tv_empty_sub_msg;

    @BindView(R.id.iv_filter)
    ImageView iv_filter;

    /**
     * Host activity, set in onAttach and cleared in onDestroy. Its canModify gates adding,
     * editing, deleting and opening folders, and getSelectedTagIds returns null while it is null.
     */
    private FragmentListener listener;

    private StudyMaterialAdapter adapter;

    /**
     * Created in setupViews. onDestroy clears every pending message on the handler, so setupViews
     * must have run before the fragment is destroyed.
     */
    private Handler handler;
    private Timer timer;
    /**
     * Sort field value passed to presenter.loadData. setupViews sets it to CREATED_AT, and the
     * sort popup switches it between CREATED_AT and NAME.
     */
    private String sortOrder = null;
    /**
     * Latest debounced search text, null until the first search. It goes to presenter.loadData, to
     * the adapter's add methods, and to onFolderLoaded's choice of empty-state title.
     */
    private String searchQuery = null;
    /**
     * Holds the debounced search subscription built in setupSearch. Keystrokes are pushed into
     * searchSubject from the SearchView text listener.
     */
    private CompositeDisposable searchDisposable = null;
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;
    /**
     * Subscription to the application-wide notification stream, disposed in onDestroy.
     */
    private Disposable rxBusDisposable;

    /**
     * Defaults to true and is overwritten in onAttach from the arguments. Nearly every branch in
     * this class checks it to pick free-resource or batch behaviour.
     */
    private boolean isFreeResource = true;
    private PopupMenu sortMenu;
    /**
     * Folder being shown. 0 is the argument default and the only level at which the batch's
     * external link is offered, counted and displayed.
     */
    private int folderId = 0;

    /**
     * Tag list sent to SelectTagsActivity. Entries flagged selected become the comma-separated
     * filter passed to loadData.
     */
    private ArrayList<NameId> tags = new ArrayList<>();
    /**
     * Set in onActivityResult when any returned tag is selected. It keeps the list area visible on
     * an empty result and lets the no-results label appear.
     */
    private boolean isFilterApplied = false;

    /**
     * External-link record from the most recent onFolderLoaded, or null before the first load. The
     * Add sheet, the link row and the Edit option all read it.
     */
    private StudyMaterialModel studyMaterial = null;

    @Inject
    StudyMaterialPresenter<StudyMaterialView> presenter;

    private BottomSheetFragment bottomSheet;

    /**
     * Attachments of the current upload round. Each new pick clears it before filling it, and the
     * upload callbacks replace or clear it.
     */
    private ArrayList<Attachment> pendingAttachments = new ArrayList<>();

    private BatchList batch;
    private BatchCoownerSettings coownerSettings;

    /**
     * Any local broadcast with action "API_CREATE_FREE_RES_FOLDER" triggers a reset fetch. It is
     * registered in setupViews and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchStudyMaterial(true);
        }
    };

    /**
     * Passes an empty bundle, so onAttach falls back to free-resource mode, folder 0 and a null
     * batch.
     */
    public static StudyMaterialFragment newInstance() {
        Bundle args = new Bundle();

        StudyMaterialFragment fragment = new StudyMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle keys must match those read in onAttach. The batch must be non-null when
     * isFreeResource is false, because setupViews calls batch.getBatchId().
     */
    public static StudyMaterialFragment newInstanceForBatch(BatchList batch, BatchCoownerSettings batchCoownerSettings, boolean isFreeResource, int folderId) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batch);
        args.putParcelable("param_coowner_settings", batchCoownerSettings);
        args.putBoolean("PARAM_IS_FREE_RESOURCE", isFreeResource);
        args.putInt("PARAM_FOLDER_ID", folderId);

        StudyMaterialFragment fragment = new StudyMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material, container, false);

        bindViews(view);

        return view;
    }

    /**
     * The order matters: views are bound first, then the presenter is injected, and only then is
     * this view attached to it. Calling attachView before inject would dereference a null
     * presenter.
     */
    private void bindViews(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);

        presenter.attachView(this);
        setParentView((ViewGroup) view);
    }

    /**
     * Depends on onAttach having read the arguments already. The presenter is told the batch id
     * (batch mode only), the mode and the folder before any fetch. Header and options icon are
     * shown only to permitted users: in free mode that means a tutor with batch access, in batch
     * mode an owner or a co-owner with study-material permission.
     */
    @Override
    protected void setupViews(View view) {
        if (!isFreeResource) {
            presenter.setBatchId(batch.getBatchId());
        }

        presenter.setIsBatch(!isFreeResource);
        presenter.setFolderId(folderId);

        bottomSheet = new BottomSheetFragment(getChildFragmentManager(), this, false);

        setupSortMenu();
        setupSearch();

        boolean isPermissionGranted;
        if (isFreeResource){
            isPermissionGranted = presenter.hasBatchAccess() && presenter.isTutor();
        }
        else {
            isPermissionGranted = hasStudyMaterialPermission();
        }

        if (isPermissionGranted) {
            layout_header.setVisibility(View.VISIBLE);
            iv_options.setVisibility(View.VISIBLE);
        } else {
            layout_header.setVisibility(View.GONE);
            iv_options.setVisibility(View.GONE);
        }

        if (!isFreeResource) {
            TextView tv_title_text = layout_header.findViewById(R.id.tv_title_text);
            tv_title_text.setText("File will be visible to all the students in batch");
        }

        StudyMaterialAdapter.StudyMaterialListener materialListener;
        if (presenter.shouldUseFreeListener()) {
            materialListener = createAdapterListener();
        } else {
            materialListener = this;
        }

        // The adapter starts empty. Preview is disabled in free mode, and options are enabled by
        // the same permission rule used for the header, so both agree on what a user may change.
        adapter = new StudyMaterialAdapter(getContext(), new ArrayList<>(), new ArrayList<>(), materialListener);
        adapter.setPreviewDisabled(isFreeResource);
        rv_study_material.setAdapter(adapter);
        adapter.setTutor(presenter.hasBatchAccess() && presenter.isTutor());
        adapter.setOptionsEnabled(isFreeResource ? presenter.hasBatchAccess() && presenter.isTutor() : hasStudyMaterialPermission());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_study_material.setLayoutManager(layoutManager);
        // The RecyclerView sits inside a NestedScrollView with its own nested scrolling turned
        // off. Paging therefore listens to the outer view's scroll changes instead of the list's.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> loadMoreOnScroll());
        ViewCompat.setNestedScrollingEnabled(rv_study_material, false);

        swipe_refresh_layout.setOnRefreshListener(() -> {
            onRefresh();
        });

        // Default sort is by creation time. The "Recent" label set below in free mode matches this
        // default.
        sortOrder = AppConstants.SortField.CREATED_AT.getValue();

        tv_heading.setText("Folders");
        // Free mode offers sorting but no tag filter; batch mode shows the tag filter instead.
        if(isFreeResource) {
            ll_sort_type.setVisibility(View.VISIBLE);
            tv_sort_type.setText("Recent");
        } else {
            ll_filter.setVisibility(View.VISIBLE);
        }

        timer = new Timer();
        handler = new Handler();

        if (listener != null) {
            listener.onScreenReady();
        }

        // Registered here rather than in onCreateView, so the receiver exists only once setupViews
        // has run; onDestroy undoes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("API_CREATE_FREE_RES_FOLDER"));

        iv_options.setOnClickListener(v -> showOptionsMenu(v));

        rv_external_link.setOnClickListener(v -> openExternalLink(v));

        subscribeToBus();
    }

    /**
     * diff is the gap between the list's bottom edge and the bottom of the visible area. For a
     * list bottom of 2400, a scroll view height of 800 and scrollY 1600, diff is 0 and the next
     * page is appended with reset false. Only an exact 0 triggers a load, and not while a load is
     * running or when no pages remain.
     */
    private void loadMoreOnScroll() {
        View view = nestedScrollView.findViewById(R.id.rv_study_material);
        int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                .getScrollY()));
        if (diff == 0) {
            if (!presenter.isLoading() && presenter.hasMorePages()) {
                fetchStudyMaterial(false);
            }
        }
    }

    /**
     * Hides the pull indicator at once, then refreshes. showLoading from the presenter can turn
     * the indicator back on.
     */
    private void onRefresh() {
        swipe_refresh_layout.setRefreshing(false);
        refresh();
    }

    private void showOptionsMenu(View view) {
        showFolderOptions();
    }

    private void openExternalLink(View view) {
        if (studyMaterial != null && !TextUtils.isEmpty(studyMaterial.getBatchStudyMaterialUrl())) {
            String url = studyMaterial.getBatchStudyMaterialUrl();
            Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);

            if (!url.startsWith("https://") && !url.startsWith("http://")){
                url = "https://" + url;
                intent.putExtra("PARAM_URL", url);
            } else {
                intent.putExtra("PARAM_URL", url);
            }

            startActivity(intent);
        }
    }

    /**
     * Listener used for guests. Download, folder taps and any click the adapter offers for
     * interception all open the login flow. Edit, delete and count callbacks do nothing, and the
     * batch code still comes from this fragment.
     */
    private StudyMaterialAdapter.StudyMaterialListener createAdapterListener() {
        return new StudyMaterialAdapter.StudyMaterialListener() {
            @Override
            public void onDownloadDisabled() {
                showLoginDialog();
            }

            @Override
            public void onFolderClick(FolderModel folder) {
                showLoginDialog();
            }

            @Override
            public void onFolderEdit(FolderModel folder) {

            }

            @Override
            public void onFolderDelete(FolderModel folder) {

            }

            @Override
            public void onAttachmentDelete(Attachment attachment) {

            }

            @Override
            public boolean shouldInterceptClick() {
                showLoginDialog();
                return true;
            }

            @Override
            public String getBatchCode() {
                return StudyMaterialFragment.this.getBatchCode();
            }

            @Override
            public void onFolderCountChanged(int count) {

            }

            @Override
            public void onDataChanged() {

            }
        };
    }

    /**
     * Routes a deeplink model to the login and registration screen with parameter "level_0",
     * tagged with the guest role.
     */
    private void showLoginDialog() {
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("UTIL_LOGIN_REGISTRATION");
        model.setParamOne("level_0");
        DeeplinkRouter.Companion.handleDeeplink(requireContext(), model, AppConstants.UserRole.GUEST.getValue());
    }

    /**
     * Subscribes to the application's notification handler stream and keeps the returned
     * Disposable so onDestroy can dispose it.
     */
    private void subscribeToBus() {
        rxBusDisposable = new CompositeDisposable();
        rxBusDisposable = (((ValmeraApplication) requireActivity().getApplicationContext())).getNotificationHandler().toObservable()
                .subscribe(this::onBusEvent);
    }

    /**
     * In batch mode a batch change overwrites the held batch's code. Later getBatchCode calls,
     * analytics and saveExternalLink then use the new code; free mode ignores the event.
     */
    private void onBusEvent(Object event) throws Exception {
        if (event instanceof BatchChangedEvent && !isFreeResource) {
            batch.setBatchCode(((BatchChangedEvent) event).getBatchCode());
        }
    }

    public void setupSortMenu() {
        sortMenu = new PopupMenu(getContext(), ll_sort_type);
        sortMenu.inflate(R.menu.menu_sort);

        sortMenu.setOnMenuItemClickListener(this::onSortMenuItemClick);
    }

    /**
     * Each known item stores its sort field, updates the label and reloads from page one. An
     * unknown item returns false, so the menu reports the click as not handled.
     */
    private boolean onSortMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.sort_option_recently_added) {
            sortOrder = AppConstants.SortField.CREATED_AT.getValue();
            tv_sort_type.setText("Recent");
            fetchStudyMaterial(true);
            return true;
        } else if (menuItem.getItemId() == R.id.sort_option_name) {
            sortOrder = AppConstants.SortField.NAME.getValue();
            tv_sort_type.setText("Name");
            fetchStudyMaterial(true);
            return true;
        }

        return false;
    }

    /**
     * Restarts loading from the first page once permissions are granted.
     */
    @Override
    public void onPermissionsGranted() {
        fetchStudyMaterial(true);
        setTouchDisabled(true);
    }

    /**
     * Expands a collapsed SearchView and hides the placeholder label that covered it.
     */
    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Both Add buttons open the same sheet, and only when the host allows changes. The
     * external-link entry (id 4) appears only at folder 0 of a batch with no link saved yet. Ids 1
     * to 4 are dispatched in onBottomSheetItemClick.
     */
    @OnClick({R.id.btn_add_folder, R.id.btn_add_study_material})
    public void onAddFolderClicked() {
        if (listener != null && listener.canModify()) {
            ArrayList<MyBottomSheetDTO> data = new ArrayList<>();

            if(!isFreeResource && folderId == 0) {
                if(studyMaterial == null || TextUtils.isEmpty(studyMaterial.getBatchStudyMaterialUrl())) {
                    data.add(new MyBottomSheetDTO("Add External Link", R.drawable.ic_link, 4));
                }
            }

            data.add(new MyBottomSheetDTO("Add New Folder", R.drawable.ic_folder_plus, 1));
            data.add(new MyBottomSheetDTO("Upload Image", R.drawable.ic_upload_image, 2));
            data.add(new MyBottomSheetDTO("Upload Document", R.drawable.ic_upload_documents, 3));

            bottomSheet.showWithData(data, "ADD_STUDY_MATERIAL_SHEET");
        }
    }

    /**
     * Indexes the incoming tags by id, so a later duplicate id replaces an earlier one. It then
     * carries the selected flag over from old tags whose id is still present and drops old tags
     * missing from the new list. SparseArray keeps keys sorted, so the result is in ascending id
     * order. For example, old [3 selected, 5] and new [5, 3, 8] give [3 selected, 5, 8].
     */
    private void mergeTags(ArrayList<NameId> selectedTags) {
        SparseArray<NameId> sparseArray = new SparseArray<>();

        for (NameId nameId : selectedTags) {
            sparseArray.put(nameId.getId(), nameId);
        }

        for (NameId oldTag : tags) {
            if (oldTag.isSelected()) {
                NameId tag = sparseArray.get(oldTag.getId(), null);

                if (tag != null) {
                    tag.setIsSelected(true);
                }
            }
        }

        ArrayList<NameId> mergedTagList = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            mergedTagList.add(sparseArray.valueAt(i));
        }

        tags = mergedTagList;
    }

    /**
     * Presenter callback following onFilterClick. Merging before opening the selector keeps
     * earlier selections ticked.
     */
    @Override
    public void onTagsSelected(ArrayList<NameId> selectedTags) {
        mergeTags(selectedTags);
        openTagSelector();
    }

    /**
     * In free mode an empty batch code goes to the presenter instead of the fallback text from
     * getBatchCode.
     */
    @OnClick(R.id.tv_filter)
    public void onFilterClick() {
        presenter.requestFilter(isFreeResource ? "" : getBatchCode());
    }

    /**
     * Request code 1234 is handled in onActivityResult, which takes the returned list as the new
     * tag set.
     */
    public void openTagSelector() {
        startActivityForResult(new Intent(getContext(), SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", tags)
                .putExtra("PARAM_SHOW_ADD_OPTION", false), 1234);
    }

    @OnClick(R.id.ll_sort_type)
    public void onSortClicked() {
        if (sortMenu == null) return;

        sortMenu.show();
    }

    /**
     * A reset clears pagination and the adapter, so results replace the list; without a reset the
     * next page is appended. In free mode each fetch also sends an analytics event with the
     * presenter's free-material total.
     */
    @Override
    public void fetchStudyMaterial(boolean reset) {
        if (reset) {
            presenter.resetPagination();
            adapter.clearAll();
        }
        if (isFreeResource){
            trackEvent("Free study material added",getBatchCode(), null,"",presenter.getTotalFreeMaterialCount());
        }
        String tagsString = getSelectedTagIds();
        presenter.loadData(tagsString, searchQuery, sortOrder);
    }

    /**
     * Joins the ids of selected tags with commas, so selected ids 4 and 9 give "4,9". It returns
     * an empty string when tags exist but none is selected, and null when there is no listener or
     * no tags.
     */
    private String getSelectedTagIds() {
        if (listener != null && tags != null && tags.size() > 0) {
            StringBuilder tagsBuilder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                NameId tag = tags.get(i);
                if (tag.isSelected()) {
                    if (tagsBuilder.length() == 0) {
                        tagsBuilder.append(tag.getId());
                    } else {
                        tagsBuilder.append(",");
                        tagsBuilder.append(tag.getId());
                    }
                }
            }
            return tagsBuilder.toString();
        }

        return null;
    }

    public void refresh() {
        fetchStudyMaterial(true);
    }

    /**
     * Every keystroke goes into the subject, but only text left unchanged for 750 ms reaches
     * onSearchQueryDebounced. Results are observed on the main thread because the handler touches
     * views. Submitting returns false so the SearchView keeps its default submit handling.
     */
    private void setupSearch() {
        search_view.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        searchSubject = io.reactivex.subjects.PublishSubject.create();
        searchDisposable = new CompositeDisposable();

        searchDisposable.add(searchSubject
                .debounce(750, TimeUnit.MILLISECONDS) // wait for typing to pause before searching
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchQueryDebounced, Throwable::printStackTrace));

        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchSubject.onNext(newText);
                return true;
            }
        });

        search_view.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_search.setVisibility(View.GONE);
            }
        });

        // Losing focus with an empty query collapses the field and brings back the placeholder
        // label. A non-empty query keeps it expanded.
        search_view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && search_view.getQuery().toString().isEmpty()) {
                    search_view.onActionViewCollapsed();
                    tv_search.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stores the text, which is empty after clearing the field, then reloads from page one so
     * results match it.
     */
    private void onSearchQueryDebounced(String searchQuery) throws Exception {
        this.searchQuery = searchQuery;
        fetchStudyMaterial(true);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * The host must implement FragmentListener or a RuntimeException is thrown. Arguments are read
     * here, before setupViews uses them, and missing values default to free mode and folder 0.
     * Both factory methods set arguments, so getArguments is non-null when they are used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
            batch = getArguments().getParcelable("param_batch_details");
            coownerSettings = getArguments().getParcelable("param_coowner_settings");
            isFreeResource = getArguments().getBoolean("PARAM_IS_FREE_RESOURCE", true);
            folderId = getArguments().getInt("PARAM_FOLDER_ID", 0);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Detaches the presenter, unregisters the receiver, drops pending handler messages and the
     * host reference, and disposes the bus subscription before calling the superclass.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        handler.removeCallbacksAndMessages(null);
        listener = null;
        if (!rxBusDisposable.isDisposed()) {
            rxBusDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Falls back to the fixed text "Free Study Material " when there is no batch or no code.
     * Analytics and the guest listener both use this value.
     */
    @Override
    public String getBatchCode() {
        if(batch == null || batch.getBatchCode() == null)
            return "Free Study Material ";
        return batch.getBatchCode();
    }

    @Override
    public void reloadOnEvent() {
        fetchStudyMaterial(true);
    }

    @Override
    public void onAttachmentDelete(Attachment attachment) {
        confirmDeleteAttachment(attachment);
    }

    /**
     * The delete request goes to the presenter only on confirm; either button dismisses the
     * dialog. It is shown on the child fragment manager.
     */
    private void confirmDeleteAttachment(Attachment attachment) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete the attachment ?", null);
        confirmDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                presenter.deleteAttachment(attachment);
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getChildFragmentManager(), ConfirmDialog.TAG);
    }

    @Override
    public void onDownloadDisabled() {
        checkStoragePermission();
    }

    /**
     * Syncs the adapter's download flag with the storage permission. When the permission is
     * missing it requests it under code 69; onPermissionHandled acts only on codes 2345 and 2346.
     */
    private void checkStoragePermission() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (adapter != null) {
                adapter.setDownloadEnabled(true);
            }
        } else {
            if (adapter != null) {
                adapter.setDownloadEnabled(false);
            }
            requestPermissions(69, presenter.getMissingPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Download and options flags are refreshed before items are added, and the new items are
     * matched against the current search text.
     */
    @Override
    public void onFolderLoaded(MultilevelFolderResponse.MultilevelFolder folder) {
        adapter.setDownloadEnabled(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        adapter.setOptionsEnabled(isFreeResource ? presenter.hasBatchAccess() && presenter.isTutor() : hasStudyMaterialPermission());

        adapter.addFolders(folder.getFolders(), searchQuery);
        adapter.addAttachments(folder.getAttachments(), searchQuery);

        studyMaterial = folder.getStudyMaterialUrl();
        // The list area is shown when a tag filter is on, the adapter holds an item, or a batch's
        // folder 0 has a saved link. Otherwise the empty state is shown with a plain "Total"
        // heading.
        if (isFilterApplied || adapter.getItemCount() >= 1 || (folderId == 0 && !isFreeResource && studyMaterial != null && !TextUtils.isEmpty(studyMaterial.getBatchStudyMaterialUrl()))) {
            int externalLinkAdded = 0;
            if(!isFreeResource && folderId == 0 && studyMaterial != null && !TextUtils.isEmpty(studyMaterial.getBatchStudyMaterialUrl())) {
                externalLinkAdded = 1;
            }

            // The count comes from the response, not the adapter, plus one for a shown link. For
            // example, 3 folders, 2 attachments and a link give "Total (6)".
            tv_heading.setText(String.format(Locale.ENGLISH, "Total (%d)", folder.getFoldersCount() + folder.getAttachmentsCount() + externalLinkAdded));
            ll_no_study_material.setVisibility(View.GONE);
            ll_study_material.setVisibility(View.VISIBLE);

            // At a batch's folder 0 with a saved link, the no-results label is left as it is,
            // because the link counts as content.
            if(folderId == 0 && !isFreeResource) {
                if(studyMaterial == null || TextUtils.isEmpty(studyMaterial.getBatchStudyMaterialUrl())) {
                    updateNoResults();
                }
            } else {
                updateNoResults();
            }
        } else {
            tv_heading.setText("Total");
            ll_no_study_material.setVisibility(View.VISIBLE);
            ll_study_material.setVisibility(View.GONE);
        }

        // The link row repeats the condition used for the count, so the shown row and the extra 1
        // always agree.
        if(!isFreeResource && folderId == 0 && studyMaterial != null && !TextUtils.isEmpty(studyMaterial.getBatchStudyMaterialUrl())) {
            rv_external_link.setVisibility(View.VISIBLE);
            tv_external_link.setText(studyMaterial.getBatchStudyMaterialUrl());
            tv_external_link_name.setText(studyMaterial.getName());
            tv_external_link_owner.setText("By " + studyMaterial.getCreatedByName());
        } else {
            rv_external_link.setVisibility(View.GONE);
        }

        btn_add_study_material.setText(R.string.add_study_material);

        // Decides the empty-state text and whether Add is offered. Batch mode here needs both
        // batch access and study-material permission, and with a search text present the title
        // reads as "no result".
        boolean hasPermissions;
        if (isFreeResource){
            hasPermissions = presenter.hasBatchAccess() && presenter.isTutor();
        }
        else {
            hasPermissions = presenter.hasBatchAccess() && hasStudyMaterialPermission();
        }
        if (hasPermissions) {
            if (CommonUtilsKt.isNotEmptyString(searchQuery)){
                tv_title.setText(R.string.no_result_found);
            }else {
                tv_title.setText(R.string.not_uploaded_any_content);
            }
            btn_add_study_material.setVisibility(View.VISIBLE);
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(R.string.not_study_material);
            btn_add_study_material.setVisibility(View.GONE);
            tv_empty_sub_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReloadRequested() {
        refresh();
    }

    /**
     * Opens a popup on the options icon by reusing a two-item menu retitled Edit and Delete. Both
     * items act on the batch's external link, not on a folder, and the popup opens only if the
     * host allows changes.
     */
    private void showFolderOptions() {
        if (listener != null && listener.canModify()) {
            android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(getContext(), iv_options);
            popupMenu.getMenuInflater().inflate(R.menu.menu_two_options, popupMenu.getMenu());
            popupMenu.getMenu().findItem(R.id.option_1).setTitle("Edit");
            popupMenu.getMenu().findItem(R.id.option_2).setTitle("Delete");

            popupMenu.setOnMenuItemClickListener(this::onFolderOptionClick);
            popupMenu.show();
        }
    }

    /**
     * Edit opens the link dialog prefilled with the saved URL, marked as an update when a record
     * exists. Delete asks for confirmation and then saves an empty link for the batch, doing
     * nothing without a batch. It always returns true.
     */
    private boolean onFolderOptionClick(MenuItem item) {
        if (item.getItemId() == R.id.option_1) {
            showExternalLinkDialog(studyMaterial != null ? studyMaterial.getBatchStudyMaterialUrl() : "", studyMaterial != null);
        } else if (item.getItemId() == R.id.option_2) {
            MessageDialog messageDialog = new MessageDialog(requireContext(), 3, R.drawable.ic_delete_dialog
                    , "Remove Confirmation", "Are you sure you want to remove External Link?", "YES,REMOVE", new MessageDialog.MessageDialogListener() {
                @Override
                public void onPositiveClicked(int from) {
                    if (batch != null) {
                        presenter.saveExternalLink(batch.getBatchCode(), "", false);
                    }
                }

                @Override
                public void onNegativeClicked(int from) {

                }
            }, true, "CANCEL", true);
            messageDialog.show();
        }
        return true;
    }

    /**
     * Opens the tapped folder in a nested StudyMaterialActivity with the same batch, settings and
     * mode, using code 456. A RESULT_OK reply triggers a reset fetch. Camera and storage
     * permissions are required; without them a request is made under code 1.
     */
    @Override
    public void onFolderClick(FolderModel folder) {
        if (listener.canModify()) {
            if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startActivityForResult(new Intent(getContext(), StudyMaterialActivity.class)
                        .putExtra("PARAM_FOLDER_NAME", folder.getName())
                        .putExtra("PARAM_ID", folder.getId())
                        .putExtra("param_batch_details", batch)
                        .putExtra("param_coowner_settings", coownerSettings)
                        .putExtra("PARAM_IS_FREE_RESOURCE", isFreeResource), 456);
                getActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left);
            } else {
                requestPermissions(1, presenter.getMissingPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
            }
        }
    }

    @Override
    public void onFolderDelete(FolderModel folder) {
        if (listener != null && listener.canModify()) {
            confirmDeleteFolder(folder);
        }
    }

    @Override
    public void onFolderEdit(FolderModel folder) {
        if (listener != null && listener.canModify()) {
            openNewFolder(4, folder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from a nested folder (456) or from creating or editing a folder (123) reload
        // from page one.
        if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
            fetchStudyMaterial(true);
        } else if(requestCode == 123 && resultCode == Activity.RESULT_OK) {
            fetchStudyMaterial(true);
        } else if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null &&
                    data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                trackEvent("Batch study material added",getBatchCode(), "Photo","",-1);
                ArrayList<Uri> imageUris = data.getParcelableArrayListExtra("SELECTED_PHOTOS");

                pendingAttachments.clear();
                if (imageUris != null) {
                    for (Uri uri : imageUris) {
                        Attachment attachment = createAttachment(uri.toString());
                        pendingAttachments.add(attachment);
                    }

                    uploadAttachments();
                }
            }
        } else if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null &&
                    data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                trackEvent("Batch study material added",getBatchCode(), "Document","",-1);
                ArrayList<Uri> imageUris = data.getParcelableArrayListExtra("SELECTED_DOCS");

                pendingAttachments.clear();
                if (imageUris != null) {
                    for (Uri uri : imageUris) {
                        Attachment attachment = createAttachment(uri.toString());
                        pendingAttachments.add(attachment);
                    }

                    uploadAttachments();
                }
            }
        } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            ArrayList<NameId> selectedTags = data.getParcelableArrayListExtra("PARAM_ITEMS");
            tags = selectedTags;
            setTags(selectedTags);
            refresh();
            isFilterApplied = false;
            for (NameId nameId : tags) {
                if (nameId.isSelected()) {
                    isFilterApplied = true;
                    break;
                }
            }
            if (isFilterApplied) {
                iv_filter.setBackgroundResource(R.drawable.ic_filter_green_dot_color_stroke);
            } else {
                iv_filter.setBackgroundResource(R.drawable.ic_filter_outline);
            }
        }
    }

    /**
     * Only dismisses any progress dialog shown by CommonUtils.
     */
    @Override
    public void showHelp() {
        CommonUtils.dismissProgressDialog();
    }

    /**
     * Any denial shows the same toast whatever the request. A grant resumes the pick that was
     * waiting: 2345 opens documents and 2346 opens images.
     */
    @Override
    public void onPermissionHandled(int requestCode, boolean isGranted) {
        if (!isGranted) {
            showToast("Camera and Storage permission required for viewing/adding resources!!");
        } else {
            switch (requestCode) {
                case 2345: {
                    pickDocuments();
                    break;
                }
                case 2346: {
                    pickImages();
                    break;
                }
            }
        }
    }

    /**
     * Empty input is ignored and the dialog stays open. Otherwise the link is saved for the
     * current batch code, marked as new or as an update, and the field is cleared before dismissal
     * so the dialog does not keep old text.
     */
    private void showExternalLinkDialog(String link, Boolean isUpdateExistingLink) {
        TextInputDialog textInputDialog = TextInputDialog.newInstance("Enter study material link", "Cancel", "Save", "Paste URL here", false, link);
        textInputDialog.setListener(new InputDialogListener() {
            @Override
            public void onConfirm(String editTextValue) {
                if (!TextUtils.isEmpty(editTextValue)) {
                    trackEvent("Batch study material added",getBatchCode(), "link",link,-1);
                    if (batch != null) presenter.saveExternalLink(batch.getBatchCode(), editTextValue, isUpdateExistingLink);
                    textInputDialog.setText("");
                    textInputDialog.dismiss();
                }
            }

            @Override
            public void onCancel(String editTextValue) {
                textInputDialog.setText("");
                textInputDialog.dismiss();
            }
        });
        textInputDialog.show(getChildFragmentManager(), TextInputDialog.TAG);
    }

    /**
     * The owner check gets -1 as owner id when there is no batch. Non-owners need batch access
     * plus a co-owner setting equal to YES, and null settings deny.
     */
    private boolean hasStudyMaterialPermission() {
        if (presenter.isOwner(batch == null ? -1 : batch.getOwnerId())) {
            return true;
        } else {
            boolean hasPermission = presenter.hasBatchAccess();
            if (hasPermission && coownerSettings != null && coownerSettings.getStudyMaterialPermission() == AppConstants.TriState.YES.getValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The swipe-refresh spinner doubles as the loading indicator for presenter requests.
     */
    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    /**
     * Only the Add sheet's tag is handled, and the sheet is closed first. Ids 1, 2 and 3 need
     * camera and storage permission: a new folder asks under code 1, images under 2346 and
     * documents under 2345, and only the last two resume in onPermissionHandled. Id 4 opens an
     * empty link dialog marked as a new link.
     */
    @Override
    public void onBottomSheetItemClick(MyBottomSheetDTO myBottomSheetDTO, String tag) {
        if (tag.equals("ADD_STUDY_MATERIAL_SHEET")) {
            bottomSheet.dismiss();

            switch (myBottomSheetDTO.getId()) {
                case 1:
                    if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openNewFolder(1, null);
                    } else {
                        requestPermissions(1, presenter.getMissingPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
                    }
                    break;

                case 2:
                    if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pickImages();
                    } else {
                        requestPermissions(2346, presenter.getMissingPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
                    }
                    break;

                case 3:
                    if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pickDocuments();
                    } else {
                        requestPermissions(2345, presenter.getMissingPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA));
                    }
                    break;
                case 4:
                    showExternalLinkDialog("",false);
                    break;
            }
        }
    }

    /**
     * Opens the library file picker for up to 20 documents, sorted by name, with nothing
     * preselected. Results come back through onActivityResult.
     */
    private void pickDocuments() {
        ArrayList<Uri> docPaths = new ArrayList<>();
        droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setSelectedFiles(docPaths)
                .enableDocSupport(true)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickFile(this);
    }

    /**
     * Same picker setup as pickDocuments, except the photo picker is launched.
     */
    private void pickImages() {
        ArrayList<Uri> imagePaths = new ArrayList<>();
        droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setSelectedFiles(imagePaths)
                .enableDocSupport(true)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickPhoto(this);
    }

    /**
     * Replaces the tag list directly without merging; the previous selection flags are not carried
     * over.
     */
    public void setTags(ArrayList<NameId> tags) {
        this.tags = tags;
    }

    /**
     * Type 1 creates a folder under the current folderId. Type 4 edits the given folder, passing
     * its id, name and tags with parent -1, so folder must be non-null. The batch id is -1 without
     * a batch, and code 123 leads to a reset fetch on RESULT_OK.
     */
    private void openNewFolder(int type, FolderModel folder) {
        switch (type) {
            case 1:
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 1)
                        .putExtra("PARAM_BATCH_RESOURCE_ID", batch != null ? batch.getBatchId() : -1)
                        .putExtra("PARAM_PARENT_FOLDER", folderId), 123);
                break;

            case 4:
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 4)
                        .putExtra("PARAM_BATCH_RESOURCE_ID",  batch != null ? batch.getBatchId() : -1)
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putExtra("PARAM_ID",  folder.getId())
                        .putExtra("PARAM_NAME",  folder.getName())
                        .putParcelableArrayListExtra("PARAM_TAGS", folder.getTags()), 123);
                break;
        }
    }

    /**
     * Later permission checks read the replaced settings; the current views are not updated until
     * the next check.
     */
    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        this.coownerSettings = coownerSettings;
    }

    /**
     * Deletes by folder id only after confirmation. Unlike the attachment dialog, it is shown on
     * the activity's fragment manager.
     */
    private void confirmDeleteFolder(FolderModel folder) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete the folder ?", null);
        confirmDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                presenter.deleteFolder(folder.getId());
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show(getActivity().getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    /**
     * True whenever no filter is applied, so the no-results label appears only with a filter on
     * and an empty adapter. For example, a filter with 0 items gives false, while no filter with 0
     * items gives true.
     */
    private boolean hasContent() {
        return (adapter != null && adapter.getItemCount() > 0) || !isFilterApplied;
    }

    /**
     * Uploads the local paths of pending attachments whose URL is empty, and captures their count
     * for the final comparison. When every path fails a general message is shown, when some fail
     * their number is shown, and when none fail the returned attachments are saved. A retry calls
     * this method again, so paths are re-collected from whatever pendingAttachments then holds.
     */
    private void uploadAttachments() {
        ArrayList<String> pendingLocalPaths = getPendingLocalPaths(pendingAttachments);

        int totalPending = pendingLocalPaths.size();
        if (totalPending > 0) {
            CustomUploadDialog uploadDialog = new CustomUploadDialog(requireContext(), pendingLocalPaths, presenter.getDataManager(),
                    new CustomUploadDialog.UploadListener() {
                        @Override
                        public void onUploadsComplete(ArrayList<Attachment> attachments) {
                            pendingAttachments.clear();

                            pendingAttachments.addAll(attachments);
                            int totalFailed = countFailedUploads(attachments);
                            if (totalFailed > 0) {
                                if (totalFailed == totalPending) {
                                    showUploadFailure(totalFailed, true);
                                } else {
                                    showUploadFailure(totalFailed, false);
                                }
                            } else {
                                presenter.saveAttachments(pendingAttachments);
                            }
                        }

                        // Closing the upload dialog drops this round's attachments, so a later
                        // pick starts from an empty list.
                        @Override
                        public void onDismissed() {
                            pendingAttachments.clear();
                            showToast("Attachments upload cancelled");
                        }
                    });
            uploadDialog.show();
        }
    }

    private void updateNoResults() {
        if (hasContent()) {
            tv_no_results.setVisibility(View.GONE);
        } else {
            tv_no_results.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Counts attachments whose upload state equals 2; createAttachment starts every attachment at
     * 0.
     */
    private int countFailedUploads(ArrayList<Attachment> attachments) {
        int totalFailed = 0;
        for (Attachment attachment : attachments) {
            if (attachment.getIsUploaded() == 2) {
                totalFailed++;
            }
        }

        return totalFailed;
    }

    /**
     * isComplete true means every file failed and the general message is used. Otherwise the text
     * names the failed count, for example "2 files failed to upload".
     */
    private void showUploadFailure(int totalFailed, boolean isComplete) {
        String message = "The selected files failed to upload. Please check your internet and try again";
        if (!isComplete) {
            message = totalFailed + " files failed to upload. Please check your internet and try again";
        }

        MessageDialog messageDialog = new MessageDialog(requireContext(), 3, R.drawable.ic_error, "Failed to Upload",
                message, "TRY AGAIN", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int from) {
                uploadAttachments();
            }

            @Override
            public void onNegativeClicked(int from) {
                pendingAttachments.clear();
            }
        }, true, "DISMISS", true);
        messageDialog.show();
    }

    /**
     * Only attachments whose trimmed URL is empty contribute their local path, in list order.
     */
    private ArrayList<String> getPendingLocalPaths(ArrayList<Attachment> pendingAttachments) {
        ArrayList<String> pendingLocalPaths = new ArrayList<>();
        for (Attachment attachment : pendingAttachments) {
            if (TextUtils.isEmpty(attachment.getUrl().trim())) {
                pendingLocalPaths.add(attachment.getLocalPath());
            }
        }

        return pendingLocalPaths;
    }

    /**
     * Resolves a file path for the content Uri through FileUtils, keeps the parsed Uri, and sets
     * the upload state to 0.
     */
    private Attachment createAttachment(String pathUri) {
        String localPath = FileUtils.resolveFilePath(requireContext(), pathUri);
        Attachment attachment = new Attachment();
        attachment.setPathUri(Uri.parse(pathUri));
        attachment.setLocalPath(localPath);
        attachment.setIsUploaded(0);

        return attachment;
    }

    /**
     * materialType and link are added only when non-empty, and the count only when
     * CommonUtilsKt.isValid accepts it; upload and link callers pass -1. link must not be null
     * because isEmpty is called on it directly. Any exception is logged rather than thrown, so
     * analytics failures never interrupt the calling flow.
     */
    private void trackEvent(String event,String batchCode,String materialType,String link,int totalCount) {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("ACTION", event);
            properties.put("batchCode",batchCode);
            if (CommonUtilsKt.isNotEmptyString(materialType)){
                properties.put("materialType",materialType);
            }

            if (!link.isEmpty()){
                properties.put("link",link);
            }
            if (CommonUtilsKt.isValid(totalCount)){
                properties.put("totalFreeStudyMaterialCount",totalCount);
            }
            AnalyticsTracker.INSTANCE.track(properties,requireContext());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Returns false, unlike the guest listener's true, so no login prompt is shown.
     */
    @Override
    public boolean shouldInterceptClick() {
        return false;
    }

    @Override
    public void onFolderCountChanged(int count) {

    }

    /**
     * Contract the host activity must implement. canModify gates every change and folder
     * navigation, and onScreenReady is called from setupViews once the views are configured.
     */
    public interface FragmentListener {
        boolean canModify();

        void onScreenReady();
    }
}
