/*
 * Shows one announcement with its text, a details line and its attachments, and lets a permitted
 * tutor edit or delete it. The launch intent picks one of two modes: batch mode when a batch code
 * is present, otherwise online-course mode. The mode decides which presenter call runs, which
 * checks apply, and whether editing happens in an in-place dialog or on another screen. The
 * presenter does the network work and calls back onAnnouncementDeleted or onAnnouncementEdited.
 * Those return the notice item to the caller with a result code and close the screen.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.common.utils.ConfirmDialogListener;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.ui.tutor.composemessage.AttachmentsAdapter;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import java.util.HashMap;

import javax.inject.Inject;

public class AnnouncementPreviewActivity extends BaseActivity implements AnnouncementView {

    @Inject
    AnnouncementPresenter<AnnouncementView> presenter;

    @BindView(R.id.rv_attachments)
    RecyclerView rv_attachments;

    @BindView(R.id.tv_no_attachments)
    TextView tv_no_attachments;

    @BindView(R.id.ll_item_announcement)
    LinearLayout ll_item_announcement;

    @BindView(R.id.tv_announcement_text)
    TextView tv_announcement_text;

    @BindView(R.id.tv_announcement_details)
    TextView tv_announcement_details;

    @BindView(R.id.ll_attachment_status)
    LinearLayout ll_attachment_status;

    @BindView(R.id.common_layout_footer)
    View common_layout_footer;

    /**
     * Read from the intent. The edit path updates its description before returning it to the
     * caller.
     */
    private NoticeHistoryItem noticeItem;
    private TextInputDialog editDialog;
    private ConfirmDialog deleteDialog;
    private AttachmentsAdapter attachmentsAdapter;
    private BatchCoownerSettings batchCoownerSettings;

    private String batchCode, batchName;
    /**
     * In course mode these stay at 0, because the -1 fallbacks are only read in batch mode.
     * checkPremiumAccess excludes course mode through isOnlineCourse instead.
     */
    private int batchOwnerId, batchOwnerProStatus;
    /**
     * -1 marks batch mode, and onCreateOptionsMenu relies on it.
     */
    private int courseId = -1;
    /**
     * Stays YES in batch mode; in course mode it is taken from the notice item.
     */
    private int isEditable = AppConstants.TriState.YES.getValue();
    private boolean isOnlineCourse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_history_preview);

        // Without a notice item there is nothing to show, so the screen closes before injection.
        // The presenter then stays null, which onDestroy allows for.
        if (getIntent() == null || getIntent().getParcelableExtra("param_notice_item") == null) {
            finish();
            return;
        }

        noticeItem = getIntent().getParcelableExtra("param_notice_item");
        // A batch code selects batch mode. The owner id and pro status fall back to -1 when
        // absent.
        if (getIntent().getStringExtra("PARAM_BATCH_CODE") != null) {
            batchName = getIntent().getStringExtra("PARAM_BATCH_NAME");
            batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            batchOwnerId = getIntent().getIntExtra("PARAM_BATCH_OWNER_ID", -1);
            batchOwnerProStatus = getIntent().getIntExtra("PARAM_BATCH_OWNER_PRO_STATUS", -1);
            batchCoownerSettings = getIntent().getParcelableExtra("param_coowner_settings");
        } else {
            // Without a batch code, the intent must flag an online course or the screen closes.
            if (!getIntent().getBooleanExtra("PARAM_IS_ONLINE_COURSE", false)) {
                finish();
                return;
            }
            courseId = getIntent().getIntExtra("PARAM_COURSE_ID", -1);
            isOnlineCourse = getIntent().getBooleanExtra("PARAM_IS_ONLINE_COURSE", false);
            isEditable = noticeItem.getIsEditable();
        }
        // initialize must run before setupViews, because setupViews reads the bound views and the
        // presenter.
        initialize();
        setupViews();
    }

    private void initialize() {
        // Injection comes first so the presenter exists, and binding works because setContentView
        // already ran. attachView comes last so presenter callbacks can reach this view.
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.attachView(this);
    }

    private void setupViews() {
        setupToolbar();
        ViewCompat.setNestedScrollingEnabled(ll_item_announcement, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments, false);
        populateDetails();
        // The adapter is built only when there are attachments; otherwise the empty-state text is
        // shown.
        if (noticeItem.getAttachments().size() > 0) {
            setupAttachments();
            tv_no_attachments.setVisibility(View.GONE);
        } else {
            tv_no_attachments.setVisibility(View.VISIBLE);
        }
        setupDeleteDialog();
        setupEditDialog();
        // The return value is ignored here. When a batch owner lacks pro status, a tutor sees the
        // upgrade sheet or the expired snackbar as soon as the screen opens.
        checkPremiumAccess();
    }

    private void populateDetails() {
        tv_announcement_text.setText(noticeItem.getDescription());
        tv_announcement_details.setText(presenter.formatDetails(noticeItem.getTime(), noticeItem.getTutorName()));
        if (noticeItem.getAttachments().size() > 0) {
            ll_attachment_status.setVisibility(View.VISIBLE);
        } else {
            ll_attachment_status.setVisibility(View.GONE);
        }
        common_layout_footer.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Announcement Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupDeleteDialog() {
        deleteDialog = ConfirmDialog.newInstance("Cancel", "Delete", "Delete Announcement ?",
                "Are you sure you want to delete the announcement");
        deleteDialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                hideKeyboard();
                // The mode picks the API: the course id for online courses, the batch code
                // otherwise.
                if (isOnlineCourse) {
                    presenter.deleteCourseAnnouncement(courseId, noticeItem.getId());
                } else {
                    presenter.deleteAnnouncement(batchCode, noticeItem.getId());
                }
            }
        });
    }

    @Override
    public void onAnnouncementDeleted() {
        showToast("Announcement deleted successfully !!");
        finishWithResult(true);
    }

    private void setupEditDialog() {
        editDialog = TextInputDialog.newInstance("Edit Announcement", "Cancel", "Done", "Enter your message", true, noticeItem.getDescription());
        editDialog.setListener(new InputDialogListener() {
            @Override
            public void onCancel(String input) {
                editDialog.setInitialText(noticeItem.getDescription());
                editDialog.dismiss();
            }

            @Override
            public void onDone(String input) {
                // TextUtils.isEmpty treats both null and "" as empty, so whitespace-only text
                // still passes.
                if (TextUtils.isEmpty(input))
                    showToast("Empty announcement description !!");
                else {
                    hideKeyboard();
                    if (isOnlineCourse) {
                        presenter.editCourseAnnouncement(courseId, noticeItem.getId(), input);
                    } else {
                        presenter.editAnnouncement(batchCode, noticeItem.getId(), input);
                    }
                }
            }
        });

    }

    @Override
    public void onAnnouncementEdited(String newDescription) {
        showToast("Announcement edited successfully !!");
        // Updated before finishing so that the returned item carries the new text.
        noticeItem.setDescription(newDescription);
        finishWithResult(false);
    }

    /**
     * Returns the notice item under the same key it arrived with, using result code 768 after a
     * delete and 767 after an edit.
     */
    private void finishWithResult(boolean isItemDeleted) {
        Intent intent = new Intent();
        intent.putExtra("param_notice_item", noticeItem);
        if (isItemDeleted) {
            setResult(768, intent);
        } else {
            setResult(767, intent);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu appears only for a tutor while editing is allowed. In batch mode (courseId -1)
        // any such tutor gets it, and in course mode only the announcement's creator does.
        // Returning true displays the menu even when nothing was inflated.
        if (presenter.isTutor() && isEditable == AppConstants.TriState.YES.getValue() &&
                (presenter.getCurrentUser().getId() == noticeItem.getCreatedByUser() || courseId == -1)) {
            menuInflater.inflate(R.menu.menu_edit_delete, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        if (item.getItemId() == R.id.option_edit) {
            // Course announcements are edited in place with the dialog. Batch announcements first
            // pass the premium and permission checks and then open CreateMessageActivity in edit
            // mode, and this screen finishes right after launching it.
            if (isOnlineCourse) {
                editDialog.show(getSupportFragmentManager(), TextInputDialog.TAG);
            } else {
                if (checkPremiumAccess()) {
                    if (hasEditPermission()) {
                        if (noticeItem != null) {
                            Intent intent = new Intent(AnnouncementPreviewActivity.this, CreateMessageActivity.class);
                            intent.putExtra("PARAM_BATCH_CODE", batchCode);
                            intent.putExtra("param_message_type", "type_announcement_edit");
                            intent.putExtra("PARAM_NOTICE", noticeItem);
                            intent.putExtra("PARAM_BATCH_NAME", batchName);
                            startActivityForResult(intent, 555);
                            finish();
                        }
                    } else {
                        showSnackbarFromRes(R.string.faculty_access_error);
                    }
                }
            }
            return true;
        }

        if (item.getItemId() == R.id.option_delete) {
            // The delete event is tracked before any check, even if the user later cancels. A
            // tracking failure is only logged, so it cannot block the deletion.
            try {
                HashMap<String, Object> props = new HashMap<>();
                props.put("ACTION", "Announcement deleted");
                props.put("batchCode", batchCode);
                AnalyticsTracker.INSTANCE.trackEvent(props, this);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            if (checkPremiumAccess()) {
                if (hasEditPermission()) {
                    deleteDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                } else {
                    showSnackbarFromRes(R.string.faculty_access_error);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Blocks only a tutor in batch mode with a known owner whose pro status is NO. The owner gets
     * the upgrade sheet, anyone else gets a snackbar, and false is returned. Every other case,
     * course mode included, returns true.
     */
    private boolean checkPremiumAccess() {
        if (presenter.isTutor() && batchOwnerId != -1 && !isOnlineCourse && batchOwnerProStatus == AppConstants.TriState.NO.getValue()) {
            if (presenter.isBatchOwner(batchOwnerId)) {
                UpgradeProTutorFragment upgradeProFragment = new UpgradeProTutorFragment();
                upgradeProFragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
            } else {
                showSnackbarRes(R.string.premium_expired_purchase_again, false);
            }
            return false;
        }
        return true;
    }

    /**
     * The null check on batchCoownerSettings comes before its getter, so order matters. In course
     * mode batchOwnerId is 0 and the settings are null, so this returns true. The owner always
     * passes, and a co-owner needs the announcement permission set to YES.
     */
    private boolean hasEditPermission() {
        return batchOwnerId == -1 || batchCoownerSettings == null || presenter.isBatchOwner(batchOwnerId) || batchCoownerSettings.getAnnouncementPermission() == AppConstants.TriState.YES.getValue();
    }

    private void setupAttachments() {
        rv_attachments.setHasFixedSize(true);
        rv_attachments.setLayoutManager(new LinearLayoutManager(this));
        // The attachment list is passed straight from the notice item, along with the presenter.
        attachmentsAdapter = new AttachmentsAdapter(this, noticeItem.getAttachments(), presenter, false, false);
        rv_attachments.setAdapter(attachmentsAdapter);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate finished early, before injection.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public String getBatchCode() {
        // The presenter's getBatchCode reads this. In course mode, courseId 42 gives "Online
        // Course 42".
        return isOnlineCourse ? "Online Course " + courseId : batchCode;
    }

    @Override
    public void trackDeleteSuccess() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Announcement Delete");
    }

    @Override
    public void trackEditSuccess() {
        AnalyticsManager.getInstance().getCleverTapInstance(this);
        AppConstants.logIntercomEvent("Announcement Edit");
    }
}
