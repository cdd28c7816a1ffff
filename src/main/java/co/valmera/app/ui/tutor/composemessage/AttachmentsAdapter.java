/*
 * Shows attachments in a RecyclerView, one row per entry of the list passed in, and handles
 * removing, downloading and opening them. Each bind picks a label, a type icon and a thumbnail,
 * and decides from whether a local copy exists if the download icon shows. The holder's click
 * methods then read those same visibilities to choose between downloading, waiting and opening the
 * file. Preview mode never shows the download icon and ignores taps on the thumbnail and download
 * icon. Names, extensions and URLs come from the info provider, and downloads go through
 * AttachmentDownloader.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.AttachmentInfoProvider;
import co.valmera.app.ui.base.BaseView;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.io.File;
import java.util.ArrayList;

public class AttachmentsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes made by the caller show up after the caller
     * notifies the adapter. Holder positions index into this same list.
     */
    private ArrayList<Attachment> attachments;
    private AttachmentListener listener;
    private AttachmentInfoProvider<? extends  BaseView>  infoProvider;
    /**
     * Only sets the initial visibility of the remove and download icons in each new holder.
     */
    private boolean canDownload = false;
    private boolean canRemove = false;
    /**
     * Read on every bind and click. The setter does not refresh rows, so only later binds and
     * clicks see a change.
     */
    private Boolean previewMode = false;

    public AttachmentsAdapter(Context context, ArrayList<Attachment> attachments, AttachmentInfoProvider<? extends BaseView> infoProvider,
                              boolean canDownload, boolean canRemove) {
        this.context = context;
        this.attachments = attachments;
        this.infoProvider = infoProvider;
        this.canDownload = canDownload;
        this.canRemove = canRemove;
    }


    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    public void setPreviewMode(Boolean previewMode) {
        this.previewMode = previewMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AttachmentViewHolder.
        bindAttachment((AttachmentViewHolder) holder, position);
    }

    public AttachmentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_attachments, parent, false);
        return new AttachmentViewHolder(view);
    }

    public void bindAttachment(AttachmentViewHolder holder, int position) {
        Attachment attachment = attachments.get(position);

        // Label precedence is a picked local file's display name, then the stored file name, then
        // a name derived from the URL. For example, no local path with file name notes.pdf gives
        // the label notes.pdf.
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (TextUtils.isEmpty(attachment.getFileName())) {
                holder.tv_attachment.setText(infoProvider.getDisplayName(attachment.getUrl()));
            } else {
                holder.tv_attachment.setText(attachment.getFileName());
            }
        }else holder.tv_attachment.setText(infoProvider.getDisplayName(attachment.getLocalPath()));

        if(!previewMode) {

            String extension;

            // Remote attachments take their extension from the URL and local ones from the path.
            // The extension drives both the type icon and the image check.
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                extension = infoProvider.getFileExtension(attachment.getUrl());
            } else {
                extension = infoProvider.getFileExtension(attachment.getLocalPath());
            }

            holder.iv_attachment_type.setImageResource(FileUtils.getFileIconResource(extension));

            File file;

            // For remote attachments, this is where a downloaded copy for this batch is looked up.
            // The result is checked below for null and for existence.
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                file = AttachmentDownloader.INSTANCE.getLocalFile(context, attachment, infoProvider.getBatchCode());
            } else {
                file = new File(attachment.getLocalPath());
            }

            // In this mode the download icon's visibility depends only on whether a local copy
            // exists, replacing what the holder's constructor set from canDownload.
            if (FileUtils.isImageExtension(extension)) {
                holder.iv_attachment.setVisibility(View.VISIBLE);

                // An existing copy is shown from disk. Otherwise the remote image loads with a
                // placeholder and the download icon stays available.
                if (file != null && file.exists()) {
                    ViewUtils.loadLocalImage(holder.iv_attachment, file.getAbsolutePath());
                    holder.iv_download_attachment.setVisibility(View.GONE);
                } else {
                    ViewUtils.loadImageWithPlaceholder(holder.iv_attachment,
                            infoProvider.getImageUrl(attachment.getUrl()),
                            ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                    holder.iv_download_attachment.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_attachment.setVisibility(View.GONE);
                if (file != null && file.exists()) {
                    holder.iv_download_attachment.setVisibility(View.GONE);
                } else {
                    holder.iv_download_attachment.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Preview rows never offer a download. The extension comes from the attachment's
            // format when that is set, and otherwise from its URL.
            holder.iv_download_attachment.setVisibility(View.GONE);

            String extension = TextUtils.isEmpty(attachment.getFormat())?infoProvider.getFileExtension(attachment.getUrl()):attachment.getFormat();

            if (FileUtils.isImageExtension(extension)) {
                holder.iv_attachment.setVisibility(View.VISIBLE);
                // In preview the thumbnail always comes from the remote URL, with no fallback
                // drawable.
                ViewUtils.loadImageWithFallbackDrawable(holder.iv_attachment, infoProvider.getImageUrl(attachment.getUrl()),null);
                holder.iv_download_attachment.setVisibility(View.GONE);
            }else holder.iv_attachment.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public interface AttachmentListener {
        void onAttachmentDeleted(Attachment attachment);
    }

    class AttachmentViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_attachment_type)
        ImageView iv_attachment_type;

        @BindView(R.id.tv_attachment)
        TextView tv_attachment;

        @BindView(R.id.iv_attachment)
        ImageView iv_attachment;

        @BindView(R.id.iv_remove_attachment)
        ImageView iv_remove_attachment;

        @BindView(R.id.iv_download_attachment)
        ImageView iv_download_attachment;

        @BindView(R.id.pb_downloading)
        ProgressBar pb_downloading;

        /**
         * Sets the initial icon states from the flags and hides the spinner. In non-preview mode,
         * onBindViewHolder then sets the download icon's visibility again.
         */
        AttachmentViewHolder(View itemView) {
            super(AttachmentsAdapter.this.context, itemView);
            ButterKnife.bind(this, itemView);
            pb_downloading.setVisibility(View.GONE);
            if (canRemove) {
                iv_remove_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_remove_attachment.setVisibility(View.GONE);
            }

            if (canDownload) {
                iv_download_attachment.setVisibility(View.VISIBLE);
            } else {
                iv_download_attachment.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.iv_remove_attachment)
        public void onRemoveAttachmentClicked() {
            // Ignores clicks when there is no listener or the row has no adapter position, such as
            // during removal. The adapter itself does not remove the item.
            if ((listener != null) && (getAdapterPosition() != RecyclerView.NO_POSITION)) {
                listener.onAttachmentDeleted(attachments.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.iv_download_attachment)
        void onAttachmentDownloadClicked() {
            // Preview mode blocks downloads entirely, including when this method is reached from
            // onAttachmentImageClicked.
            if(!previewMode) {

                int position = getAdapterPosition();

                if (position != RecyclerView.NO_POSITION) {
                    Attachment attachment = attachments.get(position);
                    // The icon is swapped for the spinner, so a tap during the download shows a
                    // wait message instead of starting another download.
                    iv_download_attachment.setVisibility(View.GONE);
                    pb_downloading.setVisibility(View.VISIBLE);

                    AttachmentDownloader.INSTANCE.download(context, attachment, infoProvider.getBatchCode(), new DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            showSnackbarMessage("Downloaded successfully!");
                            // position was captured at click time. Notifying that row makes
                            // bindAttachment recompute the icons from the file now on disk.
                            if (FileUtils.isImageExtension(infoProvider.getFileExtension(attachments.get(position).getUrl()))) {
                                ViewUtils.loadLocalImage(iv_attachment, path);
                            }
                            pb_downloading.setVisibility(View.GONE);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onDownloadError(String errorMessage) {
                            // Restores the download icon so the user can retry, then opens
                            // PdfViewerActivity with the attachment URL under PARAM_DOC_URL.
                            showSnackbarMessage("Error downloading file !!\n" + errorMessage);
                            pb_downloading.setVisibility(View.GONE);
                            iv_download_attachment.setVisibility(View.VISIBLE);

                            Intent intent = new Intent(context, PdfViewerActivity.class);
                            intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }

        @OnClick( {R.id.iv_attachment, R.id.ll_options} )
        void onAttachmentImageClicked() {
            if(!previewMode) {
                if (iv_download_attachment.getVisibility() == View.VISIBLE) {
                    onAttachmentDownloadClicked();
                } else {
                    if (pb_downloading.getVisibility() == View.VISIBLE) {
                        showSnackbarMessage("Downloading attachment, Wait !!");
                    } else {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            Attachment attachment = attachments.get(position);
                            File file;
                            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                                file = AttachmentDownloader.INSTANCE.getLocalFile(context, attachment, infoProvider.getBatchCode());
                            } else {
                                file = new File(attachment.getLocalPath());
                            }
                            if (file != null && file.exists()) {
                                FileUtils.openFile(context, file);
                            }
                        }
                    }
                }
            }
        }
    }
}
