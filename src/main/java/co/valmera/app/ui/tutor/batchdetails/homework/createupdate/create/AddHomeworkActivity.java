/*
 * Hosts the homework form fragment for one batch. It uploads any local attachments still pending,
 * then asks the presenter to create the assignment. The batch id, batch code and student count
 * come from intent extras and are handed to a new fragment, or a fragment already registered under
 * the tag is reused. When the fragment reports a submitted form, pending files are size-checked
 * and sent through an upload dialog. Upload results are written back into the fragment, and
 * failures open a retry dialog. Only when no file fails does buildAssignmentJson turn the detail
 * and attachments into the request body. onAssignmentCreated shows a confirmation whose button
 * logs analytics and closes with RESULT_OK.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.attachment.CustomUploadDialog;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;

public class AddHomeworkActivity extends BaseActivity implements HomeworkCreateUpdateFragment.OnHomeworkActionListener, AddHomeworkView {

    /**
     * Passed to each CustomUploadDialog that performs the uploads.
     */
    @Inject
    DataManager dataManager;
    private HomeworkCreateUpdateFragment homeworkFragment;

    @Inject
    AddHomeworkPresenter<AddHomeworkView> presenter;
    /**
     * The most recently submitted form. It is kept so that the retry path and the success dialog
     * can rebuild the request and the analytics after the callback that delivered it has returned.
     */
    AssignmentDetail assignmentDetail;
    private String batchCode;
    private int batchId;
    /**
     * Stays 0 when the PARAM_TOTAL_STU extra is absent.
     */
    private int totalStudentsInBatch = 0;
    /**
     * buildAssignmentJson appends each attachment filename here. The list is sent with the
     * "Assignment created" analytics event.
     */
    public ArrayList<String> attachmentFileNames = new ArrayList<>();

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch);
        // Both the id and code extras are required. finish() only schedules the close, so
        // injection and fragment setup below still run, with batchCode null and batchId 0.
        if (getIntent().hasExtra("PARAM_BATCH_ID") && getIntent().hasExtra("PARAM_BATCH_CODE")) {
            this.batchCode = getIntent().getStringExtra("PARAM_BATCH_CODE");
            this.batchId = getIntent().getIntExtra("PARAM_BATCH_ID", 0);
            this.totalStudentsInBatch = getIntent().getIntExtra("PARAM_TOTAL_STU", 0);
        } else {
            showToast("Error loading!! Try again");
            finish();
        }
        // The presenter is attached and dataManager injected before the fragment is added, so both
        // are set by the time the fragment can report a submission.
        injectDependencies();
        addHomeworkFragment();
    }

    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        this.presenter.onAttach(this);
    }

    private void addHomeworkFragment() {
        setupToolbar();
        // After recreation the fragment manager restores the fragment under the same tag. Reusing
        // that instance keeps the form's restored state and avoids adding a second copy.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG);
        if (existing instanceof HomeworkCreateUpdateFragment) {
            this.homeworkFragment = (HomeworkCreateUpdateFragment) existing;
            return;
        }
        this.homeworkFragment = HomeworkCreateUpdateFragment.newInstance(null, this.batchCode, false, this.totalStudentsInBatch, this.batchId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag is what both the lookup above and onActivityResult use to find the fragment.
        ft.replace(R.id.frame_layout, this.homeworkFragment, HomeworkCreateUpdateFragment.TAG);
        ft.commit();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Assignment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onHomeworkSubmitted(final AssignmentDetail detail) {
        this.assignmentDetail = detail;
        // Defaults to an empty list so the size check below still works when the fragment is null.
        ArrayList<String> unUploadedPaths = new ArrayList<>();
        HomeworkCreateUpdateFragment homeworkCreateUpdateFragment = this.homeworkFragment;
        if (homeworkCreateUpdateFragment != null) {
            unUploadedPaths = homeworkCreateUpdateFragment.getAllUnuploadedPaths();
        }
        if (unUploadedPaths.size() <= 0) {
            HomeworkCreateUpdateFragment homeworkCreateUpdateFragment2 = this.homeworkFragment;
            if (homeworkCreateUpdateFragment2 != null) {
                this.presenter.createAssignment(this.batchId, buildAssignmentJson(detail, homeworkCreateUpdateFragment2.getAllAttachments()));
                return;
            }
            return;
        }
        // Paths whose file no longer exists pass this check. Only an existing file that fails
        // CommonUtils.isValidFileSize blocks submission.
        if (!allFilesUnderLimit(unUploadedPaths).booleanValue()) {
            showToast("File size cannot be greater than 40 MB");
            return;
        }
        // Copied into final locals so the anonymous listener can read them.
        final ArrayList<String> attachmentFiles = unUploadedPaths;
        final int totalFiles = attachmentFiles.size();
        final CustomUploadDialog attachmentUploadDialog = new CustomUploadDialog(this, attachmentFiles, this.dataManager, new CustomUploadDialog.UploadListener() {
            @Override
            public void onUploadsComplete(ArrayList<Attachment> uploadedAttachments) {
                // Every result is written back into the fragment. The next getAllUnuploadedPaths
                // call therefore returns only the files still pending.
                int failedFiles = AddHomeworkActivity.this.markUploadedAndCountFailed(uploadedAttachments);
                if (failedFiles > 0) {
                    // The failure count is compared with the original count. For example, 3 of 3
                    // failing gives the "selected files failed" wording, while 2 of 3 gives "2
                    // files failed".
                    if (failedFiles == totalFiles) {
                        AddHomeworkActivity.this.showUploadFailedDialog(failedFiles, true);
                        return;
                    } else {
                        AddHomeworkActivity.this.showUploadFailedDialog(failedFiles, false);
                        return;
                    }
                }
                if (AddHomeworkActivity.this.homeworkFragment != null) {
                    AddHomeworkActivity.this.presenter.createAssignment(AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.buildAssignmentJson(detail, AddHomeworkActivity.this.homeworkFragment.getAllAttachments()));
                }
            }

            @Override
            public void onDismissed() {
                AddHomeworkActivity addHomeworkActivity = AddHomeworkActivity.this;
                // Logs the full list of pending paths. The -1 arguments leave isEnabled and
                // failedAttachmentSize out of the event.
                addHomeworkActivity.trackEvent("Assignment attachment failed files Dismiss click", addHomeworkActivity.batchCode, AddHomeworkActivity.this.batchId, detail.getTopic(), null, -1, attachmentFiles, -1);
                AddHomeworkActivity.this.showToast("Attachments upload cancelled");
            }
        });
        attachmentUploadDialog.show();
    }

    /**
     * Produces the request body. The keys are sendSMS, notifyAfterDeadline, topic, submissionDate,
     * notes, lateSubmission, selectedStudents, unselectedStudents, isAllSelected and attachments.
     * Null or empty notes are sent as "", and a null student list becomes an empty array.
     */
    private JsonObject buildAssignmentJson(AssignmentDetail detail, ArrayList<Attachment> attachments) {
        JsonObject mainObject = new JsonObject();
        mainObject.addProperty("sendSMS", detail.getSendSms());
        mainObject.addProperty("notifyAfterDeadline", detail.getNotifyAfterDeadline());
        mainObject.addProperty("topic", detail.getTopic());
        mainObject.addProperty("submissionDate", detail.getSubmissionDate());
        if (TextUtils.isEmpty(detail.getNotes())) {
            mainObject.addProperty("notes", "");
        } else {
            mainObject.addProperty("notes", detail.getNotes());
        }
        mainObject.addProperty("lateSubmission", detail.getLateSubmission());
        JsonArray selectedStudents = new JsonArray();
        if (detail.getSelectedStudents() != null) {
            Iterator<Integer> it = detail.getSelectedStudents().iterator();
            while (it.hasNext()) {
                int student = it.next().intValue();
                selectedStudents.add(student);
            }
        }
        JsonArray unSelectedStudents = new JsonArray();
        if (detail.getUnselectedStudents() != null) {
            Iterator<Integer> it2 = detail.getUnselectedStudents().iterator();
            while (it2.hasNext()) {
                int student2 = it2.next().intValue();
                unSelectedStudents.add(student2);
            }
        }
        mainObject.add("selectedStudents", selectedStudents);
        mainObject.add("unselectedStudents", unSelectedStudents);
        mainObject.addProperty("isAllSelected", detail.getAllSelected());
        JsonArray attachmentsArray = new JsonArray();
        // Each attachment becomes an object {attachment: url, filename: name}. The list covers
        // everything the fragment holds, both files uploaded earlier and files uploaded just now.
        for (Attachment attachment : attachments) {
            JsonObject attachmentObject = new JsonObject();
            attachmentObject.addProperty("attachment", attachment.getUrl());
            attachmentObject.addProperty("filename", attachment.getFileName());
            attachmentsArray.add(attachmentObject);
            this.attachmentFileNames.add(attachment.getFileName());
        }
        mainObject.add("attachments", attachmentsArray);
        return mainObject;
    }

    /**
     * Called only from the button of the success dialog in onAssignmentCreated, after the
     * analytics events have been logged.
     */
    private void closeWithResult() {
        // The caller sees success only on this path.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow and back both finish without setting a result, so the caller receives the
        // default RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly without calling super.
        finish();
    }

    @Override
    protected void onDestroy() {
        AddHomeworkPresenter<AddHomeworkView> addHomeworkPresenter = this.presenter;
        if (addHomeworkPresenter != null) {
            // Detached before super.onDestroy so the presenter drops its reference to this view.
            addHomeworkPresenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the form fragment found by tag, whatever the request code.
        // This lets results delivered to the activity reach the fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false at the first existing file that fails the size check. An empty list, or a list
     * of missing files, returns true.
     */
    private Boolean allFilesUnderLimit(ArrayList<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists() && !CommonUtils.isValidFileSize(file)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the results whose isUploaded is 2, and passes every result, failed or not, to
     * updateAttachment. For example, with three results of which two have isUploaded 2, the method
     * returns 2 and all three are passed on.
     */
    private int markUploadedAndCountFailed(ArrayList<Attachment> uploadedAttachments) {
        int failedFiles = 0;
        for (Attachment attachment : uploadedAttachments) {
            if (attachment.getIsUploaded() == 2) {
                failedFiles++;
            }
            if (this.homeworkFragment != null) {
                this.homeworkFragment.updateAttachment(attachment);
            }
        }
        return failedFiles;
    }

    /**
     * For example, failedFiles 2 with allFilesFailed false gives "2 files failed to upload...".
     * Both buttons log the same event with the failure count, and only the positive button
     * retries. assignmentDetail must already have been set by onHomeworkSubmitted.
     */
    private void showUploadFailedDialog(final int failedFiles, boolean allFilesFailed) {
        String message = allFilesFailed ? "The selected files failed to upload. Please check your internet and try again" : failedFiles + " files failed to upload. Please check your internet and try again";
        MessageDialog failedDialog = new MessageDialog(this, 3, R.drawable.ic_error, "Failed to Upload", message, "TRY AGAIN", new MessageDialog.MessageDialogListener() {
            @Override
            public void onNegativeClicked(int pos) {
                AddHomeworkActivity addHomeworkActivity = AddHomeworkActivity.this;
                addHomeworkActivity.trackEvent("Assignment attachment failed files Dismiss click", addHomeworkActivity.batchCode, AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.assignmentDetail.getTopic(), null, -1, null, failedFiles);
            }

            @Override
            public void onPositiveClicked(int pos) {
                AddHomeworkActivity addHomeworkActivity = AddHomeworkActivity.this;
                addHomeworkActivity.trackEvent("Assignment attachment failed files Dismiss click", addHomeworkActivity.batchCode, AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.assignmentDetail.getTopic(), null, -1, null, failedFiles);
                AddHomeworkActivity.this.retryUpload();
            }
        }, true, "DISMISS", true);
        failedDialog.show();
    }

    /**
     * Re-reads the pending paths from the fragment, because successful files were already marked
     * there. If none remain, the assignment is created at once. Any failure in a retry uses the
     * partial wording, even when every file fails again.
     */
    private void retryUpload() {
        ArrayList<String> unUploadedPaths = new ArrayList<>();
        HomeworkCreateUpdateFragment homeworkCreateUpdateFragment = this.homeworkFragment;
        if (homeworkCreateUpdateFragment != null) {
            unUploadedPaths = homeworkCreateUpdateFragment.getAllUnuploadedPaths();
        }
        if (unUploadedPaths.size() > 0) {
            CustomUploadDialog retryDialog = new CustomUploadDialog(this, unUploadedPaths, this.dataManager, new CustomUploadDialog.UploadListener() {
                @Override
                public void onUploadsComplete(ArrayList<Attachment> uploadedAttachments) {
                    int failedFiles = AddHomeworkActivity.this.markUploadedAndCountFailed(uploadedAttachments);
                    if (failedFiles > 0) {
                        AddHomeworkActivity.this.showUploadFailedDialog(failedFiles, false);
                    } else if (AddHomeworkActivity.this.homeworkFragment != null) {
                        AddHomeworkActivity.this.presenter.createAssignment(AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.buildAssignmentJson(AddHomeworkActivity.this.assignmentDetail, AddHomeworkActivity.this.homeworkFragment.getAllAttachments()));
                    }
                }

                @Override
                public void onDismissed() {
                    AddHomeworkActivity.this.showToast("Attachments upload cancelled");
                }
            });
            retryDialog.show();
        } else {
            HomeworkCreateUpdateFragment homeworkCreateUpdateFragment2 = this.homeworkFragment;
            if (homeworkCreateUpdateFragment2 != null) {
                this.presenter.createAssignment(this.batchId, buildAssignmentJson(this.assignmentDetail, homeworkCreateUpdateFragment2.getAllAttachments()));
            }
        }
    }

    @Override
    public void onAssignmentCreated() {
        MessageDialog dialog = new MessageDialog(this, 3, R.drawable.ic_blue_circle_tick, "Assignment created!", "Assignment created successfully and students were notified", "DISMISS", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int pos) {
                if (AddHomeworkActivity.this.assignmentDetail != null) {
                    AddHomeworkActivity addHomeworkActivity = AddHomeworkActivity.this;
                    addHomeworkActivity.trackEvent("Assignment created", addHomeworkActivity.batchCode, AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.assignmentDetail.getTopic(), null, -1, AddHomeworkActivity.this.attachmentFileNames, -1);
                    AddHomeworkActivity addHomeworkActivity2 = AddHomeworkActivity.this;
                    // The int flags from the detail are passed as isEnabled, so they are included
                    // in the event unless equal to -1.
                    addHomeworkActivity2.trackEvent("Assignment late submission", addHomeworkActivity2.batchCode, AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.assignmentDetail.getTopic(), null, AddHomeworkActivity.this.assignmentDetail.getLateSubmission(), null, -1);
                    AddHomeworkActivity addHomeworkActivity3 = AddHomeworkActivity.this;
                    addHomeworkActivity3.trackEvent("Assignment created sms sent to students", addHomeworkActivity3.batchCode, AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.assignmentDetail.getTopic(), null, AddHomeworkActivity.this.assignmentDetail.getSendSms(), null, -1);
                    AddHomeworkActivity addHomeworkActivity4 = AddHomeworkActivity.this;
                    addHomeworkActivity4.trackEvent("Assignment not Submitted SMS", addHomeworkActivity4.batchCode, AddHomeworkActivity.this.batchId, AddHomeworkActivity.this.assignmentDetail.getTopic(), null, AddHomeworkActivity.this.assignmentDetail.getNotifyAfterDeadline(), null, -1);
                }
                AddHomeworkActivity.this.closeWithResult();
            }

            @Override
            public void onNegativeClicked(int pos) {
            }
        }, false, "", false);
        dialog.show();
    }

    /**
     * Builds the analytics map and leaves out optional keys at their sentinels: a null list, an
     * empty name, a null date, or -1. For example, ("X", "B1", 7, "Topic", null, -1, null, 2)
     * gives ACTION, batchId 7, batchCode B1, assignmentName Topic and failedAttachmentSize 2. Any
     * exception is logged and not rethrown, so analytics never interrupt the upload or create
     * flow.
     */
    private void trackEvent(String event, String batchCode, int batchId, String assignmentName, String assignmentDueDate, int isEnabled, ArrayList<String> attachmentsArray, int failedAttachmentSize) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            if (attachmentsArray != null) {
                params.put("file type array", attachmentsArray);
                params.put("file count", attachmentsArray.size());
            }
            params.put("ACTION", event);
            params.put("batchId", batchId);
            params.put("batchCode", batchCode);
            if (CommonUtilsKt.isNotEmptyString(assignmentName)) {
                params.put("assignmentName", assignmentName);
            }
            if (assignmentDueDate != null) {
                params.put("assignmentDueDate", assignmentDueDate);
            }
            if (isEnabled != -1) {
                params.put("isEnabled", isEnabled);
            }
            if (failedAttachmentSize != -1) {
                params.put("failedAttachmentSize", failedAttachmentSize);
            }
            AnalyticsTracker.INSTANCE.logEvent(params, this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
