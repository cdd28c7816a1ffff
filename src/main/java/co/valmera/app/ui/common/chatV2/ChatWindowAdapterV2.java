package co.valmera.app.ui.common.chatV2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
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

import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.chat.chatwindow.ChatPresenter;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowView;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.ui.common.utils.DownloadCallback;
import co.valmera.app.utils.AppConstants.ChatType;
import co.valmera.app.utils.AppConstants.TriState;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.LinkPreviewCache;
import co.valmera.app.utils.ViewUtils;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.linkpreview.LinkPreviewCallback;
import co.valmera.app.utils.linkpreview.LinkPreviewData;
import co.valmera.app.utils.linkpreview.LinkPreviewLoader;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatWindowAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<MessageV2> messages;
    private ChatType conversationType;
    private ChatPresenter<ChatWindowView> presenter;
    private LinkPreviewLoader metaLoader;
    private int userId;
    private List<Integer> selectedMessageIds = new ArrayList<>();
    private Context context;
    // Unread tracking
    int unreadCount = -1;
    private boolean unreadBoundaryShown = false;
    private int unreadPosition;
    private int ownMessageCount;
    private PermissionRequester permissionRequester;

    public ChatWindowAdapterV2() {}

    public ChatWindowAdapterV2(Context context, ArrayList<MessageV2> messages, ChatType chatType, ChatPresenter<ChatWindowView> presenter)
    {
        this.context = context;
        this.messages = messages;
        metaLoader = new LinkPreviewLoader();
        this.conversationType = chatType;
        this.presenter = presenter;
        userId = presenter.getUserId();
    }

    public void replaceMessages(ArrayList<MessageV2> newMessages, int unreadCount)
    {
        messages.clear();
        messages.addAll(newMessages);
        if(unreadCount > 0) {
            this.unreadCount = unreadCount;
            unreadPosition = unreadCount;
        }
        notifyDataSetChanged();
    }

    public void updateUnreadCount(boolean isFromMe)
    {
        if(!isFromMe && unreadCount != 0) {
            unreadCount++;
            unreadPosition = unreadCount;
            if(unreadBoundaryShown)
                unreadPosition = unreadCount + ownMessageCount;
        } else
            unreadCount = 0;
        notifyDataSetChanged();
    }

    public void appendMessages(ArrayList<MessageV2> newMessages)
    {
        messages.addAll(newMessages);
        notifyDataSetChanged();
    }

    public void clearMessages(){
        messages.clear();
        notifyDataSetChanged();
    }

    public void removeMessages(List<Integer> messageIdsList){
        List<MessageV2> messageV2List = new ArrayList<>();
        for (Integer messageId: messageIdsList) {
            for (MessageV2 message: messages) {
                if(messageId.intValue() == message.getMessageId()) {
                    messageV2List.add(message);
                }
            }
        }

        messages.removeAll(messageV2List);

        if(messageV2List.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void markMessagesDeleted(List<Integer> messageIdsList){
        if (messageIdsList != null && !messageIdsList.isEmpty() && messages != null && !messages.isEmpty()) {
            for (Integer messageId: messageIdsList) {
                for (int i = 0; i < messages.size(); i++) {
                    if(messageId.intValue() == messages.get(i).getMessageId()) {
                        messages.get(i).setDeleted(1);
                        messages.get(i).setMessageText(context.getString(R.string.this_message_was_deleted));
                    }
                }
            }

            if(messageIdsList.size() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    public void prependMessage(MessageV2 message)
    {
        if (message.getUserId() == presenter.getUserId()) {
            messages.add(0, message);
        } else if (messages.size() != 0) {
            // Messages are kept newest first, so an incoming message goes on top only if its id is greater
            if (message.getMessageId() > messages.get(0).getMessageId()) {
                messages.add(0, message);
            }
        }else{
            messages.add(0, message);
        }
        notifyDataSetChanged();
    }

    public void updateSentMessage(MessageV2 message)
    {
        for (int i = 0; i < messages.size(); i++) {
            MessageV2 tempMessage = messages.get(i);
            if (tempMessage.getMessageIdentifierKey() != null && message.getMessageIdentifierKey() != null) {
                if (tempMessage.getMessageIdentifierKey().equalsIgnoreCase(message.getMessageIdentifierKey())) {
                    tempMessage.setMessageId(message.getMessageId());
                    tempMessage.setMessageStatus(MessageStatus.SENT.getStatus());
                    tempMessage.setMessageTime(message.getMessageTime());

                    if (tempMessage.getMessageType() == 2 && !TextUtils.isEmpty(message.getMessageAttachmentUrl())) {
                        tempMessage.setMessageAttachmentUrl(message.getMessageAttachmentUrl());
                        if (tempMessage.getMessageAttachmentLocalPath() != null && !TextUtils.isEmpty(tempMessage.getMessageAttachmentLocalPath())) {
                            presenter.updateLocalPath(tempMessage.getMessageId(), tempMessage.getMessageAttachmentLocalPath());
                        }
                    }
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public MessageV2 getMessage(int position)
    {
        return messages.get(position);
    }

    public void setSelectedMessageIds(List<Integer> selectedMessageIds)
    {
        this.selectedMessageIds = selectedMessageIds;
        notifyDataSetChanged();
    }

    public void clearSelection()
    {
        selectedMessageIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder1;
        View v1;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1011) {
            v1 = inflater.inflate(R.layout.layout_chat_message_item, parent, false);     //inflate your layout and pass it to view holder
            viewHolder1 = new ChatWindowAdapterV2.ViewHolderText(v1);
        } else {
            v1 = inflater.inflate(R.layout.layout_chat_message_multimedia_item, parent, false);     //inflate your layout and pass it to view holder
            viewHolder1 = new ChatWindowAdapterV2.ViewHolderMultimedia(v1);
        }
        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if( holder.getItemViewType() == 1011) {
            bindTextMessage(holder, position);
        }
        else{
            bindMultimediaMessage(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if(messages.get(position).getMessageType() == 1 || messages.get(position).getMessageType() == -1)
        {
            return 1011;
        }
        else {
            return 1022;
        }
    }

    public class ViewHolderText extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_unread_count)
        public TextView tv_unread_count;
        @BindView(R.id.message_layout_left)
        public LinearLayout message_layout_left;
        @BindView(R.id.message_left)
        public TextView message_left;
        @BindView(R.id.time_left)
        public TextView time_left;
        @BindView(R.id.sender_left)
        TextView tvSenderLeft;

        @BindView(R.id.tvSeenRight)
        TextView tvSeenRight;

        @BindView(R.id.iv_user_image)
        CircularImageView ivUserImage;
        @BindView(R.id.rl_meta_layout_left)
        RelativeLayout rl_meta_layout_left;
        @BindView(R.id.iv_meta_left)
        ImageView iv_meta_left;

        @BindView(R.id.ll_meta_text_left)
        LinearLayout ll_meta_text_left;

        @BindView(R.id.delete_image_right)
        ImageView delete_image_right;

        @BindView(R.id.tv_meta_title_left)
        TextView tv_meta_title_left;

        @BindView(R.id.tv_meta_description_left)
        TextView tv_meta_description_left;

        @BindView(R.id.tv_meta_url_left)
        TextView tv_meta_url_left;

        @BindView(R.id.ll_message_right)
        public LinearLayout ll_message_right;

        @BindView(R.id.message_layout_right)
        public RelativeLayout message_layout_right;

        @BindView(R.id.delete_image)
        public ImageView delete_image;

        @BindView(R.id.message_right)
        public TextView message_right;
        @BindView(R.id.time_right)
        public TextView time_right;
        @BindView(R.id.textViewTapToResend)
        public TextView textViewTapToResend;
        @BindView(R.id.message_container_right)
        public LinearLayout message_container_right;
        @BindView(R.id.imageSentStatus_right)
        public ImageView ivSentStatus;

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
        @BindView(R.id.date)
        public TextView date;

        ViewHolderText(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.message_layout_left, R.id.message_layout_right})
        public void onMessageClicked() {
                try {
                    if (messages.get(getAdapterPosition()).isDeleted() != TriState.YES.getValue()) {
                        DeeplinkModel deeplinkModel = messages.get(getAdapterPosition()).getDeeplink();
                        openDeeplink(deeplinkModel, itemView.getContext());
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
        }
    }

    public class ViewHolderMultimedia extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_unread_count)
        public TextView tv_unread_count;
        @BindView(R.id.sender_left)
        TextView tvSenderLeft;
        @BindView(R.id.tvSeenRight)
        TextView tvSeenRight;
        @BindView(R.id.iv_user_image)
        CircularImageView ivUserImage;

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
        @BindView(R.id.message_left)
        public TextView message_left;
        @BindView(R.id.time_left)
        public TextView time_left;
        @BindView(R.id.fabDoodleLeft)
        public FloatingActionButton fab_doodle_left;

        @BindView(R.id.message_layout_right)
        public RelativeLayout message_layout_right;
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
        @BindView(R.id.fabDoodleRight)
        public FloatingActionButton fab_doodle_right;

        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.deletedMsgRight)
        public TextView deletedMsgRight;
        @BindView(R.id.deletedMsgLeft)
        public TextView deletedMsgLeft;

        ViewHolderMultimedia(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.message_layout_left, R.id.message_layout_right, R.id.message_layout_resend_click_left, R.id.message_layout_resend_click_right})
        public void onMessageClicked() {
            try {
                if (messages.get(getAdapterPosition()).isDeleted() != TriState.YES.getValue()) {
                    DeeplinkModel deeplinkModel = messages.get(getAdapterPosition()).getDeeplink();
                    openDeeplink(deeplinkModel, itemView.getContext());
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick({R.id.message_width_change_layout_left_inner, R.id.imageView_download_left})
        public void onImageDownloadLeftClicked() {

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if(messages.get(position).isDeleted() == TriState.YES.getValue()){
                return;
            }

            if (imageView_download_left.getVisibility() == View.VISIBLE) {
                // Check permission
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    String attachmentUrl = messages.get(position).getMessageAttachmentUrl();
                    presenter.downloadAttachment(attachmentUrl, new DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String localPath) {
                            String extension = presenter.getAttachmentExtension(messages.get(position));
                            if (FileUtils.isImageExtension(extension)) {
                                ViewUtils.loadLocalImage(imageView_message_left, localPath);
                            }
                            presenter.updateLocalPath(messages.get(position).getMessageId(), localPath);
                            progress_bar_left.setVisibility(View.GONE);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onDownloadFailed(String errorMessage) {
                            progress_bar_left.setVisibility(View.GONE);
                            imageView_download_left.setVisibility(View.VISIBLE);
                            Intent intent = new Intent(context, PdfViewerActivity.class);
                            intent.putExtra("PARAM_DOC_URL", attachmentUrl);
                            context.startActivity(intent);
                        }
                    });
                    progress_bar_left.setVisibility(View.VISIBLE);
                    imageView_download_left.setVisibility(View.GONE);
                } else {
                    if (permissionRequester != null) {
                        permissionRequester.requestPermission();
                    }
                }
            } else if (progress_bar_left.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
            } else {
                presenter.retryDownload(messages.get(position));
            }
        }

        @OnClick({R.id.message_width_change_layout_right_inner, R.id.imageView_download_right})
        public void onImageDownloadRightClicked() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if(messages.get(position).isDeleted() == TriState.YES.getValue()){
                return;
            }

            if (imageView_download_right.getVisibility() == View.VISIBLE) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    String attachmentUrl = messages.get(position).getMessageAttachmentUrl();
                    presenter.downloadAttachment(attachmentUrl, new DownloadCallback() {
                        @Override
                        public void onDownloadSuccess(String localPath) {
                            String extension = presenter.getAttachmentExtension(messages.get(position));
                            if (FileUtils.isImageExtension(extension)) {
                                ViewUtils.loadLocalImage(imageView_message_right, localPath);
                            }
                            progress_bar_right.setVisibility(View.GONE);
                            presenter.updateLocalPath(messages.get(position).getMessageId(), localPath);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onDownloadFailed(String errorMessage) {
                            progress_bar_right.setVisibility(View.GONE);
                            imageView_download_right.setVisibility(View.VISIBLE);
                        }
                    });
                    progress_bar_right.setVisibility(View.VISIBLE);
                    imageView_download_right.setVisibility(View.GONE);
                } else {
                    if (permissionRequester != null) {
                        permissionRequester.requestPermission();
                    }
                }
            } else if (progress_bar_right.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
            } else {
                presenter.retryDownload(messages.get(position));
            }
        }

        @OnClick({R.id.fabDoodleLeft, R.id.fabDoodleRight})
        public void onDoodleOptionClicked() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Check if download is in progress
            if (progress_bar_left.getVisibility() == View.VISIBLE ||
                    progress_bar_right.getVisibility() == View.VISIBLE) {

                Toast.makeText(context, "In progress...", Toast.LENGTH_SHORT).show();
                return;
            }

            MessageV2 message = messages.get(position);

            // Get the actual file path to use for doodling
            String imagePath = null;
            String remoteAttachment = message.getMessageAttachmentUrl();
            String localAttachment = message.getMessageAttachmentLocalPath();
            String existingLocalFile = presenter.getLocalFilePath(message.getMessageId());

            // Try local attachment first
            if (localAttachment != null && !TextUtils.isEmpty(localAttachment) && new File(localAttachment).exists()) {
                imagePath = localAttachment;
            }
            // Then try presenter's local path
            else if (existingLocalFile != null && !TextUtils.isEmpty(existingLocalFile) && new File(existingLocalFile).exists()) {
                imagePath = existingLocalFile;
            }
            // Otherwise use the stored copy of the remote attachment
            else {
                if ((remoteAttachment != null && !TextUtils.isEmpty(remoteAttachment))) {

                    Attachment attachment = new Attachment();
                    attachment.setUrl(remoteAttachment);
                    File file = AttachmentDownloader.instance.getAttachmentFile(context,attachment);
                    if(file != null) imagePath = file.getAbsolutePath();
                }
            }

            if (imagePath != null) {
                presenter.openDoodleEditor(imagePath);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void markMessageRead(int messageId)
    {
        if (messages != null && messages.size() > 0) {
            if (messages.get(0).getMessageId() == messageId) {
                messages.get(0).setMessageStatus(MessageStatus.READ.getStatus());
                notifyDataSetChanged();
            }
        }
    }

    public void setConversationType(int type)
    {
        switch (type) {
            case 1:
                conversationType = ChatType.ONE_2_ONE;
                break;
            case 2:
                conversationType = ChatType.GROUP;
        }
        notifyDataSetChanged();
    }

    private void loadMetaPreview(ViewHolderText holder,boolean isRightLayout)
    {

        String url = null;

        if(isRightLayout){
            holder.rl_meta_layout_right.setVisibility(View.GONE);

            if(holder.message_right.getUrls().length > 0) {
                for (URLSpan urlSpan : holder.message_right.getUrls()) {
                    if (Patterns.WEB_URL.matcher(urlSpan.getURL()).matches()) {
                        url = urlSpan.getURL();
                        break;
                    }
                }
            }

            if(url != null) {
                if(LinkPreviewCache.getInstance().getPreview(url) == null){
                    fetchLinkPreview(url);
                    return;
                }
                showMetaPreview(holder,LinkPreviewCache.getInstance().getPreview(url),isRightLayout);
            }
        }else{
            holder.rl_meta_layout_left.setVisibility(View.GONE);

            if(holder.message_left.getUrls().length > 0) {
                for (URLSpan urlSpan : holder.message_left.getUrls()) {
                    if (Patterns.WEB_URL.matcher(urlSpan.getURL()).matches()) {
                        url = urlSpan.getURL();
                        break;
                    }
                }
            }

            if(url != null) {
                if(LinkPreviewCache.getInstance().getPreview(url) == null){

                    fetchLinkPreview(url);
                    return;
                }
                showMetaPreview(holder,LinkPreviewCache.getInstance().getPreview(url),isRightLayout);
            }
        }
    }

    private void fetchLinkPreview(String url){
        String finalUrl = url;
        metaLoader.load(new LinkPreviewCallback() {
            @Override
            public void onPreviewLoaded(LinkPreviewData data, boolean isNull) {
                LinkPreviewCache.getInstance().putPreview(finalUrl,data);
                notifyDataSetChanged();
            }

            @Override
            public void onPreviewFailed() {

            }
        }, finalUrl);
    }

    private void showMetaPreview(ViewHolderText holder, LinkPreviewData data,boolean isRightLayout){
        if(isRightLayout){
            holder.rl_meta_layout_right.setVisibility(View.VISIBLE);

            holder.tv_meta_title_right.setText(data.getTitle());
            holder.tv_meta_description_right.setText(data.getDescription());
            holder.tv_meta_url_right.setText(data.getLinkUrl());

            if(data.getImageUrls().size() > 0){
                holder.iv_meta_right.setVisibility(View.VISIBLE);
                ViewUtils.loadImageWithFallbackDrawable(holder.iv_meta_right, data.getImageUrls().get(0), null);
            }else{
                holder.iv_meta_right.setVisibility(View.GONE);
            }
        }else{
            holder.rl_meta_layout_left.setVisibility(View.VISIBLE);

            holder.tv_meta_title_left.setText(data.getTitle());
            holder.tv_meta_description_left.setText(data.getDescription());
            holder.tv_meta_url_left.setText(data.getLinkUrl());

            if(data.getImageUrls().size() > 0){
                holder.iv_meta_left.setVisibility(View.VISIBLE);
                ViewUtils.loadImageWithFallbackDrawable(holder.iv_meta_left, data.getImageUrls().get(0), null);
            }else{
                holder.iv_meta_left.setVisibility(View.GONE);
            }
        }
    }

    private void bindTextMessage(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderText viewHolderOther = (ViewHolderText) holder;

        MessageV2 message = messages.get(position);

        if (message.getUserId() == userId) {
            if (!unreadBoundaryShown) {
                unreadPosition++;
                ownMessageCount++;
            }

            viewHolderOther.message_layout_left.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() != TriState.YES.getValue()) {

                viewHolderOther.message_right.setText(message.getMessageText().trim());
                viewHolderOther.ll_message_right.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_message_shape_right));
                viewHolderOther.time_right.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolderOther.message_right.setTextColor(ContextCompat.getColor(context, R.color.white));
                viewHolderOther.delete_image.setVisibility(View.GONE);

                if (message.getDeeplink() != null) {
                    viewHolderOther.message_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDeeplink(message.getDeeplink(), context);
                        }
                    });
                }
            }

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() == TriState.YES.getValue()) {

                viewHolderOther.ll_message_right.setBackground(ContextCompat.getDrawable(context, R.drawable.chat_message_shape_left));
                SpannableString spannableString = new SpannableString(message.getMessageText().trim());
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableString.length(), 0);
                viewHolderOther.message_right.setText(spannableString);
                viewHolderOther.time_right.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolderOther.message_right.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolderOther.delete_image.setVisibility(View.VISIBLE);

            }

            loadMetaPreview(viewHolderOther,true);

            viewHolderOther.time_right.setText(presenter.formatTime(message.getMessageTime()));

            viewHolderOther.message_layout_right.setVisibility(View.VISIBLE);
            if(messages.get(position).getMessageStatus() == MessageStatus.NOT_SENT.getStatus()){
                // show status sending
                viewHolderOther.ivSentStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolderOther.ivSentStatus.setVisibility(View.GONE);
            }
            if(position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus()){
                viewHolderOther.tvSeenRight.setVisibility(View.VISIBLE);
            }else{
                viewHolderOther.tvSeenRight.setVisibility(View.GONE);
            }

        } else {
            viewHolderOther.message_layout_right.setVisibility(View.GONE);

            ViewUtils.loadCircleImage(viewHolderOther.ivUserImage, message.getUserImageUrl(), message.getUserName());

            if (!TextUtils.isEmpty(message.getUserName())){
                viewHolderOther.tvSenderLeft.setVisibility(View.VISIBLE);
                viewHolderOther.tvSenderLeft.setText(message.getUserName());
            }
            else {
                viewHolderOther.tvSenderLeft.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() != TriState.YES.getValue()) {

                viewHolderOther.message_left.setText(message.getMessageText().trim());
                viewHolderOther.delete_image_right.setVisibility(View.GONE);

                if (message.getDeeplink() != null) {
                    viewHolderOther.message_left.setOnClickListener(v -> {
                        onMessageDeeplinkClicked(message, v);
                    });
                }
            }

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() == TriState.YES.getValue()) {

                SpannableString spannableString = new SpannableString(message.getMessageText().trim());
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableString.length(), 0);
                viewHolderOther.message_left.setText(spannableString);
                viewHolderOther.delete_image_right.setVisibility(View.VISIBLE);
            }

            loadMetaPreview(viewHolderOther,false);

            viewHolderOther.time_left.setText(presenter.formatTime(message.getMessageTime()));

            viewHolderOther.message_layout_left.setVisibility(View.VISIBLE);
        }

        if(unreadCount > 0 && (unreadPosition-1 == position)) {
            unreadBoundaryShown = true;
            viewHolderOther.tv_unread_count.setText(String.format(Locale.getDefault(), "%d UNREAD MESSAGE(S)", unreadCount));
            viewHolderOther.tv_unread_count.setVisibility(View.VISIBLE);
        } else{
            viewHolderOther.tv_unread_count.setVisibility(View.GONE);
        }

        viewHolderOther.date.setText(presenter.formatDate(message.getMessageTime()));

        if(position != messages.size() - 1) {

            MessageV2 previousMessage =  messages.get(position + 1);
            if(presenter.formatDate(message.getMessageTime()).equals(presenter.formatDate(previousMessage.getMessageTime()))){
                viewHolderOther.date.setVisibility(View.GONE);
            }else{
                viewHolderOther.date.setVisibility(View.VISIBLE);
            }

            if(previousMessage.getUserId() == message.getUserId() && message.getUserId() != userId){
                if(conversationType == ChatType.ONE_2_ONE){
                    viewHolderOther.ivUserImage.setVisibility(View.GONE);
                } else{
                    viewHolderOther.ivUserImage.setVisibility(View.INVISIBLE);
                }
                viewHolderOther.tvSenderLeft.setVisibility(View.GONE);
            }else{
                if(conversationType == ChatType.ONE_2_ONE){
                    viewHolderOther.tvSenderLeft.setVisibility(View.GONE);
                    viewHolderOther.ivUserImage.setVisibility(View.GONE);
                } else{
                    viewHolderOther.tvSenderLeft.setVisibility(View.VISIBLE);
                    viewHolderOther.ivUserImage.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if(conversationType == ChatType.ONE_2_ONE){
                viewHolderOther.tvSenderLeft.setVisibility(View.GONE);
                viewHolderOther.ivUserImage.setVisibility(View.GONE);
            } else{
                viewHolderOther.tvSenderLeft.setVisibility(View.VISIBLE);
                viewHolderOther.ivUserImage.setVisibility(View.VISIBLE);
            }

            viewHolderOther.date.setVisibility(View.VISIBLE);
        }

if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    if (selectedMessageIds.contains(message.getMessageId())) {
        viewHolderOther.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
    } else {
        viewHolderOther.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
    }
} else {
    if (selectedMessageIds.contains(message.getMessageId())) {
        viewHolderOther.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
    } else {
        viewHolderOther.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
    }
}

    }

    private void onMessageDeeplinkClicked(MessageV2 message,View view){
        openDeeplink(message.getDeeplink(), context);

    }

    private void bindMultimediaMessage(RecyclerView.ViewHolder holder, int position) {
        ViewHolderMultimedia viewHolderMultimedia = (ViewHolderMultimedia) holder;
        MessageV2 message = messages.get(position);

        if (message.getUserId() == userId) {
            // My own message
            if (!unreadBoundaryShown) {
                unreadPosition++;
                ownMessageCount++;
            }

            viewHolderMultimedia.message_layout_left.setVisibility(View.GONE);

            if(messages.get(position).getMessageStatus() == MessageStatus.NOT_SENT.getStatus()){
                viewHolderMultimedia.progress_bar_right.setVisibility(View.VISIBLE);
            } else {
                viewHolderMultimedia.progress_bar_right.setVisibility(View.GONE);
            }

            viewHolderMultimedia.fab_doodle_right.setVisibility(View.GONE);

            if(position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus()){
                viewHolderMultimedia.tvSeenRight.setVisibility(View.VISIBLE);
            }else{
                viewHolderMultimedia.tvSeenRight.setVisibility(View.GONE);
            }

            // Handle right message (own messages)
            if (presenter.isLocalAttachment(message)) {
                // Use local file path
                String filepath = presenter.getLocalFilePath(message.getMessageId());
                if(TextUtils.isEmpty(filepath)){
                    filepath = message.getMessageAttachmentLocalPath();
                }
                String extension = presenter.getExtension(filepath);
                if (FileUtils.isImageExtension(extension)) {
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolderMultimedia.imageView_message_right.setPadding(0, 0, 0, 0);
                    ViewUtils.loadLocalImage(viewHolderMultimedia.imageView_message_right, new File(filepath).getAbsolutePath());
                    viewHolderMultimedia.fab_doodle_right.setVisibility(View.VISIBLE);
                } else if (FileUtils.isDocumentExtension(extension) || FileUtils.isAudioOrVideoExtension(extension)) {
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolderMultimedia.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolderMultimedia.imageView_message_right.setImageResource(FileUtils.getFileIconResource(extension));
                } else if(FileUtils.isGifExtension(extension)){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(240f),
                            ViewUtils.dpToPx(125f)
                    );

                    viewHolderMultimedia.message_width_change_layout_right_inner.setLayoutParams(params);
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolderMultimedia.imageView_message_right.setPadding(0, 0, 0, 0);
                    ViewUtils.loadGlideImageOrDefault(viewHolderMultimedia.imageView_message_right, message.getMessageAttachmentUrl(), null);
                    viewHolderMultimedia.imageView_download_right.setVisibility(View.GONE);
                } else {
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolderMultimedia.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolderMultimedia.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);
                }

                viewHolderMultimedia.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
                viewHolderMultimedia.imageView_download_right.setVisibility(View.GONE);
            } else if (presenter.isRemoteAttachment(message)) {

                // Remote attachment
                String remoteAttachment = message.getMessageAttachmentUrl();
                String extension = presenter.getAttachmentExtension(message);

                Attachment attachment = new Attachment();
                attachment.setUrl(remoteAttachment);
                File localFile = AttachmentDownloader.instance.getAttachmentFile(context,attachment);

                if (FileUtils.isImageExtension(extension)) {
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolderMultimedia.imageView_message_right.setPadding(0, 0, 0, 0);

                    if (localFile != null && localFile.exists()) {
                        ViewUtils.loadLocalImage(viewHolderMultimedia.imageView_message_right, localFile.getAbsolutePath());
                        viewHolderMultimedia.imageView_download_right.setVisibility(View.GONE);
                        viewHolderMultimedia.fab_doodle_right.setVisibility(View.VISIBLE);
                    } else {
                        String thumnailUrl = presenter.getThumbnailUrl(remoteAttachment);
                        ViewUtils.loadImageWithPlaceholder(viewHolderMultimedia.imageView_message_right,thumnailUrl, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        viewHolderMultimedia.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else if (FileUtils.isDocumentExtension(extension) || FileUtils.isAudioOrVideoExtension(extension)) {
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolderMultimedia.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolderMultimedia.imageView_message_right.setImageResource(FileUtils.getFileIconResource(extension));

                    if (localFile != null && localFile.exists()) {
                        viewHolderMultimedia.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        viewHolderMultimedia.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                } else if(FileUtils.isGifExtension(extension)){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(240f),
                            ViewUtils.dpToPx(125f)
                    );

                    viewHolderMultimedia.message_width_change_layout_right_inner.setLayoutParams(params);
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolderMultimedia.imageView_message_right.setPadding(0, 0, 0, 0);
                    ViewUtils.loadGlideImageOrDefault(viewHolderMultimedia.imageView_message_right, remoteAttachment, null);
                    viewHolderMultimedia.imageView_download_right.setVisibility(View.GONE);
                } else {
                    viewHolderMultimedia.imageView_message_right.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolderMultimedia.imageView_message_right.setPadding(20, 20, 20, 20);
                    viewHolderMultimedia.imageView_message_right.setImageResource(R.drawable.ic_unknown_file);

                    if (localFile != null && localFile.exists()) {
                        viewHolderMultimedia.imageView_download_right.setVisibility(View.GONE);
                    } else {
                        viewHolderMultimedia.imageView_download_right.setVisibility(View.VISIBLE);
                    }
                }

                viewHolderMultimedia.message_width_change_layout_right_inner.setVisibility(View.VISIBLE);
            } else {
                viewHolderMultimedia.message_width_change_layout_right_inner.setVisibility(View.GONE);
            }

            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                viewHolderMultimedia.message_right.setText(message.getMessageText().trim());
                viewHolderMultimedia.message_right.setVisibility(View.VISIBLE);

                if (message.getDeeplink() != null && message.isDeleted() != TriState.YES.getValue()) {
                    viewHolderMultimedia.message_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDeeplink(message.getDeeplink(), context);
                        }
                    });
                }
            } else {
                viewHolderMultimedia.message_right.setVisibility(View.GONE);
            }

            viewHolderMultimedia.time_right.setText(presenter.formatTime(message.getMessageTime()));

            if(message.isDeleted() == TriState.YES.getValue()){

                viewHolderMultimedia.message_layout_right.setVisibility(View.GONE);
                viewHolderMultimedia.deletedMsgRight.setVisibility(View.VISIBLE);
                viewHolderMultimedia.deletedMsgRight.setText(message.getMessageText().trim());
            }else{
                viewHolderMultimedia.deletedMsgRight.setVisibility(View.GONE);
                viewHolderMultimedia.message_layout_right.setVisibility(View.VISIBLE);
            }

        } else {

            viewHolderMultimedia.message_layout_right.setVisibility(View.GONE);
            viewHolderMultimedia.fab_doodle_left.setVisibility(View.GONE);

            if (presenter.isRemoteAttachment(message)) {
                // Remote attachment
                String remoteAttachment = message.getMessageAttachmentUrl();
                String extension = presenter.getAttachmentExtension(message);

                Attachment attachment = new Attachment();
                attachment.setUrl(remoteAttachment);
                File localFile = AttachmentDownloader.instance.getAttachmentFile(context,attachment);
                if (FileUtils.isImageExtension(extension)) {
                    viewHolderMultimedia.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolderMultimedia.imageView_message_left.setPadding(0, 0, 0, 0);
                    viewHolderMultimedia.progress_bar_left.setVisibility(View.GONE);
                    if (localFile != null && localFile.exists()) {
                        ViewUtils.loadLocalImage(viewHolderMultimedia.imageView_message_left, localFile.getAbsolutePath());
                        viewHolderMultimedia.imageView_download_left.setVisibility(View.GONE);
                        viewHolderMultimedia.fab_doodle_left.setVisibility(View.VISIBLE);
                    } else {
                        String thumnailUrl = presenter.getThumbnailUrl(remoteAttachment);
                        ViewUtils.loadImageWithPlaceholder(viewHolderMultimedia.imageView_message_left,thumnailUrl, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        viewHolderMultimedia.imageView_download_left.setVisibility(View.VISIBLE);
                    }

                } else if (FileUtils.isDocumentExtension(extension) || FileUtils.isAudioOrVideoExtension(extension)) {
                    viewHolderMultimedia.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolderMultimedia.imageView_message_left.setPadding(20, 20, 20, 20);

                    viewHolderMultimedia.imageView_message_left.setImageResource(FileUtils.getFileIconResource(extension));

                    if (localFile != null && localFile.exists()) {
                        viewHolderMultimedia.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        viewHolderMultimedia.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                } else if(FileUtils.isGifExtension(extension)){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(240f),
                            ViewUtils.dpToPx(125f)
                    );

                    viewHolderMultimedia.message_width_change_layout_left_inner.setLayoutParams(params);
                    viewHolderMultimedia.imageView_message_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolderMultimedia.imageView_message_left.setPadding(0, 0, 0, 0);
                    ViewUtils.loadGlideImageOrDefault(viewHolderMultimedia.imageView_message_left, remoteAttachment, null);
                    viewHolderMultimedia.imageView_download_right.setVisibility(View.GONE);
                } else {
                    viewHolderMultimedia.imageView_message_left.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewHolderMultimedia.imageView_message_left.setPadding(20, 20, 20, 20);
                    viewHolderMultimedia.progress_bar_left.setVisibility(View.GONE);
                    viewHolderMultimedia.imageView_message_left.setImageResource(R.drawable.ic_unknown_file);

                    if (localFile != null && localFile.exists()) {
                        viewHolderMultimedia.imageView_download_left.setVisibility(View.GONE);
                    } else {
                        viewHolderMultimedia.imageView_download_left.setVisibility(View.VISIBLE);
                    }
                }

                viewHolderMultimedia.message_width_change_layout_left_inner.setVisibility(View.VISIBLE);
            } else {
                viewHolderMultimedia.message_width_change_layout_left_inner.setVisibility(View.GONE);
            }

            viewHolderMultimedia.tvSenderLeft.setText(presenter.formatSenderName(message.getUserName()));

            if (conversationType == ChatType.GROUP) {
                viewHolderMultimedia.tvSenderLeft.setVisibility(View.VISIBLE);
            } else{
                viewHolderMultimedia.tvSenderLeft.setVisibility(View.GONE);
            }

            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {

                viewHolderMultimedia.message_left.setText(message.getMessageText().trim());
                viewHolderMultimedia.message_left.setVisibility(View.VISIBLE);

                if (message.getDeeplink() != null && message.isDeleted() != TriState.YES.getValue()) {
                    viewHolderMultimedia.message_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDeeplink(message.getDeeplink(), context);
                        }
                    });
                }
            } else {
                viewHolderMultimedia.message_left.setVisibility(View.GONE);
            }

            viewHolderMultimedia.time_left.setText(presenter.formatTime(message.getMessageTime()));

            if(message.isDeleted() == TriState.YES.getValue()){

                viewHolderMultimedia.message_layout_left.setVisibility(View.GONE);
                viewHolderMultimedia.deletedMsgLeft.setVisibility(View.VISIBLE);
                viewHolderMultimedia.deletedMsgLeft.setText(message.getMessageText().trim());
            }else{
                viewHolderMultimedia.deletedMsgLeft.setVisibility(View.GONE);
                viewHolderMultimedia.message_layout_left.setVisibility(View.VISIBLE);
            }
        }

        if(unreadCount > 0 && (unreadPosition-1 == position)) {
            unreadBoundaryShown = true;
            viewHolderMultimedia.tv_unread_count.setText(String.format(Locale.getDefault(), "%d UNREAD MESSAGE(S)", unreadCount));
            viewHolderMultimedia.tv_unread_count.setVisibility(View.VISIBLE);
        } else{
            viewHolderMultimedia.tv_unread_count.setVisibility(View.GONE);
        }

        viewHolderMultimedia.date.setText(presenter.formatDate(message.getMessageTime()));

        if(position != messages.size() - 1) {

            MessageV2 previousMessage =  messages.get(position + 1);
            if(presenter.formatDate(message.getMessageTime()).equals(presenter.formatDate(previousMessage.getMessageTime()))){
                viewHolderMultimedia.date.setVisibility(View.GONE);
            }else{
                viewHolderMultimedia.date.setVisibility(View.VISIBLE);
            }

            if(previousMessage.getUserId() == message.getUserId() && message.getUserId() != userId){
                if(conversationType == ChatType.ONE_2_ONE){
                    viewHolderMultimedia.ivUserImage.setVisibility(View.GONE);
                } else {
                    viewHolderMultimedia.ivUserImage.setVisibility(View.INVISIBLE);
                }
                viewHolderMultimedia.tvSenderLeft.setVisibility(View.GONE);
            }else{
                if(conversationType == ChatType.ONE_2_ONE){
                    viewHolderMultimedia.tvSenderLeft.setVisibility(View.GONE);
                    viewHolderMultimedia.ivUserImage.setVisibility(View.GONE);
                } else {
                    viewHolderMultimedia.tvSenderLeft.setVisibility(View.VISIBLE);
                    viewHolderMultimedia.ivUserImage.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if(conversationType == ChatType.ONE_2_ONE){
                viewHolderMultimedia.tvSenderLeft.setVisibility(View.GONE);
                viewHolderMultimedia.ivUserImage.setVisibility(View.GONE);
            } else{
                viewHolderMultimedia.tvSenderLeft.setVisibility(View.VISIBLE);
                viewHolderMultimedia.ivUserImage.setVisibility(View.VISIBLE);
            }

            viewHolderMultimedia.date.setVisibility(View.VISIBLE);
        }

        ViewUtils.loadCircleImage(viewHolderMultimedia.ivUserImage, message.getUserImageUrl(), message.getUserName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API 23
            if (selectedMessageIds.contains(message.getMessageId())) {
                viewHolderMultimedia.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                viewHolderMultimedia.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        } else {
            // For APIs below 23, set the background color instead
            if (selectedMessageIds.contains(message.getMessageId())) {
                viewHolderMultimedia.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated)));
            } else {
                viewHolderMultimedia.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            }
        }
    }

    private void openDeeplink(DeeplinkModel deeplinkModel, final Context context) {
        if (deeplinkModel != null) {
            DeeplinkRouter.instance.handleDeeplink(context, deeplinkModel, null);
        }
    }

    public void setPermissionRequester(PermissionRequester permissionRequester){
        this.permissionRequester = permissionRequester;
    }

    public interface PermissionRequester {
        void requestPermission();
    }
}
