/*
 * Shows and edits the settings of the one batch passed in the intent extra "param_batch_details":
 * the owner card, the co-owner list, the co-owner permission rows, and the edit, reorder-tabs,
 * duplicate, delete, archive and unarchive actions. onCreate binds views, injects and attaches the
 * presenter, and then setupViews asks the presenter for help videos and batch settings. The
 * presenter answers through the BatchSettingsView callbacks. onBatchSettingsFetched fills
 * batchCoownerSettings and rebuilds the permission list and the archive state. Most actions first
 * check presenter.isBatchOwner against the batch owner id and the archive flag held on batchList.
 * The screen closes through one of the finishWith methods, each setting its own result code, and
 * most of them return the current batchCoownerSettings list to the caller.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;
import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.settings.BatchOwner;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.batchV2.ArchiveBatchesResponse;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings.BatchTabsSettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails.CownerDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.SessionManager;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Serves both as the view the presenter calls back and as the one checked-change listener shared
 * by all seven permission switches.
 */
public class BatchSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BatchSettingsView {

    /**
     * Injected in initInjection, so it stays null when onCreate finds no batch extra and closes
     * early; onDestroy guards for that case.
     */
    @Inject
    BatchSettingsPresenter<BatchSettingsView> presenter;

    @BindView(R.id.rv_co_owners)
    RecyclerView rv_co_owners;

    @BindView(R.id.ll_edit_info)
    LinearLayout ll_edit_info;

    @BindView(R.id.ll_edit_timings)
    LinearLayout ll_edit_timings;

    @BindView(R.id.ll_duplicate)
    LinearLayout ll_duplicate;

    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;

    @BindView(R.id.tv_name_owner)
    TextView tv_name_owner;

    @BindView(R.id.tv_number_owner)
    TextView tv_number_owner;

    @BindView(R.id.iv_image_owner)
    CircularImageView iv_image_owner;

    @BindView(R.id.iv_chevron_right)
    ImageView iv_chevron_right;

    @BindView(R.id.rv_batch_permissions)
    RecyclerView rv_batch_permissions;

    @BindView(R.id.tv_add_co_owner)
    TextView tv_add_co_owner;

    @BindView(R.id.tv_co_owners)
    TextView tv_co_owners;

    @BindView(R.id.switch_edit_batch)
    Switch switch_edit_batch;

    @BindView(R.id.switch_test)
    Switch switch_test;

    @BindView(R.id.switch_student_mgmnt)
    Switch switch_student_mgmnt;

    @BindView(R.id.switch_attendance)
    Switch switch_attendance;

    @BindView(R.id.switch_announcements)
    Switch switch_announcements;

    @BindView(R.id.switch_resources)
    Switch switch_resources;

    @BindView(R.id.switch_homework_mgmnt)
    Switch switch_homework_mgmnt;

    @BindView(R.id.ll_archive)
    LinearLayout ll_archive;

    @BindView(R.id.ll_unarchive)
    LinearLayout ll_unarchive;

    @BindView(R.id.ll_resource_mgmnt)
    LinearLayout ll_resource_mgmnt;

    @BindView(R.id.ll_reorder_tabs)
    LinearLayout ll_reorder_tabs;

    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    /**
     * The batch from the launching intent. Its archive flag is overwritten in place from fetched
     * settings, and most click handlers read that flag and the owner id from it.
     */
    private BatchList batchList;
    /**
     * Created empty in setupViews and filled with co-owners on each settings fetch.
     */
    private TutorCownersAdapter cownersAdapter;
    /**
     * Replaced by a new instance every time setupPermissionsList runs.
     */
    private BatchCoownerSettingsAdapter permissionsAdapter;
    /**
     * Null until the first onBatchSettingsFetched. Until then hasBatchEditEntry returns false and
     * the finish results carry a null list.
     */
    private ArrayList<BatchCoownerSettingsModel> batchCoownerSettings;
    /**
     * The first help video whose type matches the batch-settings target. It stays null when the
     * presenter has none.
     */
    private HelpVideoData batchHelpVideo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_settings);
        // Everything after this point needs batchList. Without the extra the screen shows a toast
        // and finishes without binding views or attaching the presenter.
        if (getIntent() != null && getIntent().getParcelableExtra("param_batch_details") != null) {
            batchList = getIntent().getParcelableExtra("param_batch_details");
            initInjection();
            setupViews();
        } else {
            showToast("Error in displaying batch settings !!");
            finish();
        }
    }

    /**
     * Puts batchList's archive flag onto the screen. A value of 1 dims the edit-info,
     * edit-timings, duplicate and reorder rows to half alpha and shows unarchive in place of
     * archive. Any other value restores full alpha and shows archive. The dimming is only visual;
     * the click handlers check the flag themselves.
     */
    private void updateArchiveState(){
        // The adapter also gets the flag, so the permission rows can reflect an archived batch.
        if(permissionsAdapter != null)
            permissionsAdapter.setIsArchive(batchList.getIsArchive());
        if(batchList.getIsArchive() == 1){
            ll_edit_info.setAlpha(0.5f);
            ll_edit_timings.setAlpha(0.5f);
            ll_duplicate.setAlpha(0.5f);
            ll_reorder_tabs.setAlpha(0.5f);
            ll_unarchive.setVisibility(View.VISIBLE);
            ll_archive.setVisibility(View.GONE);
        } else {
            ll_edit_info.setAlpha(1f);
            ll_edit_timings.setAlpha(1f);
            ll_duplicate.setAlpha(1f);
            ll_reorder_tabs.setAlpha(1f);
            ll_unarchive.setVisibility(View.GONE);
            ll_archive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are bound before injection, and onAttach runs only after injection, because the
     * presenter field is null before inject.
     */
    private void initInjection() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    protected BaseViewModel getViewModel() {
        // This screen is driven by the presenter, so it supplies no view model.
        return null;
    }

    private void setupViews() {
        setupToolbar();
        // The presenter decides whether duplication is offered at all, and when it says hide, the
        // row is removed from the layout.
        if (presenter.shouldHideDuplicate()) {
            ll_duplicate.setVisibility(View.GONE);
        }
        rv_co_owners.setHasFixedSize(true);
        // Fixed size and disabled nested scrolling keep the co-owner list from scrolling on its
        // own inside the page.
        ViewCompat.setNestedScrollingEnabled(rv_co_owners, false);
        rv_co_owners.setLayoutManager(new LinearLayoutManager(this));

        rv_batch_permissions.setLayoutManager(new LinearLayoutManager(this));

        // A tap on a co-owner's chevron opens the faculty options sheet for that tutor id. Image
        // taps do nothing.
        TutorCownersAdapter.OwnerClickListener ownerClickListener = new TutorCownersAdapter.OwnerClickListener() {
            @Override
            public void onChevronClicked(BatchOwner batchOwner) {
                showFacultyOptions(batchOwner.getTutorId());
            }

            @Override
            public void onImageClicked(BatchOwner batchOwner) {

            }
        };

        cownersAdapter = new TutorCownersAdapter(this, new ArrayList<>(), ownerClickListener);
        rv_co_owners.setAdapter(cownersAdapter);
        // Only the batch owner sees the co-owner heading and list.
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            tv_co_owners.setVisibility(View.VISIBLE);
            rv_co_owners.setVisibility(View.VISIBLE);
        } else {
            rv_co_owners.setVisibility(View.GONE);
            tv_co_owners.setVisibility(View.GONE);
        }
        // setupHelpVideo reads whatever presenter.getHelpVideos() holds right after this request.
        // No callback in this class calls it again.
        presenter.fetchHelpVideos();
        presenter.fetchBatchSettings(batchList.getBatchCode());
        setupHelpVideo();
    }

    /**
     * Picks the first non-null help video whose type equals the BATCH_SETTINGS target value. The
     * help row is shown with that video's button text only when one is found and the presenter
     * reports help videos enabled. If the presenter's list is null, the row's visibility is left
     * as it is and no click listener is set.
     */
    private void setupHelpVideo() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null) {
                    if (helpVideoData.getType().equals(AppConstants.PermissionTarget.BATCH_SETTINGS.getValue())) {
                        batchHelpVideo = helpVideoData;
                        break;
                    }
                }
            }
            if (batchHelpVideo != null && presenter.isHelpVideosEnabled()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                TextView tv_help_text = ll_help_videos.findViewById(R.id.tv_help_text);
                tv_help_text.setText(batchHelpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            // The listener is attached even when the row has just been hidden.
            ll_help_videos.setOnClickListener(this::openHelpVideo);
        }
    }

    private void openHelpVideo(View view) {
        // The chosen help video is handed to the deep-link router, which opens it.
        DeeplinkRouter.INSTANCE.openHelpVideo(this, batchHelpVideo);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        // getSupportActionBar works here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle("Batch Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void openCownerDetails(BatchOwner batchOwner, boolean isNewCowner) {
        Intent intent = new Intent(this, CownerDetailsActivity.class);
        // The whole batch goes along so the details screen can work on it.
        intent.putExtra("param_batch_details", batchList);
        // 78: add a new faculty, 79: show an existing faculty
        if (isNewCowner)
            intent.putExtra("param_cowner_type", 78);
        else {
            intent.putExtra("param_cowner_type", 79);
            intent.putExtra("param_cowner_details", batchOwner);
        }
        // Request code 435 is shared with openAddStudentFromContacts. onActivityResult refetches
        // settings when either returns RESULT_OK.
        startActivityForResult(intent, 435);
    }

    private void openAddStudentFromContacts() {
        Intent intent = new Intent(this, AddStudentFromContactsActivity.class);
        // The contacts picker is opened in faculty mode through PARAM_ADD_FACULTY, with both the
        // batch code and the batch id.
        intent.putExtra("PARAM_BATCH_CODE", batchList.getBatchCode())
                .putExtra("PARAM_ADD_FACULTY", true)
                .putExtra("PARAM_BATCH_ID",batchList.getBatchId());
        startActivityForResult(intent, 435);
    }

    /**
     * Builds a new adapter over the current batchCoownerSettings and sets it on the list, so every
     * row is redrawn from the stored values. Callers use this after a fetch and to redraw rows
     * after a denied or failed change.
     */
    private void setupPermissionsList() {
        BatchCoownerSettingsAdapter.BatchCoownerSettingsListener listener = new BatchCoownerSettingsAdapter.BatchCoownerSettingsListener() {
            @Override
            public void onSettingChanged(BatchCoownerSettingsModel batchCoownerSettingsModel) {
                Log.d("ONBatchClicked", "Yes");

                // Each row type string maps to one permission, and a value of 1 means granted. For
                // example, a "VIDEO" row with value 1 leads to updatePermission(code,
                // RESOURCE_MANAGEMENT, true). A type not listed matches no case, so nothing is
                // sent.
                switch (batchCoownerSettingsModel.getType()) {
                    case "BATCH":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.BATCH_EDIT, batchCoownerSettingsModel.getValue() == 1);
                        break;
                    case "TEST":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.TEST, batchCoownerSettingsModel.getValue() == 1);
                        break;
                    case "STUDENT":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.STUDENT_MANAGEMENT, batchCoownerSettingsModel.getValue() == 1);
                        break;
                    case "ATTENDANCE":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.ATTENDANCE, batchCoownerSettingsModel.getValue() == 1);
                        break;
                    case "ANNOUNCEMENT":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.ANNOUNCEMENT, batchCoownerSettingsModel.getValue() == 1);
                        break;
                    case "VIDEO":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.RESOURCE_MANAGEMENT, batchCoownerSettingsModel.getValue() == 1);
                        break;
                    case "ASSIGNMENT":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.HOMEWORK_MANAGEMENT, batchCoownerSettingsModel.getValue() == 1);
                        break;
                    case "STUDYMATERIAL":
                        presenter.updatePermission(batchList.getBatchCode(),
                                BatchCoownerSettings.PERMISSIONS.STUDY_MATERIAL_MANAGEMENT, batchCoownerSettingsModel.getValue() == 1);
                        break;
                }
            }
        };

        permissionsAdapter = new BatchCoownerSettingsAdapter(this, batchCoownerSettings, listener);
        rv_batch_permissions.setAdapter(permissionsAdapter);
    }

    @Override
    public void onBatchSettingsFetched(BatchSettingsModel.BatchSettings batchSettings) {
        // Shows the first entry of the owner list; an empty owner list would make get(0) throw.
        showOwnerDetails(batchSettings.getOwner().get(0));
        // A fetched archive value of -1 leaves the flag already on batchList unchanged. Any other
        // value replaces it.
        if (batchSettings.getInfo().getIsArchive() != -1)
            batchList.setIsArchive(batchSettings.getInfo().getIsArchive());
        cownersAdapter.setCowners(batchSettings.getCowners());
        batchCoownerSettings = batchSettings.getBatchCoownerSettings();
        // The permission list must be built before updateArchiveState, which passes the archive
        // flag to permissionsAdapter and skips that step while the adapter is null.
        setupPermissionsList();
        updateArchiveState();
        // Runs on every fetch and simply sets the same listener again.
        setupSwitchListeners();
    }

    /**
     * Routes all seven permission switches to onCheckedChanged on this activity.
     */
    private void setupSwitchListeners() {
        switch_edit_batch.setOnCheckedChangeListener(this);
        switch_test.setOnCheckedChangeListener(this);
        switch_student_mgmnt.setOnCheckedChangeListener(this);
        switch_attendance.setOnCheckedChangeListener(this);
        switch_announcements.setOnCheckedChangeListener(this);
        switch_resources.setOnCheckedChangeListener(this);
        switch_homework_mgmnt.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // For non-owners, a toggle shows the access error and redraws the permission list. Owners
        // pass through with no action here.
        if (!presenter.isBatchOwner(batchList.getOwnerId())) {
            showSnackbarFromRes(R.string.setting_access_error);
            setupPermissionsList();
        }
    }

    private void showOwnerDetails(BatchOwner batchOwner) {
        tv_name_owner.setText(batchOwner.getName());
        tv_number_owner.setText(batchOwner.getMobile());
        ViewUtils.loadCircleImage(iv_image_owner, batchOwner.getImageUrl(), batchOwner.getName());
        // The owner row offers no options, so its chevron is hidden.
        iv_chevron_right.setVisibility(View.GONE);
    }


    @OnClick(R.id.ll_reorder_tabs)
    public void onBatchTabsOderClicked() {
        // Tracking failures are logged and swallowed so the navigation below still runs.
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("batchId", batchList.getBatchId());
            properties.put("batchCode", batchList.getBatchCode());
            EventTracker.INSTANCE.trackReorderTabsClick(
                    this, properties);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        trackBatchEvent("Batch reorder tabs click", batchList);
        AppConstants.trackEvent(this, "Reorder tabs click");
        // Archived batches ignore this click. Owners always get through. Non-owners need some
        // "BATCH" entry with value 1 (hasBatchEditEntry).
        if (batchList.getIsArchive() != 1) {
            if (presenter.isBatchOwner(batchList.getOwnerId())) {
                startActivity(new Intent(this, BatchTabsSettingsActivity.class)
                        .putExtra("PARAM_BATCH_CODE", batchList.getBatchCode()));
            } else {
                if (hasBatchEditEntry())
                    startActivity(new Intent(this, BatchTabsSettingsActivity.class)
                            .putExtra("PARAM_BATCH_CODE", batchList.getBatchCode()));
                else
                    showSnackbarFromRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Owner-only. The manual path opens the co-owner details screen in new-faculty mode, and the
     * other path opens the contacts picker. Both return through request code 435. Non-owners get
     * the faculty access error.
     */
    public void handleAddFaculty(boolean isManually) {
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            AppConstants.trackEvent(this, "Add faculty click ");
            if (isManually)
                openCownerDetails(null, true);
            else
                openAddStudentFromContacts();
        } else
            showSnackbarFromRes(R.string.faculty_access_error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen the same way the back button does, returning the
        // co-owner settings.
        if (item.getItemId() == android.R.id.home) {
            finishWithCownerSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPermissionUpdateFailed(BatchCoownerSettings.PERMISSIONS permissions) {
        // After a failed update the rows are redrawn from batchCoownerSettings.
        showToast("Permission update failed !!");
        setupPermissionsList();
    }

    @Override
    public void onPermissionUpdated(BatchCoownerSettings.PERMISSIONS permissions) {

    }

    @OnClick(R.id.ll_edit_info)
    public void onEditBatchInfoClicked() {
        // Archived batches ignore the tap. Owners, or non-owners with an enabled "BATCH" entry,
        // close this screen with the edit-info result. Other non-owners get the access error.
        if (batchList.getIsArchive() != 1) {
            trackBatchEvent("Batch settings edit icon click", batchList);
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batchId", batchList.getBatchId());
                properties.put("batchCode", batchList.getBatchCode());
                EventTracker.INSTANCE.trackEditInfoClick(
                        this, properties);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (presenter.isBatchOwner(batchList.getOwnerId())) {
                finishWithEditInfoResult();
            } else {
                if (hasBatchEditEntry())
                    finishWithEditInfoResult();
                else
                    showSnackbarFromRes(R.string.faculty_access_error);
            }
        }
    }

    @OnClick(R.id.ll_edit_timings)
    public void onEditBatchTimingsClicked() {
        // Unlike edit info, once the batch is not archived this closes with the edit-timings
        // result for owners and non-owners alike.
        if (batchList.getIsArchive() != 1) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batchId", batchList.getBatchId());
                properties.put("batchCode", batchList.getBatchCode());
                EventTracker.INSTANCE.trackEditTimingsClick(
                        this, properties);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (presenter.isBatchOwner(batchList.getOwnerId())) {
                finishWithEditTimingsResult();
            } else {
                finishWithEditTimingsResult();
                if (batchCoownerSettings != null) for (BatchCoownerSettingsModel cownerSettingsModel : batchCoownerSettings) {
                    if (cownerSettingsModel.getType().equals("BATCH"))
                        cownerSettingsModel.getValue();
                }
            }
        }
    }

    /**
     * True when some "BATCH" entry of batchCoownerSettings has value 1. The list is filled by
     * onBatchSettingsFetched; before that there are none.
     */
    private boolean hasBatchEditEntry() {
        if (batchCoownerSettings == null) return false;
        // For example, entries [BATCH=0, BATCH=1] give true on the second entry, while [TEST=1]
        // gives false.
        for (BatchCoownerSettingsModel cownerSettingsModel : batchCoownerSettings) {
            if (cownerSettingsModel.getType().equals("BATCH") && cownerSettingsModel.getValue() == 1)
                return true;
        }
        return false;
    }

    @OnClick(R.id.ll_duplicate)
    public void onDuplicateBatchClicked() {
        // Unlike edit info, the tracking event here is sent before the archive check.
        trackBatchEvent("Duplicate this batch click", batchList);
        // The checks run in this order. An archived batch does nothing, and so does a batch with
        // duplication disabled, with no message. A user who is not pro gets the upgrade sheet
        // whatever their ownership. A pro non-owner gets a snackbar. Only a pro owner closes the
        // screen with the duplicate result.
        if (batchList.getIsArchive() != 1) {
            try {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("batchId", batchList.getBatchId());
                properties.put("batchCode", batchList.getBatchCode());
                EventTracker.INSTANCE.trackDuplicateClick(
                        this, properties);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (presenter.isDuplicateEnabled()) {
                if (presenter.isProUser()) {
                    if (presenter.isBatchOwner(batchList.getOwnerId())) {
                        AppConstants.logIntercomEvent("Duplicate this batch click");
                        AppConstants.pushAnalyticsEvent(this, "Duplicate this batch click");
                        finishWithDuplicateResult();
                    } else
                        showSnackbarMessage("You cannot duplicate batch !!");
                } else {
                    UpgradeProTutorFragment upgradeProFragment = new UpgradeProTutorFragment();
                    upgradeProFragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
                }
            }
        }

    }

    /**
     * Delete has no archive check, so it works on archived batches too. Only the owner reaches the
     * confirmation dialog. YES calls presenter.deleteBatch, and success comes back through
     * onBatchDeleted.
     */
    @OnClick(R.id.ll_delete)
    public void onDeleteBatchClicked() {

        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("batchId", batchList.getBatchId());
            properties.put("batchCode", batchList.getBatchCode());
            EventTracker.INSTANCE.trackDeleteClick(
                    this, properties);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        trackBatchEvent("Batch delete click", batchList);
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            AppConstants.trackEvent(this, "Delete this batch click");
            MessageDialog.MessageDialogListener listener = new MessageDialog.MessageDialogListener() {
                @Override
                public void onPositiveClicked(int id) {
                    presenter.deleteBatch(batchList.getBatchCode());
                }

                @Override
                public void onNegativeClicked(int id) {

                }
            };

            new MessageDialog(this, 4, R.drawable.ic_delete_dialog, "Delete Batch", "Are you sure ? All the batch data including students," +
                    " attendance, announcements etc will be deleted.", "YES, DELETE", listener, true, "CANCEL", true).show();

        } else {
            showSnackbarMessage("You cannot delete batch !!");
        }
    }

    @OnClick(R.id.ll_archive)
    public void onArchiveBatchClicked() {
        trackBatchEvent("Archive batch click", batchList);
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            // The first archive attempt passes NO as the third argument. The confirmation paths in
            // onArchiveResponse repeat the call with YES in both flag positions.
            presenter.archiveBatch(batchList.getBatchCode(),
                    AppConstants.TriState.YES.getValue(), AppConstants.TriState.NO.getValue());
        } else
            showSnackbarMessage("You cannot archive batch !!");
    }

    @Override
    public void onArchiveStatusChanged(int isArchive) {
        // Only records analytics. batchList and the rows are not updated in this method.
        if (isArchive == 1)
            trackBatchEvent("Batch archived", batchList);
        else
            trackBatchEvent("Batch unarchived", batchList);
    }

    @OnClick(R.id.ll_unarchive)
    public void onUnArchiveBatchClicked() {
        trackBatchEvent("Unarchive batch click", batchList);
        if (presenter.isBatchOwner(batchList.getOwnerId())) {
            MessageDialog.MessageDialogListener listener = new MessageDialog.MessageDialogListener() {
                @Override
                public void onPositiveClicked(int id) {
                    // Unarchive passes the flags the other way round from archive, NO then YES,
                    // and runs only after the owner confirms.
                    presenter.archiveBatch(batchList.getBatchCode(),
                            AppConstants.TriState.NO.getValue(), AppConstants.TriState.YES.getValue());
                }

                @Override
                public void onNegativeClicked(int id) {

                }
            };

            new MessageDialog(this, 4, R.drawable.ic_unarchive_dialog, "Unarchive Confirmation", "You are about to unarchive this batch. It will be accessible through batch list for all users. Are you sure you want to proceed?", "YES, UNARCHIVE", listener, true, "CANCEL", true).show();
        } else
            showSnackbarMessage("You cannot archive batch !!");
    }

    @Override
    public void onBatchDeleted() {
        trackBatchEvent("Batch delete", batchList);
        showToast("Batch deletion successful !!");
        // Closes with the same result code used by the non-zero forceArchive path in
        // onArchiveResponse.
        finishWithDeletedResult();
    }

    @Override
    public void onFacultyRemoved(String message) {
        showToast(message);
        // Refetching rebuilds the co-owner list and the permission rows without the removed
        // faculty.
        presenter.fetchBatchSettings(batchList.getBatchCode());
    }

    @Override
    public void onArchiveResponse(ArchiveBatchesResponse.ArchiveData archiveData, int forceArchive) {
        // With forceArchive 0 the user is asked to confirm; any other value closes the screen with
        // the deleted result. If the batch has pending items, the bottom sheet lists the counts.
        // For example, 2 assignments, 0 offline tests and 1 online test add up to 3, which is
        // above 0, so the sheet shows 1, 0 and 2. A total of 0 shows the plain archive dialog
        // instead.
        if (forceArchive == 0) {
            if (archiveData.getAssignmentCount() + archiveData.getOfflineTestCount() + archiveData.getOnlineTestCount() > 0) {
                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
                View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_archive, null);
                TextView tv_online_test = sheetView.findViewById(R.id.tv_online_test);
                TextView tv_offline_test = sheetView.findViewById(R.id.tv_offline_test);
                TextView tv_assignments = sheetView.findViewById(R.id.tv_assignments);
                Button btn_bottom = sheetView.findViewById(R.id.btn_bottom);
                ImageView iv_close = sheetView.findViewById(R.id.iv_close);

                tv_online_test.setText(String.format("%d", archiveData.getOnlineTestCount()));
                tv_offline_test.setText(String.format("%d", archiveData.getOfflineTestCount()));
                tv_assignments.setText(String.format("%d", archiveData.getAssignmentCount()));

                // Confirming from the sheet sends the archive request again with YES in both flag
                // positions, just as the dialog's YES does.
                btn_bottom.setOnClickListener(view -> {
                    onArchiveConfirmed(view);
                });
                iv_close.setOnClickListener(view -> dismissArchiveSheet(mBottomSheetDialog, view));

                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
            } else {
                MessageDialog.MessageDialogListener listener = new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClicked(int id) {
                        trackBatchEvent("Archive batch click", batchList);
                        presenter.archiveBatch(batchList.getBatchCode(),
                                AppConstants.TriState.YES.getValue(), AppConstants.TriState.YES.getValue());
                    }

                    @Override
                    public void onNegativeClicked(int id) {

                    }
                };

                new MessageDialog(this, 4, R.drawable.ic_archive_dialog, "Archive Confirmation", "You are about to archive this batch. It will get removed from batch list for all users. Are you sure you want to proceed?", "YES, ARCHIVE", listener, true, "CANCEL", true).show();
            }
        } else
            finishWithDeletedResult();
    }

    /**
     * Sheet confirmation: tracks the click, then repeats the archive request with both flags set
     * to YES.
     */
    private void onArchiveConfirmed(View view) {
        trackBatchEvent("Archive batch click", batchList);
        presenter.archiveBatch(batchList.getBatchCode(),
                AppConstants.TriState.YES.getValue(), AppConstants.TriState.YES.getValue());
    }

    /**
     * Closes the archive sheet; the clicked view is not used.
     */
    private static void dismissArchiveSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    @Override
    public void onSessionExpired() {
        // Logs the user out through the session manager.
        SessionManager.getInstance().logout(this);
        AppConstants.logIntercomEvent("Batch Delete");
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the toolbar up arrow.
        finishWithCownerSettings();
    }

    /**
     * Returns RESULT_OK with batchCoownerSettings, which is null if no fetch has completed.
     * putExtra with an ArrayList resolves to the Serializable overload, while
     * finishWithDuplicateResult uses the parcelable-list form, so whoever reads the result must
     * match the form used.
     */
    private void finishWithCownerSettings() {
        Intent intent = new Intent();
        intent.putExtra("param_coowner_settings", batchCoownerSettings);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Carries no data. Batch deletion and a non-zero forceArchive response both close with this
     * code.
     */
    private void finishWithDeletedResult() {
        setResult(12322, new Intent());
        finish();
    }

    /**
     * Used only by the pro-owner path of onDuplicateBatchClicked.
     */
    private void finishWithDuplicateResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("param_coowner_settings", batchCoownerSettings);
        setResult(12326, intent);
        finish();
    }

    /**
     * Records the edit-details event, then closes with the edit-info code and the settings list.
     */
    private void finishWithEditInfoResult() {
        AppConstants.trackEvent(this, "Edit batch details click");
        Intent intent = new Intent();
        intent.putExtra("param_coowner_settings", batchCoownerSettings);
        setResult(12311, intent);
        finish();
    }

    /**
     * Closes with the edit-timings code and the settings list.
     */
    private void finishWithEditTimingsResult() {
        Intent intent = new Intent();
        intent.putExtra("param_coowner_settings", batchCoownerSettings);
        setResult(12321, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only returns from the co-owner details or contacts screens, both on request 435 with
        // RESULT_OK, trigger a refetch. Other results are ignored.
        if (requestCode == 435 && resultCode == Activity.RESULT_OK)
            presenter.fetchBatchSettings(batchList.getBatchCode());
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate finished early without injection.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    /**
     * The two-option sheet is shown to everyone. Ownership is checked only after a choice, in
     * handleAddFaculty.
     */
    @OnClick(R.id.tv_add_co_owner)
    public void addFaculty() {
        trackBatchEvent("Add faculty click", batchList);
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("batchId", batchList.getBatchId());
            properties.put("batchCode", batchList.getBatchCode());
            EventTracker.INSTANCE.trackAddFacultyClick(
                    this, properties);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
        TextView tv_option_header = sheetView.findViewById(R.id.tv_option_header);
        TextView tv_option_1 = sheetView.findViewById(R.id.tv_option_1);
        TextView tv_option_2 = sheetView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);

        tv_option_header.setText("Add New Faculty");
        tv_option_1.setText("Add Manually");
        tv_option_2.setText("Add from contacts");
        tv_option_1.setVisibility(View.VISIBLE);
        tv_option_2.setVisibility(View.VISIBLE);
        tv_option_header.setVisibility(View.VISIBLE);

        // Each option dismisses the sheet first and then hands off to handleAddFaculty with manual
        // set to true or false.
        tv_option_1.setOnClickListener(view -> onAddManuallyClicked(mBottomSheetDialog, view));
        tv_option_2.setOnClickListener(view -> onAddFromContactsClicked(mBottomSheetDialog, view));
        tv_cancel.setOnClickListener(view -> dismissAddFacultySheet(mBottomSheetDialog, view));

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    /**
     * Manual path: dismisses the sheet and opens the co-owner details screen through the ownership
     * check.
     */
    private void onAddManuallyClicked(BottomSheetDialog sheet, View view) {
        trackBatchEvent("Add faculty manually", batchList);
        sheet.dismiss();
        handleAddFaculty(true);
    }

    /**
     * Contacts path: dismisses the sheet and opens the contacts picker through the ownership
     * check.
     */
    private void onAddFromContactsClicked(BottomSheetDialog sheet, View view) {
        trackBatchEvent("Add faculty from contacts", batchList);
        sheet.dismiss();
        handleAddFaculty(false);
    }

    private static void dismissAddFacultySheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    /**
     * Reuses the two-option layout with the header hidden. The View Profile option gets its text,
     * icon and listener but stays GONE, so only Remove Faculty is visible.
     */
    public void showFacultyOptions(Integer tutorId) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_2_option_new, null);
        LinearLayout ll_header = sheetView.findViewById(R.id.ll_header);
        TextView tv_option_1 = sheetView.findViewById(R.id.tv_option_1);
        TextView tv_option_2 = sheetView.findViewById(R.id.tv_option_2);
        TextView tv_cancel = sheetView.findViewById(R.id.tv_cancel);

        ll_header.setVisibility(View.GONE);
        tv_option_1.setText("View Profile");
        tv_option_2.setText("Remove Faculty");
        tv_option_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_vector, 0, 0, 0);
        tv_option_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0, 0, 0);
        tv_option_1.setVisibility(View.GONE);
        tv_option_2.setVisibility(View.VISIBLE);

        tv_option_1.setOnClickListener(view -> viewFacultyProfile(mBottomSheetDialog, tutorId, view));
        tv_option_2.setOnClickListener(view -> confirmRemoveFaculty(tutorId, mBottomSheetDialog, view));
        tv_cancel.setOnClickListener(view -> dismissFacultyOptionsSheet(mBottomSheetDialog, view));

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    private void viewFacultyProfile(BottomSheetDialog sheet, Integer tutorId, View view) {
        sheet.dismiss();
        // The profile screen receives the tutor id as a string.
        startActivity(UserProfileActivity.intentFactory.createIntent(this, "" + tutorId));
    }

    /**
     * Shows the removal confirmation and dismisses the options sheet at once, whether or not the
     * user confirms. YES asks the presenter to remove the tutor from the batch by batch id, and
     * the result comes back through onFacultyRemoved.
     */
    private void confirmRemoveFaculty(Integer tutorId, BottomSheetDialog sheet, View view) {
        MessageDialog.MessageDialogListener listener = new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int id) {
                trackBatchEvent("Faculty deleted", batchList);
                presenter.removeFaculty(batchList.getBatchId(), tutorId);
            }

            @Override
            public void onNegativeClicked(int id) {

            }
        };

        new MessageDialog(this, 4, R.drawable.ic_delete_dialog, "Remove Confirmation", "Are you sure you want to remove this faculty? All the related data will be lost forever.", "YES, REMOVE", listener, true, "CANCEL", true).show();

        sheet.dismiss();
    }

    private static void dismissFacultyOptionsSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    /**
     * Works like onCheckedChanged but reports the outcome. A non-owner gets the access error and
     * redrawn rows, and the method returns false; the owner gets true.
     */
    public boolean checkEditAccess() {
        if (!presenter.isBatchOwner(batchList.getOwnerId())) {
            showSnackbarFromRes(R.string.setting_access_error);
            setupPermissionsList();
            return false;
        }
        return true;
    }

    /**
     * Sends one analytics event whose ACTION is the given text, along with the batch's id, code,
     * name, category, subject and course. Any exception is logged and swallowed so tracking never
     * interrupts the caller.
     */
    private void trackBatchEvent(String eventValue, BatchList batch){
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", eventValue);
            params.put("batchId", batch.getBatchId());
            params.put("batchCode", batch.getBatchCode());
            params.put("batchName", batch.getName());
            params.put("batchCategory", batch.getCategoryName());
            params.put("batchSubject", batch.getSubjectName());
            params.put("batchCourse", batch.getCourseName());
            AnalyticsTracker.INSTANCE.trackEvent(params, this);
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }
}
