/*
 * Shows one homework assignment to a student or parent and lets a student build, upload and submit
 * answer files. onCreate reads the homework and batch ids, injects the presenter and binds views,
 * then setupViews asks the presenter for the detail; showHomeworkDetail fills the screen and sets
 * which controls each status allows. New answers are collected in three local lists (photos,
 * documents, voice recordings) alongside the server answers, and refreshAnswers merges them all
 * into one adapter. On submit, files not yet uploaded go through CustomUploadDialog, uploaded
 * results replace their local entries, and only when no upload failed does the presenter submit or
 * resubmit.
 */
package co.valmera.app.ui.student.batchdetails.homework;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.utils.AppLogger;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.homework.AssignmentStudentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.attachment.CustomUploadDialog;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.AttachmentsAdapter;
import co.valmera.app.utils.AnalyticsManager;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as the presenter's StudentHomeworkView and as the listener for all three AttachmentsAdapter
 * instances. Homework files, remark files and answers each get their own adapter. The per-type
 * answer lists, the server answer list and the submit-block flag are shared state that the pick,
 * record, remove, upload and submit paths all read and change.
 */
public class StudentHomeworkDetailActivity extends BaseActivity implements StudentHomeworkView, AttachmentsAdapter.AttachmentsAdapterListener {

    /**
     * The views below are bound by ButterKnife in injectDependencies, so none of them can be used
     * before that call in onCreate.
     */
    @BindView(R.id.ll_attachments)
    LinearLayout ll_attachments;
    @BindView(R.id.ll_answers_edit)
    LinearLayout ll_answers_edit;
    @BindView(R.id.ll_remarks_text)
    LinearLayout ll_remarks_text;
    @BindView(R.id.ll_notes)
    LinearLayout ll_notes;
    @BindView(R.id.ll_answers_cancel)
    LinearLayout ll_answers_cancel;
    @BindView(R.id.ll_btn_submit)
    LinearLayout ll_btn_submit;
    @BindView(R.id.ll_remarks_attachments)
    LinearLayout ll_remarks_attachments;
    @BindView(R.id.ll_submitted_on)
    LinearLayout ll_submitted_on;
    @BindView(R.id.ll_talk)
    LinearLayout ll_talk;
    @BindView(R.id.ll_answers_add)
    LinearLayout ll_answers_add;
    @BindView(R.id.b_submit)
    Button b_submit;
    /**
     * Injected by the activity component in injectDependencies. It fetches the detail, decides
     * parent mode and the voice-note switch, and builds permission lists and file extensions.
     */
    @Inject
    StudentHomeworkPresenter<StudentHomeworkView> presenter;
    /**
     * Handed to each CustomUploadDialog so the dialog can perform the uploads itself.
     */
    @Inject
    DataManager dataManager;
    @BindView(R.id.rv_questions)
    RecyclerView rv_questions;
    @BindView(R.id.rv_answers)
    RecyclerView rv_answers;
    @BindView(R.id.rv_answers_photos)
    RecyclerView rv_answers_photos;
    @BindView(R.id.rv_answers_audio)
    RecyclerView rv_answers_audio;
    @BindView(R.id.rv_remarks)
    RecyclerView rv_remarks;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_hw_status)
    TextView tv_hw_status;
    @BindView(R.id.tv_homework_name)
    TextView tv_homework_name;
    @BindView(R.id.tv_assignee_name)
    TextView tv_assignee_name;
    @BindView(R.id.tv_submissions)
    TextView tv_submissions;
    @BindView(R.id.tv_answers_heading)
    TextView tv_answers_heading;
    @BindView(R.id.tv_remarks)
    TextView tv_remarks;
    @BindView(R.id.tv_notes)
    TextView tv_notes;
    @BindView(R.id.tv_read_more)
    TextView tv_read_more;
    @BindView(R.id.tv_read_less)
    TextView tv_read_less;
    @BindView(R.id.tv_remarks_read_more)
    TextView tv_remarks_read_more;
    @BindView(R.id.tv_remarks_read_less)
    TextView tv_remarks_read_less;
    @BindView(R.id.tv_submitted_on)
    TextView tv_submitted_on;
    @BindView(R.id.tv_attachment_heading)
    TextView tv_attachment_heading;
    @BindView(R.id.tv_remarks_attachment_heading)
    TextView tv_remarks_attachment_heading;
    @BindView(R.id.tv_attachment_view_more)
    TextView tv_attachment_view_more;
    @BindView(R.id.tv_remarks_attachment_view_more)
    TextView tv_remarks_attachment_view_more;
    @BindView(R.id.tv_attachment_view_less)
    TextView tv_attachment_view_less;
    @BindView(R.id.tv_remarks_attachment_view_less)
    TextView tv_remarks_attachment_view_less;
    @BindView(R.id.tv_answers_view_more)
    TextView tv_answers_view_more;
    @BindView(R.id.tv_answers_view_less)
    TextView tv_answers_view_less;
    @BindView(R.id.tv_talk)
    TextView tv_talk;
    @BindView(R.id.tv_answers_closed)
    TextView tv_answers_closed;

    /**
     * Limits how many new answer files may be added. refreshAnswers resets it to 20 minus the
     * number of server answers, clamped at 0. The add, record and pick paths compare it against
     * photos plus documents plus recordings.
     */
    private int maxFiles = 20;

    /**
     * The Lottie view inside the current record dialog. It is reassigned every time
     * showRecordDialog runs, and startRecording and stopRecording play and cancel it.
     */
    LottieAnimationView voiceAnimation;

    /**
     * Holds the file currently being recorded. It is created in startRecording once the recorder
     * has started. stopRecording nulls it when the clip is too short, and otherwise adds it to
     * recordingAttachments.
     */
    private Attachment recordedAttachment;

    /**
     * Bottom sheet offering voice note, document and image choices. It is built once in
     * setupAttachSheet and shown from the add-answer button.
     */
    private BottomSheetDialog attachSheet;

    /**
     * New answer files not yet on the server, split by kind. Pickers rebuild the photo and
     * document lists from their results, and recordings are appended one at a time.
     */
    private ArrayList<Attachment> photoAttachments;
    private ArrayList<Attachment> documentAttachments;
    private ArrayList<Attachment> recordingAttachments;

    /**
     * Answers that already exist on the server, copied from the homework detail and restored on
     * cancel.
     */
    private ArrayList<Attachment> answers;
    /**
     * Snapshot of answers taken when editing starts, so cancel can put the list back.
     */
    private ArrayList<Attachment> answersBackup;
    /**
     * Server answers the student removed while editing. They are sent to resubmitAssignment so the
     * server can drop them.
     */
    private ArrayList<Attachment> deletedAnswers;

    /**
     * Three separate adapters for the homework's own attachments, the student's answers and the
     * tutor's remark attachments. Every adapter gets the activity as its listener, but only the
     * answers adapter is ever made editable.
     */
    private AttachmentsAdapter questionsAdapter;
    private AttachmentsAdapter answersAdapter;
    private AttachmentsAdapter remarksAdapter;

    /**
     * Last detail received from the presenter. The chat click listener reads the tutor fields from
     * the parameter passed to showHomeworkDetail.
     */
    private AssignmentStudentDetail homeworkDetail;

    /**
     * Taken from the launching intent and used for fetching, tracking and submitting.
     */
    private int homeworkId;
    private int batchId;
    /**
     * Set from the status in showHomeworkDetail: false for "pending", true for "submitted". It
     * chooses between submitAssignment and resubmitAssignment.
     */
    private boolean isResubmit = false;
    /**
     * Guards against a second submit while an upload or submission is in progress. It is set by
     * disableSubmit and cleared by enableSubmit.
     */
    private boolean isSubmitBlocked = false;
    /**
     * Live only between startRecording and stopRecording. It is released and nulled in both the
     * failure path and stopRecording.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Wall-clock millisecond time at which recording started, used to reject clips of one second
     * or less.
     */
    private long recordStartTime = 0;
    /**
     * True only while the recorder is running. onRecordTouch reads it to decide whether a finger
     * lift should stop anything.
     */
    private boolean isRecording = false;

    /**
     * Both intent extras are required. Without them the screen closes before any injection or view
     * setup runs, so no presenter call is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_student);

        if (!getIntent().hasExtra("PARAM_HOMEWORK_ID") || !getIntent().hasExtra("PARAM_BATCH_ID")) {
            finish();
            showToast("Error loading homework\nTry again !!");
            return;
        }

        // The default of 0 cannot take effect here, since the presence of both extras was checked
        // above.
        homeworkId = getIntent().getIntExtra("PARAM_HOMEWORK_ID", 0);
        batchId = getIntent().getIntExtra("PARAM_BATCH_ID", 0);

        // Lists are created before setupViews because updateStatusUi, called from there, reads
        // answers.size().
        documentAttachments = new ArrayList<>();
        photoAttachments = new ArrayList<>();
        recordingAttachments = new ArrayList<>();
        answers = new ArrayList<>();
        answersBackup = new ArrayList<>();
        deletedAnswers = new ArrayList<>();

        // Injection must come first, because setupViews uses the bound views and the presenter,
        // and ends by requesting the homework detail.
        injectDependencies();
        setupViews();
    }

    /**
     * Injects fields, binds views through ButterKnife with the unbinder kept by the base class,
     * and attaches this view to the presenter so its callbacks can reach the activity.
     */
    private void injectDependencies() {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        presenter.onAttach(this);
    }

    /**
     * No view model is used; the screen is driven by the injected presenter instead.
     */
    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    /**
     * The home button is routed to onBackPressed in onOptionsItemSelected.
     */
    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.homework));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the toolbar, the three attachment lists and the attach sheet, applies the parent-only
     * hiding early, then starts the detail fetch whose result arrives in showHomeworkDetail.
     */
    private void setupViews() {
        setupToolbar();

        tv_submissions.setVisibility(View.GONE);

        // Nested scrolling is switched off on these lists so they scroll with the enclosing page
        // instead of on their own.
        ViewCompat.setNestedScrollingEnabled(rv_questions, false);
        ViewCompat.setNestedScrollingEnabled(rv_answers, false);
        ViewCompat.setNestedScrollingEnabled(rv_remarks, false);

        // Each adapter starts empty and is given the batch and homework ids as strings;
        // showHomeworkDetail fills it later.
        questionsAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        questionsAdapter.setAssignmentDetails(String.valueOf(homeworkId), null);
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
        rv_questions.setAdapter(questionsAdapter);

//        remarks attachments adapter
        remarksAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        remarksAdapter.setAssignmentDetails(String.valueOf(homeworkId), null);
        rv_remarks.setLayoutManager(new LinearLayoutManager(this));
        rv_remarks.setAdapter(remarksAdapter);

//        answers adapter
        answersAdapter = new AttachmentsAdapter(this, new ArrayList<>(), String.valueOf(batchId), this);
        answersAdapter.setAssignmentDetails(String.valueOf(homeworkId), null);
        // The answers adapter is also given the activity through setAttachmentListener, which
        // routes removals to onAttachmentRemoved.
        answersAdapter.setAttachmentListener(this);
        rv_answers.setLayoutManager(new LinearLayoutManager(this));
        rv_answers.setAdapter(answersAdapter);

        setupAttachSheet();

        // Called with an empty status so that, in parent mode, the submit, edit, add and talk
        // controls are hidden before the detail arrives. The "pending" text check does not match
        // at this point.
        updateStatusUi("");

        // The result comes back asynchronously through showHomeworkDetail, or through the
        // presenter's own error handling.
        presenter.fetchHomeworkDetail(homeworkId);
    }

    /**
     * Opens the chat screen with the tutor as a parcel and the batch as the conversation source.
     * Only the participant, the source type and the batch id are put into the intent.
     */
    private void openChat(int conversationId, DbParticipant tutor) {
        startActivity(new Intent(this, ChatWindowActivity.class)
                .putExtra("Participant_Parcel", tutor)
                .putExtra("CONVERSATION_SOURCE", 1)
                .putExtra("CONVERSATION_SOURCE_ID", batchId));
    }

    /**
     * Applies only in parent mode: it hides every student action and labels the answers heading
     * for a child. For example, with 3 answers loaded the heading reads "YOUR CHILD’S ANSWERS
     * (3)". Non-parents are left unchanged.
     */
    private void updateStatusUi(String status) {
        if (presenter.isParent()) {
            ll_btn_submit.setVisibility(View.GONE);
            ll_answers_edit.setVisibility(View.GONE);
            ll_answers_add.setVisibility(View.GONE);
            ll_talk.setVisibility(View.GONE);
            // A pending status means nothing has been turned in yet, so a parent sees "Not
            // submitted" in place of answers.
            if (status.equals("pending")) {
                tv_answers_closed.setText("Not submitted");
                tv_answers_closed.setVisibility(View.VISIBLE);
            }
            if (answers.size() > 0) {
                tv_answers_heading.setText("YOUR CHILD’S ANSWERS (" + answers.size() + ")");
            } else {
                tv_answers_heading.setText("YOUR CHILD’S ANSWERS (0)");
            }
        }
    }

    /**
     * Makes the toolbar's up arrow behave exactly like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the two-line limit on the notes text and swaps the more and less links.
     * onReadLessClicked restores the limit.
     */
    @OnClick(R.id.tv_read_more)
    public void onReadMoreClicked() {
        tv_notes.setEllipsize(null);
        tv_notes.setMaxLines(Integer.MAX_VALUE);
        tv_read_less.setVisibility(View.VISIBLE);
        tv_read_more.setVisibility(View.GONE);
    }

    /**
     * Restores the two-line ellipsized notes that the layout is assumed to start with.
     */
    @OnClick(R.id.tv_read_less)
    public void onReadLessClicked() {
        tv_notes.setEllipsize(TextUtils.TruncateAt.END);
        tv_notes.setMaxLines(2);
        tv_read_less.setVisibility(View.GONE);
        tv_read_more.setVisibility(View.VISIBLE);
    }

    /**
     * Same expand and collapse pair as the notes, applied to the tutor's remarks text.
     */
    @OnClick(R.id.tv_remarks_read_more)
    public void onRemarksReadMoreClicked() {
        tv_remarks.setEllipsize(null);
        tv_remarks.setMaxLines(Integer.MAX_VALUE);
        tv_remarks_read_less.setVisibility(View.VISIBLE);
        tv_remarks_read_more.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_remarks_read_less)
    public void onRemarksReadLessClicked() {
        tv_remarks.setEllipsize(TextUtils.TruncateAt.END);
        tv_remarks.setMaxLines(2);
        tv_remarks_read_less.setVisibility(View.GONE);
        tv_remarks_read_more.setVisibility(View.VISIBLE);
    }

    /**
     * disableSubmit runs before the upload starts, so a second tap is ignored until enableSubmit
     * clears the flag. enableSubmit is called when the upload is cancelled, fails, hits the size
     * limit, or the result dialog closes.
     */
    @OnClick(R.id.b_submit)
    public void onSubmitClicked() {
        if (!isSubmitBlocked) {
            disableSubmit();
            uploadAttachments();
        } else {
            AppLogger.d("Blocked Click");
        }
    }

    /**
     * The view more and view less pairs toggle the matching adapter between its collapsed list and
     * all items. Each pair's visibility is kept opposite.
     */
    @OnClick(R.id.tv_attachment_view_more)
    public void onAttachmentViewMoreClicked() {
        tv_attachment_view_more.setVisibility(View.GONE);
        tv_attachment_view_less.setVisibility(View.VISIBLE);
        questionsAdapter.setShowAll(true);
    }

    @OnClick(R.id.tv_attachment_view_less)
    public void onAttachmentViewLessClicked() {
        tv_attachment_view_more.setVisibility(View.VISIBLE);
        tv_attachment_view_less.setVisibility(View.GONE);
        questionsAdapter.setShowAll(false);
    }

    @OnClick(R.id.tv_answers_view_more)
    public void onAnswersViewMoreClicked() {
        tv_answers_view_more.setVisibility(View.GONE);
        tv_answers_view_less.setVisibility(View.VISIBLE);
        answersAdapter.setShowAll(true);
    }

    @OnClick(R.id.tv_answers_view_less)
    public void onAnswersViewLessClicked() {
        tv_answers_view_more.setVisibility(View.VISIBLE);
        tv_answers_view_less.setVisibility(View.GONE);
        answersAdapter.setShowAll(false);
    }

    @OnClick(R.id.tv_remarks_attachment_view_more)
    public void onRemarksViewMoreClicked() {
        tv_remarks_attachment_view_more.setVisibility(View.GONE);
        tv_remarks_attachment_view_less.setVisibility(View.VISIBLE);
        remarksAdapter.setShowAll(true);
    }

    @OnClick(R.id.tv_remarks_attachment_view_less)
    public void onRemarksViewLessClicked() {
        tv_remarks_attachment_view_more.setVisibility(View.VISIBLE);
        tv_remarks_attachment_view_less.setVisibility(View.GONE);
        remarksAdapter.setShowAll(false);
    }

    /**
     * Compares all new files against maxFiles. For example, with 2 server answers maxFiles is 18,
     * so 10 photos plus 8 documents blocks the sheet. The toast always says 20 whatever maxFiles
     * currently is.
     */
    @OnClick(R.id.ll_answers_add)
    public void OnAnswerAddClicked() {
        if (photoAttachments.size() + documentAttachments.size() + recordingAttachments.size() >= maxFiles) {
            showToast("Can not add more than " + 20 + " files");
            return;
        }
        attachSheet.show();
    }

    /**
     * Copies the current server answers into answersBackup before deletions can happen, so cancel
     * can restore them. Editing mode also hides the collapse links and shows the add button.
     */
    @OnClick(R.id.ll_answers_edit)
    public void onEditAnswersClicked() {
        answersAdapter.setEditable(true);
        answersBackup.clear();
        answersBackup.addAll(answers);
        ll_answers_cancel.setVisibility(View.VISIBLE);
        ll_answers_edit.setVisibility(View.GONE);
        tv_answers_view_more.setVisibility(View.GONE);
        tv_answers_view_less.setVisibility(View.GONE);
        ll_answers_add.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode and rebuilds the list from answersBackup. Pending deletions are dropped, so
     * no removed answer is sent on resubmit. The new-file lists are left as they are.
     */
    @OnClick(R.id.ll_answers_cancel)
    public void onCancelEditAnswersClicked() {
        answersAdapter.setEditable(false);
        ll_answers_cancel.setVisibility(View.GONE);
        ll_answers_edit.setVisibility(View.VISIBLE);
        ll_answers_add.setVisibility(View.GONE);
        // answers is cleared before the backup is copied back. Copying first would leave
        // duplicates in the list.
        answers.clear();
        deletedAnswers.clear();
        answers.addAll(answersBackup);
        refreshAnswers();

        // After the rebuild the list is fully shown, so only the view less link is offered when
        // there are more than two items.
        if (answersAdapter.getItemCount() > 2) {
            tv_answers_view_more.setVisibility(View.GONE);
            tv_answers_view_less.setVisibility(View.VISIBLE);
        } else {
            tv_answers_view_more.setVisibility(View.GONE);
            tv_answers_view_less.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the attach choices once and wires each row to its handler. The voice memo row stays
     * as the layout defines it unless the presenter reports the voice-note state as YES.
     */
    private void setupAttachSheet() {
        attachSheet = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach_new, null);


        LinearLayout ll_voice_memo = sheetView.findViewById(R.id.ll_voice_memo);

        LinearLayout ll_doc = sheetView.findViewById(R.id.ll_doc);
        LinearLayout ll_image = sheetView.findViewById(R.id.ll_image);
        Button tv_cancel = sheetView.findViewById(R.id.tv_cancel);
        ImageView iv_close = sheetView.findViewById(R.id.iv_close);

        if (presenter.getVoiceNoteState() == AppConstants.TriState.YES.getValue()) {
            ll_voice_memo.setVisibility(View.VISIBLE);
            ll_voice_memo.setOnClickListener(this::onVoiceNoteClicked);
        }

        ll_doc.setOnClickListener(this::onDocumentClicked);
        ll_image.setOnClickListener(this::onImageClicked);
        iv_close.setOnClickListener(this::onAttachSheetClose);

        tv_cancel.setOnClickListener(this::onAttachSheetCancel);
        attachSheet.setContentView(sheetView);
    }

    /**
     * Each attach choice logs its own tracking event and dismisses the sheet before starting its
     * own permission or recording flow.
     */
    private void onVoiceNoteClicked(View view) {
        trackEvent("Assignment attachment audio type click", batchId, homeworkId, "Voice Note", -1, -1);
        attachSheet.dismiss();
        startVoiceRecording();
    }

    private void onDocumentClicked(View view) {
        trackEvent("Assignment attachment Document type click", batchId, homeworkId, "Document", -1, -1);
        attachSheet.dismiss();
        requestDocumentPermission();
    }

    private void onImageClicked(View view) {
        trackEvent("Assignment attachment Image type click", batchId, homeworkId, "Image", -1, -1);
        attachSheet.dismiss();
        requestImagePermission();
    }

    private void onAttachSheetClose(View view) {
        attachSheet.dismiss();
    }

    private void onAttachSheetCancel(View view) {
        attachSheet.dismiss();
    }

    /**
     * The file limit is checked again here even though the add button already checked it before
     * opening the sheet.
     */
    private void startVoiceRecording() {
        AnalyticsManager.getInstance().trackVoiceNote(this);
        AppConstants.logIntercomEvent("Voice Note Assignment");

        if (photoAttachments.size() + documentAttachments.size() + recordingAttachments.size() >= maxFiles) {
            showToast("Can not add more than " + 20 + " files");
            return;
        }

        // Recording needs both the microphone and storage. If either is missing, request code 101
        // is used, and onPermissionStateChanged opens the record dialog when it is granted.
        if (isPermissionGranted(Manifest.permission.RECORD_AUDIO)
                && isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showRecordDialog();
        } else {
            requestPermissions(101, presenter.getPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Creates a fresh dialog for every recording. The button works as press-and-hold: recording
     * starts on touch down and stops on lift, through onRecordTouch.
     */
    private void showRecordDialog() {
        Dialog recordDialog = new Dialog(this);
        recordDialog.setContentView(R.layout.layout_dialog_audio_record);
        voiceAnimation = recordDialog.findViewById(R.id.lavVoice);
        Button record = recordDialog.findViewById(R.id.btnStartStopRecording);
        record.setOnTouchListener((view, motionEvent) -> onRecordTouch(recordDialog, view, motionEvent));
        recordDialog.show();
    }

    /**
     * ACTION_DOWN always starts a recording. ACTION_UP closes the dialog and stops only if the
     * recorder really started. For example, if startRecording failed, lifting the finger leaves
     * the dialog open and does nothing. Returning false for other actions leaves them to the
     * button.
     */
    private boolean onRecordTouch(Dialog recordDialog, View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startRecording();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (isRecording) {
                    if (recordDialog != null && recordDialog.isShowing()) {
                        recordDialog.dismiss();
                    }
                    stopRecording();
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Sets up and starts a mono AAC recording in an MPEG-4 file. If no audio file can be created,
     * it returns without starting anything, so isRecording stays false.
     */
    private void startRecording() {
        File recordFile = AttachmentDownloader.Companion.createAudioFile(this);
        if (recordFile == null) {
            return;
        }

        // MediaRecorder requires this order: source, then output format, then output file and
        // encoder settings, then prepare and start.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordFile.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        // 300000 milliseconds caps a single voice note at five minutes.
        mediaRecorder.setMaxDuration(300000);
        // 16000 bits per second at a 48000 Hz sample rate on one channel.
        mediaRecorder.setAudioEncodingBitRate(16000);
        mediaRecorder.setAudioSamplingRate(48000);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The start time and flag are set only after start succeeds, so stopRecording's length
            // check and onRecordTouch's guard only ever see a real recording.
            recordStartTime = System.currentTimeMillis();
            isRecording = true;
            // The attachment holds only the local file path; it becomes a pending upload because
            // its URL is empty.
            recordedAttachment = new Attachment();
            recordedAttachment.setLocalPath(recordFile.getPath());
            voiceAnimation.playAnimation();
            // vibrate once
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(100);
                }
            }
            showToast("Recording started");
        } catch (Exception e) {
            showToast("Recording failed");
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
            // isRecording is still false whenever start did not complete, so the half-built
            // recorder is released here.
            if (!isRecording && mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Stops and always releases the recorder, then keeps the clip only if it ran longer than one
     * second.
     */
    private void stopRecording() {
        isRecording = false;
        voiceAnimation.cancelAnimation();
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(100);
        }

        // MediaRecorder.stop throws when no valid data was recorded, for example on a very quick
        // release. The exception is swallowed and release still runs in finally.
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        // Elapsed wall-clock time decides this. A hold of 800 ms gives isShort true and discards
        // the clip; a hold of 1500 ms keeps it.
        boolean isShort = (System.currentTimeMillis() - recordStartTime) <= 1000;

        if (isShort) {
            showToast("Recording too short");
            recordedAttachment = null;
        }

        // Only a kept clip is added and merged into the answers list through refreshAnswers.
        if (recordedAttachment != null) {
            recordingAttachments.add(recordedAttachment);
            refreshAnswers();
            Toast.makeText(this, "Recording completed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Image picking needs storage and camera. When they are missing, request code 346 is used, and
     * the grant handler opens the photo picker.
     */
    private void requestImagePermission() {
        hideKeyboard();
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && isPermissionGranted(Manifest.permission.CAMERA)) {
            pickImages();
        } else {
            requestPermissions(346, presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Document picking needs only storage. Request code 345 leads back to pickDocuments once
     * granted.
     */
    private void requestDocumentPermission() {
        hideKeyboard();
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickDocuments();
        } else {
            requestPermissions(345, presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Routes each granted request code back to the action that asked for it. A denial does nothing
     * beyond the base class handling.
     */
    @Override
    public void onPermissionStateChanged(int resultCode, boolean isPermissionGranted) {
        super.onPermissionStateChanged(resultCode, isPermissionGranted);
        if (isPermissionGranted) {
            switch (resultCode) {
                case 345:
                    pickDocuments();
                    break;
                case 346:
                    pickImages();
                    break;
                case 342:
                    answersAdapter.setStorageAccess(true);
                    questionsAdapter.setStorageAccess(true);
                    remarksAdapter.setStorageAccess(true);
                    break;
                case 101:
                    showRecordDialog();
                    break;
                // Code 1 is the chat permission request from the talk listener in
                // showHomeworkDetail; once granted it performs a click on tv_talk.
                case 1:
                    tv_talk.performClick();
                    break;
            }
        }
    }

    /**
     * Opens the file picker with the current photos and documents already selected, so its result
     * is the full wanted set, not just additions. The cap excludes recordings. For example, with
     * maxFiles 20 and 3 recordings, at most 17 files can be picked.
     */
    private void pickDocuments() {
        if (photoAttachments.size() + documentAttachments.size() + recordingAttachments.size() >= maxFiles) {
            showToast("Can not add more than " + 20 + " files");
        } else {
            ArrayList<Uri> pickedAttachments = new ArrayList<>();
            pickedAttachments.addAll(toUris(photoAttachments));
            pickedAttachments.addAll(toUris(documentAttachments));
            droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxFiles - recordingAttachments.size())
                    .setSelectedFiles(pickedAttachments)
                    .enableDocSupport(true)
                    .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(this);
        }
    }

    /**
     * Photo variant of pickDocuments with the same pre-selection and the same cap. Its result
     * arrives under the SELECTED_PHOTOS key in onActivityResult.
     */
    private void pickImages() {
        if (photoAttachments.size() + documentAttachments.size() + recordingAttachments.size() >= maxFiles) {
            showToast("Can not add more than " + 20 + " files");
        } else {
            ArrayList<Uri> pickedAttachments = new ArrayList<>();
            pickedAttachments.addAll(toUris(photoAttachments));
            pickedAttachments.addAll(toUris(documentAttachments));
            droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxFiles - recordingAttachments.size())
                    .setSelectedFiles(pickedAttachments)
                    .enableDocSupport(true)
                    .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickPhoto(this);
        }
    }

    /**
     * Rebuilds the answers list in a fixed order: server answers, documents, photos, then
     * recordings. The heading counts everything shown. maxFiles is recomputed from server answers
     * only; for example, 5 server answers leaves room for 15 new files, and 25 would clamp it to
     * 0.
     */
    private void refreshAnswers() {
        answersAdapter.clear();
        answersAdapter.addAttachments(answers);
        answersAdapter.addAttachments(documentAttachments);
        answersAdapter.addAttachments(photoAttachments);
        answersAdapter.addAttachments(recordingAttachments);
        tv_answers_heading.setText("Your Answers (" + answersAdapter.getItemCount() + ")");
        maxFiles = 20 - answers.size();
        if (maxFiles < 0) maxFiles = 0;
    }

    /**
     * Handles the two picker results. Each result replaces the whole selection of that kind,
     * keeping attachment objects that were already chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 233:
                // The branch for 233 reads the SELECTED_PHOTOS extra and does nothing when it is
                // absent or empty.
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null && data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    ArrayList<Uri> pickedImages = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    // The HashSet removes duplicate URIs. Files whose resolved name does not have
                    // an image extension are dropped.
                    HashSet<Uri> finalImages = new HashSet<>();
                    for (Uri pickedImage : pickedImages) {
                        String fileName = FileUtils.resolveFilePath(this, pickedImage.toString());
                        if (FileUtils.isImageExtension(presenter.getFileExtension(fileName))) {
                            finalImages.add(pickedImage);
                        }
                    }

                    trackEvent("Assignment attachment file selection Click", batchId, homeworkId, "Image", finalImages.size(), -1);
                    // Reconciles old and new selections. Still-selected photos are kept as-is and
                    // taken out of the set so they are not added twice; unselected ones are
                    // deleted. For example, with A and B held and B and C picked, A is removed, B
                    // is kept and C is added. Photos without a local path are never touched.
                    ArrayList<Attachment> imagesToDelete = new ArrayList<>();
                    for (Attachment image : photoAttachments) {
                        if (!TextUtils.isEmpty(image.getLocalPath())) {
                            if (finalImages.contains(image.getPathUri())) {
                                finalImages.remove(image.getPathUri());
                            } else {
                                imagesToDelete.add(image);
                            }
                        }
                    }

                    photoAttachments.removeAll(imagesToDelete);
                    for (Uri imageUri : finalImages) {
                        photoAttachments.add(createAttachment(imageUri.toString()));
                    }

                    refreshAnswers();
                }
                break;
            // The branch for 234 reads SELECTED_DOCS and applies the same filter and reconcile
            // steps, using document extensions and documentAttachments.
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    ArrayList<Uri> pickedDocs = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    HashSet<Uri> finalDocs = new HashSet<>();
                    if (pickedDocs != null) {
                        for (Uri pickedDoc : pickedDocs) {
                            String fileName = FileUtils.resolveFilePath(this, pickedDoc.toString());
                            if (FileUtils.isDocumentExtension(presenter.getFileExtension(fileName))) {
                                finalDocs.add(pickedDoc);
                            }
                        }
                    }
                    trackEvent("Assignment attachment file selection Click", batchId, homeworkId, "Document", finalDocs.size(), -1);
                    ArrayList<Attachment> docsToDelete = new ArrayList<>();
                    for (Attachment doc : documentAttachments) {
                        if (!TextUtils.isEmpty(doc.getLocalPath())) {
                            if (finalDocs.contains(doc.getPathUri())) {
                                finalDocs.remove(doc.getPathUri());
                            } else {
                                docsToDelete.add(doc);
                            }
                        }
                    }

                    documentAttachments.removeAll(docsToDelete);
                    for (Uri docUri : finalDocs) {
                        documentAttachments.add(createAttachment(docUri.toString()));
                    }

                    refreshAnswers();
                }
                break;
        }
    }

    /**
     * Detaches the presenter before the base class tears down, so later presenter callbacks are
     * not delivered to this activity.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    /**
     * Fills every section from the server detail, then applies per-status rules. canSubmit and
     * parent mode are applied last, so they override the status rules.
     */
    @Override
    public void showHomeworkDetail(AssignmentStudentDetail homeworkDetail) {
        this.homeworkDetail = homeworkDetail;
        tv_homework_name.setText(homeworkDetail.getTopic());
        tv_assignee_name.setText(String.format(Locale.ENGLISH, "by %s", homeworkDetail.getTutorName()));
        tv_time.setText(DateUtils.formatDate(homeworkDetail.getSubmissionDate(), "dd MMM yyyy, hh:mm aa"));
        tv_hw_status.setVisibility(View.VISIBLE);
        tv_hw_status.setText(homeworkDetail.getStatusValue());
        // The status badge background is tinted with the server-given color, so the string must be
        // in a form Color.parseColor accepts.
        ViewUtils.tintDrawable(tv_hw_status.getBackground(), Color.parseColor(homeworkDetail.getStatusColor()));

        // Submitted time and due date are compared directly. A submission after the due date gets
        // the "* Late submission" suffix and the alternate color; one on or before it is shown
        // plainly.
        if (homeworkDetail.getSubmittedOn() != null && homeworkDetail.getSubmissionDate() != null) {
            ll_submitted_on.setVisibility(View.VISIBLE);
            if (homeworkDetail.getSubmittedOn() > homeworkDetail.getSubmissionDate()) {
                tv_submitted_on.setText(DateUtils.formatDate(homeworkDetail.getSubmittedOn(), "dd MMM yyyy, hh:mm aa") + "* Late submission");
                ViewUtils.setTextColorSafe(tv_submitted_on, "#FF4058","#FF4058");
            } else {
                tv_submitted_on.setText(DateUtils.formatDate(homeworkDetail.getSubmittedOn(), "dd MMM yyyy, hh:mm aa"));
                ViewUtils.setTextColorSafe(tv_submitted_on, "#DE000000" ,"#DE000000");
            }
        } else {
            ll_submitted_on.setVisibility(View.GONE);
        }

        // Notes and remarks each show the read-more link only when ViewUtils reports the text as
        // ellipsized. Read-less starts hidden.
        if (TextUtils.isEmpty(homeworkDetail.getNotes())) {
            ll_notes.setVisibility(View.GONE);
        } else {
            ll_notes.setVisibility(View.VISIBLE);
            tv_read_less.setVisibility(View.GONE);
            tv_notes.setText(homeworkDetail.getNotes().trim());
            if (ViewUtils.isTextEllipsized(tv_notes)) {
                tv_read_more.setVisibility(View.VISIBLE);
            } else {
                tv_read_more.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(homeworkDetail.getTutorRemarks())) {
            ll_remarks_text.setVisibility(View.GONE);
        } else {
            ll_remarks_text.setVisibility(View.VISIBLE);
            tv_remarks_read_less.setVisibility(View.GONE);
            tv_remarks.setText(homeworkDetail.getTutorRemarks().trim());
            if (ViewUtils.isTextEllipsized(tv_remarks)) {
                tv_remarks_read_more.setVisibility(View.VISIBLE);
            } else {
                tv_remarks_read_more.setVisibility(View.GONE);
            }
        }

        // Homework attachments are listed only when there is at least one. The view more link
        // appears only for three or more; for example, 2 files shows both links hidden and all
        // files listed.
        if (homeworkDetail.getAttachments() != null) {
            if (homeworkDetail.getAttachments().size() < 1) {
                ll_attachments.setVisibility(View.GONE);
            } else {
                ll_attachments.setVisibility(View.VISIBLE);
                tv_attachment_heading.setText("Attachments (" + homeworkDetail.getAttachments().size() + ")");
                tv_attachment_view_more.setVisibility(View.VISIBLE);
                tv_attachment_view_less.setVisibility(View.GONE);
                if (homeworkDetail.getAttachments().size() < 3) {
                    tv_attachment_view_more.setVisibility(View.GONE);
                    tv_attachment_view_less.setVisibility(View.GONE);
                }
                questionsAdapter.clear();
                questionsAdapter.setShowAll(false);
                questionsAdapter.addAttachments(homeworkDetail.getAttachments());
            }
        } else {
            ll_attachments.setVisibility(View.GONE);
        }

        // Remark attachments follow the same rules, with their own adapter and heading.
        if (homeworkDetail.getRemarksAttachments() != null) {
            if (homeworkDetail.getRemarksAttachments().size() < 1) {
                ll_remarks_attachments.setVisibility(View.GONE);
            } else {
                ll_remarks_attachments.setVisibility(View.VISIBLE);
                tv_remarks_attachment_heading.setText("REMARK'S ATTACHMENTS (" + homeworkDetail.getRemarksAttachments().size() + ")");
                tv_remarks_attachment_view_more.setVisibility(View.VISIBLE);
                tv_remarks_attachment_view_less.setVisibility(View.GONE);
                if (homeworkDetail.getRemarksAttachments().size() < 3) {
                    tv_remarks_attachment_view_more.setVisibility(View.GONE);
                    tv_remarks_attachment_view_less.setVisibility(View.GONE);
                }
                remarksAdapter.clear();
                remarksAdapter.setShowAll(false);
                remarksAdapter.addAttachments(homeworkDetail.getRemarksAttachments());
            }
        } else {
            ll_remarks_attachments.setVisibility(View.GONE);
        }

        // Server answers fill the adapter and are added to answers, which refreshAnswers, the edit
        // backup and maxFiles all depend on. The list is appended to, not cleared, each time this
        // runs.
        if (homeworkDetail.getAnswers() != null) {
            if (homeworkDetail.getAnswers().size() < 1) {
                tv_answers_view_more.setVisibility(View.GONE);
                tv_answers_view_less.setVisibility(View.GONE);
            } else {
                tv_answers_heading.setText("Your Answers (" + homeworkDetail.getAnswers().size() + ")");
                tv_answers_view_more.setVisibility(View.VISIBLE);
                tv_answers_view_less.setVisibility(View.GONE);
                if (homeworkDetail.getAnswers().size() < 3) {
                    tv_answers_view_more.setVisibility(View.GONE);
                    tv_answers_view_less.setVisibility(View.GONE);
                }
                answersAdapter.clear();
                answersAdapter.setShowAll(false);
                answersAdapter.addAttachments(homeworkDetail.getAnswers());
                answers.addAll(homeworkDetail.getAnswers());
            }
        } else {
            tv_answers_view_more.setVisibility(View.GONE);
            tv_answers_view_less.setVisibility(View.GONE);
        }

        // The chat listener builds the tutor participant from the detail passed in. Camera and
        // storage are checked first; if they are missing, request code 1 is used.
        ll_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbParticipant tutor = new DbParticipant();
                tutor.setUserId(homeworkDetail.getTutorUserId());
                tutor.setName(homeworkDetail.getTutorName());
                tutor.setImageUrl(homeworkDetail.getTutorImageUrl());
                tutor.setConversationId(String.valueOf(homeworkDetail.getConversationId()));
                if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && isPermissionGranted(Manifest.permission.CAMERA)) {
                    openChat(homeworkDetail.getConversationId(), tutor);
                } else {
                    requestPermissions(1, presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                }
            }
        });
        // Status matching is case-insensitive. A status not listed here changes no visibility, and
        // the layout defaults and earlier steps stay in effect.
        switch (homeworkDetail.getStatus().toLowerCase()) {
            // A not-submitted homework is closed: the answers area shows the closed message and
            // every action is hidden.
            case "not submitted": {
                ll_submitted_on.setVisibility(View.GONE);
                tv_answers_closed.setVisibility(View.VISIBLE);
                ll_answers_edit.setVisibility(View.GONE);
                ll_answers_add.setVisibility(View.GONE);
                ll_btn_submit.setVisibility(View.GONE);
                tv_answers_heading.setText("YOUR ANSWERS (0)");
                tv_answers_heading.setVisibility(View.VISIBLE);
                tv_answers_closed.setVisibility(View.VISIBLE);
                ll_talk.setVisibility(View.GONE);
                break;
            }
            // Pending opens the answers for adding and removing and sets first-time submission
            // mode.
            case "pending": {
                ll_submitted_on.setVisibility(View.GONE);
                tv_answers_heading.setText("YOUR ANSWERS (0)");
                ll_answers_edit.setVisibility(View.GONE);
                ll_answers_add.setVisibility(View.VISIBLE);
                b_submit.setText("Submit Assignment");
                isResubmit = false;
                answersAdapter.setEditable(true);
                tv_answers_closed.setVisibility(View.GONE);
                break;
            }
            // Submitted allows editing the existing answers and switches the button to
            // resubmission.
            case "submitted": {
                ll_submitted_on.setVisibility(View.VISIBLE);
                ll_answers_edit.setVisibility(View.VISIBLE);
                ll_answers_add.setVisibility(View.GONE);
                b_submit.setText("Resubmit Assignment");
                isResubmit = true;
                tv_answers_closed.setVisibility(View.GONE);
                break;
            }
            // Rejected and approved answers are read-only.
            case "rejected":
            case "approved": {
                ll_submitted_on.setVisibility(View.VISIBLE);
                ll_answers_edit.setVisibility(View.GONE);
                ll_answers_add.setVisibility(View.GONE);
                ll_btn_submit.setVisibility(View.GONE);
                tv_answers_closed.setVisibility(View.GONE);
                break;
            }
        }

        // canSubmit decides the submit button's visibility regardless of the status case above.
        if (homeworkDetail.getCanSubmit()) {
            b_submit.setVisibility(View.VISIBLE);
        } else {
            b_submit.setVisibility(View.GONE);
        }

        // Runs after the status rules so that parent mode hides the student actions whatever the
        // status showed.
        updateStatusUi(homeworkDetail.getStatus().toLowerCase());
    }

    /**
     * Called by the answers adapter when an item is removed. An id other than -1 marks a server
     * answer, which is recorded for deletion on resubmit. Local files are removed from whichever
     * list holds them, with recordings as the fallback. The heading shows the adapter's item count
     * minus one; for example, 4 items gives "(3)", and a count of 1 or less gives "(0)".
     */
    @Override
    public void onAttachmentRemoved(Attachment attachment) {
        if (attachment.getId() != -1) {
            deletedAnswers.add(attachment);
            answers.remove(attachment);
        } else if (documentAttachments.contains(attachment)) {
            documentAttachments.remove(attachment);
        } else if (photoAttachments.contains(attachment)) {
            photoAttachments.remove(attachment);
        } else {
            recordingAttachments.remove(attachment);
        }
        if (answersAdapter.getItemCount() > 1) {
            tv_answers_heading.setText("Your Answers (" + (answersAdapter.getItemCount() - 1) + ")");
        } else {
            tv_answers_heading.setText("Your Answers (0)");
        }
    }

    /**
     * An adapter asked for storage access, for example to open or download a file; this updates
     * the access state on all three adapters.
     */
    @Override
    public void onStoragePermissionRequested() {
        requestStoragePermission();
    }

    /**
     * Passes the current grant to all three adapters. When storage is not granted it asks for it
     * under code 342, and the grant handler then enables access on every adapter.
     */
    private void requestStoragePermission() {
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            answersAdapter.setStorageAccess(true);
            questionsAdapter.setStorageAccess(true);
            remarksAdapter.setStorageAccess(true);
        } else {
            answersAdapter.setStorageAccess(false);
            questionsAdapter.setStorageAccess(false);
            remarksAdapter.setStorageAccess(false);
            requestPermissions(342, presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * Collects URIs only for attachments with a local path, which are exactly the ones this screen
     * added. These URIs let the picker show them as already selected.
     */
    private ArrayList<Uri> toUris(ArrayList<Attachment> attachments) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                uris.add(attachment.getPathUri());
            }
        }
        return uris;
    }

    /**
     * An attachment whose trimmed URL is empty has not been uploaded yet, so its local path is
     * returned. getUrl must not return null, since trim is called on it.
     */
    private ArrayList<String> getPendingPaths(ArrayList<Attachment> attachments) {
        ArrayList<String> localPaths = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getUrl().trim())) {
                localPaths.add(attachment.getLocalPath());
            }
        }
        return localPaths;
    }

    /**
     * Wraps a picked URI as a local, not-yet-uploaded attachment. It keeps both the URI, used for
     * picker matching, and the resolved file path, used for upload and for replaceAttachment's
     * matching.
     */
    private Attachment createAttachment(String uri) {
        Attachment attachment = new Attachment();
        String filePath = FileUtils.resolveFilePath(this, uri);
        attachment.setPathUri(Uri.parse(uri));
        attachment.setLocalPath(filePath);
        attachment.setIsUploaded(AppConstants.UploadStatus.NOT_UPLOADED.getValue());
        return attachment;
    }

    /**
     * Swaps the first adapter row whose local path matches the uploaded result, then updates the
     * matching per-kind list so the next pending-path scan sees the new URL.
     */
    public void replaceAnswer(Attachment uploadedAttachment) {
        final ArrayList<Attachment> attachments = answersAdapter.getAttachments();
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).getLocalPath().equals(uploadedAttachment.getLocalPath())) {
                answersAdapter.replaceAttachment(i, uploadedAttachment);
                break;
            }
        }
        replaceAttachment(uploadedAttachment);
    }

    /**
     * Picks the list by the file's extension, then replaces the first entry with the same local
     * path. A file whose extension is none of image, document, audio or video changes nothing.
     */
    public void replaceAttachment(Attachment uploadedAttachment) {
        String extension = presenter.getFileExtension(uploadedAttachment.getLocalPath());
        if (FileUtils.isImageExtension(extension)) {
            for (int i = 0; i < photoAttachments.size(); i++) {
                if (photoAttachments.get(i).getLocalPath().equals(uploadedAttachment.getLocalPath())) {
                    photoAttachments.set(i, uploadedAttachment);
                    return;
                }
            }
        } else if (FileUtils.isDocumentExtension(extension)) {
            for (int i = 0; i < documentAttachments.size(); i++) {
                if (documentAttachments.get(i).getLocalPath().equals(uploadedAttachment.getLocalPath())) {
                    documentAttachments.set(i, uploadedAttachment);
                    return;
                }
            }
        } else if (FileUtils.isAudioOrVideoExtension(extension)) {
            for (int i = 0; i < recordingAttachments.size(); i++) {
                if (recordingAttachments.get(i).getLocalPath().equals(uploadedAttachment.getLocalPath())) {
                    recordingAttachments.set(i, uploadedAttachment);
                    return;
                }
            }
        }
    }

    /**
     * Everything newly added, in photo, recording, document order. Server answers are not
     * included; the presenter is given only these plus any deletions.
     */
    public ArrayList<Attachment> getAllAttachments() {
        final ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.addAll(photoAttachments);
        attachments.addAll(recordingAttachments);
        attachments.addAll(documentAttachments);
        return attachments;
    }

    /**
     * Paths of new files still without an upload URL. After a partial upload, only the failed ones
     * remain.
     */
    public ArrayList<String> getPendingUploadPaths() {
        ArrayList<String> pendingPaths = new ArrayList<>();
        pendingPaths.addAll(getPendingPaths(photoAttachments));
        pendingPaths.addAll(getPendingPaths(recordingAttachments));
        pendingPaths.addAll(getPendingPaths(documentAttachments));
        return pendingPaths;
    }


    /**
     * Uploads pending files and submits only if every upload succeeds. Any cancel, failure or size
     * rejection re-enables submit. With nothing pending, for example on a resubmit that only
     * deletes answers, it submits straight away.
     */
    private synchronized void uploadAttachments() {
        ArrayList<String> attachmentPaths = getPendingUploadPaths();
        if (attachmentPaths.size() > 0) {
            // Files over the size limit stop the whole upload before the dialog opens.
            if (areFilesSizeValid(attachmentPaths)) {
                // The count is captured so the result can tell whether every file failed; for
                // example, 3 of 3 failed gives the generic message, and 1 of 3 gives the counted
                // one.
                int totalCount = attachmentPaths.size();
                new CustomUploadDialog(StudentHomeworkDetailActivity.this, attachmentPaths, dataManager, new CustomUploadDialog.UploadListener() {
                    @Override
                    public void onDismissed() {
                        trackEvent("Assignment attachment cancel upload click", batchId, homeworkId, null, totalCount, -1);
                        enableSubmit();
                        showToast("Attachments upload cancelled");
                    }

                    @Override
                    public void onUploadsComplete(ArrayList<Attachment> uploadedAttachments) {
                        int failedCount = countFailedUploads(uploadedAttachments);
                        if (failedCount > 0) {
                            showUploadFailedDialog(failedCount, failedCount == totalCount);
                            enableSubmit();
                        } else {
                            submitHomework();
                        }
                    }
                }).show();
            } else {
                showToast("File size cannot be greater than 40 MB");
                enableSubmit();
            }
        } else {
            submitHomework();
        }
    }

    /**
     * Returns false at the first existing file that CommonUtils rejects. Paths whose file does not
     * exist are let through.
     */
    private Boolean areFilesSizeValid(ArrayList<String> attachmentPath) {

        for (String path : attachmentPath) {
            File file = new File(path);
            if (file.exists() && !CommonUtils.isValidFileSize(file)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts UPLOAD_FAILED results and also writes every result back through replaceAnswer. That
     * write-back is what lets a retry pick up only the files that still have no URL.
     */
    private int countFailedUploads(ArrayList<Attachment> uploadedAttachments) {
        int failedUploads = 0;
        for (Attachment uploadedAttachment : uploadedAttachments) {
            if (uploadedAttachment.getIsUploaded() == AppConstants.UploadStatus.UPLOAD_FAILED.getValue()) {
                failedUploads++;
            }
            replaceAnswer(uploadedAttachment);
        }
        return failedUploads;
    }

    /**
     * The counted message is used unless every file failed. For example, 2 failed out of 5 reads
     * "2 files failed to upload…". The positive button blocks submit again and retries.
     */
    private void showUploadFailedDialog(int failedCount, boolean isFailedFilesSame) {

        String message = !isFailedFilesSame ? failedCount + " files failed to upload. Please check your internet and try again" :
                "The selected files failed to upload. Please check your internet and try again";


        new MessageDialog(this,
                3,
                R.drawable.ic_error,
                "Failed to Upload",
                message,
                "TRY AGAIN",
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onNegativeClicked(int alertCallBackNumber) {
                        trackEvent("Assignment attachment failed files Dismiss click", batchId, homeworkId, null, -1, failedCount);
                    }

                    @Override
                    public void onPositiveClicked(int alertCallBackNumber) {
                        trackEvent("Assignment attachment failed files Try Again click", batchId, homeworkId, null, -1, failedCount);
                        disableSubmit();
                        retryUpload();
                    }
                }, true, "DISMISS", true).show();
    }

    /**
     * Uploads whatever is still pending without repeating the size check. Failure always uses the
     * counted message, since isFailedFilesSame is passed as false.
     */
    private synchronized void retryUpload() {
        ArrayList<String> attachmentPaths = getPendingUploadPaths();
        if (attachmentPaths.size() > 0) {
            new CustomUploadDialog(StudentHomeworkDetailActivity.this, attachmentPaths, dataManager, new CustomUploadDialog.UploadListener() {
                @Override
                public void onDismissed() {
                    showToast("Attachments upload cancelled");
                    enableSubmit();
                }

                @Override
                public void onUploadsComplete(ArrayList<Attachment> uploadedAttachments) {
                    int failedCount = countFailedUploads(uploadedAttachments);
                    if (failedCount > 0) {
                        showUploadFailedDialog(failedCount, false);
                        enableSubmit();
                    } else {
                        submitHomework();
                    }
                }
            }).show();
        } else {
            submitHomework();
        }
    }

    /**
     * Shown by the presenter after a successful submit. Only a first submission logs the "Submit
     * Assignment" event here; resubmission was tracked in submitHomework.
     */
    @Override
    public void onHomeworkSubmitted(boolean resubmit) {
        String title;
        String message;
        if (resubmit) {
            title = "Assignment resubmitted!";
            message = "Your assignment has been resubmitted successfully";
        } else {
            trackEvent("Submit Assignment", batchId, homeworkId, null, -1, -1);
            title = "Assignment submitted!";
            message = "Your assignment has been submitted successfully";
        }
        MessageDialog dialog = new MessageDialog(this, 3, R.drawable.ic_blue_circle_tick,
                title, message, "DISMISS", new MessageDialog.MessageDialogListener() {
            @Override
            public void onNegativeClicked(int alertCallBackNumber) {

            }

            @Override
            public void onPositiveClicked(int alertCallBackNumber) {
                finishWithResult();
            }
        }, false, "", false);

        dialog.show();
        // The dismiss listener is added after show; closing the dialog by any means re-enables
        // submit.
        dialog.setOnDismissListener(this::onResultDismissed);
    }

    /**
     * Any close of the result dialog clears the submit block, including the close that precedes
     * finish.
     */
    private void onResultDismissed(DialogInterface dialogInterface) {
        enableSubmit();
    }

    /**
     * Resubmission also sends the removed server answers; a first submission sends only the new
     * files.
     */
    private void submitHomework() {
        if (isResubmit) {
            trackEvent("Resubmit assignment", batchId, homeworkId, null, -1, -1);
            presenter.resubmitAssignment(homeworkId, getAllAttachments(), deletedAnswers);
        } else {
            trackEvent("Assignment submit answer click", batchId, homeworkId, null, -1, -1);
            presenter.submitAssignment(homeworkId, getAllAttachments());
        }
    }

    /**
     * RESULT_OK tells the calling screen that the homework was submitted.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * -1 means "leave out" for both counts, and null does the same for the type, so each event
     * carries only the fields it has. Any logging error is reported, never thrown to the caller.
     */
    private void trackEvent(String eventName, int batchId, int assignmentId, String attachmentType, int attachmentsAdded, int failedUpload) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ACTION", eventName);
            params.put("batchId", batchId);
            params.put("assignmentId", assignmentId);
            if (attachmentType != null) params.put("attachmentType", attachmentType);
            if (failedUpload != -1) params.put("failedAttachmentSize", failedUpload);
            if (attachmentsAdded != -1) params.put("attachmentSize", attachmentsAdded);
            AnalyticsTracker.INSTANCE.logEvent(params, this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Public because it belongs to the view interface, so the presenter can re-enable submit, for
     * example after a failed request. The flag and the button's enabled state always change
     * together.
     */
    @Override
    public void enableSubmit() {
        isSubmitBlocked = false;
        findViewById(R.id.b_submit).setEnabled(true);
    }

    /**
     * Blocks both the click guard and the button itself until enableSubmit is called.
     */
    private void disableSubmit() {
        isSubmitBlocked = true;
        findViewById(R.id.b_submit).setEnabled(false);
    }
}
