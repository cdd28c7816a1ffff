/*
 * Lists homework attachments; each row shows a file name, a type icon, a failed-upload label and
 * optional remove and download icons. For both name and type, binding prefers the local path over
 * the remote URL, and it hides the download icon once a file for the attachment exists on disk.
 * Taps go to AttachmentViewHolder: when downloads are disabled they only notify the
 * AttachmentListener. Otherwise the holder opens a local or already downloaded file, or downloads
 * it through AttachmentDownloader with a progress bar, falling back to PdfViewerActivity with the
 * URL if the download fails. Remove taps log an analytics event before reporting the deletion.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.AttachmentInfoProvider;
import co.valmera.app.ui.base.BaseView;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.se.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeworkAttachmentAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Attachment> attachments;
    private AttachmentInfoProvider<? extends BaseView> resolver;
    /**
     * Set only at construction and read when each holder is created, so these two flags fix the
     * initial icon visibility for every row.
     */
    private boolean showDownloadIcon;
    private boolean showRemoveIcon;
    private AttachmentListener listener;
    /**
     * Stays false until setDownloadable(true) is called; while false, attachment taps only call
     * onAttachmentTapped.
     */
    private boolean isDownloadable = false;

    public HomeworkAttachmentAdapter(Context context, ArrayList<Attachment> attachments,
                                     AttachmentInfoProvider<? extends BaseView> resolver, boolean showDownloadIcon, boolean showRemoveIcon) {
        this.context = context;
        this.attachments = attachments;
        this.resolver = resolver;
        this.showDownloadIcon = showDownloadIcon;
        this.showRemoveIcon = showRemoveIcon;
    }

    public void setAttachmentListener(AttachmentListener listener) {
        this.listener = listener;
    }

    /**
     * An index at or above the size is ignored; a negative index still reaches ArrayList.set and
     * throws.
     */
    public void replaceAttachment(int index, Attachment attachment) {
        if (index < attachments.size()) {
            attachments.set(index, attachment);
            notifyItemChanged(index);
        }
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttachmentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAttachment((AttachmentViewHolder) holder, position);
    }

    public AttachmentViewHolder createAttachmentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_homework_attachments, parent, false);
        return new AttachmentViewHolder(v);
    }

    public void bindAttachment(AttachmentViewHolder holder, int position) {
        Attachment attachment = attachments.get(position);

        // The name comes from the local path if one is set, else from the stored file name, else
        // from a name the resolver takes from the URL.
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (TextUtils.isEmpty(attachment.getFileName())) {
                holder.tv_attachment.setText(resolver.getFileNameFromPath(attachment.getUrl()));
            } else {
                holder.tv_attachment.setText(attachment.getFileName());
            }
        } else {
            holder.tv_attachment.setText(resolver.getFileNameFromPath(attachment.getLocalPath()));
        }

        // 2 marks an attachment whose upload failed
        if (attachment.getIsUploaded() == 2) {
            holder.tv_attachment_failed.setVisibility(View.VISIBLE);
        } else {
            holder.tv_attachment_failed.setVisibility(View.GONE);
        }

        // url receives the resolver's file type for the local path when one is present, otherwise
        // for the remote URL, and that type picks the icon resource.
        final String url = TextUtils.isEmpty(attachment.getLocalPath())
                ? resolver.getFileType(attachment.getUrl())
                : resolver.getFileType(attachment.getLocalPath());
        holder.iv_attachment_type.setImageResource(FileUtils.getFileIconResource(url));

        File file;
        // A remote-only attachment is looked up among the files downloaded for this batch code,
        // and a null result is treated as not present below.
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            file = AttachmentDownloader.INSTANCE.getDownloadedFile(context, attachment, resolver.getBatchCode());
        } else {
            file = new File(attachment.getLocalPath());
        }
        // This overrides the holder's constructor-time setting on every bind, so the download icon
        // appears for any missing file even when showDownloadIcon was false.
        if (file != null && file.exists()) {
            holder.iv_download_attachment.setVisibility(View.GONE);
        } else {
            holder.iv_download_attachment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds an event map with ACTION and, when known, attachmentType; any exception from logging
     * is caught and passed to CommonUtils.logException, so a tracking error does not break the
     * tap.
     */
    private void trackEvent(String event, String fileType) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("ACTION", event);
            if (fileType != null) {
                data.put("attachmentType", fileType);
            }
            AnalyticsTracker.INSTANCE.logEvent(data, context);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface AttachmentListener {
        void onAttachmentDeleted(Attachment attachment);

        void onAttachmentTapped();
    }

    class AttachmentViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_attachment)
        ImageView iv_attachment;

        @BindView(R.id.iv_attachment_type)
        ImageView iv_attachment_type;

        @BindView(R.id.tv_attachment)
        TextView tv_attachment;

        @BindView(R.id.iv_remove_attachment)
        ImageView iv_remove_attachment;

        @BindView(R.id.iv_download_attachment)
        ImageView iv_download_attachment;

        @BindView(R.id.pb_downloading)
        ProgressBar pb_downloading;

        @BindView(R.id.tv_attachment_failed)
        TextView tv_attachment_failed;


        /**
         * The progress bar starts hidden, and the remove and download icons take their visibility
         * from the adapter flags; a later bind may show the download icon again.
         */
        AttachmentViewHolder(View view) {
            super(context, view);
            ButterKnife.bind(this, view);
            pb_downloading.setVisibility(View.GONE);

            if (showRemoveIcon) {
                iv_remove_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_remove_attachment.setVisibility(View.GONE);
            }

            if (showDownloadIcon) {
                iv_download_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_download_attachment.setVisibility(View.GONE);
            }
        }

        @OnClick
        public void onRemoveAttachmentClicked() {
            // -1 means the holder has no current adapter position, so the tap is dropped.
            if (getAdapterPosition() == -1) return;
            String attachmentDetails = attachments.get(getAdapterPosition()).getLocalPath();
            // The file type is the text after the last dot of the local path: /a/b/notes.pdf gives
            // pdf. A path without a dot gives the whole path, since lastIndexOf returns -1 and -1
            // + 1 is 0. A null local path logs no type.
            trackEvent("Assignment Attachment cancel click",
                    attachmentDetails == null ? null : attachmentDetails.substring(attachmentDetails.lastIndexOf(".") + 1));
            // Deletion is only reported to the listener when one is set; the adapter does not
            // remove the row itself.
            if (listener != null && getAdapterPosition() != -1)
                listener.onAttachmentDeleted(attachments.get(getAdapterPosition()));
        }

        @OnClick
        void onAttachmentImageClicked() {

            if (getAdapterPosition() == -1) return;
            // With downloads off, the tap is only forwarded to the listener and no file is opened.
            if (!isDownloadable) {
                listener.onAttachmentTapped();
                return;
            }

            // The download icon is hidden as soon as a downloadable tap is handled, before the
            // check for a download that is already running.
            if (iv_download_attachment.getVisibility() == View.VISIBLE) iv_download_attachment.setVisibility(View.GONE);
            // A visible progress bar marks a download already started from this holder, so a
            // second tap shows a toast instead of starting another.
            if (pb_downloading.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "Downloading please wait!!", Toast.LENGTH_SHORT).show();
                return;
            }
            Attachment thisAttachment = attachments.get(getAdapterPosition());

            // The local file is tried first, then a copy already downloaded for this batch, and
            // otherwise a fresh download starts.
            if (thisAttachment.getLocalPath() != null && !TextUtils.isEmpty(thisAttachment.getLocalPath())) {
                FileUtils.openFile(context, new File(thisAttachment.getLocalPath()));
            } else if (AttachmentDownloader.INSTANCE.isDownloaded(context, thisAttachment, resolver.getBatchCode())) {
                FileUtils.openFile(context, AttachmentDownloader.INSTANCE.getDownloadedFile(context, thisAttachment, resolver.getBatchCode()));
            } else {
                // The progress bar is shown before the download starts, and both callbacks hide it
                // again.
                pb_downloading.setVisibility(View.VISIBLE);
                AttachmentDownloader.INSTANCE.download(context, thisAttachment, resolver.getBatchCode(), new DownloadCallback() {
                    @Override
                    public void onDownloaded(String filePath) {
                        FileUtils.openFile(context, new File(filePath));
                        pb_downloading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String filePath) {
                        Toast.makeText(context, "Download failed, try again", Toast.LENGTH_SHORT).show();
                        pb_downloading.setVisibility(View.GONE);
                        Intent intent = new Intent(context, PdfViewerActivity.class);
                        intent.putExtra("PARAM_DOC_URL", thisAttachment.getUrl());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
