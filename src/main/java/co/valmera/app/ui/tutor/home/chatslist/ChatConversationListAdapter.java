/*
 * Feeds a RecyclerView with chat conversations and lets the user search them. setConversations
 * copies the given list and makes it both the shown list and the unfiltered source. The Filter
 * from getFilter scans that source, and publishResults swaps the shown list for the matches.
 * onBindViewHolder fills each row's bound views from the conversation at that position, and a tap
 * on a row reports the conversation at the holder's current position to the click listener. Every
 * row read goes through conversations, so positions always refer to the list currently shown,
 * which may be filtered.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.chat.Conversation;
import co.valmera.app.data.model.chat.Message;
import co.valmera.app.data.model.chat.Participant;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatConversationListAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    /**
     * Supplies the last-message text and the date label for each row.
     */
    private ChatsListMvpPresenter<ChatsListView> messageFormatter;
    /**
     * The list currently shown, replaced by setConversations and by each published filter result.
     */
    private ArrayList<Conversation> conversations;
    private OnConversationClickListener clickListener;
    // Unfiltered list, kept so that searches always run against every conversation
    private ArrayList<Conversation> originalConversations;

    public interface OnConversationClickListener {
        void onConversationClicked(Conversation model);
    }

    /**
     * The shown list starts empty, so the adapter reports zero items and originalConversations
     * stays null until setConversations is called.
     */
    protected ChatConversationListAdapter(Context context, ChatsListMvpPresenter<ChatsListView> messageFormatter, OnConversationClickListener clickListener) {
        this.context = context;
        this.messageFormatter = messageFormatter;
        conversations = new ArrayList<>();
        this.clickListener = clickListener;
    }

    /**
     * Shows the given conversations and makes them the unfiltered source that searches run against.
     */
    public void setConversations(List<Conversation> list) {
        // Copying means later changes to the caller's list do not alter what is shown.
        conversations = new ArrayList<>(list);
        // Both fields point at the same list here, so a search that matches every entry shows the
        // full set again.
        originalConversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every position its own view type, so RecyclerView only
        // reuses a holder for the position it was created for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored, and every row uses the item_conversation layout.
     */
    public ChatConversationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false);
        return new ChatConversationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChatConversationViewHolder.
        populateConversation((ChatConversationViewHolder) holder, position);
    }

    public void populateConversation(ChatConversationViewHolder conversationViewHolder, final int position) {

        final Conversation conversation = conversations.get(position);
        Message message = conversation.getLastMessage();

        // When the last message has no creation time, both text views become INVISIBLE rather than
        // GONE, so they still take up their layout space.
        if (message.getMessageCreatedAt() != null) {
            conversationViewHolder.textViewLastMessage.setVisibility(View.VISIBLE);
            conversationViewHolder.textViewLastMessageTiming.setVisibility(View.VISIBLE);
            conversationViewHolder.textViewLastMessage.setText(messageFormatter.getLastMessageText(message));
            conversationViewHolder.textViewLastMessageTiming.setText(messageFormatter.getDateLabel(message.getMessageCreatedAt()));
        } else {
            conversationViewHolder.textViewLastMessage.setVisibility(View.INVISIBLE);
            conversationViewHolder.textViewLastMessageTiming.setVisibility(View.INVISIBLE);
        }

        // One-to-one chats show the first participant's picture and name. Any other type shows the
        // themed group circle and the conversation's own name.
        if (conversation.getType() == AppConstants.ChatType.ONE_2_ONE.getValue()) {
            if (conversation.getParticipants() != null) {
                Participant participant = conversation.getParticipants().get(0);
                ViewUtils.loadImageWithAvatarFallback(conversationViewHolder.imageViewUser, participant.getImageUrl(), participant.getName());
                conversationViewHolder.textViewUserName.setText(participant.getName());
            }
        } else {
            Drawable drawable = CommonUtils.getDrawableWithTheme(R.drawable.shape_circle_group_chat, context);
            // Passing a null URL with a placeholder makes the group circle drawable the row's
            // image.
            ViewUtils.loadImageWithPlaceholder(conversationViewHolder.imageViewUser, null, drawable);
            conversationViewHolder.textViewUserName.setText(conversation.getName());
        }

        // Only the last row shows the footer instead of a divider
        if (position == conversations.size() - 1) {
            conversationViewHolder.common_layout_footer.setVisibility(View.VISIBLE);
            conversationViewHolder.divider.setVisibility(View.GONE);
        } else {
            conversationViewHolder.common_layout_footer.setVisibility(View.GONE);
            conversationViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a search this is the number of matches.
        return conversations.size();
    }


    /**
     * A non-static inner class, so that chatClicked can read the adapter's listener and current
     * list.
     */
    class ChatConversationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textViewUserName)
        TextView textViewUserName;
        @BindView(R.id.textViewLastMessageTiming)
        TextView textViewLastMessageTiming;
        @BindView(R.id.textViewLastMessage)
        TextView textViewLastMessage;
        @BindView(R.id.mainLayoutClick)
        LinearLayout mainLayoutClick;
        @BindView(R.id.imageViewUser)
        CircularImageView imageViewUser;
        @BindView(R.id.common_layout_footer)
        View common_layout_footer;
        @BindView(R.id.divider)
        View divider;

        /**
         * bind fills the annotated fields from itemView and wires chatClicked to taps on
         * mainLayoutClick.
         */
        ChatConversationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The conversation is read from the shown list, so after a search the tap reports the
         * filtered entry at that position.
         */
        @OnClick(R.id.mainLayoutClick)
        public void chatClicked() {
            // getAdapterPosition returns NO_POSITION while the holder is being
            // removed or the data changed without a layout pass. Such taps are ignored.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                clickListener.onConversationClicked(conversations.get(getAdapterPosition()));
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Per android.widget.Filter, performFiltering runs on
        // a worker thread and publishResults runs on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence query) {
                final FilterResults oReturn = new FilterResults();

                final List<Conversation> results = new ArrayList<>();
                // Covers a search made before setConversations, in which case the shown list
                // becomes the source.
                if (originalConversations == null)
                    originalConversations = conversations;

                // A null query leaves values null, which publishResults treats as no change.
                if (query != null) {
                    // An empty source yields an empty results list, which empties the shown list.
                    if (originalConversations != null && originalConversations.size() > 0) {
                        // A conversation is kept when DateUtils.matchesQuery accepts the first
                        // participant's name, the conversation name or the last message text, and
                        // each field is checked only when it is present. A query matching only a
                        // last message still keeps that conversation.
                        for (final Conversation g : originalConversations) {
                            boolean isNameMatch = false, isParticipantNameMatch = false, isLastMessageMath = false;

                            if(g.getParticipants() != null && g.getParticipants().get(0) != null){
                                isParticipantNameMatch = DateUtils.matchesQuery(g.getParticipants().get(0).getName(), String.valueOf(query));
                            }
                            if(g.getName() != null){
                                isNameMatch = DateUtils.matchesQuery(g.getName(), String.valueOf(query));
                            }
                            if(g.getLastMessage() != null && g.getLastMessage().getMessage() != null){
                                isLastMessageMath = DateUtils.matchesQuery(g.getLastMessage().getMessage(), String.valueOf(query));
                            }
                            if (isParticipantNameMatch || isNameMatch || isLastMessageMath)
                                results.add(g);
                        }
                    }
                    // Each call builds a fresh results list, so a search never changes the source
                    // list itself.
                    oReturn.values = results;
                }
                return oReturn;
            }
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                // Only a non-null result replaces the shown list, and the cast holds because
                // performFiltering only stores ArrayList instances.
                if (results.values != null) {
                    conversations = (ArrayList<Conversation>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }
}
