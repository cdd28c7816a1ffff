/*
 * Runs the tutor screen for creating or editing a homework assignment: topic, notes, submission
 * deadline, recipient students, file attachments and three notification flags. setupViews reads
 * the fragment arguments and builds three attachment lists (photos, documents, audio), each with
 * its own adapter. In edit mode it then fills every field from the passed AssignmentDetail. Files
 * arrive from a file picker through onActivityResult or from a press-and-hold voice recorder, and
 * permission prompts come back through onPermissionHandled keyed by request code. On Done the
 * inputs are checked and a fresh AssignmentDetail goes to the host's OnHomeworkActionListener,
 * while the attachments are exposed separately through public getters and updateAttachment.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.homework.AssignmentDetail;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.common.utils.dialog.TimePickerFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.HomeworkAttachmentAdapter;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.se.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * The host activity must implement OnHomeworkActionListener, or onAttach throws. The injected
 * presenter supplies file extensions, permission arrays, the past-time check and the voice-note
 * setting used throughout.
 */
public class HomeworkCreateUpdateFragment extends BaseFragment implements HomeworkCreateUpdateView {

    /**
     * Injected in setupView, attached to this view there and detached in onDestroy; every
     * presenter call assumes setupView has already run.
     */
    @Inject
    HomeworkCreateUpdatePresenter<HomeworkCreateUpdateView> presenter;
    @BindView(R.id.b_done)
    Button b_done;
    @BindView(R.id.et_topic)

    EditText et_topic;
    @BindView(R.id.et_notes)
    EditText et_notes;
    @BindView(R.id.tv_selected)
    TextView tv_selected;
    @BindView(R.id.ll_students)
    LinearLayout ll_students;
    @BindView(R.id.rv_attachments_photos)
    RecyclerView rv_attachments_photos;
    @BindView(R.id.rv_attachments_docs)
    RecyclerView rv_attachments_docs;
    @BindView(R.id.rv_attachments_audio)
    RecyclerView rv_attachments_audio;
    @BindView(R.id.tv_submission_date_time)
    TextView tv_submission_date_time;
    @BindView(R.id.tv_send_sms_deadline)
    TextView tv_send_sms_deadline;
    @BindView(R.id.tv_send_sms_homework)
    TextView tv_send_sms_homework;
    @BindView(R.id.tv_late_submission)
    TextView tv_late_submission;
    @BindView(R.id.cb_send_sms_deadline)
    CheckBox cb_send_sms_deadline;
    @BindView(R.id.cb_send_sms_homework)
    CheckBox cb_send_sms_homework;
    @BindView(R.id.cb_late_submission)
    CheckBox cb_late_submission;
    @BindView(R.id.tv_change_deadline)
    TextView tv_change_deadline;
    public static final String TAG = HomeworkCreateUpdateFragment.class.getSimpleName();
    /**
     * Starts at the current time. In edit mode it moves to the stored submission date when that
     * date is already past. It seeds the initial values of both pickers and the date picker's
     * minimum date.
     */
    private Calendar deadlineCalendar;
    /**
     * The value actually submitted; only the date and time pickers and the prefill change it.
     */
    private Calendar submissionCalendar;
    /**
     * The cap of 20 counts all three lists together. attachmentCount is a running tally changed by
     * prefill, deletes and recordings; the pickers use it for their limit only when
     * hasServerAttachments is set.
     */
    private int maxAttachments = 20, attachmentCount = 0;
    /**
     * The fragment edits these three lists directly and then calls notifyDataSetChanged on the
     * matching adapter so the UI follows.
     */
    private ArrayList<Attachment> photoAttachments;
    private ArrayList<Attachment> docAttachments;
    private ArrayList<Attachment> audioAttachments;
    private HomeworkAttachmentAdapter photoAdapter;
    private HomeworkAttachmentAdapter docAdapter;
    private HomeworkAttachmentAdapter audioAdapter;
    /**
     * editMode skips the "not in the past" checks in onTimeSet and onDoneClicked.
     * hasServerAttachments is set once prefill sees a non-null attachment list, and it changes how
     * the pickers compute their maximum count.
     */
    private boolean editMode = false, hasServerAttachments;
    private OnHomeworkActionListener listener;
    /**
     * totalStudents comes from the arguments and is replaced by the batch total in edit mode.
     * allStudentsSelected starts true, so with both id lists empty the label reads "All Students".
     */
    private int totalStudents = 0;
    private boolean allStudentsSelected = true;
    /**
     * Packs every value into the argument bundle that setupViews reads back. The homework is read
     * only when editMode is true. batchCode goes to the student picker and analytics, and batchId
     * goes to the presenter and analytics.
     */
    public static HomeworkCreateUpdateFragment newInstance(AssignmentDetail homework, String batchCode, boolean editMode,int totalStudents,int batchId) {
        HomeworkCreateUpdateFragment homeworkFragment = new HomeworkCreateUpdateFragment();
        Bundle args = new Bundle();
        args.putParcelable("PARAM_HOMEWORK", homework);
        args.putString("PARAM_BATCH_CODE", batchCode);
        args.putBoolean("PARAM_EDIT", editMode);
        args.putInt("PARAM_BATCH_ID",batchId);
        args.putInt("PARAM_TOTAL_STUDENTS",totalStudents);
        homeworkFragment.setArguments(args);
        return homeworkFragment;
    }

    private AssignmentDetail existingDetail;
    /**
     * How these lists are read depends on allStudentsSelected. When it is true, unselected ids are
     * exclusions from the whole batch; when it is false, selected ids are the recipients. Both go
     * to the student picker and into the submitted detail.
     */
    private ArrayList<Integer> selectedStudentIds = new ArrayList<>(), unselectedStudentIds = new ArrayList<>();
    private String batchCode;
    private int batchId;
    /**
     * Inflates the layout and runs setupView, which must finish before anything touches the
     * presenter or the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_create, container, false);
        setupView(view);
        return view;
    }

    /**
     * Injection must come first, because presenter is null until then and onAttach is called on
     * it. The ButterKnife unbinder is handed to the base class.
     */
    private void setupView(View view) {
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this, view));
        presenter.onAttach(this);
    }

    /**
     * Order matters here: the attachment lists and adapters must exist before prefillFromDetail
     * adds server attachments to them. The attach sheet is built before prefill runs.
     */
    @Override
    protected void setupViews(View view) {
        // Arguments are expected to come from newInstance; missing keys fall back to false or 0.
        editMode = getArguments().getBoolean("PARAM_EDIT");
        totalStudents = getArguments().getInt("PARAM_TOTAL_STUDENTS");
        if (editMode)
            existingDetail = getArguments().getParcelable("PARAM_HOMEWORK");
        batchCode = getArguments().getString("PARAM_BATCH_CODE");
        batchId = getArguments().getInt("PARAM_BATCH_ID");
        // The presenter receives the numeric batch id as a string, not the batch code.
        presenter.setBatchCode(String.valueOf(batchId));
        submissionCalendar = Calendar.getInstance();
        deadlineCalendar = Calendar.getInstance();
        // Shows the current time at once, so the date label is not empty and the date check in
        // validateInputs passes without the user choosing a date. The pattern gives day, short
        // month, year and 12-hour time with an AM/PM marker.
        tv_submission_date_time.setText(DateUtils.formatDate(submissionCalendar.getTime(), "dd MMM yyyy, hh:mm aa"));
        // Lets the notes field scroll inside itself, and keeps the notes field and the three lists
        // out of the parent's nested scrolling.
        et_notes.setMovementMethod(new ScrollingMovementMethod());
        ViewCompat.setNestedScrollingEnabled(et_notes, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_photos, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_docs, false);
        ViewCompat.setNestedScrollingEnabled(rv_attachments_audio, false);
        setupAttachmentLists();
        // On a new homework this shows "All Students" straight away; in edit mode
        // prefillFromDetail replaces the text.
        refreshSelectedStudentsLabel();
        setupAttachSheet();
        if (editMode) {
            prefillFromDetail();
        }
        et_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Tapping the label text flips its checkbox, so the whole row works as a toggle. The same
        // pattern is used for the two SMS rows below.
        tv_late_submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_late_submission.setChecked(!cb_late_submission.isChecked());
            }
        });
        tv_send_sms_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_send_sms_deadline.setChecked(!cb_send_sms_deadline.isChecked());
            }
        });
        tv_send_sms_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_send_sms_homework.setChecked(!cb_send_sms_homework.isChecked());
            }
        });
    }

    /**
     * Sets up the three lists the same way. Each delete callback removes the item from its list
     * and refreshes its adapter. Each tap callback re-checks storage permission to decide whether
     * items can be downloaded.
     */
    private void setupAttachmentLists() {
        rv_attachments_photos.setHasFixedSize(true);
        rv_attachments_photos.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        photoAttachments = new ArrayList<>();
        photoAdapter = new HomeworkAttachmentAdapter(getBaseActivity(), photoAttachments, presenter, false,true);
        rv_attachments_photos.setAdapter(photoAdapter);
        photoAdapter.setAttachmentListener(new HomeworkAttachmentAdapter.AttachmentListener() {
            @Override
            public void onAttachmentDeleted(Attachment attachment) {
                // Only photos whose id is not -1 lower attachmentCount; other deleted photos leave
                // the tally as it is. The document list below follows the same rule.
                if (attachment.getId() != -1) --attachmentCount;
                photoAttachments.remove(attachment);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAttachmentTapped() {
                refreshAttachmentPermissions();
            }
        });

        rv_attachments_docs.setHasFixedSize(true);
        rv_attachments_docs.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        docAttachments = new ArrayList<>();
        docAdapter = new HomeworkAttachmentAdapter(getBaseActivity(), docAttachments, presenter, false,true);
        rv_attachments_docs.setAdapter(docAdapter);
        docAdapter.setAttachmentListener(new HomeworkAttachmentAdapter.AttachmentListener() {
            @Override
            public void onAttachmentDeleted(Attachment attachment) {
                if (attachment.getId() != -1) --attachmentCount;
                docAttachments.remove(attachment);
                docAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAttachmentTapped() {
                refreshAttachmentPermissions();
            }
        });

        rv_attachments_audio.setHasFixedSize(true);
        rv_attachments_audio.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        audioAttachments = new ArrayList<>();
        audioAdapter = new HomeworkAttachmentAdapter(getBaseActivity(), audioAttachments, presenter, false,true);
        rv_attachments_audio.setAdapter(audioAdapter);
        audioAdapter.setAttachmentListener(new HomeworkAttachmentAdapter.AttachmentListener() {
            @Override
            public void onAttachmentDeleted(Attachment attachment) {
                // Every deleted audio item lowers attachmentCount, whatever its id.
                --attachmentCount;
                audioAttachments.remove(attachment);
                audioAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAttachmentTapped() {
                refreshAttachmentPermissions();
            }
        });
    }

    /**
     * Clears focus from both text fields before hiding the keyboard; called before dialogs,
     * pickers and the attach sheet open.
     */
    private void hideKeyboardAndClearFocus() {
        et_topic.clearFocus();
        et_notes.clearFocus();
        hideKeyboard();
    }

    // region Pre-fill from existing model
    private void prefillFromDetail() {
        // Does nothing when no detail was passed, so the fields keep their create-mode defaults.
        if (existingDetail != null) {
            et_topic.setText(existingDetail.getTopic() == null ? "" : existingDetail.getTopic());
            et_notes.setText(existingDetail.getNotes() == null ? "" : existingDetail.getNotes());

            // A stored date of -1 means no date, and both calendars stay at now. A past date also
            // moves deadlineCalendar back, so the date picker can reopen on that day. For example,
            // a stored date of yesterday makes yesterday both the picker's start date and its
            // minimum.
            if (existingDetail.getSubmissionDate() != -1) {
                submissionCalendar.setTimeInMillis(existingDetail.getSubmissionDate());
                if (existingDetail.getSubmissionDate() < System.currentTimeMillis())
                    deadlineCalendar.setTimeInMillis(existingDetail.getSubmissionDate());
            }
            tv_submission_date_time.setText(DateUtils.formatDate(submissionCalendar.getTime(), "dd MMM yyyy, hh:mm aa"));
            // The label has just been given a formatted date, so it is not empty and the
            // change-deadline link is shown.
            tv_change_deadline.setVisibility(TextUtils.isEmpty(tv_submission_date_time.getText()) ? View.GONE : View.VISIBLE);

            // The batch total stored on the homework replaces the total passed in the arguments.
            totalStudents = existingDetail.getTotalStudentsInBatch();
            // With the all-selected flag set, the label shows the batch total minus exclusions.
            // For example, 30 students with 4 unselected gives "26 Students"; with no exclusions
            // it reads "All Students".
            if (existingDetail.getAllSelected() == 1) {
                allStudentsSelected = true;
                if (existingDetail.getUnselectedStudents() != null && existingDetail.getUnselectedStudents().size() > 0) {
                    int totalUnselected = existingDetail.getUnselectedStudents().size();
                    tv_selected.setVisibility(View.VISIBLE);
                    tv_selected.setText((totalStudents - totalUnselected) + " Students");
                }
                else{
                    tv_selected.setVisibility(View.VISIBLE);
                    tv_selected.setText("All Students");
                }
            } else {
                // Otherwise the label shows the selected count minus the unselected count. For
                // example, 10 selected and no unselected gives "10 Students".
                allStudentsSelected = false;
                int totalUnselected = 0,totalSelected = 0;
                if(existingDetail.getUnselectedStudents()!=null&&existingDetail.getUnselectedStudents().size()>0)
                totalUnselected = existingDetail.getUnselectedStudents().size();
                if(existingDetail.getSelectedStudents()!=null&&existingDetail.getSelectedStudents().size()>0)
                    totalSelected =existingDetail.getSelectedStudents().size();
                tv_selected.setVisibility(View.VISIBLE);
                tv_selected.setText((totalSelected-totalUnselected) + " Students");
            }
            // The detail's own id lists replace the defaults; these are what the student picker
            // and submitHomework receive later.
            selectedStudentIds = existingDetail.getSelectedStudents();
            unselectedStudentIds = existingDetail.getUnselectedStudents();
            // Sorts each server attachment by the extension of its URL: images go to photos,
            // document types to docs, and everything else to audio. attachmentCount is then set
            // from the three adapters' item counts, so 3 images plus 1 PDF gives 4.
            if (existingDetail.getAttachments() != null) {
                for (Attachment attachment : existingDetail.getAttachments()) {
                    String extension = presenter.getFileExtension(attachment.getUrl());
                    if (FileUtils.isImageExtension(extension)) {
                        photoAttachments.add(attachment);
                    } else if (FileUtils.isDocumentExtension(extension)) {
                        docAttachments.add(attachment);
                    } else {
                        audioAttachments.add(attachment);
                    }
                }
                // Set whenever the list is non-null, even if it is empty.
                hasServerAttachments = true;
                photoAdapter.notifyDataSetChanged();
                docAdapter.notifyDataSetChanged();
                audioAdapter.notifyDataSetChanged();

                attachmentCount = photoAdapter.getItemCount() + docAdapter.getItemCount() + audioAdapter.getItemCount();
            }
            // A value of -1 leaves the checkbox as the layout set it. Any other value checks the
            // box only when it equals TriState.YES. The same rule applies to all three flags.
            if (existingDetail.getNotifyAfterDeadline() != -1)
                cb_send_sms_deadline.setChecked(existingDetail.getNotifyAfterDeadline() == AppConstants.TriState.YES.getValue());
            if (existingDetail.getLateSubmission() != -1)
                cb_late_submission.setChecked(existingDetail.getLateSubmission() == AppConstants.TriState.YES.getValue());
            if (existingDetail.getSendSms() != -1)
                cb_send_sms_homework.setChecked(existingDetail.getSendSms() == AppConstants.TriState.YES.getValue());
            // The button label is the only visible sign of edit mode.
            b_done.setText("Save changes");
        }
    }

    /**
     * Opens the date picker on deadlineCalendar's date, with that time as the minimum, so in
     * create mode the earliest day offered is today. The chosen day is written into
     * submissionCalendar, and then the time picker opens.
     */
    @OnClick(R.id.rl_submission_date_time)
    public void onSelectDateTimeClicked() {
        hideKeyboardAndClearFocus();
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setDate(deadlineCalendar.get(Calendar.YEAR), deadlineCalendar.get(Calendar.MONTH),
                deadlineCalendar.get(Calendar.DAY_OF_MONTH));
        dialogFragment.setMinDate(deadlineCalendar.getTimeInMillis());
        dialogFragment.setListener((year, month, day) -> setSubmissionDate(year, month, day));
        dialogFragment.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * The date fields change at once, but the label is refreshed only in onTimeSet, after a time
     * is chosen.
     */
    private void setSubmissionDate(int year, int month, int day) {
        submissionCalendar.set(Calendar.YEAR, year);
        submissionCalendar.set(Calendar.MONTH, month);
        submissionCalendar.set(Calendar.DAY_OF_MONTH, day);
        showTimePicker();
    }

    /**
     * Seeds the hour and minute from deadlineCalendar, not from the current submission time.
     */
    private void showTimePicker() {
        TimePickerFragment dialogFragment = new TimePickerFragment();
        dialogFragment.setTime(deadlineCalendar.get(Calendar.HOUR_OF_DAY), deadlineCalendar.get(Calendar.MINUTE), false);
        dialogFragment.setListener((hourOfDay, minute) -> onTimeSet(hourOfDay, minute));
        dialogFragment.show(getChildFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * In create mode, presenter.isPastDateTime checks the chosen date with the picked hour and
     * minute. A past result shows a toast and reopens the time picker, so this repeats until a
     * future time is picked or the dialog is dismissed. Edit mode accepts any time.
     */
    private void onTimeSet(int hourOfDay, int minute) {
        if (editMode || !presenter.isPastDateTime(submissionCalendar, hourOfDay, minute)) {
            submissionCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            submissionCalendar.set(Calendar.MINUTE, minute);
            tv_submission_date_time.setText(DateUtils.formatDate(submissionCalendar.getTime(), "dd MMM yyyy, hh:mm aa"));
            tv_change_deadline.setVisibility(TextUtils.isEmpty(tv_submission_date_time.getText()) ? View.GONE : View.VISIBLE);
        } else {
            showToast("Submission date can't be current date and time.");
            showTimePicker();
        }
    }

    /**
     * Both the add link and the students row open the same picker.
     */
    @OnClick({R.id.tv_add_recipients, R.id.ll_students})
    public void onAddRecipientsClicked() {
        launchStudentSelection();
    }

    /**
     * Passes the current selection state so the picker can show it. The result comes back under
     * request code 12345 in onActivityResult.
     */
    private void launchStudentSelection() {
        Intent intent = new Intent(getActivity(), SelectHomeworkStudentActivity.class);
        intent.putExtra("EXTRA_BATCH_CODE", batchCode);
        intent.putExtra("EXTRA_IS_ALL_SELECTED", allStudentsSelected);
        intent.putExtra("EXTRA_SELECTED_ITEMS", selectedStudentIds);
        intent.putExtra("EXTRA_UNSELECTED_ITEMS",unselectedStudentIds);
        intent.putExtra("EXTRA_TOTAL_STUDENTS_COUNT", totalStudents);
        startActivityForResult(intent, 12345);
    }

    /**
     * Logs the click first, then enforces the cap on the three list sizes combined. For example,
     * 12 photos, 5 docs and 3 audio make 20, so the sheet does not open.
     */
    @OnClick(R.id.rl_attach)
    public void onAttachClicked() {
        if(et_topic.getText()!=null)
            trackEvent("Assignment add attachment click", batchCode, batchId, et_topic.getText().toString(),null,
                null, -1);
        else
            trackEvent("Assignment add attachment click", batchCode, batchId, null, null,
                    null, -1);
        hideKeyboardAndClearFocus();
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        attachSheet.show();
    }

    private BottomSheetDialog attachSheet;

    /**
     * Built once per view setup. The voice-memo row is made visible and wired only when the
     * presenter's voice-note setting equals YES. The topic text is read when the sheet is built,
     * so the sheet's analytics events carry the topic as it was at that moment.
     */
    private void setupAttachSheet() {
        attachSheet = new BottomSheetDialog(getBaseActivity());
        String topic=null;
        if(et_topic.getText()!=null)
           topic= et_topic.getText().toString();
        View sheet = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_attach_new, null);
        LinearLayout ll_voice_memo = sheet.findViewById(R.id.ll_voice_memo), ll_doc = sheet.findViewById(R.id.ll_doc), ll_image = sheet.findViewById(R.id.ll_image);
        Button tv_cancel = sheet.findViewById(R.id.tv_cancel);
        ImageView iv_close = sheet.findViewById(R.id.iv_close);
        if (presenter.getVoiceNoteEnabled() == AppConstants.TriState.YES.getValue()) {
            ll_voice_memo.setVisibility(View.VISIBLE);
            String finalTopic = topic;
            ll_voice_memo.setOnClickListener(v -> onVoiceNoteSelected(finalTopic,v));
        }
        String finalTopic = topic;
        ll_doc.setOnClickListener(v -> onDocSelected(finalTopic,v));
        ll_image.setOnClickListener(v -> onImageSelected(finalTopic,v));
        iv_close.setOnClickListener(v -> onSheetClose(v));
        tv_cancel.setOnClickListener(v -> onSheetCancel(v));
        attachSheet.setContentView(sheet);
    }
    /**
     * Each type handler logs the chosen type, closes the sheet and starts that type's flow;
     * documents and images follow the same pattern below.
     */
    private void onVoiceNoteSelected(String topicName, View v) {
        trackEvent("Assignment attachment type selected", batchCode, batchId, topicName, null,
                "Voice Note", -1);
        attachSheet.dismiss();
        startVoiceNoteFlow();
    }

    private void onDocSelected(String topicName, View v) {
        trackEvent("Assignment attachment type selected", batchCode, batchId, topicName, null,
                "Document", -1);
        attachSheet.dismiss();
        startDocPicker();
    }

    private void onImageSelected(String topicName, View v) {
        trackEvent("Assignment attachment type selected", batchCode, batchId, topicName, null,
                "Image", -1);
        attachSheet.dismiss();
        startImagePicker();
    }

    private void onSheetClose(View v) {
        attachSheet.dismiss();
    }

    private void onSheetCancel(View v) {
        attachSheet.dismiss();
    }

    // region Audio memo
    private MediaRecorder mediaRecorder;
    Attachment recordedAttachment;
    LottieAnimationView lottieVoice;

    /**
     * Re-checks the cap, because this flow can also be reached from the sheet. It needs both
     * microphone and storage permission; otherwise it asks with code 101, and onPermissionHandled
     * opens the recorder once that is granted.
     */
    private void startVoiceNoteFlow() {

        AppConstants.logIntercomEvent("Voice Note Assignment");

        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        if (hasPermission(Manifest.permission.RECORD_AUDIO) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            showRecordDialog();
        else
            requestPermissions(101, presenter.getPermissionArray(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Press and hold to record: ACTION_DOWN starts recording, and ACTION_UP stops it and closes
     * the dialog, but only if recording actually started. Other touch actions return false.
     */
    private void showRecordDialog() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.layout_dialog_audio_record);
        lottieVoice = dialog.findViewById(R.id.lavVoice);
        Button btnStartStopRecording = dialog.findViewById(R.id.btnStartStopRecording);
        btnStartStopRecording.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (isRecording) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        stopRecording();
                    }
                    return true;
            }
            return false;
        });
        dialog.show();
    }

    private long recordStartTime = 0;
    private boolean isRecording = false;

    /**
     * Returns early when no output file can be created; isRecording then stays false, so releasing
     * the button does nothing.
     */
    private void startRecording() {
        final File file = AttachmentDownloader.INSTANCE.createAudioFile(getContext());
        if (file == null)
            return;
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare. The settings record mono AAC at 16 kbps and 48 kHz, with a
        // maximum length of 5 × 60000 = 300000 ms.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(file.getPath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setMaxDuration((int) android.text.format.DateUtils.MINUTE_IN_MILLIS * 5);
        mediaRecorder.setAudioEncodingBitRate(16000);
        mediaRecorder.setAudioSamplingRate(48000);

        // State is set only after start() succeeds. If prepare or start throws, the recorder is
        // released and cleared so it cannot be stopped later.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
            isRecording = true;
            recordedAttachment = new Attachment();
            recordedAttachment.setLocalPath(file.getPath());
            lottieVoice.playAnimation();
            Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // API 26 and above use a 100 ms one-shot VibrationEffect; older versions use the
                // long-based vibrate call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                else
                    v.vibrate(100);
            }
            showToast("Recording started");
        } catch (Exception e) {
            showToast("Recording failed");
            Log.e("AUDIO", "prepare() failed " + e.getMessage());
            if (!isRecording && mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }

    }

    /**
     * Clears the flag first so a second ACTION_UP does nothing. MediaRecorder.stop() can throw, so
     * release runs in finally either way.
     */
    private void stopRecording() {
        isRecording = false;
        lottieVoice.cancelAnimation();
        Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(100);
        }
        try {
            mediaRecorder.stop();
            if (System.currentTimeMillis() - recordStartTime <= 1000L) {
                showToast("Recording too short");
                recordedAttachment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // This check also runs when stop() threw before the check inside try. A hold of 1000 ms or
        // less, for example 800 ms, drops the recording.
        if (System.currentTimeMillis() - recordStartTime <= 1000L) {
            showToast("Recording too short");
            recordedAttachment = null;
        }

        // A kept recording raises attachmentCount, is added to the audio list and is logged with
        // the current topic.
        if (recordedAttachment != null) {
            ++attachmentCount;
            audioAttachments.add(recordedAttachment);
            audioAdapter.notifyDataSetChanged();
            String topicName = null;
            if(et_topic.getText()!=null)
                topicName = et_topic.getText().toString();
            trackEvent("Assignment Voice Note", batchCode, batchId, topicName,null,
                    null, -1);
           Toast.makeText(requireContext(), "Recording completed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Image picking needs storage and camera permission; otherwise it asks with code 2346.
     */
    private void startImagePicker() {
        hideKeyboard();
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA))
            pickImagesAndFiles();
        else
            requestPermissions(2346, presenter.getPermissionArray(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Runs the step that was waiting on each request code once the permission is granted. Code
     * 2131 makes all three adapters downloadable. A denial does nothing here beyond the base class
     * handling.
     */
    @Override
    public void onPermissionHandled(int code, boolean granted) {
        super.onPermissionHandled(code, granted);
        if (granted) {
            switch (code) {
                case 101:
                    showRecordDialog();
                    break;
                case 2346:
                    pickImagesAndFiles();
                    break;
                case 2345:
                    pickDocuments();
                    break;
                case 2131:
                    photoAdapter.setDownloadable(true);
                    docAdapter.setDownloadable(true);
                    audioAdapter.setDownloadable(true);
                    break;
            }
        }
    }
    // endregion


    // Select Document
    private void startDocPicker() {
        hideKeyboard();
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            pickDocuments();
        else
            requestPermissions(2345, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Pre-selects the local photo and document URIs, and onActivityResult treats the returned list
     * as the full local selection. The maximum is 20 minus attachmentCount when server attachments
     * exist, otherwise 20 minus the audio count. For example, 2 recordings and no server items
     * allow 18.
     */
    private void pickDocuments() {
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        if (hasServerAttachments) {
            ArrayList<Uri> existingUris = new ArrayList<>();
            existingUris.addAll(toUriList(photoAttachments));
            existingUris.addAll(toUriList(docAttachments));
            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxAttachments - attachmentCount)
                    .setSelectedFiles(existingUris)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickFile(requireActivity());
        }
        else {
            ArrayList<Uri> existingUris = new ArrayList<>();
            existingUris.addAll(toUriList(photoAttachments));
            existingUris.addAll(toUriList(docAttachments));
            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxAttachments - audioAdapter.getItemCount())
                    .setSelectedFiles(existingUris)
                    .enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(requireActivity());
        };

    }

    /**
     * The same rules as pickDocuments, but it opens the photo picker.
     */
    private void pickImagesAndFiles() {
        if (photoAttachments.size() + docAttachments.size() + audioAttachments.size() >= maxAttachments) {
            showToast("Can not add more than 20 files");
            return;
        }
        if (hasServerAttachments) {
            ArrayList<Uri> existingUris = new ArrayList<>();
            existingUris.addAll(toUriList(photoAttachments));
            existingUris.addAll(toUriList(docAttachments));
            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxAttachments - attachmentCount)
                    .setSelectedFiles(existingUris)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickPhoto(requireActivity());
        }
        else {
            ArrayList<Uri> existingUris = new ArrayList<>();
            existingUris.addAll(toUriList(photoAttachments));
            existingUris.addAll(toUriList(docAttachments));
            FilePickerBuilder.Companion.getInstance()
                    .setMaxCount(maxAttachments - audioAdapter.getItemCount())
                    .setSelectedFiles(existingUris)
                    .enableDocSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickPhoto(requireActivity());
        }

    }


    /**
     * Builds a new explanation sheet on each tap; its cancel button only closes it.
     */
    @OnClick(R.id.iv_late_info)
    public void onLateInfo() {
        BottomSheetDialog lateSheet = new BottomSheetDialog(getBaseActivity());
        View sheet = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_late_submission, null);
        Button tv_cancel = sheet.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> dismissSheet(lateSheet, v));
        lateSheet.setContentView(sheet);
        lateSheet.show();
    }

    private static void dismissSheet(BottomSheetDialog sheet, View v) {
        sheet.dismiss();
    }

    /**
     * Validation runs first. Then, in create mode, a submission time earlier than now is rejected.
     * For example, picking 10:00 and pressing Done at 10:05 shows the toast; an equal time passes.
     */
    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        Calendar calendar = Calendar.getInstance();
        if (validateInputs()) {
            if (editMode || !(calendar.getTimeInMillis() > submissionCalendar.getTimeInMillis())) {
                submitHomework();
            } else {
                showToast("Submission date can't be current date and time.");
            }
        }
    }

    /**
     * Builds a new detail instead of editing the passed one, copying the id only in edit mode.
     * Empty notes become null, each checkbox becomes a TriState YES or NO value, and the
     * all-selected flag becomes 1 or 0. Attachments are not placed on it.
     */
    private void submitHomework() {
        AssignmentDetail assignmentDetail = new AssignmentDetail();
        if (this.existingDetail != null)
            assignmentDetail.setId(this.existingDetail.getId());
        assignmentDetail.setTopic(String.valueOf(et_topic.getText()));
        assignmentDetail.setSubmissionDate(submissionCalendar.getTimeInMillis());
        assignmentDetail.setNotes(TextUtils.isEmpty(et_notes.getText()) ? null : String.valueOf(et_notes.getText()));
        assignmentDetail.setSendSms((cb_send_sms_homework.isChecked() ? AppConstants.TriState.YES : AppConstants.TriState.NO).getValue());
        assignmentDetail.setNotifyAfterDeadline((cb_send_sms_deadline.isChecked() ? AppConstants.TriState.YES : AppConstants.TriState.NO).getValue());
        assignmentDetail.setLateSubmission((cb_late_submission.isChecked() ? AppConstants.TriState.YES : AppConstants.TriState.NO).getValue());
        assignmentDetail.setSelectedStudents(selectedStudentIds);
        assignmentDetail.setUnselectedStudents(unselectedStudentIds);
        assignmentDetail.setAllSelected(allStudentsSelected ? 1 : 0);
        trackEvent("Assignment click", batchCode, batchId, assignmentDetail.getTopic(), tv_submission_date_time.getText().toString(), null,
                -1);
        listener.onHomeworkSubmitted(assignmentDetail);
    }

    /**
     * The topic is read once for the analytics events below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String topicName=null;
        if(et_topic.getText()!=null)
            topicName = et_topic.getText().toString();
        switch (requestCode) {
            // Replaces the whole recipient state with the picker's result and refreshes the label;
            // a missing all-selected extra counts as false.
            case 12345:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        allStudentsSelected= data.getBooleanExtra("EXTRA_IS_ALL_SELECTED", false);
                        selectedStudentIds = data.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS");
                        unselectedStudentIds = data.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS");
                        refreshSelectedStudentsLabel();
                    }
                }
                break;
            // Keeps only URIs whose resolved path has an image extension. Then it reconciles with
            // local photos: those still selected stay and are removed from the set, and the rest
            // are dropped. Server photos, which have no local path, are left as they are. For
            // example, with local A and B and a result of B and C, A goes, B stays and C is added.
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null &&
                        data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    ArrayList<Uri> uriList = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                    HashSet<Uri> selectedUris = new HashSet<>();
                    if (uriList != null) {
                        for (Uri uri : uriList) {
                            String uriString = uri.toString();
                            String path = FileUtils.resolveFilePath(requireContext(), uriString);
                            if (FileUtils.isImageExtension(presenter.getFileExtension(path))) {
                                selectedUris.add(uri);
                            }
                        }
                    }
                    trackEvent("Assignment attachment file selection Click", batchCode, batchId, topicName,null,
                            "Image", selectedUris.size());
                    ArrayList<Attachment> toDelete = new ArrayList<>();
                    for (Attachment attachment : photoAttachments) {
                        if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                            if (selectedUris.contains(attachment.getPathUri())) {
                                selectedUris.remove(attachment.getPathUri());
                            } else {
                                toDelete.add(attachment);
                            }
                        }
                    }
                    photoAttachments.removeAll(toDelete);
                    for (Uri uri : selectedUris) {
                        photoAttachments.add(createAttachment(uri.toString()));
                    }

                    photoAdapter.notifyDataSetChanged();
                }
                break;
            // Documents use the same reconciliation as photos, filtered by document extension.
            case 234:
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringArrayListExtra("SELECTED_DOCS") != null &&
                        data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    ArrayList<Uri> uriList = data.getParcelableArrayListExtra("SELECTED_DOCS");
                    HashSet<Uri> selectedUris = new HashSet<>();
                    for (Uri uri : uriList) {
                        String path = FileUtils.resolveFilePath(requireContext(), uri.toString());
                        if (FileUtils.isDocumentExtension(presenter.getFileExtension(path))) {
                            selectedUris.add(uri);
                        }
                    }
                    trackEvent("Assignment attachment file selection Click", batchCode, batchId, topicName,null,
                            "Document", selectedUris.size());
                    ArrayList<Attachment> toDelete = new ArrayList<>();
                    for (Attachment attachment : docAttachments) {
                        if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                            if (selectedUris.contains(attachment.getPathUri())) {
                                selectedUris.remove(attachment.getPathUri());
                            } else {
                                toDelete.add(attachment);
                            }
                        }
                    }
                    docAttachments.removeAll(toDelete);
                    for (Uri uri : selectedUris)
                        docAttachments.add(createAttachment(uri.toString()));
                    docAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Makes the label visible and sets its text. With all selected, it shows the total minus
     * exclusions (40 with 5 excluded gives "35 Students") or "All Students" when there are none.
     * Otherwise a selected count equal to the total reads "All Students", and any other count is
     * shown as a number.
     */
    private void refreshSelectedStudentsLabel() {
        tv_selected.setVisibility(View.VISIBLE);
        if(allStudentsSelected) {
            if(unselectedStudentIds.size()>0)
                tv_selected.setText((totalStudents-unselectedStudentIds.size())+" Students");
            else
                tv_selected.setText("All Students");
        }else {
            if(selectedStudentIds.size()==totalStudents)
                tv_selected.setText("All Students");
            else
                tv_selected.setText(selectedStudentIds.size()+" Students");
        }

    }

    /**
     * Returns true only when the students label is visible, the topic has at least two characters
     * and the date label has text. A one-character topic fails, and two characters pass.
     */
    private boolean validateInputs() {
        if (tv_selected.getVisibility() == View.GONE) {
            showToast("Please select student(s)");
        }
        else if (TextUtils.isEmpty(et_topic.getText())) {
            showToast("Topic name required");
        }
        else {
            if (String.valueOf(et_topic.getText()).length() < 2) {
                showToast("Topic name should be more than 2 chars");
                return false;
            } else if (TextUtils.isEmpty(tv_submission_date_time.getText())) {
                showToast("Please select submission date");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Fails fast if the host cannot receive the submitted homework.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHomeworkActionListener) {
            listener = (OnHomeworkActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Includes only items with a local path, so server attachments are never pre-selected in the
     * picker.
     */
    private ArrayList<Uri> toUriList(ArrayList<Attachment> attachments) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                uris.add(attachment.getPathUri());
            }
        }
        return uris;
    }

    /**
     * An item whose trimmed URL is empty counts as not uploaded; the URL must be non-null here,
     * because trim is called on it.
     */
    private ArrayList<String> getUnuploadedPaths(ArrayList<Attachment> attachments) {
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getUrl().trim())) {
                selectedPaths.add(attachment.getLocalPath());
            }
        }
        return selectedPaths;
    }

    /**
     * Keeps the original URI for matching in onActivityResult, stores the resolved file path, and
     * marks the item as not uploaded.
     */
    private Attachment createAttachment(String path) {
        Attachment attachment = new Attachment();
        String localPath = FileUtils.resolveFilePath(requireContext(), path);
        attachment.setPathUri(Uri.parse(path));
        attachment.setLocalPath(localPath);
        attachment.setIsUploaded(0);
        return attachment;
    }


    /**
     * Detaches the presenter and drops the host reference before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        listener = null;
        super.onDestroy();
    }

    public interface OnHomeworkActionListener {
        void onHomeworkSubmitted(AssignmentDetail homework);
    }

    /**
     * Picks a list by the extension of the local path, then replaces the first item whose local
     * path is equal through its adapter. No match, or an extension that is not image, document or
     * audio/video, leaves everything unchanged.
     */
    public void updateAttachment(Attachment attachment) {
        String extension = presenter.getFileExtension(attachment.getLocalPath());
        if (FileUtils.isImageExtension(extension)) {
            for (int i = 0; i < photoAttachments.size(); i++) {
                if (photoAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {
                    photoAdapter.replaceAttachment(i, attachment);
                    return;
                }
            }
        } else if (FileUtils.isDocumentExtension(extension)) {

            for (int i = 0; i < docAttachments.size(); i++) {
                if (docAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {

                    docAdapter.replaceAttachment(i, attachment);
                    return;
                }
            }
        } else if (FileUtils.isAudioOrVideoExtension(extension)) {

            for (int i = 0; i < audioAttachments.size(); i++) {
                if (audioAttachments.get(i).getLocalPath().equals(attachment.getLocalPath())) {

                    audioAdapter.replaceAttachment(i, attachment);
                    return;
                }
            }
        }


    }

    /**
     * Returns a new list in a fixed order: photos, then audio, then documents; the same order is
     * used for unuploaded paths.
     */
    public ArrayList<Attachment> getAllAttachments() {
        ArrayList<Attachment> all = new ArrayList<>();
        all.addAll(photoAttachments);
        all.addAll(audioAttachments);
        all.addAll(docAttachments);
        return all;
    }

    public ArrayList<String> getAllUnuploadedPaths() {
        ArrayList<String> all = new ArrayList<>();
        all.addAll(getUnuploadedPaths(photoAttachments));
        all.addAll(getUnuploadedPaths(audioAttachments));
        all.addAll(getUnuploadedPaths(docAttachments));
        return all;
    }
    /**
     * With storage permission, all adapters can download. Without it they cannot, and permission
     * is requested with code 2131, which turns downloads back on when granted.
     */
    private void refreshAttachmentPermissions() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            photoAdapter.setDownloadable(true);
            docAdapter.setDownloadable(true);
            audioAdapter.setDownloadable(true);
        } else {
            photoAdapter.setDownloadable(false);
            docAdapter.setDownloadable(false);
            audioAdapter.setDownloadable(false);
            requestPermissions(2131, presenter.getPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
    }

    /**
     * ACTION, batchId and batchCode are always sent. The topic, due date and type are added only
     * when present, and the size only when it is not -1. Any exception, such as requireContext
     * failing while detached, is logged and not thrown, so analytics cannot break the screen flow.
     */
    private void trackEvent(String event_name, String batchCode, int batchId, String assignmentName, String assignmentDueDate,
                            String assignmentAttachmentType, int attachmentSize) {
        try {
            HashMap<String, Object> props = new HashMap<>();

            props.put("ACTION", event_name);
            props.put("batchId", batchId);
            props.put("batchCode", batchCode);

            if (CommonUtilsKt.isNotEmptyString(assignmentName))
                props.put("assignmentName", assignmentName);
            if(assignmentDueDate!=null)
                props.put("assignmentDueDate", assignmentDueDate);
            if(assignmentAttachmentType!=null)
                props.put("assignmentAttachmentType", assignmentAttachmentType);
            if (attachmentSize != -1)
                props.put("attachmentSize", attachmentSize);
            AnalyticsTracker.INSTANCE.logEvent(props, requireContext());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
