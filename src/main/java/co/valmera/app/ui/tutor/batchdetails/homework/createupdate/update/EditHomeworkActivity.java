/*
 * Lets a tutor edit an existing homework item for a batch. The batch id, batch code and homework
 * id are read from the launching intent and handed to the presenter, which fetches the homework
 * and calls back showEditForm to show the form fragment. When the form is submitted, any local
 * files not yet uploaded go through CustomUploadDialog first, with a retry dialog if some fail.
 * After that, buildPayload turns the form data into JSON for presenter.updateHomework, and
 * onChangesSaved reports the save and closes the screen with RESULT_OK. The submitted
 * assignmentDetail and the form fragment are shared by the submit, retry, analytics and save
 * callbacks.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.attachment.CustomUploadDialog;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class EditHomeworkActivity extends BaseActivity implements HomeworkCreateUpdateFragment.OnHomeworkActionListener, EditHomeworkView {

    /**
     * Read from the intent with a default of 0, then passed to the form fragment and to every
     * analytics event.
     */
    int batchId;
    /**
     * Null until onHomeworkSubmitted stores the form's data, so onChangesSaved and the upload
     * callbacks depend on a submit having happened first.
     */
    AssignmentDetail assignmentDetail;

    @Inject
    DataManager dataManager;

    @Inject
    EditHomeworkPresenter<EditHomeworkView> presenter;

    /**
     * Set only by showEditForm; every use checks it for null because it stays unset until the
     * presenter has loaded the details.
     */
    private HomeworkCreateUpdateFragment homeworkFragment;
    /**
     * Filled by buildPayload with each attachment's file name, then sent with the saved event in
     * onChangesSaved.
     */
    public ArrayList<String> attachmentNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_batch);
        // Without a homework id nothing can be loaded, so the user is told and the activity is
        // asked to finish.
        if (!getIntent().hasExtra("PARAM_HOMEWORK_ID")) {
            showToast("Error loading!! Try again");
            finish();
        }

        // Must run before loadHomework, because injection is what sets presenter and dataManager.
        setupDependencies();
        loadHomework();
    }

    private void setupDependencies() {
        setUnbinder(ButterKnife.bind(this));
        // The presenter is attached right after injection so it has a view to call back into when
        // the fetch completes.
        getActivityComponent().inject(this);

        presenter.onAttach(this);
    }

    private void loadHomework() {
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", 0);
        // The batch code is kept on the presenter, and later code reads it back through
        // getBatchCode.
        presenter.setBatchCode(getIntent().getStringExtra("PARAM_BATCH_CODE"));
        // A missing id falls back to -1.
        presenter.setHomeworkId(getIntent().getIntExtra("PARAM_HOMEWORK_ID", -1));
        setupToolbar();
        presenter.fetchHomeworkDetails();
    }

    @Override
    public void showEditForm(AssignmentDetail assignmentDetail) {
        // The form is opened on the fetched details; besides the batch code and batchId it is
        // passed true and 0, whose meaning is set by the fragment.
        homeworkFragment = HomeworkCreateUpdateFragment.newInstance(assignmentDetail, presenter.getBatchCode(), true, 0, batchId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace with the fragment's TAG lets onActivityResult find this fragment again later.
        transaction.replace(R.id.frame_layout, homeworkFragment, HomeworkCreateUpdateFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onChangesSaved() {
        showToast("Changes Saved successfully!");
        // Uses the assignmentDetail stored at submit time and the names collected by buildPayload.
        trackAssignmentEvent("Assignment edit saved", presenter.getBatchCode(), batchId, assignmentDetail.getTopic(), attachmentNames, -1);
        finishWithResult();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Assignment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Decides whether files must be uploaded before saving. With no unuploaded paths the payload
     * is sent at once. Otherwise every existing file must pass the size check before the upload
     * dialog opens.
     */
    @Override
    public void onHomeworkSubmitted(AssignmentDetail assignmentDetail) {
        this.assignmentDetail = assignmentDetail;
        ArrayList<String> attachmentsList = new ArrayList<>();
        if (homeworkFragment != null) {
            attachmentsList = homeworkFragment.getAllUnuploadedPaths();
        }
        if (attachmentsList.size() > 0) {
            if (allFilesWithinLimit(attachmentsList)) {
                int totalAttachments = attachmentsList.size();
                // Effectively-final copies let the anonymous listener use the list and its size
                // after the upload finishes.
                ArrayList<String> selectedPaths = attachmentsList;
                CustomUploadDialog dialog = new CustomUploadDialog(this, attachmentsList, dataManager, new CustomUploadDialog.UploadListener() {
                    @Override
                    public void onDismissed() {
                        trackAssignmentEvent("Assignment attachment cancel upload click", presenter.getBatchCode(), batchId, assignmentDetail.getTopic(), selectedPaths, -1);
                        showToast("Attachments upload cancelled");
                    }

                    @Override
                    public void onUploadsComplete(ArrayList<Attachment> uploadedAttachments) {
                        // Despite its name, the helper returns the number of failed uploads, and
                        // it also pushes each result into the form.
                        int failedAttachments = countUploadedAttachments(uploadedAttachments);
                        if (failedAttachments > 0) {
                            // If all files failed, the generic message is shown. For example, 3 of
                            // 3 failed gives "The selected files failed…", while 1 of 3 gives "1
                            // files failed…".
                            if (failedAttachments == totalAttachments)
                                showUploadFailedDialog(failedAttachments, true);
                            else
                                showUploadFailedDialog(failedAttachments, false);
                        } else {
                            if (homeworkFragment != null) {
                                // All uploads succeeded, so the fragment's full attachment list
                                // now holds the uploaded entries and is sent.
                                presenter.updateHomework(buildPayload(assignmentDetail, homeworkFragment.getAllAttachments()));
                            }
                        }
                    }
                });
                dialog.show();
            } else {
                showToast("File size cannot be greater than 40 MB");
            }
        } else {
            if (homeworkFragment != null) {
                presenter.updateHomework(buildPayload(assignmentDetail, homeworkFragment.getAllAttachments()));
            }
        }
    }

    /**
     * Builds the update request body from the form data. Empty notes are sent as "", and null
     * student lists become empty JSON arrays, so both arrays are always present.
     */
    private JsonObject buildPayload(AssignmentDetail assignmentDetail, ArrayList<Attachment> attachments) {
        JsonObject object = new JsonObject();
        object.addProperty("sendSMS", assignmentDetail.getSendSms());
        object.addProperty("notifyAfterDeadline", assignmentDetail.getNotifyAfterDeadline());
        object.addProperty("topic", assignmentDetail.getTopic());
        object.addProperty("submissionDate", assignmentDetail.getSubmissionDate());
        object.addProperty("notes", TextUtils.isEmpty(assignmentDetail.getNotes()) ? "" : assignmentDetail.getNotes());
        object.addProperty("lateSubmission", assignmentDetail.getLateSubmission());
        JsonArray selectedIds = new JsonArray();
        if (assignmentDetail.getSelectedStudents() != null) {
            for (int id : assignmentDetail.getSelectedStudents()) {
                selectedIds.add(id);
            }
        }
        JsonArray unselectedIds = new JsonArray();
        if (assignmentDetail.getUnselectedStudents() != null) {
            for (int id : assignmentDetail.getUnselectedStudents()) {
                unselectedIds.add(id);
            }
        }
        object.add("selectedStudents", selectedIds);
        object.add("unselectedStudents", unselectedIds);

        object.addProperty("isAllSelected", assignmentDetail.getAllSelected());

        JsonArray attachmentsArray = new JsonArray();
        for (Attachment attachment : attachments) {
            JsonObject attachmentObject = new JsonObject();
            // An id of -1 means the attachment has no server id yet, so only already-saved
            // attachments carry an "id".
            if (attachment.getId() != -1) {
                attachmentObject.addProperty("id", attachment.getId());
            }
            attachmentObject.addProperty("attachment", attachment.getUrl());
            attachmentObject.addProperty("filename", attachment.getFileName());
            attachmentsArray.add(attachmentObject);
            // Each payload built adds its names here as a side effect.
            attachmentNames.add(attachment.getFileName());
        }

        object.add("attachments", attachmentsArray);

        return object;
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back closes the screen without setting RESULT_OK, the same as the toolbar's home arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected BaseViewModel getViewModel() {
        // This screen is driven by the presenter rather than a view model.
        return null;
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is torn down so its callbacks no longer
        // reach a dead view.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed on to the form fragment, looked up by the tag used in
        // showEditForm.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG);
        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true for an empty list. Paths whose file does not exist are skipped, so only
     * existing files can fail the CommonUtils.isValidFileSize check, and the first one that fails
     * stops the loop.
     */
    private Boolean allFilesWithinLimit(ArrayList<String> attachmentsList) {
        for (String attachment : attachmentsList) {
            File file = new File(attachment);
            if (file.exists()) {
                if (!CommonUtils.isValidFileSize(file)) {
                    return false;
                }
            }
        }
        return true;
    }

    private int countUploadedAttachments(ArrayList<Attachment> uploadedAttachments) {
        int failedAttachments = 0;
        for (Attachment attachment : uploadedAttachments) {
            // upload state 2 marks a failed upload
            if (attachment.getIsUploaded() == 2)
                failedAttachments++;
            if (homeworkFragment != null) {
                // Each upload result, failed or not, is passed to the form so
                // getAllUnuploadedPaths and getAllAttachments reflect it on retry or save.
                homeworkFragment.updateAttachment(attachment);
            }
        }

        return failedAttachments;
    }

    private void showUploadFailedDialog(int count, boolean isNativeEnabled) {
        // isNativeEnabled picks between the generic all-failed text and a text that includes the
        // count.
        String msg = isNativeEnabled ? "The selected files failed to upload. Please check your internet and try again" : count + " files failed to upload. Please check your internet and try again";
        MessageDialog dialog = new MessageDialog(this, 3, R.drawable.ic_error,
                "Failed to Upload", msg, "TRY AGAIN", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int dialogId) {
                // The failed count is tracked with a null file list, so the event carries
                // failedAttachmentSize but no file keys.
                trackAssignmentEvent("Assignment attachment failed files Try Again click", presenter.getBatchCode(), batchId, assignmentDetail.getTopic(), null, count);
                retryUploads();
            }

            @Override
            public void onNegativeClicked(int dialogId) {
                trackAssignmentEvent("Assignment attachment failed files Dismiss click", presenter.getBatchCode(), batchId, assignmentDetail.getTopic(), null, count);
            }
        }, true, "DISMISS", true);
        dialog.show();
    }

    /**
     * Retries only the paths still marked unuploaded in the form. A failed retry always shows the
     * counted message, because false is passed. If nothing is left to upload, the payload is sent
     * straight away.
     */
    private void retryUploads() {
        ArrayList<String> attachmentsList = new ArrayList<>();
        if (homeworkFragment != null) {
            attachmentsList = homeworkFragment.getAllUnuploadedPaths();
        }
        if (attachmentsList.size() > 0) {
            CustomUploadDialog dialog = new CustomUploadDialog(this, attachmentsList, dataManager, new CustomUploadDialog.UploadListener() {
                @Override
                public void onDismissed() {
                    showToast("Attachments upload cancelled");
                }

                @Override
                public void onUploadsComplete(ArrayList<Attachment> uploadedAttachments) {
                    int failedAttachments = countUploadedAttachments(uploadedAttachments);
                    if (failedAttachments > 0)
                        showUploadFailedDialog(failedAttachments, false);
                    else {
                        if (homeworkFragment != null) {
                            presenter.updateHomework(buildPayload(assignmentDetail, homeworkFragment.getAllAttachments()));
                        }
                    }
                }
            });
            dialog.show();
        } else {
            if (homeworkFragment != null) {
                presenter.updateHomework(buildPayload(assignmentDetail, homeworkFragment.getAllAttachments()));
            }
        }
    }

    /**
     * Optional keys are left out rather than sent empty: a null list drops "file type array" and
     * "file count", and -1 drops "failedAttachmentSize". Any exception is logged and swallowed, so
     * analytics can never break the edit flow.
     */
    private void trackAssignmentEvent(String action, String batchCode, int batchID, String assignmentName, ArrayList<String> attachments, int failedAttachmentSize) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            if (attachments != null) {
                params.put("file type array", attachments);
                params.put("file count", attachments.size());
            }
            params.put("ACTION", action);
            params.put("batchId", batchID);
            params.put("batchCode", batchCode);
            params.put("assignmentName", assignmentName);
            if (failedAttachmentSize != -1) {
                params.put("failedAttachmentSize", failedAttachmentSize);
            }

            AnalyticsTracker.INSTANCE.trackEvent(params, this);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
