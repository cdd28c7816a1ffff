/*
 * Renders a chat conversation in a RecyclerView from a shared list of DbMessage rows.
 * getItemViewType maps each message's type string to a view type, and onCreateViewHolder inflates
 * the matching layout and holder. onBindViewHolder then dispatches to a bind method, which splits
 * on whether the sender is the current user (right side) or someone else (left side). Text rows
 * can show a link preview loaded through LinkPreviewLoader and kept in LinkPreviewCache, and a
 * finished load refreshes the whole list. Multimedia rows show local or downloaded attachments,
 * and the holders' handlers start downloads or open attachments and the doodle screen through the
 * ChatPresenter, which also supplies the user id and the date and time text.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.ui.common.utils.ListItemClickListener;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.linkpreview.LinkPreviewCallback;
import co.valmera.app.utils.linkpreview.LinkPreviewData;
import co.valmera.app.utils.linkpreview.LinkPreviewLoader;
import co.valmera.app.utils.LinkPreviewCache;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ChatWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list by reference. Changes made to it elsewhere show up here, but whoever
     * changes it must also call the adapter's notify methods.
     */
    private ArrayList<DbMessage> messages;
    private Context context;
    /**
     * Receives clicks from the right text container and the resend area. While it is null those
     * clicks are ignored.
     */
    private ListItemClickListener itemClickListener;
    /**
     * The current user's id, read once in the constructor. Messages whose sender id equals it are
     * drawn on the right, all others on the left.
     */
    private int userId;
    private ChatPresenter<ChatWindowView> messageHelper;
    /**
     * Only GROUP makes the sender name visible on incoming messages.
     */
    private AppConstants.ChatType chatType;
    /**
     * One loader shared by all rows. Each fetch passes its own callback, which captures the URL it
     * was started for.
     */
    private LinkPreviewLoader metaLoader = new LinkPreviewLoader();

    /**
     * Ids of messages to highlight. The bind methods tint a row's foreground when its message id
     * is in this list.
     */
    private List<Integer> selectedMessageIds;

    ChatWindowAdapter(Context context, ArrayList<DbMessage> messages, AppConstants.ChatType chatType, ChatPresenter<ChatWindowView> messageHelper) {
        this.context = context;
        this.messages = messages;
        this.chatType = chatType;
        this.messageHelper = messageHelper;
        // The id is read from the presenter only here, so the adapter keeps the value it had when
        // it was built.
        userId = messageHelper.getUserId();
        selectedMessageIds = new ArrayList<>();
    }

    // view types: 1011 text, 1033 info, anything else multimedia
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view type chosen by getItemViewType picks both the layout and the holder class, and
        // onBindViewHolder relies on that pairing when it casts.
        if (viewType == 1011) {
            itemView = inflater.inflate(R.layout.layout_chat_message_item, parent, false);
            viewHolder = new ViewHolderText(itemView);
        } else if (viewType == 1033) {
            // Info rows reuse the text message layout, but ViewHolderInfo binds only its date
            // view.
            itemView = inflater.inflate(R.layout.layout_chat_message_item, parent, false);
            viewHolder = new ViewHolderInfo(itemView);
        } else {
            // Every other code, including the 1022 returned by getItemViewType, gets the
            // multimedia layout and holder.
            itemView = inflater.inflate(R.layout.layout_chat_message_multimedia_item, parent, false);
            viewHolder = new ViewHolderMultimedia(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, which always matches the holder class built in
        // onCreateViewHolder, so the casts in the bind methods hold.
        if (holder.getItemViewType() == 1011) {
            bindTextMessage(holder, position);
        } else if (holder.getItemViewType() == 1033) {
            bindInfoMessage(holder, position);
        } else {
            bindMultimediaMessage(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the type string exactly and case-sensitively, and a null type throws
        // NullPointerException. Example: "text" gives 1011, "info" gives 1033, and any other
        // string gives 1022.
        if (messages.get(position).getMessageType().equals("text"))
            return 1011;
        else if (messages.get(position).getMessageType().equals("info"))
            return 1033;
        else return 1022;
    }

    /**
     * Finds the first link in the message text already set on the bubble that matches
     * Patterns.WEB_URL. A cached preview is drawn at once; on a cache miss a fetch is started and
     * the preview stays hidden until the refresh rebinds the row. It must run after setText,
     * because it reads the URLSpans from the TextView rather than from the message.
     */
    private void showLinkPreview(ViewHolderText holder, boolean isRightView) {
        String url = null;
        if (isRightView) {
            // Hidden first so a recycled holder never keeps the preview of the message it showed
            // before. Only populateMetaPreview makes it visible again.
            holder.rl_meta_layout_right.setVisibility(View.GONE);
            // extract url
            if (holder.message_right.getUrls().length > 0) {
                // getUrls returns the URLSpans in the displayed text. With none, url stays null
                // and no preview is shown.
                for (URLSpan span1 : holder.message_right.getUrls()) {
                    // A span whose URL does not match WEB_URL is skipped, and the loop stops at
                    // the first URL that matches.
                    if (android.util.Patterns.WEB_URL.matcher(span1.getURL()).matches()) {
                        url = span1.getURL();
                        break;
                    }
                }
            }
            if (url != null) {
                // On a miss, nothing is drawn now. The fetch's callback stores the result and
                // refreshes the list, so the next bind of this row finds the entry and takes the
                // else branch.
                if (LinkPreviewCache.getInstance().getPreview(url) == null) {
                    fetchLinkMeta(url);
                } else {
                    populateMetaPreview(holder, LinkPreviewCache.getInstance().getPreview(url), isRightView);
                }
            }
        } else {
            // The left side follows the same steps using the left bubble and the left preview
            // block.
            holder.rl_meta_layout_left.setVisibility(View.GONE);
            // extract url
            if (holder.message_left.getUrls().length > 0) {
                for (URLSpan span1 : holder.message_left.getUrls()) {
                    if (android.util.Patterns.WEB_URL.matcher(span1.getURL()).matches()) {
                        url = span1.getURL();
                        break;
                    }
                }
            }
            if (url != null) {
                if (LinkPreviewCache.getInstance().getPreview(url) == null) {
                    fetchLinkMeta(url);
                } else {
                    populateMetaPreview(holder, LinkPreviewCache.getInstance().getPreview(url), isRightView);
                }
            }
        }
    }

    /**
     * Loads preview data for url, stores it in the shared cache under that same url, then calls
     * notifyDataSetChanged so every visible row rebinds and can pick it up. On failure nothing is
     * stored and nothing is refreshed, so the row stays without a preview.
     */
    private void fetchLinkMeta(String url) {
        metaLoader.load(new LinkPreviewCallback() {
            @Override
            public void onPreviewLoaded(LinkPreviewData linkPreviewData, boolean isNull) {
                LinkPreviewCache.getInstance().putPreview(url, linkPreviewData);
                notifyDataSetChanged();
            }

            @Override
            public void onPreviewFailed() {

            }
        }, url);
    }

    /**
     * Shows the preview block on the chosen side and fills in the title, description and link
     * text. The first image URL, if the list has one, is loaded into the thumbnail; otherwise the
     * thumbnail is hidden so a recycled row does not keep an old image.
     */
    private void populateMetaPreview(ViewHolderText holder, LinkPreviewData linkPreviewData, boolean isRightView) {
        if (isRightView) {
            holder.rl_meta_layout_right.setVisibility(View.VISIBLE);
            holder.tv_meta_title_right.setText(linkPreviewData.getTitle());
            holder.tv_meta_description_right.setText(linkPreviewData.getDescription());
            holder.tv_meta_url_right.setText(linkPreviewData.getLinkUrl());
            if (linkPreviewData.getImageUrls().size() > 0) {
                holder.iv_meta_right.setVisibility(View.VISIBLE);
                ViewUtils.loadImageWithListener(holder.iv_meta_right, linkPreviewData.getImageUrls().get(0), null);
            } else {
                holder.iv_meta_right.setVisibility(View.GONE);
            }
        } else {
            holder.rl_meta_layout_left.setVisibility(View.VISIBLE);
            holder.tv_meta_title_left.setText(linkPreviewData.getTitle());
            holder.tv_meta_description_left.setText(linkPreviewData.getDescription());
            holder.tv_meta_url_left.setText(linkPreviewData.getLinkUrl());
            if (linkPreviewData.getImageUrls().size() > 0) {
                holder.iv_meta_left.setVisibility(View.VISIBLE);
                ViewUtils.loadImageWithListener(holder.iv_meta_left, linkPreviewData.getImageUrls().get(0), null);
            } else {
                holder.iv_meta_left.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a text row. Only one side is shown: the right bubble for the current user's messages,
     * the left bubble for everyone else. The other side is hidden on every bind because holders
     * are reused for both kinds of message.
     */
    private void bindTextMessage(RecyclerView.ViewHolder baseHolder, final int position) {
        ViewHolderText holder = (ViewHolderText) baseHolder;
        DbMessage message = messages.get(position);

        if (message.getSenderUserId() == userId) {
            holder.message_layout_left.setVisibility(View.GONE);
            // Text rows need non-null message text, because trim would throw on null. Leading and
            // trailing whitespace is removed before display.
            holder.message_right.setText(message.getMessageText().trim());
            // Called after setText so the link scan sees this message's text and not the recycled
            // one.
            showLinkPreview(holder, true);
            holder.time_right.setText(messageHelper.getMessageTime(message.getMessageCreatedAt()));
            holder.message_layout_right.setVisibility(View.VISIBLE);
        } else {
            holder.message_layout_right.setVisibility(View.GONE);
            // The sender name is set in every chat type; only its visibility depends on chatType.
            holder.sender_left.setText(messageHelper.formatSenderName(message.getSenderName()));
            if (chatType == AppConstants.ChatType.GROUP) {
                holder.sender_left.setVisibility(View.VISIBLE);
            } else {
                holder.sender_left.setVisibility(View.GONE);
            }
            holder.message_left.setText(message.getMessageText().trim());
            showLinkPreview(holder, false);
            holder.time_left.setText(messageHelper.getMessageTime(message.getMessageCreatedAt()));
            holder.message_layout_left.setVisibility(View.VISIBLE);
        }


        // The date label is shown only on the last message of each run of consecutive same-date
        // messages in list order, and always on the last item. Example: dates Mon, Mon, Tue at
        // positions 0 to 2 show the label at positions 1 and 2 only.
        holder.date.setText(messageHelper.getMessageDate(message.getMessageCreatedAt()));
        // The last position has no next message, so reading position + 1 is skipped there.
        if (position != messages.size() - 1) {
            DbMessage nextMessage = messages.get(position + 1);
            String current = messageHelper.getMessageDate(message.getMessageCreatedAt());
            String next = messageHelper.getMessageDate(nextMessage.getMessageCreatedAt());

            // Compares the formatted strings, so two messages count as the same day exactly when
            // getMessageDate returns equal text for them.
            if (current.equals(next)) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }
        } else {
            holder.date.setVisibility(View.VISIBLE);
        }

        // The foreground is set in both branches so a recycled row never keeps the highlight of
        // its previous message.
        if (selectedMessageIds.contains(message.getMessageId())) {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
        } else {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        }
    }



    /**
     * Fills an attachment row with an optional caption. For the current user's messages a local
     * attachment takes precedence over the remote URL, while incoming messages use only the remote
     * URL. The inner container is 250x250 dp for images and 250x100 dp for documents and unknown
     * types, and the download icon shows whenever the remote file is not found on disk.
     */
    private void bindMultimediaMessage(RecyclerView.ViewHolder baseHolder, int position) {
        ViewHolderMultimedia holder = (ViewHolderMultimedia) baseHolder;
        final DbMessage message = messages.get(position);

        if (message.getSenderUserId() == userId) {

            holder.message_layout_left.setVisibility(View.GONE);
            // The right progress bar follows the message status on bind: visible while the status
            // is SENDING, hidden otherwise.
            if (message.getMessageStatus().equals(DbMessage.STATUS.SENDING.getName())) {
                holder.progress_bar_right.setVisibility(View.VISIBLE);
            } else {
                holder.progress_bar_right.setVisibility(View.GONE);
            }
            // Hidden by default; the branches below show it only for image attachments that can be
            // drawn from a file on the device.
            holder.fab_doodle_right.setVisibility(View.GONE);
            // When the presenter reports a local attachment, it is drawn from
            // getLocalAttachmentUrl and no download icon is offered.
            if (messageHelper.hasLocalAttachment(message)) {
                String filePath = message.getLocalAttachmentUrl();
                String ext = messageHelper.getLocalAttachmentExtension(message);
                if (FileUtils.isImageExtension(ext)) {
                    // Images get a 250x250 dp square and are cropped to fill it. dpToPx turns
                    // density-independent pixels into device pixels for the layout params.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(250)
                    );
                    holder.message_width_change_layout_right_inner.setLayoutParams(params);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ViewUtils.loadLocalImage(holder.imageView_message_right, new File(filePath).getAbsolutePath());
                    holder.fab_doodle_right.setVisibility(View.VISIBLE);
                } else if (FileUtils.isDocumentExtension(ext)) {
                    // Documents get a shorter 250x100 dp box that shows an icon for the file type
                    // instead of the content.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)
                    );
                    holder.message_width_change_layout_right_inner.setLayoutParams(params);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(FileUtils.getFileIconResource(ext));
                } else {
                    // Any other extension gets the same box with a generic unknown-file icon.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)
                    );
                    holder.message_width_change_layout_right_inner.setLayoutParams(params);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                }
                // Shown explicitly because a recycled row may have had the container hidden by the
                // no-attachment branch.
                holder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
                holder.imageView_download_right.setVisibility(View.GONE);
            } else if (messageHelper.hasRemoteAttachment(message)) {
                String downloadUrl = message.getAttachmentUrl();
                String ext = messageHelper.getAttachmentExtension(message);
                // The Attachment is built only so AttachmentDownloader can report where the file
                // for this URL would be stored. A null result or a file that does not exist both
                // count as not downloaded.
                Attachment attachment = new Attachment();
                attachment.setUrl(downloadUrl);
                File attachmentFile = AttachmentDownloader.INSTANCE.getAttachmentFile(context, attachment);
                if (FileUtils.isImageExtension(ext)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(250)
                    );
                    holder.message_width_change_layout_right_inner.setLayoutParams(params);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // If the file is already downloaded, it is drawn from disk, the download icon
                    // is hidden and the doodle button appears. Otherwise the thumbnail from
                    // getThumbnailUrl is loaded over a placeholder and the download icon invites a
                    // tap.
                    if (attachmentFile != null && attachmentFile.exists()) {
                        ViewUtils.loadLocalImage(holder.imageView_message_right, attachmentFile.getAbsolutePath());
                        holder.imageView_download_right.setVisibility(View.GONE);
                        holder.fab_doodle_right.setVisibility(View.VISIBLE);
                    } else {
                        String thumbnailUrl = messageHelper.getThumbnailUrl(downloadUrl);
                        ViewUtils.loadImageWithPlaceholder(
                                holder.imageView_message_right,
                                thumbnailUrl,
                                ContextCompat.getDrawable(
                                        baseHolder.itemView.getContext(),
                                        R.drawable.notification_placeholder
                                )
                        );
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isDocumentExtension(ext)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)
                    );
                    holder.message_width_change_layout_right_inner.setLayoutParams(params);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(FileUtils.getFileIconResource(ext));
                    // For documents only the download icon depends on the file being present; the
                    // type icon is the same either way.
                    if (attachmentFile != null && attachmentFile.exists()) {
                        holder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)
                    );
                    holder.message_width_change_layout_right_inner.setLayoutParams(params);
                    holder.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                    if (attachmentFile != null && attachmentFile.exists()) {
                        holder.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                }
                holder.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
            } else {
                // A message with no attachment hides the whole container and leaves only the
                // caption.
                holder.message_width_change_layout_right_inner.setVisibility(View.GONE);
            }

            // The caption bubble appears only for non-null, non-empty text. Otherwise it is hidden
            // so a recycled row loses its old caption.
            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                holder.message_right.setText(message.getMessageText().trim());
                holder.message_right.setVisibility(View.VISIBLE);
            } else {
                holder.message_right.setVisibility(View.GONE);
            }
            holder.time_right.setText(messageHelper.getMessageTime(message.getMessageCreatedAt()));
            holder.message_layout_right.setVisibility(View.VISIBLE);
        } else {

            holder.message_layout_right.setVisibility(View.GONE);
            holder.fab_doodle_left.setVisibility(View.GONE);
            // Incoming messages are checked only for a remote attachment; a local path is never
            // consulted on this side.
            if (messageHelper.hasRemoteAttachment(message)) {
                String downloadUrl = message.getAttachmentUrl();
                String ext = messageHelper.getAttachmentExtension(message);
                Attachment attachment = new Attachment();
                attachment.setUrl(downloadUrl);
                File attachmentFile = AttachmentDownloader.INSTANCE.getAttachmentFile(context, attachment);
                // Same sizing and downloaded-or-thumbnail logic as the right side, applied to the
                // left views.
                if (FileUtils.isImageExtension(ext)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(250)
                    );
                    holder.message_width_change_layout_left_inner.setLayoutParams(params);
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.progress_bar_left.setVisibility(View.GONE);
                    if (attachmentFile != null && attachmentFile.exists()) {
                        ViewUtils.loadLocalImage(holder.imageView_message_left, attachmentFile.getAbsolutePath());
                        holder.imageView_download_left.setVisibility(View.GONE);
                        holder.fab_doodle_left.setVisibility(View.VISIBLE);
                    } else {
                        String thumbnailUrl = messageHelper.getThumbnailUrl(downloadUrl);
                        ViewUtils.loadImageWithPlaceholder(
                                holder.imageView_message_left,
                                thumbnailUrl,
                                ContextCompat.getDrawable(baseHolder.itemView.getContext(),
                                        R.drawable.notification_placeholder
                                )
                        );
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isDocumentExtension(ext)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)
                    );
                    holder.message_width_change_layout_left_inner.setLayoutParams(params);
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.imageView_message_left.setImageResource(FileUtils.getFileIconResource(ext));
                    if (attachmentFile != null && attachmentFile.exists()) {
                        holder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(250), ViewUtils.dpToPx(100)
                    );
                    holder.message_width_change_layout_left_inner.setLayoutParams(params);
                    holder.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.progress_bar_left.setVisibility(View.GONE);
                    holder.imageView_message_left.setImageResource(R.drawable.ic_unknown_file);
                    if (attachmentFile != null && attachmentFile.exists()) {
                        holder.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        holder.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                }
                holder.message_width_change_layout_left_inner.setVisibility(View.VISIBLE);
            } else {
                holder.message_width_change_layout_left_inner.setVisibility(View.GONE);
            }
            // As in text rows, the name is always set and shown only in group chats.
            holder.sender_left.setText(messageHelper.formatSenderName(message.getSenderName()));
            if (chatType == AppConstants.ChatType.GROUP) {
                holder.sender_left.setVisibility(View.VISIBLE);
            } else {
                holder.sender_left.setVisibility(View.GONE);
            }

            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                holder.message_left.setText(message.getMessageText().trim());
                holder.message_left.setVisibility(View.VISIBLE);
            } else {
                holder.message_left.setVisibility(View.GONE);
            }
            holder.time_left.setText(messageHelper.getMessageTime(message.getMessageCreatedAt()));
            holder.message_layout_left.setVisibility(View.VISIBLE);
        }
        // Same date-label and highlight rules as in bindTextMessage.
        holder.date.setText(messageHelper.getMessageDate(message.getMessageCreatedAt()));
        if (position != messages.size() - 1) {
            DbMessage nextMessage = messages.get(position + 1);
            String current = messageHelper.getMessageDate(message.getMessageCreatedAt());
            String next = messageHelper.getMessageDate(nextMessage.getMessageCreatedAt());

            if (current.equals(next)) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
            }
        } else {
            holder.date.setVisibility(View.VISIBLE);
        }

        if (selectedMessageIds.contains(message.getMessageId())) {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
        } else {
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        }
    }

    private void bindInfoMessage(RecyclerView.ViewHolder baseHolder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count always follows the shared list's current size.
        return messages.size();
    }


    /**
     * Holder for info rows. ButterKnife.bind fills the date field from the item view in the
     * constructor.
     */
    public class ViewHolderInfo extends RecyclerView.ViewHolder {

        @BindView(R.id.date)
        public TextView date;

        ViewHolderInfo(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ViewHolderText extends RecyclerView.ViewHolder {

        @BindView(R.id.message_layout_left)
        public LinearLayout message_layout_left;
        @BindView(R.id.sender_left)
        public TextView sender_left;

        @BindView(R.id.message_left)
        public TextView message_left;
        @BindView(R.id.time_left)
        public TextView time_left;

        @BindView(R.id.message_layout_right)
        public LinearLayout message_layout_right;
        @BindView(R.id.message_right)
        public TextView message_right;
        @BindView(R.id.time_right)
        public TextView time_right;
        @BindView(R.id.textViewTapToResend)
        public TextView textViewTapToResend;
        @BindView(R.id.message_container_right)
        public LinearLayout message_container_right;

        @BindView(R.id.date)
        public TextView date;

        // link preview metadata
        @BindView(R.id.rl_meta_layout_left)
        RelativeLayout rl_meta_layout_left;
        @BindView(R.id.iv_meta_left)
        ImageView iv_meta_left;
        @BindView(R.id.ll_meta_text_left)
        LinearLayout ll_meta_text_left;
        @BindView(R.id.tv_meta_title_left)
        TextView tv_meta_title_left;
        @BindView(R.id.tv_meta_description_left)
        TextView tv_meta_description_left;
        @BindView(R.id.tv_meta_url_left)
        TextView tv_meta_url_left;
        //right
        @BindView(R.id.rl_meta_layout_right)
        RelativeLayout rl_meta_layout_right;
        @BindView(R.id.iv_meta_right)
        ImageView iv_meta_right;
        @BindView(R.id.ll_meta_text_right)
        LinearLayout ll_meta_text_right;
        @BindView(R.id.tv_meta_title_right)
        TextView tv_meta_title_right;
        @BindView(R.id.tv_meta_description_right)
        TextView tv_meta_description_right;
        @BindView(R.id.tv_meta_url_right)
        TextView tv_meta_url_right;

        ViewHolderText(View itemView) {
            super(itemView);
            // Must run in the constructor, before any bind, because it assigns every annotated
            // field and attaches the handlers.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.message_container_right)
        public void onMessageClicked() {
            // getAdapterPosition returns NO_POSITION while the item is being removed or before
            // layout, so such clicks are dropped, as are all clicks when no listener is set.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onListItemClicked(getAdapterPosition());
            }
        }

        @OnLongClick(R.id.message_left)
        public boolean onLeftMessageClicked() {
            // Passes the text the bubble currently displays, already trimmed, to the presenter.
            // Returning true consumes the long press.
            messageHelper.onMessageLongPressed(String.valueOf(this.message_left.getText()));
            return true;
        }

        @OnLongClick(R.id.message_right)
        public boolean onRightMessageClicked() {
            // Same as the left bubble, using the right bubble's displayed text.
            messageHelper.onMessageLongPressed(String.valueOf(this.message_right.getText()));
            return true;
        }
    }

    /**
     * Holder for attachment rows. Its handlers decide between downloading and opening from the
     * current visibility of the download icon and progress bar, which bindMultimediaMessage sets
     * from the file's presence on disk.
     */
    public class ViewHolderMultimedia extends RecyclerView.ViewHolder {

        @BindView(R.id.message_layout_left)
        public LinearLayout message_layout_left;
        @BindView(R.id.message_width_change_layout_left_outer)
        public LinearLayout message_width_change_layout_left_outer;
        @BindView(R.id.message_width_change_layout_left_inner)
        public RelativeLayout message_width_change_layout_left_inner;
        @BindView(R.id.imageView_message_left)
        public ImageView imageView_message_left;
        @BindView(R.id.progress_bar_left)
        public ProgressBar progress_bar_left;
        @BindView(R.id.imageView_download_left)
        public ImageView imageView_download_left;
        @BindView(R.id.sender_left)
        public TextView sender_left;
        @BindView(R.id.message_left)
        public TextView message_left;
        @BindView(R.id.time_left)
        public TextView time_left;

        @BindView(R.id.message_layout_right)
        public LinearLayout message_layout_right;
        @BindView(R.id.message_width_change_layout_right_outer)
        public LinearLayout message_width_change_layout_right_outer;
        @BindView(R.id.message_width_change_layout_right_inner)
        public RelativeLayout message_width_change_layout_right_inner;
        @BindView(R.id.imageView_message_right)
        public ImageView imageView_message_right;
        @BindView(R.id.progress_bar_right)
        public ProgressBar progress_bar_right;
        @BindView(R.id.imageView_download_right)
        public ImageView imageView_download_right;
        @BindView(R.id.message_right)
        public TextView message_right;
        @BindView(R.id.time_right)
        public TextView time_right;
        @BindView(R.id.textViewTapToResend)
        public TextView textViewTapToResend;
        @BindView(R.id.message_layout_resend_click_right)
        public LinearLayout message_layout_resend_click_right;

        @BindView(R.id.fabDoodleLeft)
        public FloatingActionButton fab_doodle_left;
        @BindView(R.id.fabDoodleRight)
        public FloatingActionButton fab_doodle_right;

        @BindView(R.id.date)
        public TextView date;


        ViewHolderMultimedia(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        @OnClick({R.id.message_width_change_layout_left_inner, R.id.imageView_download_left})
        public void onImageDownloadLeftClicked() {
            // The position is read once and reused later inside the download callback.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // A visible download icon means bind found no downloaded file, so a tap starts the
            // download.
            if (imageView_download_left.getVisibility() == View.VISIBLE) {
                String downloadUrl = messages.get(position).getAttachmentUrl();
                messageHelper.downloadAttachment(downloadUrl, new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(String filePath) {
                        // The image is drawn only for image extensions. notifyItemChanged then
                        // rebinds the row so bindMultimediaMessage recomputes the download icon
                        // and doodle button from the file on disk.
                        if (FileUtils.isImageExtension(messageHelper.getAttachmentExtension(messages.get(position)))) {
                            ViewUtils.loadLocalImage(imageView_message_left, filePath);
                        }
                        progress_bar_left.setVisibility(View.GONE);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onDownloadFailed(String reason) {
                        // On failure the progress bar is hidden and the download icon is restored,
                        // so the user can tap to retry.
                        progress_bar_left.setVisibility(View.GONE);
                        imageView_download_left.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(context, PdfViewerActivity.class);
                        intent.putExtra("PARAM_DOC_URL", downloadUrl);
                        context.startActivity(intent);
                    }
                });
                // The progress bar is shown and the icon hidden, so a second tap falls into the
                // toast branch below instead of starting another download.
                progress_bar_left.setVisibility(View.VISIBLE);
                imageView_download_left.setVisibility(View.GONE);
            } else {
                // With the icon hidden, a visible progress bar means a download is running; with
                // both hidden, the file is present and the presenter opens it.
                if (progress_bar_left.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    messageHelper.openAttachment(messages.get(position));
                }
            }
        }

        @OnClick({R.id.message_width_change_layout_right_inner, R.id.imageView_download_right})
        public void onImageDownloadRightClicked() {
            // Mirrors the left handler using the right views. A failed download only restores the
            // download icon.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (imageView_download_right.getVisibility() == View.VISIBLE) {
                String downloadUrl = messages.get(position).getAttachmentUrl();
                messageHelper.downloadAttachment(downloadUrl, new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(String filePath) {
                        if (FileUtils.isImageExtension(messageHelper.getAttachmentExtension(messages.get(position)))) {
                            ViewUtils.loadLocalImage(imageView_message_right, filePath);
                        }
                        progress_bar_right.setVisibility(View.GONE);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onDownloadFailed(String reason) {
                        progress_bar_right.setVisibility(View.GONE);
                        imageView_download_right.setVisibility(View.VISIBLE);
                    }
                });
                progress_bar_right.setVisibility(View.VISIBLE);
                imageView_download_right.setVisibility(View.GONE);
            } else {
                if (progress_bar_right.getVisibility() == View.VISIBLE) {
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    messageHelper.openAttachment(messages.get(position));
                }
            }
        }

        @OnClick(R.id.message_layout_resend_click_right)
        public void onResendClicked() {
            // Resend taps are reported as ordinary item clicks for this position, and are dropped
            // without a listener or a valid position.
            final int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onListItemClicked(position);
            }
        }

        @OnClick({R.id.fabDoodleLeft, R.id.fabDoodleRight})
        public void onDoodleOptionClicked() {
            // A single handler serves both doodle buttons, so the side is not known here; the
            // message at this position decides what is opened.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // Both bars are checked because either side's row may be showing. Any visible bar,
            // whether from sending or downloading, blocks the doodle with a toast.
            if (progress_bar_left.getVisibility() == View.VISIBLE || progress_bar_right.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "In progress...", Toast.LENGTH_SHORT).show();
                return;
            }

            String url = messages.get(position).getAttachmentUrl();
            String path = messages.get(position).getLocalAttachmentUrl();

            // An existing local file takes precedence. Otherwise the path AttachmentDownloader
            // reports for the remote URL is used, and if neither path nor URL is usable nothing
            // happens.
            if (path != null && !TextUtils.isEmpty(path) && new File(path).exists()) {

                messageHelper.openDoodle(path);

            } else if (url != null && !TextUtils.isEmpty(url)) {
                Attachment attachment = new Attachment();
                attachment.setUrl(url);
                File attachmentFile = AttachmentDownloader.INSTANCE.getAttachmentFile(context, attachment);
                // Only a null result is filtered out here before the path is handed to openDoodle.
                if (attachmentFile != null) {
                    messageHelper.openDoodle(attachmentFile.getAbsolutePath());
                }
            }
        }

        @OnLongClick(R.id.message_left)
        public boolean onLeftMessageClicked() {
            // Same long-press handling as the text holder: the left bubble's displayed text goes
            // to the presenter and the press is consumed.
            messageHelper.onMessageLongPressed(String.valueOf(this.message_left.getText()));
            return true;
        }

        @OnLongClick(R.id.message_right)
        public boolean onRightMessageClicked() {
            // Same as the left handler, using the right bubble's displayed text.
            messageHelper.onMessageLongPressed(String.valueOf(this.message_right.getText()));
            return true;
        }
    }

}
