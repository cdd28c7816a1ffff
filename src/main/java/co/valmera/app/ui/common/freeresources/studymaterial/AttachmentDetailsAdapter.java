/*
 * Shows a list of attachments with name, owner and file-type icon, and lets the user filter, sort,
 * delete and open them. Two lists are kept: allAttachments is the full source, and attachments is
 * what the RecyclerView shows, either the same list or a filtered copy built by filterAttachments.
 * Filtering and sorting notify the adapter and then the listener's onAttachmentsChanged. A row
 * click either goes to the listener or, in selection mode, opens the file from its local path,
 * from an earlier download, or after a download through AttachmentDownloader, falling back to
 * PdfViewerActivity with the URL if the download fails.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.FileUtils;
import co.valmera.se.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AttachmentDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor. attachments is this same list until a non-null query is
     * applied, so sorting while unfiltered reorders the caller's list too.
     */
    private ArrayList<Attachment> allAttachments;
    private ArrayList<Attachment> attachments;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Decides what a row click does: false calls listener.onAttachmentClicked, true opens or
     * downloads the file.
     */
    private boolean selectionEnabled = false;
    private boolean isTutor = false;
    private AttachmentActionListener listener;
    private boolean optionsVisible = false;
    /**
     * Null means no filter; bindViewHolder also uses it to highlight the match.
     */
    private String searchQuery = null;
    /**
     * Passed to AttachmentDownloader to look up, fetch and locate downloaded files.
     */
    private String batchCode;


    public AttachmentDetailsAdapter(Context context, ArrayList<Attachment> attachments, AttachmentActionListener listener,
                                    String batchCode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.allAttachments = attachments;
        this.attachments = attachments;
        this.batchCode = batchCode;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setTutor(boolean tutor) {
        isTutor = tutor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAttachmentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Case-insensitive prefix match on the name. Example: query "ch" keeps "Chapter1.pdf" but not
     * "MyChapter.pdf". A null query restores the full list, and an empty query keeps every item.
     */
    public void filterAttachments(String query) {
        searchQuery = query;
        if (query != null) {
            ArrayList<Attachment> filteredList = new ArrayList<>();
            for (Attachment attachment : allAttachments) {
                String name = attachment.getFileName();
                if (TextUtils.isEmpty(name)) {
                    // When no fileName is set, the name is the last path segment of the local
                    // path, or of the URL if there is no local path.
                    name = getFileNameFromPath(TextUtils.isEmpty(attachment.getLocalPath())
                            ? attachment.getUrl() : attachment.getLocalPath());
                }
                if (name.toLowerCase().startsWith(query.toLowerCase())) {
                    filteredList.add(attachment);
                }
            }
            // A new list each time, so sorting a filtered view leaves allAttachments untouched.
            attachments = filteredList;
        } else {
            attachments = allAttachments;
        }
        notifyDataSetChanged();
        if (listener != null) listener.onAttachmentsChanged();
    }

    public ViewHolder createAttachmentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_attachment_detail_ui, parent, false));
    }

    public void bindViewHolder(ViewHolder holder, final int position) {
        final Attachment attachment = attachments.get(position);
        String mFileName;
        // Name order here: local path segment first, then fileName, then the URL segment.
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            if (TextUtils.isEmpty(attachment.getFileName())) {
                mFileName = getFileNameFromPath(attachment.getUrl());
            } else {
                mFileName = attachment.getFileName();
            }
        } else {
            mFileName = getFileNameFromPath(attachment.getLocalPath());
        }

        holder.tv_attachment_owner.setText(attachment.getCreatedByName());
        // Recycled holders keep their old state, so the bar is hidden on each bind; a row still
        // downloading loses it if rebound.
        holder.progressBar.setVisibility(View.GONE);

        if (searchQuery != null) {
            String fullString = mFileName;
            // Example: name "Notes.pdf", query "no": indexStart 0, indexEnd 2, so "No" is drawn
            // bold in colorPrimary. indexEnd is used only when a match is found.
            int indexStart = fullString.toLowerCase(Locale.US).indexOf(searchQuery.toLowerCase(Locale.US));
            int indexEnd = indexStart + searchQuery.length();
            if (indexStart != -1) {
                Spannable spanText = new SpannableString(fullString);
                // One empty state set means colorPrimary applies in every view state.
                ColorStateList tCSL = new ColorStateList(new int[][]{new int[]{}},
                        new int[]{context.getResources().getColor(R.color.colorPrimary)});
                // A null family and size -1 keep the TextView's own font and size; only style and
                // colour change.
                TextAppearanceSpan tAS = new TextAppearanceSpan(null, Typeface.BOLD,
                        -1, tCSL, null);
                spanText.setSpan(tAS, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_attachment_name.setText(spanText);
            } else {
                holder.tv_attachment_name.setText(mFileName);
            }
        } else {
            holder.tv_attachment_name.setText(mFileName);
        }

        // The click listener is set on each bind so it always refers to this row's attachment.
        if (optionsVisible) {
            holder.iv_options.setVisibility(View.VISIBLE);
            holder.iv_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionsMenu(attachment, holder.iv_options);
                }
            });
        } else {
            holder.iv_options.setVisibility(View.GONE);
        }

        String extension;
        // The extension comes from the local path when present, else from the URL, and includes
        // the dot.
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            extension = getFileExtension(attachment.getUrl());
        } else {
            extension = getFileExtension(attachment.getLocalPath());
        }
        holder.iv_attachment_icon.setImageResource(FileUtils.getFileIconResource(extension));
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public void setOptionsVisible(boolean optionsVisible) {
        this.optionsVisible = optionsVisible;
    }


    private void showOptionsMenu(Attachment attachment, View view) {
        PopupMenu menu = new PopupMenu(context, view);
        // Reuses the one-item menu and retitles it, so option_1 means delete here.
        menu.getMenuInflater().inflate(R.menu.menu_single_option, menu.getMenu());
        menu.getMenu().findItem(R.id.option_1).setTitle("Delete");
        menu.setOnMenuItemClickListener(item -> onDeleteMenuItemClicked(attachment, item));
        menu.show();
    }

    private boolean onDeleteMenuItemClicked(Attachment attachment, MenuItem item) {
        if (item.getItemId() == R.id.option_1) {
            if (listener != null) listener.onDeleteAttachment(attachment);
        }
        // Returns true for any item, so every click counts as handled.
        return true;
    }

    /**
     * Substring from the last dot, dot included: "docs/file.pdf" gives ".pdf". With no dot,
     * lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
     */
    public String getFileExtension(String url) {
        return url.substring(url.lastIndexOf("."));
    }

    /**
     * With no slash, -1 + 1 = 0 and the whole string is returned; "docs/a.pdf" gives "a.pdf".
     */
    public String getFileNameFromPath(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Sorts the displayed list in place; a sortType other than the two cases changes nothing and
     * sends no notification.
     */
    public void sortAttachments(String sortType) {
        switch (sortType) {
            case "NAME":
                Collections.sort(attachments, new Comparator<Attachment>() {
                    @Override
                    public int compare(Attachment attachment, Attachment attachment2) {
                        String mFileName1;
                        if (TextUtils.isEmpty(attachment.getLocalPath())) {
                            if (TextUtils.isEmpty(attachment.getFileName())) {
                                mFileName1 = getFileNameFromPath(attachment.getUrl());
                            } else {
                                mFileName1 = attachment.getFileName();
                            }
                        } else {
                            mFileName1 = getFileNameFromPath(attachment.getLocalPath());
                        }

                        String mFileName2;
                        if (TextUtils.isEmpty(attachment2.getLocalPath())) {
                            if (TextUtils.isEmpty(attachment2.getFileName())) {
                                mFileName2 = getFileNameFromPath(attachment2.getUrl());
                            } else {
                                mFileName2 = attachment2.getFileName();
                            }
                        } else {
                            mFileName2 = getFileNameFromPath(attachment2.getLocalPath());
                        }

                        // Names are resolved as in bindViewHolder and compared ignoring case, so
                        // "b.pdf" sorts after "A.pdf".
                        return mFileName1.compareToIgnoreCase(mFileName2);
                    }
                });
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onAttachmentsChanged();
                }
                break;
            case "RECENT":
                Collections.sort(attachments, new Comparator<Attachment>() {
                    @Override
                    public int compare(Attachment attachment, Attachment attachment2) {
                        return 0;
                    }
                });
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onAttachmentsChanged();
                }
                break;
        }
    }

    /**
     * Implemented by the host screen; filtering and sorting call onAttachmentsChanged, row clicks
     * outside selection mode call onAttachmentClicked, and the popup calls onDeleteAttachment.
     */
    public interface AttachmentActionListener {
        void onAttachmentsChanged();

        void onAttachmentClicked();

        void onDeleteAttachment(Attachment attachment);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_attachment_name)
        TextView tv_attachment_name;
        @BindView(R.id.tv_folder_owner)
        TextView tv_attachment_owner;
        @BindView(R.id.iv_options)
        ImageView iv_options;
        @BindView(R.id.iv_attachment_icon)
        ImageView iv_attachment_icon;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // -1 (RecyclerView.NO_POSITION) means the holder has no current adapter position, so
            // the click is ignored.
            if (getAdapterPosition() == -1) return;
            if (!selectionEnabled) {
                listener.onAttachmentClicked();
            } else {
                // Download file and open it
                if (progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "Downloading please wait!!", Toast.LENGTH_SHORT).show();
                } else {
                    Attachment attachment = attachments.get(getAdapterPosition());
                    if (attachment.getLocalPath() != null) {
                        FileUtils.openFile(context, new File(attachment.getLocalPath()));
                    } else {
                        // An earlier download for this batch code is opened directly instead of
                        // being fetched again.
                        if (AttachmentDownloader.INSTANCE.isFileDownloaded(context, attachment, batchCode)) {
                            FileUtils.openFile(context, AttachmentDownloader.INSTANCE.getDownloadedFile(context, attachment, batchCode));
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            // Both callbacks hide this holder's bar. On failure the URL goes to
                            // PdfViewerActivity through the "PARAM_DOC_URL" extra.
                            AttachmentDownloader.INSTANCE.downloadFile(context, attachment, batchCode, new DownloadCallback() {
                                @Override
                                public void onDownloadSuccess(String filePath) {
                                    FileUtils.openFile(context, new File(filePath));
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onDownloadFailed(String url) {
                                    Toast.makeText(context, "Download failed, try again", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    Intent pdfIntent = new Intent(context, PdfViewerActivity.class);
                                    pdfIntent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                                    context.startActivity(pdfIntent);
                                }
                            });
                            // Shown right after the download starts, before either callback runs.
                            Toast.makeText(context, "Downloading..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
}
