/*
 * Shows the student's batches in a RecyclerView backed by BatchListAdapter, with search, sorting,
 * pull-to-refresh, paging and an add-by-code dialog. Every fetch goes through
 * presenter11.loadBatches. onCreateView binds the views, injects the presenter and attaches it.
 * setupViews builds the list, listeners, search stream, sort menu and dialog, and may start the
 * first load. The presenter answers through BatchesView callbacks such as onBatchesLoaded.
 * onDestroy detaches it and disposes the search and event subscriptions.
 */
package co.valmera.app.ui.student.home.batcheslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.batchV2.BatchesListingModel.BatchNew;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.bus.BusEvent;
import co.valmera.se.R;

import com.survicate.surveys.Survicate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class BatchesFragment extends BaseFragment implements BatchesView {

    private BatchesFragmentListener listener;
    @Inject
    BatchListPresenter<BatchesView> presenter11;
    private BatchListAdapter batchAdapter;
    /**
     * Created in setupSearch; holds the debounced search subscription that onDestroy disposes.
     */
    private io.reactivex.disposables.CompositeDisposable searchDisposable = null;
    /**
     * Receives every query text change; the debounced stream turns the latest one into
     * performSearch.
     */
    private io.reactivex.subjects.PublishSubject<String> searchSubject = null;

    @BindView(R.id.svBatches)
    SearchView svBatches;

    @BindView(R.id.tvSearch)
    TextView tvSearch;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.tv_no_batch_text)
    TextView tv_no_batch_text;

    @BindView(R.id.tv_no_batch_text_SubTitle)
    TextView tv_no_batch_text_SubTitle;

    @BindView(R.id.ll_no_batches)
    View ll_no_batches;

    @BindView(R.id.b_view_study_material)
    Button b_view_study_material;

    @BindView(R.id.rl_or_view)
    RelativeLayout rl_or_view;

    @BindView(R.id.tv_batch_count)
    TextView tv_batch_count;

    @BindView(R.id.tv_sort_type)
    TextView tv_sort_type;

    @BindView(R.id.ll_sort_type)
    LinearLayout ll_sort_type;

    @BindView(R.id.llSearchLayout)
    LinearLayout llSearchLayout;

    @BindView(R.id.banner_offline)
    View banner_offline;

    private PopupMenu sortMenu;
    /**
     * Sort field sent with every load. Only "createdAt" (recently added) and "batchName" are ever
     * assigned, and it starts as "createdAt".
     */
    private String sortKey = "createdAt";
    private TextInputDialog batchCodeDialog;
    private Disposable eventSubscription;

    public BatchesFragment() {
        // Required empty public constructor
    }

    /**
     * Without a TO_PERFORM_API_WORK entry, onAttach reads the flag as false, so setupViews does
     * not load on its own.
     */
    public static BatchesFragment newInstance(String code, String openTab) {
        Bundle args = new Bundle();
        args.putString("param_batch_code", code);
        args.putString("param_open_tab", openTab);
        BatchesFragment fragment = new BatchesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static BatchesFragment newInstanceForApiWork(
            String code,
            String openTab,
            boolean toPerformApiWork
    ) {
        Bundle args = new Bundle();
        args.putString("param_batch_code", code);
        args.putString("param_open_tab", openTab);
        // Read in onAttach into loadingEnabled, which setupViews checks before loading right away.
        args.putBoolean("TO_PERFORM_API_WORK", toPerformApiWork);
        BatchesFragment fragment = new BatchesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_batch_list, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        // Views are bound before injection, and the presenter is attached to this view before any
        // load can call back into it.
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter11.attachView(this);
        setParentView((ViewGroup) view);
    }

    @Override
    protected void setupViews(View view) {
        llSearchLayout.setVisibility(View.VISIBLE);
        // A ward with no batches gets ward-specific empty text. Both branches hide the search bar
        // and offline banner; onBatchesLoaded shows them again once the list has items.
        if(presenter11.isWard() && presenter11.hasNoBatches()) {
            tv_no_batch_text.setText("Your ward is not added to any batch");
            tv_no_batch_text_SubTitle.setVisibility(View.GONE);
            banner_offline.setVisibility(View.GONE);
            llSearchLayout.setVisibility(View.GONE);
        } else {
            llSearchLayout.setVisibility(View.GONE);
            banner_offline.setVisibility(View.GONE);
            tv_no_batch_text.setText("No Batches to Display");
            tv_no_batch_text_SubTitle.setVisibility(View.GONE);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty and is filled only through appendBatches from onBatchesLoaded.
        batchAdapter = new BatchListAdapter(getActivity(), presenter11, new ArrayList<>());
        batchAdapter.setOnBatchClickListener(new BatchListAdapter.BatchClickListener() {
            @Override
            public void onBatchClicked(BatchesListingModel.BatchNew batch) {

                // Tracking errors are logged and swallowed, so the details screen still opens.
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("batchId", batch.getBatchId());
                    map.put("batchCode", batch.getBatchCode());
                    map.put("batchName", batch.getName());
                    EventTracker.instance.trackEvent(requireContext(), map);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                openBatchDetails(batch);
            }
        });
        recyclerView.setAdapter(batchAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Asks for the next page when the last visible row is the final item, no page is
                // in flight and more pages remain. With 20 items, seeing index 19 gives 19 + 1 ==
                // 20, so it appends a page using the current query and sort.
                if (linearLayoutManager.findLastVisibleItemPosition() + 1 == recyclerView.getAdapter().getItemCount() &&
                        !presenter11.isLoadingMore() && presenter11.hasMorePages()) {
                    presenter11.loadBatches(false, svBatches.getQuery().toString(), sortKey);
                }
            }
        });
        // Swipe gestures go through refreshBatches, which reloads from the first page.
        swipe_refresh_layout.setOnRefreshListener(this::refreshBatches);

        setupSearch();
        setupSortMenu();
        setupBatchCodeDialog();

        b_view_study_material.setVisibility(View.VISIBLE);
        rl_or_view.setVisibility(View.VISIBLE);

        // Loads at once only when the API-work flag was set and touch is not already disabled.
        if (loadingEnabled && !isTouchDisabled())
            onPermissionsGranted();

        // Listens to the app's notification stream; any BusEvent reloads the batches.
        subscribeToEvents();
    }

    private void refreshBatches() {
        // isLoading() is true when the layout is not refreshing. So this body runs only while the
        // refresh indicator is showing, as it is once a swipe starts the refresh.
        if (!isLoading()) {
            tv_sort_type.setText(R.string.sort_by_recently_added);
            if (presenter11 != null) {
                // A collapsed search view that still holds text is expanded again; the reload
                // below sends an empty query regardless of that text.
                if (svBatches != null && !TextUtils.isEmpty(svBatches.getQuery())
                        && svBatches.isIconified()) {
                    tvSearch.setVisibility(View.GONE);
                    svBatches.setIconified(false);
                }

                presenter11.loadBatches(true, "", sortKey);
            }
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Reports the screen to Survicate, sets the sort label to match sortKey, and reloads the
        // first page with no search query.
        Survicate.invokeEvent("SCREEN_BATCH_STUDENTS");
        if (presenter11 != null) {
            if (sortKey.equals("batchName")) {
                tv_sort_type.setText(R.string.sort_by_batch_name);
            } else {
                tv_sort_type.setText(R.string.sort_by_recently_added);
            }
            presenter11.loadBatches(true, "", sortKey);
            setTouchDisabled(true);
        }
    }

    public void setupHomeListener() {
       try {
           ((BaseHomeActivity) getActivity()).setHomeListener(this::onHomeTabSelected);
       } catch (Exception e) {
           CommonUtils.logException(e);
       }
    }

    private void onHomeTabSelected(String coachingName, String currentRole) {
        if (coachingName.equals(getString(R.string.view_pager_home_batches))) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BatchesFragmentListener or attaching throws a RuntimeException.
        // Only then is the TO_PERFORM_API_WORK argument copied into loadingEnabled.
        if (context instanceof BatchesFragmentListener) {
            listener = (BatchesFragmentListener) context;

            if (getArguments() != null)
                loadingEnabled = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the presenter and disposing both Rx subscriptions stops further callbacks from
        // reaching this fragment.
        if (presenter11 != null)
            presenter11.onDetach();

        if (searchDisposable != null && !searchDisposable.isDisposed())
            searchDisposable.dispose();

        if (eventSubscription != null && !eventSubscription.isDisposed())
            eventSubscription.dispose();

        listener = null;
        super.onDestroy();
    }

    private void openBatchDetails(BatchNew batch) {
        // Collapses the search view and shows the search label again before leaving.
        // StudentBatchDetailsActivity receives only the batch code.
        tvSearch.setVisibility(View.VISIBLE);
        svBatches.onActionViewCollapsed();

        Intent intent = new Intent(getActivity(), StudentBatchDetailsActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", batch.getBatchCode());
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @OnClick(R.id.tvSearch)
    public void onSearchClicked() {
        if (svBatches.isIconified()) {
            tvSearch.setVisibility(View.GONE);
            svBatches.setIconified(false);
        }
    }

    private void subscribeToEvents() {
        eventSubscription = new io.reactivex.disposables.CompositeDisposable();
        // Keeps the Disposable returned by the notification handler's subscription so onDestroy
        // can dispose it.
        eventSubscription = ((ValmeraApplication) requireActivity().getApplicationContext())
                .getNotificationHandler()
                .toObservable()
                .subscribe(this::onEventReceived);
    }

    private void onEventReceived(Object o) throws Exception {
        // Only BusEvent instances trigger a reload; other objects on the stream are ignored.
        if (o instanceof BusEvent) {
            onPermissionsGranted();
        }
    }

    private void setupSearch() {
        // change background of the view
        svBatches.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));

        searchSubject = io.reactivex.subjects.PublishSubject.create();
        searchDisposable = new io.reactivex.disposables.CompositeDisposable();
        // debounce waits for 750 ms with no new text. Typing "math" quickly therefore sends one
        // search for "math" instead of four, and observeOn runs performSearch on the main thread.
        searchDisposable.add(
                searchSubject
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::performSearch, Throwable::printStackTrace));

        svBatches.setOnCloseListener(this::onSearchClosed);
        svBatches.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the text, enters the debounced stream; an empty
                // query reloads the full list.
                searchSubject.onNext(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; searches are driven only
                // by text changes.
                return false;
            }
        });
        svBatches.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSearch.setVisibility(View.GONE);
            }
        });
        svBatches.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When focus leaves an empty search box, the view collapses and tvSearch
                // reappears; a box that holds text stays open.
                if (!b) {
                    if (svBatches.getQuery().toString().isEmpty()) {
                        svBatches.onActionViewCollapsed();
                        tvSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void performSearch(String key) throws Exception {
        // Each search is a refresh (true), so its results replace the list, and it keeps the
        // current sortKey.
        presenter11.loadBatches(true, key, sortKey);
    }

    private boolean onSearchClosed() {
        tvSearch.setVisibility(View.VISIBLE);
        // Returning false lets SearchView carry out its default close behaviour.
        return false;
    }

    private void setupSortMenu() {
        sortMenu = new PopupMenu(getActivity(), ll_sort_type);
        sortMenu.getMenuInflater().inflate(R.menu.menu_batches_sort_student, sortMenu.getMenu());

        sortMenu.setOnMenuItemClickListener(this::onSortMenuItemClicked);
    }

    private boolean onSortMenuItemClicked(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.sort_option_recently_added:
                tv_sort_type.setText(R.string.sort_by_recently_added);
                // The label always updates, but a reload runs only when the sort field actually
                // changes. That reload keeps the current query and replaces the list.
                if (presenter11 != null && !sortKey.equals("createdAt")) {
                    sortKey = "createdAt";
                    presenter11.loadBatches(true, svBatches.getQuery().toString(), sortKey);
                }

                return true;

            case R.id.sort_option_batch_name:
                tv_sort_type.setText(R.string.sort_by_batch_name);
                if (presenter11 != null && !sortKey.equals("batchName")) {
                    sortKey = "batchName";
                    presenter11.loadBatches(true, svBatches.getQuery().toString(), sortKey);
                }

                return true;

            default:
                return false;
        }
    }

    @OnClick(R.id.ll_sort_type)
    public void onSortBatchListClicked() {
        sortMenu.show();
    }

    @OnClick(R.id.b_view_study_material)
    public void openFreeStudyMaterial() {
        startActivity(new Intent(getActivity(), FreeResourcesActivity.class));
    }

    @Override
    public void onBatchesLoaded(BatchesListingModel.TotalBatchesNew totalBatches, Boolean isRefresh) {
        // A null result shows the empty state and leaves the list as it is. Otherwise the page is
        // appended, or it replaces the list when isRefresh is true.
        if (totalBatches != null) {
            batchAdapter.appendBatches(totalBatches.getBatchList(), isRefresh);

            // Update the batches count
            if (totalBatches.getTotalBatchesCount() != null) {
                updateBatchCount(totalBatches.getTotalBatchesCount());
            } else {
                updateBatchCount(-1);
            }

            // Show the empty state only if there exists no batch
            if (batchAdapter.getItemCount() > 0) {
                ll_no_batches.setVisibility(View.GONE);
                banner_offline.setVisibility(View.VISIBLE);
                llSearchLayout.setVisibility(View.VISIBLE);
            } else {
                ll_no_batches.setVisibility(View.VISIBLE);
            }
        } else {
            ll_no_batches.setVisibility(View.VISIBLE);
        }
    }

    private void updateBatchCount(int count) {
        // -1 hides the count. 1 gives "1 BATCH", and any other value, including 0, gives for
        // example "0 BATCHES" or "12 BATCHES".
        if (count != -1) {
            tv_batch_count.setVisibility(View.VISIBLE);
            if (count == 1) {
                tv_batch_count.setText(String.format(Locale.ENGLISH, "%d BATCH", count));
            } else {
                tv_batch_count.setText(String.format(Locale.ENGLISH, "%d BATCHES", count));
            }
        } else {
            tv_batch_count.setVisibility(View.GONE);
        }
    }

    public void showBatchCodeDialog() {
        // isAdded stops the same dialog instance from being shown twice; batchCodeDialog is
        // created in setupViews, so that must run first.
        if (!batchCodeDialog.isAdded())
            batchCodeDialog.show(getChildFragmentManager(), TextInputDialog.TAG);
    }

    private void setupBatchCodeDialog() {
        batchCodeDialog = TextInputDialog.newInstance(
                "Enter batch code",
                "Cancel",
                "OK",
                "Batch Code",
                false,
                null
        );
        // The dialog is reused, so both buttons clear its input before dismissing; the next open
        // then starts empty.
        batchCodeDialog.setListener(new InputDialogListener() {
            @Override
            public void onCancel(String text) {
                batchCodeDialog.setInputText("");
                batchCodeDialog.dismiss();
            }

            @Override
            public void onSubmit(String text) {
                // Empty input is ignored and leaves the dialog open. Otherwise the field is
                // cleared, the keyboard is hidden and the request is tracked.
                if (!TextUtils.isEmpty(text)) {
                    batchCodeDialog.setInputText("");
                    hideKeyboard();

                    try {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ACTION", "Batch request sent");
                        map.put("batchCode", text);
                        AnalyticsTracker.INSTANCE.track(map, requireContext());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                    // Codes are lowercased before sending, so "AB12" and "ab12" make the same
                    // request.
                    presenter11.addBatchByCode(text.toLowerCase());
                    batchCodeDialog.dismiss();
                }
            }
        });
    }

    public interface BatchesFragmentListener {

    }
}
