/*
 * Shows folders and attachments in one scrolling list, with all folders first and then all
 * attachments, and routes row clicks and option-menu choices to a listener. Callers feed it data
 * through the add and clear methods. They narrow the folder part with the tag or name filters and
 * reorder it with the sort method, each of which redraws the whole list and reports through
 * onDataChanged. When a search query is set, matching text in row names is drawn bold in the
 * primary colour. Attachment taps either open a viewer, open a local or cached file, or start a
 * download, depending on file type and the preview and download flags.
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.se.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class StudyMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    /**
     * foldersList is what is displayed, and allFolders is the unfiltered source that filters read
     * from. Both start as the same list object, and filters reassign foldersList to a new list or
     * back to allFolders.
     */
    private ArrayList<FolderModel> foldersList, allFolders;
    private ArrayList<Attachment> attachments;
    private StudyMaterialListener listener;
    private boolean optionsEnabled;
    private boolean isTutor;
    /**
     * Set by the add methods and the name filter. It is read on every bind to decide what to
     * highlight, and null turns highlighting off.
     */
    private String searchQuery = null;
    private boolean downloadEnabled = false;
    private boolean previewDisabled = false;


    /**
     * The given lists are stored as they are, not copied, so later adds and clears change the
     * caller's lists too.
     */
    public StudyMaterialAdapter(Context context, ArrayList<FolderModel> foldersList, ArrayList<Attachment> attachments, StudyMaterialListener listener) {
        this.foldersList = foldersList;
        allFolders = foldersList;
        this.attachments = attachments;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Appends to whatever foldersList currently refers to. While no filter is active, that is the
     * same object as allFolders, so the new folders are also visible to later filters.
     */
    void addFolders(ArrayList<FolderModel> folders, String searchQuery) {
        this.searchQuery = searchQuery;
        foldersList.addAll(folders);
        notifyDataSetChanged();
        if (listener != null) listener.onDataChanged();
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }
    public void setPreviewDisabled(boolean previewDisabled) {
        this.previewDisabled = previewDisabled;
    }

    public void addAttachments(ArrayList<Attachment> attachments, String searchQuery) {
        this.searchQuery = searchQuery;
        this.attachments.addAll(attachments);
        notifyDataSetChanged();
        if (listener != null) listener.onDataChanged();

    }
    /**
     * Clears the displayed folder list, which is also allFolders whenever no filter has replaced
     * it, and clears the attachment list.
     */
    void clearAll() {
        foldersList.clear();
        attachments.clear();
        notifyDataSetChanged();
        if (listener != null) listener.onDataChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 marks attachment rows and anything else gets a folder row. This matches the
        // 0 and 1 returned by getItemViewType.
        if (viewType == 1) {
            return new AttachmentViewHolder(inflater.inflate(R.layout.item_attachment_detail_ui, parent, false));
        } else {
            return new ViewHolder(inflater.inflate(R.layout.item_study_material, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below the folder count are folders, and the rest index into attachments after
        // subtracting that count. For example, with 3 folders, position 4 shows attachments[1].
        if (position < foldersList.size()) {
            FolderModel folderModel = foldersList.get(position);
            ((ViewHolder) holder).bind(folderModel);
        } else {
            Attachment attac = attachments.get(position - foldersList.size());
            ((AttachmentViewHolder) holder).bind(attac);
        }
    }

    @Override
    public int getItemViewType(int position) {
       return position < foldersList.size()?0:1;
    }

    @Override
    public int getItemCount() {
        return foldersList.size() + attachments.size();
    }

    /**
     * An empty selection restores the full folder list. Otherwise the selection is handed to
     * filterFoldersByTags, which reports the new count itself and may still return the full list
     * if no tag is marked selected.
     */
    public void applyTagFilter(ArrayList<NameId> selectedTags) {
        if (selectedTags.size() > 0) {
            foldersList = filterFoldersByTags(selectedTags);
        } else {
            listener.onFolderCountChanged(allFolders.size());
            foldersList = allFolders;
        }
        notifyDataSetChanged();
        if (listener != null) listener.onDataChanged();
    }

    /**
     * NAME sorts case-insensitively from A to Z. RECENT sorts by creation time and then reverses
     * the list so the newest comes first. Any other value leaves the list untouched and sends no
     * notification. The sort happens in place, so when no filter is active the master list is
     * reordered as well.
     */
    public void sortFolders(String sortParam) {
        switch (sortParam) {
            case "NAME":
                Collections.sort(foldersList, new Comparator<FolderModel>() {
                    @Override
                    public int compare(FolderModel folderModel, FolderModel t1) {
                        return compareByName(folderModel, t1);
                    }

                    public int compareByName(FolderModel o1, FolderModel o2) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });
                notifyDataSetChanged();
                if (listener != null) listener.onDataChanged();
                break;

            case "RECENT":
                Collections.sort(foldersList, new Comparator<FolderModel>() {
                    @Override
                    public int compare(FolderModel folderModel, FolderModel t1) {
                        return compareByDate(folderModel, t1);
                    }

                    public int compareByDate(FolderModel folderModel, FolderModel t1) {
                        return folderModel.getCreatedAt().compareTo(t1.getCreatedAt());

                    }
                });
                // Reversing the ascending date sort gives newest-first order without needing a
                // second comparator.
                Collections.reverse(this.foldersList);
                notifyDataSetChanged();
                if (listener != null) listener.onDataChanged();
                break;

        }
    }

    public void setTutor(boolean tutor) {
        isTutor = tutor;
    }

    public void setOptionsEnabled(boolean optionsEnabled) {
        this.optionsEnabled = optionsEnabled;
    }
    /**
     * Folder row. Each bind overwrites the text and the click handlers, because recycled holders
     * keep whatever they showed before.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_folder_name)
        TextView tv_folder_name;
        @BindView(R.id.tv_tags)
        TextView tv_tags;
        @BindView(R.id.tv_folder_owner)
        TextView tv_folder_owner;
        @BindView(R.id.iv_options)
        ImageView iv_options;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(FolderModel model) {
            tv_tags.setText(DateUtils.formatTags(model.getTags()));
            tv_folder_owner.setText(String.format("By %s", model.getCreatedByName()));
            if (searchQuery != null) {
                // Finds the first case-insensitive occurrence of the query anywhere in the name.
                // For example, the name "Physics Notes" with the query "notes" gives startPos 8
                // and endPos 13, so "Notes" is highlighted.
                int startPos = model.getName().toLowerCase(Locale.US).indexOf(searchQuery.toLowerCase(Locale.US));
                // The end is computed even when there is no match, but it is only used once
                // startPos is known to be a real index.
                int endPos = startPos + searchQuery.length();

                if (startPos != -1)
                {
                    Spannable spannable = new SpannableString(model.getName());
                    // A colour list with one empty state set, which applies the primary colour in
                    // every view state.
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)});
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv_folder_name.setText(spannable);
                } else {
                    tv_folder_name.setText(model.getName());
                }
            } else {
                tv_folder_name.setText(model.getName());
            }

            // When options are off, the button is hidden but any handler set on an earlier bind is
            // not removed.
            if (optionsEnabled){
                iv_options.setVisibility(View.VISIBLE);
                iv_options.setOnClickListener(v -> onOptionsClick(model,v));
            }else{
                iv_options.setVisibility(View.GONE);
            }
            // A row click records an analytics event before passing the folder to the listener.
            itemView.setOnClickListener(v -> onItemClick(model, v));
        }


        private void onOptionsClick(FolderModel folderModel, View view) {
            showFolderMenu(folderModel, iv_options);
        }

        private void onItemClick(FolderModel folderModel, View view) {
            trackItemClick();
            if (listener != null) listener.onFolderClick(folderModel);
        }
    }

    /**
     * Returns everything from the last dot onward, dot included, so "docs/report.pdf" gives
     * ".pdf". The path must contain a dot, because lastIndexOf returns -1 otherwise and substring
     * rejects a negative start.
     */
    public String getFileExtension(String path) {
        return path.substring(path.lastIndexOf("."));
    }

    /**
     * Returns the part after the last slash, so "docs/report.pdf" gives "report.pdf". A path with
     * no slash gives -1 + 1 = 0 and is returned whole.
     */
    public String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Attachment row. It shows the name, owner, a type icon and an options button, and uses the
     * progress bar to mark a download in flight.
     */
    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_folder_name)
        TextView tv_attachment_name;
        @BindView(R.id.tv_folder_owner)
        TextView tv_attachment_owner;
        @BindView(R.id.iv_options)
        ImageView iv_options;
        @BindView(R.id.iv_attachment_icon)
        ImageView iv_attachment_icon;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.tv_tags)
        TextView tv_tags;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        public void bind(Attachment attachment) {
            // The display name prefers the local file's name, then the attachment's own file name,
            // then the last part of the URL.
            String attachmentName;
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                if (TextUtils.isEmpty(attachment.getFileName())) {
                    attachmentName = getFileName(attachment.getUrl());
                } else {
                    attachmentName = attachment.getFileName();
                }
            } else {
                attachmentName = getFileName(attachment.getLocalPath());
            }

            tv_attachment_owner.setText(String.format("By %s", attachment.getCreatedByName()));
            if (searchQuery != null) {
                // The same highlight rule as folder rows, applied to whichever display name was
                // chosen above.
                int startPos = attachmentName.toLowerCase(Locale.US).indexOf(searchQuery.toLowerCase(Locale.US));
                int endPos = startPos + searchQuery.length();

                if (startPos != -1)
                {
                    Spannable spannable = new SpannableString(attachmentName);
                    ColorStateList blueColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)});
                    TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv_attachment_name.setText(spannable);
                } else {
                    tv_attachment_name.setText(attachmentName);
                }
            } else {
                tv_attachment_name.setText(attachmentName);
            }

            if (optionsEnabled){
                iv_options.setVisibility(View.VISIBLE);
                iv_options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAttachmentMenu(attachment, iv_options);

                    }
                });
            }else{
                iv_options.setVisibility(View.GONE);
            }
            String extension;

            // The extension comes from the local path if there is one, otherwise from the URL. It
            // picks the icon here and decides on click whether the file can be previewed.
            if (TextUtils.isEmpty(attachment.getLocalPath())) {
                extension = getFileExtension(attachment.getUrl());
            } else {
                extension = getFileExtension(attachment.getLocalPath());
            }

            iv_attachment_icon.setImageResource(FileUtils.getFileIconResource(extension));
            itemView.setOnClickListener(v -> onItemClick(extension,attachment,v));
        }

        /**
         * Checks run in this order: analytics, listener interception, preview of PDF or image
         * files, the download gate, an in-flight download, a local file, a cached download, and
         * finally a new download.
         */
        private void onItemClick(String extension, Attachment attachment, View view) {
            trackItemClick();
            if (listener != null && listener.shouldInterceptClick()){
                return;
            }
            // PDF and image files open in the viewer by URL and never reach the download path,
            // unless preview is turned off.
            if (!previewDisabled && (FileUtils.isPdfExtension(extension) || FileUtils.isImageExtension(extension))) {
                itemView.getContext().startActivity(new Intent(itemView.getContext(), PdfViewerActivity.class)
                        .putExtra("PARAM_DOC_URL", attachment.getUrl()));
            } else {
                if (!downloadEnabled){
                    // With downloads turned off, non-previewable files, and previewable ones while
                    // preview is off, go only to the listener and are not opened.
                    listener.onDownloadDisabled();
                    return;
                }
                // A visible progress bar means this row already started a download, so a second
                // tap only shows a message.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "Downloading please wait!!", Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                        FileUtils.openFile(context, new File(attachment.getLocalPath()));
                    } else {
                        // A file downloaded earlier is looked up by attachment and batch code, so
                        // the same attachment in another batch is downloaded separately.
                        if (AttachmentDownloader.INSTANCE.isFileDownloaded(context, attachment, listener.getBatchCode())) {
                            FileUtils.openFile(context, AttachmentDownloader.INSTANCE.getDownloadedFile(context, attachment, listener.getBatchCode()));
                        } else {
                            // The bar is shown before the download starts, and both callbacks hide
                            // it again.
                            progressBar.setVisibility(View.VISIBLE);
                            AttachmentDownloader.INSTANCE.downloadFile(context, attachment, listener.getBatchCode(), new DownloadCallback() {
                                @Override
                                public void onDownloadSuccess(String filePath) {
                                    FileUtils.openFile(context, new File(filePath));
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onDownloadFailed(String message) {
                                    Toast.makeText(context, "Download failed, try again", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    // On failure, the attachment is handed to the viewer by its
                                    // URL as a fallback.
                                    Intent intent = new Intent(context, PdfViewerActivity.class);
                                    intent.putExtra("PARAM_DOC_URL", attachment.getUrl());
                                    context.startActivity(intent);
                                }
                            });

                            Toast.makeText(context, "Downloading..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }


    }

    /**
     * A single-item popup anchored at the options button, whose only entry is relabelled "Delete".
     */
    private void showAttachmentMenu(Attachment attachment, View view) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_single_option, popup.getMenu());
        popup.getMenu().findItem(R.id.option_1).setTitle("Delete");
        popup.setOnMenuItemClickListener(item -> onAttachmentMenuItemClick(attachment, item));
        popup.show();
    }

    private boolean onAttachmentMenuItemClick(Attachment attachment, MenuItem item) {
        if (item.getItemId() == R.id.option_1){
            if (listener != null) listener.onAttachmentDelete(attachment);

        }
        // Returning true marks the menu click as handled.
        return true;
    }


    /**
     * A two-item popup where option_1 becomes "Edit" and option_2 becomes "Delete"; each choice
     * goes to the matching listener method.
     */
    private void showFolderMenu(FolderModel folderModel, View view) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_two_options, popup.getMenu());
        popup.getMenu().findItem(R.id.option_1).setTitle("Edit");
        popup.getMenu().findItem(R.id.option_2).setTitle("Delete");
        popup.setOnMenuItemClickListener(item -> onFolderMenuItemClick(folderModel, item));
        popup.show();
    }

    private boolean onFolderMenuItemClick(FolderModel folderModel, MenuItem item) {
        if (item.getItemId() == R.id.option_1){
            if (listener != null) listener.onFolderEdit(folderModel);
        }else if (item.getItemId() == R.id.option_2){
            if (listener != null) listener.onFolderDelete(folderModel);
        }
        return true;
    }

    ////////////////////////////////////////////////////////////
    /////////////////// Filter Tag mechanism ///////////////////
    ////////////////////////////////////////////////////////////
    private ArrayList<FolderModel> filterFoldersByTags(ArrayList<NameId> selectedTags) {
        // Keeps a folder if any of its tag ids equals the id of a tag marked selected. For
        // example, with tag A selected and tag B not, a folder tagged only B is dropped and one
        // tagged A and B is kept once. If no tag is marked selected, the full list is returned.
        boolean isFilterSet = false;
        ArrayList<FolderModel> filteredList = new ArrayList<>();
        for (int i = 0; i < allFolders.size(); i++) {
            for (int j = 0; j < selectedTags.size(); j++) {
                // Any selected tag in the passed list turns on filtering, even if no folder
                // carries it, and then the result can be empty.
                if (selectedTags.get(j).isSelected()) {
                    isFilterSet = true;
                }

                for (int k = 0; k < allFolders.get(i).getTags().size(); k++) {
                    if (allFolders.get(i).getTags().get(k).getId() == selectedTags.get(j).getId()) {
                        if (selectedTags.get(j).isSelected()) {
                            // The contains check stops a folder matching several selected tags
                            // from being added more than once. The break only ends the scan of
                            // this folder's tags for the current selected tag.
                            if (!filteredList.contains(allFolders.get(i))) filteredList.add(allFolders.get(i));
                            break;
                        }
                    }
                }
            }
        }
        // The listener hears the resulting folder count in both branches.
        if (isFilterSet) {
            listener.onFolderCountChanged(filteredList.size());
            return filteredList;
        } else {
            listener.onFolderCountChanged(allFolders.size());
            return allFolders;
        }
    }


    ////////////////////////////////////////////////////////////
    ///////////////// Filter Name mechanism ///////////////////
    ////////////////////////////////////////////////////////////
    public void filterByName(String searchTerm) {
        // Keeps folders whose names start with the term, ignoring case, and always filters from
        // the full list, so it replaces any tag filter. A null term restores every folder and also
        // turns highlighting off.
        this.searchQuery = searchTerm;
        if (searchTerm != null) {
            ArrayList<FolderModel> filterList = new ArrayList<>();
            for (FolderModel folder : allFolders) {
                // Matching here is by prefix, while highlighting looks for the term anywhere in
                // the name. So only prefix matches are listed, and they are highlighted at
                // position 0.
                if (folder.getName().toLowerCase().startsWith(searchTerm.toLowerCase())) {
                    filterList.add(folder);
                }
            }
            foldersList = filterList;
        } else {
            foldersList = allFolders;
        }
        notifyDataSetChanged();
        if (listener != null) listener.onDataChanged();
    }

    ////////////////////////////////////////////////////////////
    ///////////////// Analytics Track Events ///////////////////
    ////////////////////////////////////////////////////////////
    private void trackItemClick() {
        // Failures, including a missing listener when the batch code is read, are logged and
        // swallowed, so analytics never stops the click from being handled.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION", "Batch study material item click");
            map.put("batchCode", listener.getBatchCode());
            AnalyticsTracker.Companion.trackEvent(map, context);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    ////////////////////////////////////////////////////////////
    ////////////////////////// Listener ////////////////////////
    ////////////////////////////////////////////////////////////
    public interface StudyMaterialListener {
        /**
         * Receives the number of folders left after a tag filter, or the full count when the
         * filter is cleared.
         */
        void onFolderCountChanged(int size);

        /**
         * Called after every change to the displayed data: adds, clear, filters and sorts.
         */
        void onDataChanged();

        void onFolderClick(FolderModel folderModel);

        /**
         * The batch code keys analytics events and downloaded-file lookups.
         */
        String getBatchCode();

        /**
         * Called when a tapped file would need a download while downloads are turned off.
         */
        void onDownloadDisabled();

        /**
         * Returning true makes attachment taps do nothing after analytics is recorded.
         */
        boolean shouldInterceptClick();

        void onFolderDelete(FolderModel folderModel);

        void onFolderEdit(FolderModel folderModel);

        void onAttachmentDelete(Attachment attachment);
    }
}
