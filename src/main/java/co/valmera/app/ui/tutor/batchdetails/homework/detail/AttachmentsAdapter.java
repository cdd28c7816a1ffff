/*
 * Shows homework attachments as RecyclerView rows with a name, an icon chosen from the file
 * extension, a failed-upload marker, a download icon when no local copy exists, and a remove icon
 * in editable mode. The list stays collapsed to two rows until full display is requested. Tapping
 * a row opens a local file, opens an already downloaded copy, or downloads through
 * AttachmentDownloader and then opens it. If the download fails, PdfViewerActivity opens with the
 * remote URL. Removal notifies the listener and records an analytics event. Setting a student
 * context switches every downloader call to the overload keyed by owner and student.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.se.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentsAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private AttachmentsAdapterListener listener;
    private LayoutInflater inflater;
    private ArrayList<Attachment> attachments;
    /**
     * Controls whether each bound row shows the remove icon.
     */
    private boolean removable;
    /**
     * While false, taps are passed to listener.onItemClick instead of opening or downloading
     * anything.
     */
    private boolean downloadEnabled = false;
    private String batchId;
    private String ownerId;
    /**
     * Starts empty and keeps its previous value when setStudentContext receives a null student id.
     */
    private String studentId = "";
    /**
     * Once true it never reverts, and it selects the five-argument downloader overloads in both
     * binding and clicks.
     */
    private boolean hasStudentContext = false;
    /**
     * False keeps getItemCount capped at two rows.
     */
    private boolean showAllItems = false;

    /**
     * The list is kept as passed, not copied, so add, clear and remove calls here also change the
     * caller's list.
     */
    public AttachmentsAdapter(Context mContext, ArrayList<Attachment> attachments, String batchId, AttachmentsAdapterListener listener) {
        this.mContext = mContext;
        this.batchId = batchId;
        this.attachments = attachments;
        inflater = LayoutInflater.from(mContext);
        this.listener = listener;
        this.removable = false;
    }

    public void setListener(AttachmentsAdapterListener listener) {
        this.listener = listener;
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    /**
     * Entering or leaving editable mode also forces full display, so every removable item is
     * reachable.
     */
    public void setRemovable(boolean removable) {
        this.removable = removable;
        showAllItems = true;
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored, which lets a late upload result for a removed row
     * be dropped quietly.
     */
    public void updateAttachment(int position, Attachment attachment) {
        if (position < attachments.size()) {
            attachments.set(position, attachment);
            notifyItemChanged(position);
        }
    }

    public void clearAttachments() {
        attachments.clear();
        notifyDataSetChanged();
    }

    public void addAttachments(ArrayList<Attachment> attachmentList) {
        attachments.addAll(attachmentList);
        notifyDataSetChanged();
    }

    /**
     * ownerId is stored even when null.
     */
    public void setStudentContext(String ownerId, String studentId) {
        this.ownerId = ownerId;
        if (studentId != null) {
            this.studentId = studentId;
        }
        this.hasStudentContext = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttachmentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAttachment((ViewHolder) holder, position);
    }

    public ViewHolder createAttachmentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_homework_attachment_detail, parent, false));
    }

    /**
     * The name comes from the local path if there is one, else the stored file name, else the last
     * URL segment, for example ".../docs/sheet.pdf" gives "sheet.pdf".
     */
    public void bindAttachment(ViewHolder holder, int position) {
        Attachment attachment = attachments.get(position);

        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (TextUtils.isEmpty(attachment.getFileName()))
                holder.tv_attachment_name.setText(getNameFromPath(attachment.getUrl()));
            else
                holder.tv_attachment_name.setText(attachment.getFileName());
        } else
            holder.tv_attachment_name.setText(getNameFromPath(attachment.getLocalPath()));


        // The failed marker is shown only when getIsUploaded returns 2.
        if (attachment.getIsUploaded() == 2) {
            holder.tv_attachment_failed.setVisibility(View.VISIBLE);
        } else {
            holder.tv_attachment_failed.setVisibility(View.GONE);
        }

        // For "notes.pdf" this yields ".pdf"; a path with no dot yields "" for the icon lookup.
        String extension = TextUtils.isEmpty(attachment.getLocalPath()) ? getExtension(attachment.getUrl()) : getExtension(attachment.getLocalPath());

        holder.iv_attachment_icon.setImageResource(FileUtils.getFileIconResource(extension));

        File file = null;


        // Without a local path, the expected download location is asked of the downloader with the
        // same keys that onAttachmentClicked uses.
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (hasStudentContext)
                file = AttachmentDownloader.downloader.getFile(mContext, attachment, batchId, ownerId, studentId);
            else
                file = AttachmentDownloader.downloader.getFile(mContext, attachment, batchId);
        } else
            file = new File(attachment.getLocalPath());


        // The download icon is hidden only when a file really exists at the resolved location.
        if (file != null && file.exists()) {
            holder.iv_download_attachment.setVisibility(View.GONE);
        } else {
            holder.iv_download_attachment.setVisibility(View.VISIBLE);
        }


        if (removable) {
            holder.iv_remove.setVisibility(View.VISIBLE);
        } else {
            holder.iv_remove.setVisibility(View.GONE);
        }
    }

    /**
     * For example, five attachments give 2 while collapsed and 5 once shown in full; one
     * attachment gives 1, and an empty list gives 0.
     */
    @Override
    public int getItemCount() {
        // Until all items are requested, at most two attachments are shown
        if (attachments.size() > 0) {
            if (showAllItems) {
                return attachments.size();
            } else if (attachments.size() > 1) {
                return 2;
            } else {
                return attachments.size();
            }
        } else
            return attachments.size();
    }

    /**
     * With no slash, lastIndexOf returns -1, so the substring starts at 0 and the whole string is
     * returned.
     */
    public String getNameFromPath(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public String getExtension(String path) {
        int dot = path.lastIndexOf(".");
        return dot == -1 ? "" : path.substring(dot);
    }

    public void setShowAllItems(boolean showAllItems) {
        this.showAllItems = showAllItems;
        notifyDataSetChanged();
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setItems(ArrayList<Attachment> items) {
        attachments.clear();
        addAttachments(items);
    }

    // The student's homework screen names these calls differently.
    public void setShowAll(boolean showAll) {
        setShowAllItems(showAll);
    }

    public void setStorageAccess(boolean granted) {
        setDownloadEnabled(granted);
    }

    public void clear() {
        clearAttachments();
    }

    public void setAssignmentDetails(String ownerId, String studentId) {
        setStudentContext(ownerId, studentId);
    }

    /**
     * Turning editing on or off also expands the list, through setRemovable.
     */
    public void setEditable(boolean editable) {
        setRemovable(editable);
    }

    public void replaceAttachment(int position, Attachment attachment) {
        updateAttachment(position, attachment);
    }

    public void setAttachmentListener(AttachmentsAdapterListener listener) {
        setListener(listener);
    }

    /**
     * Not static, because its handlers read and change the adapter's list, listener, flags and
     * context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_attachment_icon)
        ImageView iv_attachment_icon;

        @BindView(R.id.tv_attachment_name)
        TextView tv_attachment_name;

        @BindView(R.id.rl_attachment_item)
        RelativeLayout rl_attachment_item;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.iv_remove)
        ImageView iv_remove;

        @BindView(R.id.tv_attachment_failed)
        TextView tv_attachment_failed;

        @BindView(R.id.iv_download_attachment)
        ImageView iv_download_attachment;

        public ViewHolder(View itemView) {
            super(itemView);
            // The remove listener is attached after binding, because iv_remove is null until bind
            // fills it.
            ButterKnife.bind(this, itemView);

            iv_remove.setOnClickListener(this::onRemoveClicked);
        }

        private void onRemoveClicked(View view) {
            // -1 means the holder is no longer tied to an adapter item, for example while its
            // removal is animating.
            if (getAdapterPosition() == -1)
                return;

            String attachmentUrl = attachments.get(getAdapterPosition()).getLocalPath();
            // The type is the text after the last dot of the local path, for example
            // "/x/photo.jpg" gives "jpg"; a null local path records no type.
            String attachmentType = attachmentUrl != null ? attachmentUrl.substring(attachmentUrl.lastIndexOf(".") + 1) : null;
            trackAction("Assignment Attachment cancel click", attachmentType);

            // The listener is called before removal so it still receives the removed item.
            if (listener != null) {
                listener.onAttachmentRemoved(attachments.get(getAdapterPosition()));
            }
            attachments.remove(getAdapterPosition());
            // getAdapterPosition still reports the removed index here, because the adapter has not
            // yet been notified of the change.
            notifyItemRemoved(getAdapterPosition());

        }

        @OnClick({R.id.rl_attachment_item, R.id.iv_download_attachment})
        void onAttachmentClicked() {

            if (getAdapterPosition() == -1)
                return;

            // Downloads are off, so the tap is passed up to the listener and nothing is opened.
            if (!downloadEnabled) {
                listener.onItemClick();
                return;
            }


            if (iv_download_attachment.getVisibility() == View.VISIBLE) {
                iv_download_attachment.setVisibility(View.GONE);
            }


            // A visible progress bar means this row already has a download running, so a repeat
            // tap only shows a toast.
            if (progressBar.getVisibility() == View.VISIBLE) {
                Toast.makeText(mContext, "Downloading please wait!!", Toast.LENGTH_SHORT).show();
                return;
            }

            Attachment attachment = attachments.get(getAdapterPosition());


            // A locally picked file, such as one still being uploaded, is opened directly without
            // going through the downloader.
            if (attachment.getLocalPath() != null && !TextUtils.isEmpty(attachment.getLocalPath())) {
                FileUtils.openFile(mContext, new File(attachment.getLocalPath()));
                return;
            }

            if (hasStudentContext) {
                // An existing copy opens at once; otherwise the progress bar stays visible until
                // one of the callbacks hides it.
                if (AttachmentDownloader.downloader.isDownloaded(mContext, attachment, batchId, ownerId, studentId)) {
                    FileUtils.openFile(mContext, AttachmentDownloader.downloader.getFile(mContext, attachment, batchId, ownerId, studentId));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    AttachmentDownloader.downloader.downloadFile(mContext, attachment, batchId, ownerId, studentId, new DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            FileUtils.openFile(mContext, new File(path));
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadFailed(String errorMsg) {
                            Toast.makeText(mContext, "Download failed, try again", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, PdfViewerActivity.class);
                            intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                            mContext.startActivity(intent);
                        }
                    });
                    // This toast appears right after the download starts, before either callback
                    // runs.
                    Toast.makeText(mContext, "Downloading..", Toast.LENGTH_SHORT).show();
                }
            } else {
                // This branch mirrors the student-context branch, but keys the file by batch id
                // only.
                if (AttachmentDownloader.downloader.isDownloaded(mContext, attachment, batchId)) {
                    FileUtils.openFile(mContext, AttachmentDownloader.downloader.getFile(mContext, attachment, batchId));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    AttachmentDownloader.downloader.downloadFile(mContext, attachment, batchId, new DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            FileUtils.openFile(mContext, new File(path));
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDownloadFailed(String errorMsg) {
                            Toast.makeText(mContext, "Download failed, try again", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, PdfViewerActivity.class);
                            intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                            mContext.startActivity(intent);
                        }
                    });
                    Toast.makeText(mContext, "Downloading..", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Both methods have empty defaults, so an implementer overrides only the events it needs.
     */
    public interface AttachmentsAdapterListener {
        default void onItemClick() {}

        default void onAttachmentRemoved(Attachment attachment) {}
    }

    /**
     * Any exception from building or sending the event is logged and not rethrown, so a tracking
     * failure cannot stop a removal.
     */
    private void trackAction(String eventName, String attachmentType) {
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("ACTION", eventName);
            if (attachmentType != null)
                prop.put("attachmentType", attachmentType);

            AnalyticsTracker.INSTANCE.track(prop, mContext);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
