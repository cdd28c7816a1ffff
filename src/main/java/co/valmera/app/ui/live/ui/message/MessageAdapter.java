/*
 * Renders a live-session chat list from a List of ChatMessage whose reference is stored as given,
 * so rows reflect items the caller appends and then announces with a notify call. Every row uses
 * the single msg_item_layout, and bindMessage switches its parts by message type. Messages whose
 * sender id matches mUserId get the right-hand bubble, other senders get the left-hand bubble with
 * avatar and name, and join or leave notices get a centred banner. A second pass compares each
 * row's sender with the previous row's to hide repeated avatars and names.
 */
package co.valmera.app.ui.live.ui.message;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ui.live.model.ChatMessage;
import co.valmera.app.ui.live.model.ChatSender;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * Raw adapter type: onBindViewHolder casts each holder to MessageViewHolder, which holds because
 * onCreateViewHolder only returns that type.
 */
public class MessageAdapter extends RecyclerView.Adapter {

    private List<ChatMessage> messages;
    private LayoutInflater inflater;
    /**
     * Id of the local user; a sender id equal to it puts the message on the right.
     */
    private String mUserId;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((MessageViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MessageAdapter(Context context, List<ChatMessage> messages, String mUserId) {
        // The context is cast to Activity to take its inflater, so building the adapter with any
        // other Context type throws ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
        this.messages = messages;
        this.mUserId = mUserId;
        this.context = context;
    }

    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is ignored: every row inflates the same layout and hides the parts it does not
        // need.
        View view = inflater.inflate(R.layout.msg_item_layout, parent, false);

        return new MessageViewHolder(view);
    }

    public void bindHolder(MessageViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * Any exception during binding is logged to Crashlytics instead of propagating, leaving the
     * row as far as it had been bound.
     */
    private void bindMessage(MessageViewHolder holder, int position) {
        try {
            ChatMessage message = messages.get(position);
            // Rows with no message or no sender are hidden; the next line shows them again because
            // a recycled holder may still carry GONE from an earlier row.
            if (message == null || message.getSender() == null) {
                holder.mainLayout.setVisibility(View.GONE);
                return;
            }
            holder.mainLayout.setVisibility(View.VISIBLE);
            ChatSender chatSender = message.getSender();
            // Type is matched against the literal strings MESSAGE, USER_JOINED and USER_LEFT; any
            // other type leaves the bubbles and banner as the holder's previous binding set them.
            if (message.getType().contentEquals("MESSAGE")) {
                if (chatSender.getId().contentEquals(mUserId)) {
                    holder.itemMsgRight.setText(message.getMessage());
                    holder.itemTimeRight.setText(DateUtils.formatTime(message.getTimestamp()));

                } else {
                    Log.d("tutor image", "tutorimage: " + chatSender.getImageUrl());
                    ViewUtils.loadCircleImage(holder.itemAvatar,chatSender.getImageUrl(), chatSender.getName());
                    holder.itemNameLeft.setText(chatSender.getName());
                    holder.itemMsgLeft.setText(message.getMessage());
                    holder.itemTimeLeft.setText(DateUtils.formatTime(message.getTimestamp()));
                }
                holder.itemJoined.setVisibility(View.GONE);
                // These three lines fix the final layout for chat messages: for the local user
                // only the right bubble shows, for others the left bubble and the avatar show.
                holder.itemAvatar.setVisibility(chatSender.getId().contentEquals(mUserId) ? View.GONE : View.VISIBLE);
                holder.itemLayoutRight.setVisibility(chatSender.getId().contentEquals(mUserId) ? View.VISIBLE : View.GONE);
                holder.itemLayoutLeft.setVisibility(chatSender.getId().contentEquals(mUserId) ? View.GONE : View.VISIBLE);

            } else if (message.getType().contentEquals("USER_JOINED")) {
                holder.itemJoined.setVisibility(View.VISIBLE);
                holder.itemJoined.setText(chatSender.getName() + " Joined");
                holder.itemJoined.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_bg_blue_transparent));
                holder.itemLayoutRight.setVisibility(View.GONE);
                holder.itemLayoutLeft.setVisibility(View.GONE);
                holder.itemAvatar.setVisibility(View.GONE);

            } else if (message.getType().contentEquals("USER_LEFT")) {
                holder.itemJoined.setVisibility(View.VISIBLE);
                holder.itemJoined.setText(chatSender.getName() + " Left");
                holder.itemJoined.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_bg_pink_transparent));
                holder.itemLayoutRight.setVisibility(View.GONE);
                holder.itemLayoutLeft.setVisibility(View.GONE);
                holder.itemAvatar.setVisibility(View.GONE);
            }

            // Checks the id for null first, so a missing id counts as not the local user.
            boolean isSenderYou = message.getSender().getId() != null && message.getSender().getId().equals(mUserId);

            try {
                // This grouping pass overrides the avatar visibility set above. Example: rows A,
                // A, B with B the local user. Row 1 has the same sender as row 0, so its avatar
                // becomes INVISIBLE and its name GONE; row 2 belongs to the local user, so its
                // avatar is INVISIBLE too.
                if (position > 0) {

                    ChatMessage prevMessage = messages.get(position - 1);

                    // show avatar and name only when the sender differs from the previous message
                    boolean isDisplayName = (message.getSender() != null && message.getSender().getId() != null &&
                            prevMessage != null && prevMessage.getSender() != null && prevMessage.getSender().getId() != null &&
                            !prevMessage.getSender().getId().equals(message.getSender().getId()));

                    if (isDisplayName && !isSenderYou) {
                        holder.itemAvatar.setVisibility(View.VISIBLE);
                        holder.itemNameLeft.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the avatar's space, so the bubble keeps
                        // the same indent as the first one in the run.
                        holder.itemAvatar.setVisibility(View.INVISIBLE);
                        holder.itemNameLeft.setVisibility(View.GONE);
                    }

                } else {
                    // The first row has no predecessor, so only the local-user check decides its
                    // avatar; the name view is left as it is.
                    if (isSenderYou)
                        holder.itemAvatar.setVisibility(View.INVISIBLE);
                    else
                        holder.itemAvatar.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e){
                // Errors in the grouping pass are caught here, so the type-based binding above
                // stays in place.
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binding needs no repeated findViewById
     * calls.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView itemNameLeft,itemJoined, itemMsgLeft, itemMsgRight, itemTimeLeft, itemTimeRight;
        private LinearLayout itemLayoutLeft, itemLayoutRight;
        private CircularImageView itemAvatar;
        private RelativeLayout mainLayout;

        MessageViewHolder(View itemView) {
            super(itemView);

            itemNameLeft = itemView.findViewById(R.id.item_name_l);
            itemMsgLeft = itemView.findViewById(R.id.item_msg_l);
            itemMsgRight = itemView.findViewById(R.id.item_msg_r);
            itemLayoutLeft = itemView.findViewById(R.id.item_layout_l);
            itemLayoutRight = itemView.findViewById(R.id.item_layout_r);
            itemAvatar = itemView.findViewById(R.id.ivImage);
            itemTimeLeft = itemView.findViewById(R.id.item_time_l);
            itemTimeRight = itemView.findViewById(R.id.item_time_r);
            itemJoined = itemView.findViewById(R.id.item_joined);
            mainLayout = itemView.findViewById(R.id.mainLayout);
        }
    }
}
