/*
 * Collects a practice test's question paper files and marks scheme for the host activity. Files
 * from the camera or the picker arrive in onActivityResult and become entries in one list. Each
 * change to that list redraws the adapter and is pushed to the host. On Done the marks fields are
 * checked in order, the values go to the host, and its upload step is started. Upload results
 * return through updateAttachment, which swaps entries by local path.
 */
package co.valmera.app.ui.tutor.createtest.uploadpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.detail.AttachmentsAdapter;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.se.R;

/**
 * Practice-test step: the tutor attaches the question paper (camera, gallery or files) and enters
 * its marks scheme. Done hands everything to the host (QuestionPaperListener), which uploads the
 * local files and creates the test. Upload results come back through updateAttachment.
 */
public class QuestionPaperFragment extends BaseFragment implements UploadPaperBottomSheet.UploadPaperListener {

    public static final String TAG = QuestionPaperFragment.class.getSimpleName();

    /**
     * Request code for the camera intent; onActivityResult matches it to read cameraFile.
     */
    private static final int REQUEST_CAMERA = 231;
    /**
     * onActivityResult treats results with this code or REQUEST_DOCS as picker results, reading
     * SELECTED_PHOTOS or SELECTED_DOCS.
     */
    private static final int REQUEST_PHOTOS = 233;
    private static final int REQUEST_DOCS = 234;

    /**
     * Set in onAttach and cleared in onDetach; every use checks it for null.
     */
    private QuestionPaperListener listener;
    private BatchBaseModel batch;

    /**
     * The single list of chosen files; the adapter is built on it and the host receives it after
     * each change.
     */
    private final ArrayList<Attachment> attachments = new ArrayList<>();
    private AttachmentsAdapter adapter;
    /**
     * Target file of the latest camera request, checked in onActivityResult; a new capture
     * replaces it.
     */
    private File cameraFile;

    private TextView tvNoFiles;
    private EditText etTotalMarks;
    private EditText etNegativeMarks;
    private EditText etMaxMarks;
    private EditText etQuestionCount;

    public static QuestionPaperFragment newInstance(BatchBaseModel batch) {
        QuestionPaperFragment fragment = new QuestionPaperFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_batch_details", batch);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement QuestionPaperListener; any other host fails at attach with a
        // RuntimeException.
        if (context instanceof QuestionPaperListener) {
            listener = (QuestionPaperListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement QuestionPaperListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_paper, container, false);
        setParentView((ViewGroup) view);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        batch = getArguments() == null ? null : getArguments().getParcelable("param_batch_details");
        tvNoFiles = view.findViewById(R.id.tv_no_files);
        etTotalMarks = view.findViewById(R.id.et_total_marks);
        etNegativeMarks = view.findViewById(R.id.et_negative_marks);
        etMaxMarks = view.findViewById(R.id.et_max_marks);
        etQuestionCount = view.findViewById(R.id.et_question_count);
        Button addFile = view.findViewById(R.id.btn_add_file);
        Button done = view.findViewById(R.id.b_done);

        RecyclerView recyclerView = view.findViewById(R.id.rv_attachments);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter receives the batch id as text, or an empty string when no batch was passed.
        adapter = new AttachmentsAdapter(requireContext(), attachments, batch == null ? "" : String.valueOf(batch.getBatchId()),
                new AttachmentsAdapter.AttachmentsAdapterListener() {
                    @Override
                    public void onAttachmentRemoved(Attachment attachment) {
                        // Removal uses Attachment equality; then the screen and the host are
                        // refreshed.
                        attachments.remove(attachment);
                        onAttachmentsChanged();
                    }
                });
        adapter.setRemovable(true);
        recyclerView.setAdapter(adapter);

        // The bottom sheet reports the chosen source back through onCameraSelected,
        // onGallerySelected or onFileSelected on this fragment.
        addFile.setOnClickListener(v -> {
            UploadPaperBottomSheet sheet = UploadPaperBottomSheet.Companion.newInstance();
            sheet.setListener(this);
            sheet.show(getChildFragmentManager(), "UploadPaperBottomSheet");
        });
        done.setOnClickListener(v -> onDoneClicked());
        // Runs once at setup so the label and the host match the current list, which is empty on
        // first creation.
        onAttachmentsChanged();
    }

    /**
     * Redraws the whole list, shows tvNoFiles only when nothing is attached, and pushes the list
     * to the host.
     */
    private void onAttachmentsChanged() {
        adapter.notifyDataSetChanged();
        tvNoFiles.setVisibility(attachments.isEmpty() ? View.VISIBLE : View.GONE);
        if (listener != null) listener.setAttachments(attachments);
    }

    @Override
    public void onCameraSelected() {
        try {
            // Photos go to a question_paper folder in the app cache; the millisecond timestamp
            // gives each capture its own name.
            File dir = new File(requireContext().getCacheDir(), "question_paper");
            if (!dir.exists()) dir.mkdirs();
            cameraFile = new File(dir, "paper_" + System.currentTimeMillis() + ".jpg");
            // The camera app gets a FileProvider content URI for the file, with read and write
            // grants, rather than a raw path.
            Uri uri = FileProvider.getUriForFile(requireContext(), getString(R.string.valmera_provider_authority), cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            CommonUtils.logException(e);
            showSnackbar("Camera not available !!");
        }
    }

    @Override
    public void onGallerySelected() {
        // Up to 20 photos, starting from an empty selection so earlier picks are not preselected.
        droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setSelectedFiles(new ArrayList<>())
                .setActivityTheme(R.style.FilePickerTheme)
                .pickPhoto(this);
    }

    @Override
    public void onFileSelected() {
        droidninja.filepicker.FilePickerBuilder.Companion.getInstance()
                .setMaxCount(20)
                .setSelectedFiles(new ArrayList<>())
                .enableDocSupport(true)
                .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NAME)
                .setActivityTheme(R.style.FilePickerTheme)
                .pickFile(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_CAMERA) {
            // A capture that returned OK but left the file missing or empty is ignored.
            if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                addLocalFile(Uri.fromFile(cameraFile).toString(), cameraFile.getAbsolutePath());
                onAttachmentsChanged();
            }
        } else if ((requestCode == REQUEST_PHOTOS || requestCode == REQUEST_DOCS) && data != null) {
            // The extra that holds the picked URIs depends on which picker returned; a missing
            // list ends handling.
            ArrayList<Parcelable> uris = data.getParcelableArrayListExtra(requestCode == REQUEST_PHOTOS ? "SELECTED_PHOTOS" : "SELECTED_DOCS");
            if (uris == null) return;
            for (Parcelable parcelable : uris) {
                String uri = parcelable.toString();
                // Each URI is resolved to a file path; entries whose resolved path is null or
                // empty are skipped inside addLocalFile.
                addLocalFile(uri, FileUtils.resolveFilePath(requireContext(), uri));
            }
            onAttachmentsChanged();
        }
    }

    /**
     * Adds one new attachment for a local file; the caller must call onAttachmentsChanged
     * afterwards.
     */
    private void addLocalFile(String uri, String path) {
        if (TextUtils.isEmpty(path)) return;
        // Duplicates are detected by local path, so picking the same document twice keeps one
        // entry.
        for (Attachment existing : attachments)
            if (path.equals(existing.getLocalPath())) return;
        Attachment attachment = new Attachment();
        attachment.setPathUri(Uri.parse(uri));
        attachment.setLocalPath(path);
        attachment.setFileName(new File(path).getName());
        attachment.setFormat(FileUtils.getExtension(path));
        // A new entry starts with an empty URL and isUploaded 0, and keeps its local path until an
        // upload result replaces it.
        attachment.setUrl("");
        attachment.setIsUploaded(0);
        attachments.add(attachment);
    }

    /** An upload result from the host: replaces the attachment of the same local file. */
    public void updateAttachment(Attachment attachment) {
        if (attachment == null) return;
        for (int i = 0; i < attachments.size(); i++) {
            Attachment current = attachments.get(i);
            // Matching is by local path, so an entry whose path was already cleared never matches
            // again.
            boolean sameFile = !TextUtils.isEmpty(current.getLocalPath()) && current.getLocalPath().equals(attachment.getLocalPath());
            if (sameFile) {
                // An uploaded file keeps no local path, so it is not uploaded again.
                if (attachment.getIsUploaded() != 2 && !TextUtils.isEmpty(attachment.getUrl()))
                    attachment.setLocalPath(null);
                // Only the first match is replaced; addLocalFile keeps paths unique.
                attachments.set(i, attachment);
                adapter.updateAttachment(i, attachment);
                break;
            }
        }
        if (listener != null) listener.setAttachments(attachments);
    }

    /**
     * Returns null for blank or unparsable text; for example " 12.5 " gives 12.5 and "abc" gives
     * null.
     */
    private Double readDouble(EditText editText) {
        String text = String.valueOf(editText.getText()).trim();
        if (text.isEmpty()) return null;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its snackbar and stops, so only one
     * message appears per tap.
     */
    private void onDoneClicked() {
        if (listener == null) return;
        if (attachments.isEmpty()) {
            showSnackbar("Add the question paper !!");
            return;
        }
        Double total = readDouble(etTotalMarks);
        Double max = readDouble(etMaxMarks);
        Double negative = readDouble(etNegativeMarks);
        Double count = readDouble(etQuestionCount);
        // The question count must be a whole number of at least 1: "10" and "10.0" pass, while
        // "2.5" and "0" fail.
        if (count == null || count < 1 || count != Math.floor(count)) {
            showSnackbar("Enter number of questions !!");
            return;
        }
        if (total == null || total <= 0) {
            showSnackbar("Enter total marks !!");
            return;
        }
        if (max == null || max <= 0) {
            showSnackbar("Enter marks per question !!");
            return;
        }
        // A blank negative-marks field means no negative marking; unparsable text is treated the
        // same way.
        if (negative == null) negative = 0.0;
        // Negative marks must lie between 0 and the marks per question: with max 4, a value of 1
        // passes and 5 fails.
        if (negative < 0 || negative > max) {
            showSnackbar("Negative marks cannot be more than marks per question !!");
            return;
        }
        hideKeyboard();
        // All values are set on the host before uploadPendingAttachments, which creates the test
        // from them.
        listener.setAttachments(attachments);
        listener.setTotalMarks(total);
        listener.setNegativeMarks(negative);
        listener.setMaxMarks(max);
        listener.setQuestionCount(count.intValue());
        listener.uploadPendingAttachments();
    }

    /** Implemented by the host (CreateTestActivity). */
    public interface QuestionPaperListener {
        /**
         * Called on every list change, not only on Done, with this fragment's own list.
         */
        void setAttachments(ArrayList<Attachment> attachments);

        void setTotalMarks(double totalMarks);

        void setNegativeMarks(double negativeMarks);

        void setMaxMarks(double maxMarks);

        void setQuestionCount(int questionCount);

        /** Uploads the attachments that are still local, then creates the test. */
        void uploadPendingAttachments();
    }
}
