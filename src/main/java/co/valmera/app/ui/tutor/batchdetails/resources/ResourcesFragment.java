/*
 * Shows the study resources of one batch, or of the app-wide free resources, as a list of folders
 * and a list of videos for tutors, students, child accounts and guests. setupViews copies the
 * batch, the free-resource flag and the co-owner settings from the arguments into the presenter.
 * The presenter then answers through the FreeResourcesView callbacks, chiefly onResourcesLoaded
 * and onFreeResourcesLoaded, which fill the adapters and switch between the list, the empty panel,
 * the section bar and the header. Search text, sort choice and tag selection are pushed into both
 * adapters, and adapter callbacks feed totalCount and the empty-state refresh. Add, edit and
 * delete actions are checked against the host's canModify and hasModifyPermission, then open
 * dialogs or other screens whose results come back through onActivityResult request codes. Guests
 * get listener variants that send taps to the login deeplink instead.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.freeresources.studymaterial.StudyMaterialAdapter;
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ShareUtils;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.survicate.surveys.Survicate;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Serves both as the presenter's view and as the folder adapter's listener, and it can only be
 * attached to an activity that implements ResourcesFragmentListener (see onAttach).
 */
public class ResourcesFragment extends BaseFragment implements StudyMaterialAdapter.StudyMaterialListener, FreeResourcesView {
    public static final String TAG = ResourcesFragment.class.getSimpleName();

    /**
     * Injected in injectAndBind during onCreateView. Every role check in this class (isTutor,
     * isFreeResource, hasCoownerAccess, isChildAccount, isGuestUser) goes through it.
     */
    @Inject
    ResourcesPresenter<FreeResourcesView> presenter;
    /**
     * Folders go in this list through studyMaterialAdapter, while videos go in recycler_view
     * through videoResourceAdapter.
     */
    @BindView(R.id.rv_folders_list)
    RecyclerView rv_folders_list;
    /**
     * Both adapters stay null until onFreeResourcesLoaded creates them, which is why the search,
     * sort, tag and count code null-checks them. Each load builds new instances that replace the
     * old ones.
     */
    private StudyMaterialAdapter studyMaterialAdapter;
    private VideoResourceAdapter videoResourceAdapter;

    @Override
    protected void setupViews(View view) {
        // Reads the three keys written by newInstance, so the keys must match there. args is used
        // without a null check, which means the fragment has to be created through newInstance.
        Bundle args = getArguments();
        presenter.setBatch((BatchBaseModel) args.getParcelable("param_batch_details"));
        presenter.setFreeResource(args.getBoolean("PARAM_FREE_RESOURCE"));
        coownerSettings = args.getParcelable("param_coowner_settings");
        presenter.setCoownerSettings(coownerSettings);

        tv_sort_type.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText));
        setupSearch();

        // In free-resource mode a tutor also needs co-owner access, while in batch mode being a
        // tutor is enough. For example, free mode with tutor true and co-owner access false gives
        // false, so the sub message is hidden. onResourcesLoaded, onFreeResourcesLoaded,
        // updateHeader and the folder adapter's tutor flag repeat the same expression.
        if (presenter.isFreeResource() ? presenter.isTutor() && presenter.hasCoownerAccess() : presenter.isTutor()) {
            tv_empty_sub_msg.setVisibility(View.VISIBLE);
        } else {
            // A child account sees the empty panel with a restriction message and no search bar.
            // The childAccountRestricted flag set here makes onPermissionsGranted skip fetching
            // and just stop the spinner.
            if (presenter.isChildAccount()) {
                ll_no_resources.setVisibility(View.VISIBLE);
                tv_title.setText("This will only be accessible by your \n child's account");
                childAccountRestricted = true;
                layout_search.setVisibility(View.GONE);
            }
            tv_empty_sub_msg.setVisibility(View.GONE);
        }
        setupHelpVideo();
        // Nested scrolling is switched off on both lists, so neither list runs its own
        // nested-scroll handling.
        ViewCompat.setNestedScrollingEnabled(rv_folders_list, false);
        ViewCompat.setNestedScrollingEnabled(recycler_view, false);
        // Pull-to-refresh goes through onRefresh, which checks isLoading before reloading.
        swipe_refresh_layout.setOnRefreshListener(this::onRefresh);
        // Creates the subscription that onDestroy later disposes.
        subscribeToBatchChanges();
    }

    /**
     * SwipeRefreshLayout starts its spinner before it calls the refresh listener, so during a pull
     * isLoading() is false and the reload goes ahead.
     */
    private void onRefresh() {
        if (!isLoading()) {
            reloadResources();
        }
    }

    /**
     * Picks the first non-null help video whose type matches ADD_BATCH_MATERIAL and shows its row
     * only to tutors. When the presenter has no help videos at all, the row's visibility and click
     * listener are left as they are.
     */
    private void setupHelpVideo() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null && helpVideoData.getType().equals(AppConstants.PermissionTarget.ADD_BATCH_MATERIAL.getValue())) {
                    this.helpVideo = helpVideoData;
                    break;
                }
            }

            // helpVideo stays null when nothing matched, and the row is then hidden. That is why
            // openHelpVideo is reached only with a found video.
            if (helpVideo != null && presenter.isTutor()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                ((TextView) ll_help_videos.findViewById(R.id.tv_help_text)).setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            ll_help_videos.setOnClickListener(this::openHelpVideo);
        }
    }

    private void openHelpVideo(View view) {
        DeeplinkRouter.INSTANCE.openHelpVideo(getActivity(), helpVideo);
    }

    //--------------------Events Subscription-----------------------
    private Disposable subscription;

    private void subscribeToBatchChanges() {
        subscription = new CompositeDisposable();
        // Receives every event the application's notification handler emits, and onBatchChanged
        // filters them.
        subscription = ((ValmeraApplication) requireActivity().getApplicationContext())
                .getNotificationHandler()
                .toObservable()
                .subscribe(this::onBatchChanged);
    }

    /**
     * In batch mode only, copies the new batch code onto the presenter's current batch object in
     * place and sets it back. Nothing is reloaded here, so the next fetch uses the new code.
     * presenter.getBatch() has to be non-null when such an event arrives.
     */
    private void onBatchChanged(Object event) throws Exception {
        if (event instanceof BatchChangedEvent && !presenter.isFreeResource()) {
            BatchBaseModel batchChangedEvent = presenter.getBatch();
            batchChangedEvent.setBatchCode(((BatchChangedEvent) event).getBatchCode());
            presenter.setBatch(batchChangedEvent);
        }
    }

    //----------------Helpers------------------------------

    private void showSortMenu(View view) {
        // Anchors the popup to the view passed in, which onSortClicked sets to tv_sort_type, and
        // sends the chosen item to onSortMenuItemClick.
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.menu_sort, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onSortMenuItemClick);
        popup.show();
    }

    /**
     * Returns true to consume the two known items; any other id returns false. The order strings
     * RECENT and NAME are also the text that applySortOrder writes into tv_sort_type.
     */
    private boolean onSortMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort_option_recently_added:
                applySortOrder("RECENT");
                return true;

            case R.id.sort_option_name:
                applySortOrder("NAME");
                return true;

            default:
                return false;
        }
    }

    /**
     * The positive button logs a batch analytics event (batch mode only) and asks the presenter to
     * delete the video by id. The negative button does nothing, so the list is left as it was.
     */
    private void confirmDeleteVideo(ResourceItem videoEntity) {
        MessageDialog messageDialog = new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "Delete Video ?",
                "Are you sure want to delete the video ?", "YES, DELETE", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int customId) {
                if (!presenter.isFreeResource())
                    logBatchEvent("Batch video deleted", getBatchCode());

                presenter.deleteVideo(videoEntity.getId());
            }

            @Override
            public void onNegativeClicked(int customId) {
            }

        }, true, "CANCEL", true);
        messageDialog.show();
    }

    /**
     * Builds the dialog text from the current state. For example, isHidden equal to NO gives
     * wasActive true, so the dialog titled Make Video Inactive? sends updateVideoStatus(id, false)
     * on confirm.
     */
    private void showToggleVisibilityDialog(ResourceItem videoEntity) {
        // a video that is not hidden is currently active
        boolean wasActive = videoEntity.getIsHidden() == AppConstants.TriState.NO.getValue();
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                "Cancel",
                wasActive ? "Make InActive" : "Make Active",
                wasActive ? "Make Video Inactive?" : "Make Video Active?",
                wasActive ? "Video won't be visible to any student in the batch" : "Video will be visible to all students in the batch?"
        );
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClicked() {
                // Sends the opposite of the current state, so confirming always flips the video.
                presenter.updateVideoStatus(videoEntity.getId(), !wasActive);
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), ConfirmDialog.TAG);
    }

    /**
     * Resets the sort label to RECENT, drops the pages collected so far and resets the presenter's
     * paging, then reruns the fetch choice in onPermissionsGranted. Clearing has to happen before
     * the fetch because onResourcesLoaded appends to resourceItems.
     */
    @Override
    public void reloadResources() {
        tv_sort_type.setText("RECENT");
        if (resourceItems != null) {
            resourceItems.clear();
        }
        presenter.resetPagination();
        onPermissionsGranted();
    }

    /**
     * Chooses the fetch: with no batch it fetches the batch details first. Otherwise a tutor gets
     * tutor resources from page "0", an unrestricted student gets student resources from page "0",
     * and a restricted child account just stops the spinner. setTouchDisabled(true) runs on every
     * path.
     */
    @Override
    public void onPermissionsGranted() {
        Survicate.enterScreen("SCREEN_REPORTS");
        if (presenter.getBatch() == null) {
            presenter.fetchBatchDetails();
        } else if (presenter.isTutor()) {
            presenter.fetchTutorResources(presenter.getBatch().getBatchCode(), "0");
        } else if (!childAccountRestricted) {
            presenter.fetchResources(presenter.getBatch().getBatchCode(), "0");
        } else {
            hideLoading();
        }
        setTouchDisabled(true);
    }

    /**
     * Appends each page, so paginated loads pile up until reloadResources clears them, and then
     * hands the whole list and the sort order to resourcesAdapter.
     */
    @Override
    public void onResourcesLoaded(ArrayList<ResourceItem> resourcesResponse, int sortOrder) {
        if (this.resourceItems == null) {
            this.resourceItems = new ArrayList<>();
        }

        this.resourceItems.addAll(resourcesResponse);
        resourcesAdapter.setSortOrder(sortOrder);
        resourcesAdapter.setResourceItems(resourceItems);

        if (presenter.isFreeResource() ? presenter.isTutor() && presenter.hasCoownerAccess() : presenter.isTutor()) {
            layout_header.setVisibility(View.VISIBLE);
        } else {
            layout_header.setVisibility(View.GONE);
        }
        // tutor: no videos exist when fewer than 3 items, the rest being header and footer
        if (presenter.isTutor()) {
            // For example, a tutor list whose adapter reports 2 items with the footer off shows
            // the empty panel and hides search. With the footer on, a short list stays visible.
            if (resourcesAdapter.getItemCount() < 3 && !resourcesAdapter.isFooterEnabled()) {
                ll_no_resources.setVisibility(View.VISIBLE);
                ll_recycler_parent.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                search_view.setVisibility(View.GONE);
            } else {
                ll_no_resources.setVisibility(View.GONE);
                ll_recycler_parent.setVisibility(View.VISIBLE);
                common_search_view.setVisibility(View.VISIBLE);
                search_view.setVisibility(View.VISIBLE);
            }
        }
        // student: no videos exist when fewer than 2 items, the rest being header or footer
        else {
            // For example, a student list with 1 item and the footer off shows the empty panel,
            // while 2 items show the list.
            if (resourcesAdapter.getItemCount() < 2 && !resourcesAdapter.isFooterEnabled()) {
                ll_no_resources.setVisibility(View.VISIBLE);
                ll_recycler_parent.setVisibility(View.GONE);
                common_search_view.setVisibility(View.GONE);
                search_view.setVisibility(View.GONE);
            } else {
                ll_no_resources.setVisibility(View.GONE);
                ll_recycler_parent.setVisibility(View.VISIBLE);
                common_search_view.setVisibility(View.VISIBLE);
                search_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the same add sheet as openAddResource and the header's ADD button.
     */
    public void onAddClicked() {
        showAddOptions();
    }

    /**
     * Sends the same event name to two logging calls. It runs only after a video was added in
     * batch mode.
     */
    private void logVideoAddedEvent() {
        AppConstants.logIntercomEvent("Batch video added");
        AppConstants.pushAnalyticsEvent(getContext(), "Batch video added");
    }

    /**
     * 4400 comes back from AddResourceActivity (onNewVideoClicked) and reloads on OK. 1234 comes
     * from SelectTagsActivity (openTagSelector) and re-filters by the returned tags. 123 comes
     * from NewFolderActivity (startFolderActivity) and reloads whatever the result code is. 456
     * from onFolderClick has no branch, so returning from a folder changes nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4400) {
            if (resultCode == Activity.RESULT_OK) {
                if (!presenter.isFreeResource())
                    logVideoAddedEvent();
                reloadResources();
            }
        } else if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check whenever the selector returns RESULT_OK.
                tags = data.getParcelableArrayListExtra("PARAM_ITEMS");
                applyTagSelection(tags);
            }
        } else if (requestCode == 123) {
            reloadResources();
        }

    }

    /**
     * The swipe layout's spinner is the only loading indicator; showLoading and hideLoading just
     * turn it on and off.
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
     * Returns true only when the layout is bound and its spinner is not running. onRefresh reloads
     * on the opposite case.
     */
    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return super.getBaseActivity();
    }

    /**
     * Writes the three keys that setupViews reads. The free-resource flag decides the whole
     * fragment's mode.
     */
    public static ResourcesFragment newInstance(BatchBaseModel batchBaseModel, BatchCoownerSettings coownerSettings, boolean isFreeResource) {
        ResourcesFragment fragment = new ResourcesFragment();
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batchBaseModel);
        args.putParcelable("param_coowner_settings", coownerSettings);
        args.putBoolean("PARAM_FREE_RESOURCE", isFreeResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Binding and injection happen here, before any other use of the views or the presenter.
        final View view = inflater.inflate(R.layout.fragment_resources, container, false);
        injectAndBind(view);
        return view;
    }

    private void injectAndBind(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        presenter.attachView(this);
        setParentView((ViewGroup) view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface fails right away with a RuntimeException instead of
        // failing later at listener.canModify().
        if (context instanceof ResourcesFragmentListener) {
            listener = (ResourcesFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private boolean hasModifyPermission() {
        // True for free resources, for the batch owner, or for a co-owner whose resource
        // management is YES. The order matters: in free mode the check stops before getBatch(),
        // and in batch mode a non-owner also needs coownerSettings to be non-null.
        return presenter.isFreeResource() || presenter.isOwner(presenter.getBatch().getOwnerId()) || coownerSettings.getResourceManagementPermission() == AppConstants.TriState.YES.getValue();
    }

    @OnClick
    public void onSearchClicked() {
        // Expands the search view only while it is still collapsed, hiding the tv_search label
        // that sits over it.
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    /**
     * Gives the inner search plate a white background and keeps the tv_search label in step:
     * hidden when search opens, shown again on close. Typing filters both adapters as the text
     * changes.
     */
    private void setupSearch() {
        search_view.findViewById(R.id.search_plate)
                .setBackgroundColor(getResources().getColor(R.color.white));
        search_view.setOnSearchClickListener(this::onSearchIconClicked);
        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text passes null to both adapters so their filters are cleared instead of
                // matching the empty string.
                if (TextUtils.isEmpty(newText)) {

                    if (studyMaterialAdapter != null) {
                        studyMaterialAdapter.filterByName(null);
                    }
                    if (videoResourceAdapter != null) {
                        videoResourceAdapter.searchItems(null);
                    }
                } else {
                    if (studyMaterialAdapter != null) {
                        studyMaterialAdapter.filterByName(newText);
                    }
                    if (videoResourceAdapter != null) {
                        videoResourceAdapter.searchItems(newText);
                    }
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });
    }

    private void onSearchIconClicked(View view) {
        tv_search.setVisibility(View.GONE);
    }

    /**
     * Returning false lets SearchView go on with its default close, clearing and collapsing.
     */
    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        return false;
    }


    /**
     * Its spinner is the loading state that showLoading, hideLoading and isLoading work with.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    @BindView(R.id.tv_empty_sub_msg)
    TextView tv_empty_sub_msg;

    @BindView(R.id.button_add_resource)
    Button button_add_resource;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_header_text)
    TextView tv_header_text;

    @BindView(R.id.layout_header)
    LinearLayout layout_header;

    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;


    @BindView(R.id.ll_sort_type)
    LinearLayout ll_sort_type;
    @BindView(R.id.ll_filter)
    LinearLayout ll_filter;
    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.tv_sort_type)
    TextView tv_sort_type;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.tv_heading)
    TextView tv_heading;

    @BindView(R.id.common_search_view)
    LinearLayout common_search_view;

    @BindView(R.id.search_view)
    SearchView search_view;


    /**
     * The empty-state panel. setupViews also uses it to show the child-account restriction
     * message.
     */
    @BindView(R.id.ll_no_resources)
    View ll_no_resources;

    /**
     * The section bar holds the total heading plus the sort control (free mode) or the filter
     * control (batch mode); updateSectionVisibility switches it.
     */
    @BindView(R.id.layout_section)
    View layout_section;

    /**
     * Hidden only for restricted child accounts.
     */
    @BindView(R.id.layout_search)
    LinearLayout layout_search;

    @BindView(R.id.ll_recycler_parent)
    LinearLayout ll_recycler_parent;

    /**
     * Receives the paginated resource list and sort order from onResourcesLoaded. The thresholds
     * there read its item count, which includes header and footer rows.
     */
    private ResourcesAdapter resourcesAdapter;

    /**
     * Set from the arguments or through setCoownerSettings. hasModifyPermission and the adapter
     * option flags read it, and onFolderClick passes it on to the folder screen.
     */
    private BatchCoownerSettings coownerSettings;
    private ResourcesFragmentListener listener;

    /**
     * Collects the pages for onResourcesLoaded. It is null until the first page arrives and is
     * cleared by reloadResources.
     */
    private ArrayList<ResourceItem> resourceItems;
    private HelpVideoData helpVideo = null;
    /**
     * Set only in setupViews, for child accounts. Once true, onPermissionsGranted never fetches
     * student resources.
     */
    private Boolean childAccountRestricted = false;

    /**
     * Lets the host activity decide whether edits are allowed at all. Most add, edit, delete and
     * folder-open paths check canModify first and do nothing silently when it is false. The
     * free-mode folder add and folder edit skip this check.
     */
    public interface ResourcesFragmentListener {
        boolean canModify();
    }

    @Override
    public void onPermissionHandled(int requestCode, boolean isGranted) {
        // Only a denial shows anything; a grant is handled elsewhere, through
        // onPermissionsGranted.
        if (!isGranted) {
            showSnackbar("Storage permission required for viewing Announcements !!");
        }
    }

    @Override
    public void onTagsSelected(ArrayList<NameId> tags) {
        mergeTags(tags);
        openTagSelector();
    }

    @Override
    public void onBatchVideoToggled(boolean wasActive) {
        showSnackbar(wasActive ? "Successfully made Active" : "Successfully made Inactive");
        if (wasActive) {
            if (!presenter.isFreeResource())
                logBatchEvent("Batch video active", getBatchCode());
            AppConstants.logIntercomEvent("Batch video active");
            AppConstants.pushAnalyticsEvent(getContext(), "Batch video active");
        } else {
            if (!presenter.isFreeResource())
                logBatchEvent("Batch video inactive", getBatchCode());
            AppConstants.logIntercomEvent("Batch video inactive");
            AppConstants.pushAnalyticsEvent(getContext(), "Batch video inactive");
        }
        reloadResources();
    }

    /**
     * Free mode shows the sort control, putting RECENT in a blank label, and the heading. Batch
     * mode shows a filter control that asks the presenter to open its filter. The heading is
     * rewritten only when count > 0, so refreshEmptyState's 0 keeps the text that
     * updateTotalHeading just set. The method always ends by refreshing the header.
     */
    private void updateSectionVisibility(boolean isVisible, int count) {
        if (presenter.isFreeResource()) {
            if (isVisible) {
                if (tv_sort_type.getText().toString().trim().isEmpty()) {
                    tv_sort_type.setText("RECENT");
                }
                layout_section.setVisibility(View.VISIBLE);
                ll_sort_type.setVisibility(View.VISIBLE);
                ll_sort_type.setOnClickListener(this::onSortClicked);
                tv_heading.setVisibility(View.VISIBLE);
                if (count > 0) {
                    tv_heading.setText("Total (" + count + ")");
                }
            } else {
                ll_sort_type.setVisibility(View.GONE);
                layout_section.setVisibility(View.GONE);
            }
        } else {
            if (isVisible) {
                layout_section.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.VISIBLE);
                if (count > 0) {
                    tv_heading.setText("Total (" + count + ")");
                }
                // The listener is set again on every call and replaces the earlier one.
                ll_filter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openFilter();
                    }
                });
            } else {
                layout_section.setVisibility(View.GONE);
                ll_filter.setVisibility(View.GONE);
            }
        }

        updateHeader();
    }

    private void onSortClicked(View view) {
        // Anchors the menu on the label, not on the row that was tapped.
        showSortMenu(tv_sort_type);
    }

    /**
     * In free mode, sets the label and sorts each adapter that has items, locally. In batch mode
     * the chosen order is ignored and the presenter's filter opens instead.
     */
    private void applySortOrder(String order) {
        if (presenter.isFreeResource()) {
            tv_sort_type.setText(order);
            if (studyMaterialAdapter != null && studyMaterialAdapter.getItemCount() > 0) {
                studyMaterialAdapter.sortFolders(order);
            }
            if (videoResourceAdapter != null && videoResourceAdapter.getItemCount() > 0) {
                videoResourceAdapter.sortItems(order);
            }
        } else {
            presenter.openFilter();
        }
    }
    /**
     * Free folders are deleted with deleteFreeFolder(id, true); batch folders are deleted with
     * deleteFolder along with the batch code. Cancel does nothing.
     */
    private void confirmDeleteFolder(FolderModel folder) {

        MessageDialog messageDialog = new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "Delete Folder ?",
                "Are you sure want to delete the Folder ?", "YES, DELETE", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int customId) {
                if (presenter.isFreeResource()) {
                    presenter.deleteFreeFolder(folder.getId(), true);
                } else {
                    presenter.deleteFolder(folder.getId(), presenter.getBatch().getBatchCode());
                }
            }

            @Override
            public void onNegativeClicked(int customId) {

            }

        }, true, "CANCEL", true);
        messageDialog.show();
    }

    /**
     * Also refreshes the heading as a side effect. Returns true when either adapter reports at
     * least one item.
     */
    private boolean hasAnyItems() {
        updateTotalHeading();
        return (videoResourceAdapter != null && videoResourceAdapter.getItemCount() > 0) ||
                (studyMaterialAdapter != null && studyMaterialAdapter.getItemCount() > 0);
    }

    /**
     * With items present, hides the empty panel and shows the section, passing 0 so the heading
     * keeps its summed text. With no items, the section is hidden only while totalCount is 0. For
     * example, with totalCount 5 and both adapters empty, the section stays and the empty panel
     * shows.
     */
    private void refreshEmptyState() {
        updateTotalHeading();
        if (hasAnyItems()) {
            ll_no_resources.setVisibility(View.GONE);
            updateSectionVisibility(true, 0);
        } else {
            if (totalCount == 0) {
                updateSectionVisibility(false, 0);
            }
            ll_no_resources.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums both adapters' item counts. For example, 3 video rows plus 2 folder rows gives Total
     * (5). A missing adapter counts as 0.
     */
    private void updateTotalHeading() {
        int total = 0;

        if (videoResourceAdapter != null) {
            total += videoResourceAdapter.getItemCount();
        }

        if (studyMaterialAdapter != null) {
            total += studyMaterialAdapter.getItemCount();
        }

        tv_heading.setText("Total (" + total + ")");
    }

    private void logBatchEvent(String action, String batchCode) {
        // Any exception, such as the IllegalStateException from requireContext() once the fragment
        // is detached, is logged instead of being thrown, so analytics never break the action that
        // triggered it.
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("ACTION", action);
            prop.put("batchCode", batchCode);
            AnalyticsTracker.INSTANCE.logEvent(prop, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSessionExpired() {
        // Only touches the analytics instance and logs an event; the fragment does not navigate
        // anywhere from here.
        AnalyticsManager.getInstance().getCleverTapInstance(getBaseActivity());
        AppConstants.logIntercomEvent("Resource Delete");
    }

    /**
     * A running total made up of onFreeResourcesLoaded, onCountChanged and onFolderCountChanged.
     * applyTagSelection resets it, but reloadResources does not. refreshEmptyState reads it to
     * decide whether the section bar may be hidden.
     */
    private int totalCount = 0;

    @Override
    public void onFreeResourcesLoaded(FreeResourceV2ApiModel res) {
        ArrayList<FolderModel> folders = new ArrayList<>();
        ArrayList<ResourceItem> videos = new ArrayList<>();
        // A null response, null data or a null list all become empty lists, so the code below
        // never sees null.
        if (res != null && res.getData() != null && res.getData().getFolders() != null) {
            folders = res.getData().getFolders();
        }
        if (res != null && res.getData() != null && res.getData().getVideos() != null) {
            videos = res.getData().getVideos();
        }
        StudyMaterialAdapter.StudyMaterialListener folderListener = this;
        // Guests get a folder listener that sends taps to login instead of this fragment's own
        // handlers.
        if (presenter.isGuestUser()) {
            folderListener = getGuestFolderListener();
        }
        studyMaterialAdapter = new StudyMaterialAdapter(getActivity(), folders, new ArrayList<>(), folderListener);
        studyMaterialAdapter.setTutor(presenter.isFreeResource() ? presenter.isTutor() && presenter.hasCoownerAccess() : presenter.isTutor());
        rv_folders_list.setHasFixedSize(true);
        rv_folders_list.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rv_folders_list.setAdapter(studyMaterialAdapter);
        // && binds tighter than ||, so there are three alternatives: a tutor who owns the batch, a
        // co-owner with resource management YES, or a tutor co-owner in free mode. A missing batch
        // passes owner id -1 to isOwner.
        studyMaterialAdapter.setOptionsEnabled(presenter.isTutor() && presenter.isOwner(presenter.getBatch() == null ? -1 : presenter.getBatch().getOwnerId()) ||
                (coownerSettings != null && coownerSettings.getResourceManagementPermission() == AppConstants.TriState.YES.getValue()) ||
                (presenter.isTutor() && presenter.hasCoownerAccess() && presenter.isFreeResource()));

        videoResourceAdapter = new VideoResourceAdapter(getBaseActivity(), videos);
        // With no batch, the video list is read-only.
        videoResourceAdapter.setReadOnly(presenter.getBatch() == null);
        videoResourceAdapter.setPresenter(presenter);
        // Same three alternatives as the folder options, except the owner case does not require
        // isTutor.
        videoResourceAdapter.setShowOptions(presenter.isOwner(presenter.getBatch() == null ? -1 : presenter.getBatch().getOwnerId()) ||
                (coownerSettings != null && coownerSettings.getResourceManagementPermission() == AppConstants.TriState.YES.getValue()) ||
                (presenter.isTutor() && presenter.hasCoownerAccess() && presenter.isFreeResource()));
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recycler_view.setAdapter(videoResourceAdapter);
        VideoResourceAdapter.VideoResourceListener videoListener = presenter.isGuestUser() ? getGuestVideoListener() : getVideoListener();
        videoResourceAdapter.setListener(videoListener);
        // For example, 0 folders and 0 videos hide the section and show the empty panel. 2 folders
        // and 3 videos show Total (5) and add 5 to totalCount.
        if (folders.size() == 0 && videos.size() == 0) {
            updateSectionVisibility(false, 0);
            ll_no_resources.setVisibility(View.VISIBLE);
            common_search_view.setVisibility(View.GONE);
        } else {
            updateSectionVisibility(true, folders.size() + videos.size());
            ll_no_resources.setVisibility(View.GONE);
            if (presenter.isFreeResource() ? presenter.isTutor() && presenter.hasCoownerAccess() : presenter.isTutor()) {
                layout_header.setVisibility(View.VISIBLE);
            } else {
                layout_header.setVisibility(View.GONE);
            }
            common_search_view.setVisibility(View.VISIBLE);
            totalCount += (folders.size() + videos.size());
        }
    }

    /**
     * Both video listeners are built on first use and cached, so each new adapter gets the same
     * instance across reloads.
     */
    private VideoResourceAdapter.VideoResourceListener videoListener, guestVideoListener;

    private VideoResourceAdapter.VideoResourceListener getVideoListener() {
        if (videoListener == null) {
            videoListener = new VideoResourceAdapter.VideoResourceListener() {
                @Override
                public void onItemClick(ResourceItem videoEntity) {
                    // YouTube types open the YouTube player with the HTML-embed flag, the
                    // speed-control flag and the video key. Batch id and source Batch are passed
                    // only when a batch exists; otherwise both are null. Every other type goes to
                    // playVideo.
                    if (CommonUtilsKt.isYoutubeType(videoEntity.getType())) {
                        String batchId = null;
                        String source = null;
                        if (presenter.getBatch() != null) {
                            batchId = String.valueOf(presenter.getBatch().getBatchId());
                            source = "Batch";
                        }
                        startActivity(YTPlayerActivity.Companion.createIntent(
                                requireContext(), videoEntity.getType().contentEquals(ShareUtils.VideoType.YOUTUBE_HTML.getType()), videoEntity.getSpeedControl() == AppConstants.TriState.YES.getValue(),
                                videoEntity.getKey(), batchId, source));
                    } else {
                        playVideo(videoEntity);
                    }
                }

                @Override
                public void onDeleteItem(ResourceItem videoEntity) {
                    // With canModify false nothing happens; without the permission the faculty
                    // access message is shown.
                    if (listener.canModify()) {
                        if (hasModifyPermission()) {
                            confirmDeleteVideo(videoEntity);
                        } else {
                            showMessageRes(R.string.faculty_access_error);
                        }
                    }
                }

                @Override
                public void onToggleActive(ResourceItem videoEntity) {
                    if (listener.canModify()) {
                        if (hasModifyPermission()) {
                            showToggleVisibilityDialog(videoEntity);
                        } else {
                            showMessageRes(R.string.faculty_access_error);
                        }
                    }
                }

                @Override
                public void onResultsAvailable(boolean isEmpty) {
                    // Ignores isEmpty and acts only when the folder adapter is empty: it refreshes
                    // the empty state and hides the sub message.
                    if (studyMaterialAdapter.getItemCount() == 0 && studyMaterialAdapter.getItemCount() == 0) {
                        refreshEmptyState();
                        tv_empty_sub_msg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDataChanged() {
                    refreshEmptyState();
                }

                @Override
                public void onCountChanged(int count) {
                    // Adds to the running total and shows the new sum.
                    totalCount += count;
                    tv_heading.setText("Total (" + totalCount + ")");
                }
            };
        }
        return videoListener;
    }

    private void playVideo(ResourceItem videoEntity) {
        // isVideo is true for any non-empty type other than YOUTUBE_LIVE, and it is passed as the
        // hide-suggestion flag.
        boolean isVideo = !TextUtils.isEmpty(videoEntity.getType()) && !videoEntity.getType().contentEquals(ShareUtils.VideoType.YOUTUBE_LIVE.getType());
        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
        // The source extras are added only when a batch exists, and any failure is logged so the
        // player still opens.
        try {
            if (presenter.getBatch() != null) {
                intent.putExtra("PARAM_SOURCE", "Batch");
                intent.putExtra("PARAM_SOURCE_ID", String.valueOf(presenter.getBatch().getBatchId()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        intent.putExtra("PARAM_IS_HIDE_SUGGESTION", isVideo);
        intent.putExtra("PARAM_VIDEO_ID", videoEntity.getKey());
        startActivity(intent);
    }

    @Override
    public void onRefreshRequested() {
        reloadResources();
    }

    /**
     * Stores the tags and resets totalCount before filtering, so count callbacks that arrive
     * during filtering add from zero. A null adapter is skipped.
     */
    public void applyTagSelection(ArrayList<NameId> tags) {
        this.tags = tags;
        totalCount = 0;
        if (studyMaterialAdapter != null) {
            studyMaterialAdapter.applyTagFilter(tags);
        }
        if (videoResourceAdapter != null) {
            videoResourceAdapter.applyTagFilter(tags);
        }
    }

    /**
     * Keys the new list by id, so a later entry with the same id replaces an earlier one. It then
     * marks as selected each new tag whose id was selected before. Tags missing from the new list
     * are dropped, and selections are only set, never cleared. SparseArray keeps keys sorted, so
     * the result is in ascending id order. For example, new [7, 3] with 3 selected before gives [3
     * selected, 7].
     */
    private void mergeTags(ArrayList<NameId> selectableList) {
        SparseArray<NameId> sparseArray = new SparseArray<>();

        for (NameId nameId : selectableList) {
            sparseArray.put(nameId.getId(), nameId);
        }

        for (NameId tag : tags) {
            if (tag.isSelected()) {
                NameId t = sparseArray.get(tag.getId(), null);
                if (t != null) {
                    t.setIsSelected(true);
                }
            }
        }

        ArrayList<NameId> finalList = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            finalList.add(sparseArray.valueAt(i));
        }

        tags = finalList;
    }

    /**
     * Starts empty so mergeTags can loop over it before any selection. It is replaced by
     * mergeTags, by the selector result and by applyTagSelection.
     */
    private ArrayList<NameId> tags = new ArrayList<>();

    private void openTagSelector() {
        Intent intent = new Intent(getActivity(), SelectTagsActivity.class);
        // The add option is turned off, and the choice comes back through request code 1234.
        intent.putParcelableArrayListExtra("param_selectable_list", tags);
        intent.putExtra("PARAM_SHOW_ADD_OPTION", false);
        startActivityForResult(intent, 1234);
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter and drops the host listener, then disposes the event subscription
        // before super.onDestroy().
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    public void setCoownerSettings(BatchCoownerSettings coownerSettings) {
        // Replaces only the field; the presenter keeps the settings it got in setupViews.
        this.coownerSettings = coownerSettings;
    }

    @Override
    public void onAttachmentDelete(Attachment attachment) {

    }

    @Override
    public void onDownloadDisabled() {

    }

    @Override
    public boolean shouldInterceptClick() {
        // Returns false; the guest listener returns true after sending the user to login.
        return false;
    }

    @Override
    public void onFolderClick(FolderModel folder) {
        // Opens the multilevel folder screen in mode 1 with the folder's name, id and tags, the
        // batch and the co-owner settings, and plays a slide-in from the right. The result code
        // 456 has no branch in onActivityResult.
        if (listener.canModify()) {
            startActivityForResult(new Intent(getActivity(), MultilevelFolderDetailsActivity.class)
                            .putExtra("PARAM_FOLDER_NAME", folder.getName())
                            .putExtra("PARAM_ID", folder.getId())
                            .putExtra("param_batch_details", presenter.getBatch())
                            .putExtra("param_coowner_settings", coownerSettings)
                            .putExtra("PARAM_MODE_TYPE", 1)
                            .putParcelableArrayListExtra(
                                    "PARAM_FOLDER_TAGS", folder.getTags()
                            ),
                    456);
            requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left);
        }
    }

    @Override
    public void onFolderDelete(FolderModel folder) {
        if (listener.canModify()) {
            confirmDeleteFolder(folder);
        }
    }

    @Override
    public void onFolderEdit(FolderModel folder) {
        // Free mode edits with type 5 without checking canModify; batch mode uses type 6 and needs
        // canModify.
        if (presenter.isFreeResource()) {
            startFolderActivity(5, folder);
        } else if (listener.canModify()) {
            startFolderActivity(6, folder);
        }
    }

    @Override
    public void onDataChanged() {
        refreshEmptyState();
    }

    @Override
    public String getBatchCode() {
        // Returns the literal freeResources in free mode; otherwise the current batch's code,
        // which requires a batch.
        return presenter.isFreeResource() ? "freeResources" : presenter.getBatch().getBatchCode();
    }

    @Override
    public void onFolderCountChanged(int count) {
        // Adds count to totalCount, while the heading shows only this call's count.
        totalCount += count;
        tv_heading.setText("Total (" + count + ")");
    }

    /**
     * The batch screen's add button: the same choices as the header's ADD.
     */
    public void openAddResource() {
        showAddOptions();
    }

    /**
     * Logs the batch id and code first. When no batch exists the exception is caught and logged,
     * so the sheet still opens. The sheet offers New Folder and New Video with its header hidden.
     */
    private void showAddOptions() {
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("batchId", presenter.getBatch().getBatchId());
            prop.put("batchCode", presenter.getBatch().getBatchCode());

            EventTracker.INSTANCE.trackEvent(requireContext(), prop);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View contentView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);

        TextView tvOption1 = contentView.findViewById(R.id.tv_option_1);
        TextView tvOption2 = contentView.findViewById(R.id.tv_option_2);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        contentView.findViewById(R.id.ll_header).setVisibility(View.GONE);

        tvOption1.setText("New Folder");
        tvOption2.setText("New Video");
        tvOption1.setVisibility(View.VISIBLE);
        tvOption2.setVisibility(View.VISIBLE);

        tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_folder, 0, 0, 0);
        tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_video, 0, 0, 0);

        tvOption1.setOnClickListener(v -> onNewFolderClicked(dialog, v));
        tvOption2.setOnClickListener(v -> onNewVideoClicked(dialog, v));
        tvCancel.setOnClickListener(v -> dismissSheet(dialog, v));
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Closes the sheet first. Free mode goes straight to type 2. Batch mode needs canModify
     * (otherwise silent) and modify permission (otherwise the owner access message) before type 3.
     */
    private void onNewFolderClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        if (presenter.isFreeResource()) {
            startFolderActivity(2, null);
        } else if (listener.canModify()) {
            if (hasModifyPermission()) {
                startFolderActivity(3, null);
            } else {
                showMessageRes(R.string.owner_access_error);
            }
        }
    }

    /**
     * Both modes need canModify and modify permission. The batch and the free flag travel to the
     * add screen, and the result comes back as 4400.
     */
    private void onNewVideoClicked(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        if (listener.canModify()) {
            if (hasModifyPermission()) {
                Intent intent = new Intent(getActivity(), AddResourceActivity.class);
                intent.putExtra("param_batch_details", presenter.getBatch());
                intent.putExtra("PARAM_FREE_RESOURCE", presenter.isFreeResource());
                startActivityForResult(intent, 4400);
            } else {
                showMessageRes(R.string.owner_access_error);
            }
        }
    }

    private static void dismissSheet(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Does nothing for non-tutors. The text changes depending on whether there is a batch, the
     * header follows the same visibility rule as setupViews, and the ADD button's listener is set
     * again on every call.
     */
    private void updateHeader() {
        if (!presenter.isTutor()) return;

        if (presenter.getBatch() != null) {
            tv_header_text.setText("Videos will be visible to all the students in a batch");
        } else {
            tv_header_text.setText("Videos will be visible to all the students in a app");
        }
        if (presenter.isFreeResource() ? presenter.isTutor() && presenter.hasCoownerAccess() : presenter.isTutor()) {
            layout_header.setVisibility(View.VISIBLE);
        } else {
            layout_header.setVisibility(View.GONE);
        }
        button_add_resource.setText("ADD");
        button_add_resource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddOptions();

            }
        });

    }

    /**
     * Every case uses request code 123, so onActivityResult reloads afterwards, and parent -1
     * marks a root folder. The batch cases (3 and 6) add the batch code, and the edit cases (5 and
     * 6) add the folder's id, name and tags. Any other type does nothing.
     */
    private void startFolderActivity(int type, FolderModel folder) {
        switch (type) {
            case 2: {//free resource : add Root Folder
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 2)
                        .putExtra("PARAM_PARENT_FOLDER", -1), 123);
            }
            break;

            case 3: {//batch : add Root Folder
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 3)
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putExtra("PARAM_BATCH_RESOURCE", presenter.getBatch().getBatchCode())
                        , 123);
            }
            break;

            case 5: {//free resource : edit folder
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 5)
                        .putExtra("PARAM_ID", folder.getId())
                        .putExtra("PARAM_NAME", folder.getName())
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putParcelableArrayListExtra("PARAM_TAGS", folder.getTags())
                        , 123);
            }
            break;

            case 6: {//batch : edit folder
                startActivityForResult(new Intent(getActivity(), NewFolderActivity.class)
                        .putExtra("PARAM_TYPE", 6)
                        .putExtra("PARAM_ID", folder.getId())
                        .putExtra("PARAM_NAME", folder.getName())
                        .putExtra("PARAM_PARENT_FOLDER", -1)
                        .putExtra("PARAM_BATCH_RESOURCE", presenter.getBatch().getBatchCode())
                        .putParcelableArrayListExtra("PARAM_TAGS", folder.getTags())
                        , 123);
            }
            break;


        }
    }

    /**
     * A new instance is built on each call, unlike the cached video listeners. Folder opens,
     * downloads and intercepted clicks go to login, edit, delete and count callbacks are ignored,
     * and getBatchCode delegates to the fragment.
     */
    private StudyMaterialAdapter.StudyMaterialListener getGuestFolderListener() {
        return new StudyMaterialAdapter.StudyMaterialListener() {
            @Override
            public void onFolderClick(FolderModel folder) {
                navigateToLogin();
            }

            @Override
            public void onFolderEdit(FolderModel folder) {

            }

            @Override
            public void onFolderDelete(FolderModel folder) {

            }

            @Override
            public void onDataChanged() {

            }

            @Override
            public String getBatchCode() {
                return ResourcesFragment.this.getBatchCode();
            }

            @Override
            public void onFolderCountChanged(int count) {

            }

            @Override
            public boolean shouldInterceptClick() {
                // Returning true tells the adapter the click was taken over by the login redirect.
                navigateToLogin();
                return true;
            }

            @Override
            public void onDownloadDisabled() {
                navigateToLogin();
            }

            @Override
            public void onAttachmentDelete(Attachment attachment) {

            }
        };
    }

    /**
     * Item and delete taps go to login, and onResultsAvailable hands off to the logged-in listener
     * so empty-state handling still runs. Toggle, data and count callbacks are ignored, so guests
     * never add to totalCount through this listener.
     */
    private VideoResourceAdapter.VideoResourceListener getGuestVideoListener() {
        if (guestVideoListener == null) {
            guestVideoListener = new VideoResourceAdapter.VideoResourceListener() {
                @Override
                public void onItemClick(ResourceItem videoEntity) {
                    navigateToLogin();
                }

                @Override
                public void onDeleteItem(ResourceItem videoEntity) {
                    navigateToLogin();
                }

                @Override
                public void onResultsAvailable(boolean isEmpty) {
                    getVideoListener().onResultsAvailable(isEmpty);
                }

                @Override
                public void onDataChanged() {

                }

                @Override
                public void onToggleActive(ResourceItem videoEntity) {

                }

                @Override
                public void onCountChanged(int count) {

                }
            };
        }
        return guestVideoListener;
    }

    public void navigateToLogin() {
        // Builds a deeplink to the login and registration screen with parameter level_0 and routes
        // it with the guest role value.
        DeeplinkModel deeplinkModel = new DeeplinkModel();
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION");
        deeplinkModel.setParamOne("level_0");
        DeeplinkRouter.INSTANCE.handleDeeplink(requireContext(), deeplinkModel, Integer.valueOf(AppConstants.UserRole.GUEST.getValue()));
    }

}
