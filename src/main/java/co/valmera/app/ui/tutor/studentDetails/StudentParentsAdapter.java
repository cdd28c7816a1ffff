/*
 * Shows a student's parents in a RecyclerView. Each row shows the parent's name, the phone number
 * without its first two characters, and a waiting-to-join label unless the parent has signed up.
 * Rows also carry call, edit and chat icons. The adapter works directly on the list it was given,
 * and replaceParents refills that list in place. Contact visibility is applied when a holder is
 * created, so setContactsVisible affects only holders made after the call. The call icon dials
 * straight away, while edit and chat are passed to an optional ParentActionListener.
 */
package co.valmera.app.ui.tutor.studentDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import java.util.ArrayList;

public class StudentParentsAdapter extends RecyclerView.Adapter<StudentParentsAdapter.StudentParentsViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: replaceParents clears and refills this list, so the caller's
     * list changes with it.
     */
    private ArrayList<UserBaseModel> parents;
    private ParentActionListener listener;
    /**
     * Read only in the StudentParentsViewHolder constructor. It defaults to false, so phone and
     * action icons stay hidden unless this is set before rows are created.
     */
    private boolean contactsVisible;
    private LayoutInflater inflater;

    public StudentParentsAdapter(Context context, ArrayList<UserBaseModel> parents) {
        this.mContext = context;
        this.parents = parents;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(ParentActionListener listener){
        this.listener = listener;
    }

    /**
     * Inflates without attaching to `parent`, because the RecyclerView attaches item views itself.
     */
    public StudentParentsViewHolder createParentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_parent_student_details, parent, false);
        return new StudentParentsViewHolder(view);
    }

    public void bindParentViewHolder(StudentParentsAdapter.StudentParentsViewHolder holder, int position) {
        UserBaseModel parent = parents.get(position);
        holder.tv_parent_name.setText(parent.getName());
        // substring(2) drops the first two characters. If getMobile returns null or a string
        // shorter than two characters, it throws, and the catch shows the raw value instead. For
        // example, a mobile of "5" throws StringIndexOutOfBoundsException and is displayed as "5".
        try {
            holder.tv_parent_phone.setText(parent.getMobile().substring(2));
        } catch (Exception e) {
            holder.tv_parent_phone.setText(parent.getMobile());
        }
        // The label is hidden only when getSignedUp equals the YES value, and any other value
        // shows it. Both branches set visibility, because recycled holders keep whatever state the
        // previous row left.
        if (parent.getSignedUp() == AppConstants.TriState.YES.getValue()) {
            holder.tv_waiting_to_join.setVisibility(View.GONE);
        } else {
            holder.tv_waiting_to_join.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return parents.size();
    }

    public void setContactsVisible(boolean contactsVisible){
        this.contactsVisible = contactsVisible;
    }

    /**
     * Clears and refills the same list object, then rebinds every row through
     * notifyDataSetChanged.
     */
    public void replaceParents(ArrayList<UserBaseModel> replacementParents) {
        parents.clear();
        parents.addAll(replacementParents);
        notifyDataSetChanged();
    }

    @Override
    public StudentParentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createParentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StudentParentsViewHolder holder, int position) {
        bindParentViewHolder(holder, position);
    }

    class StudentParentsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_parent_name)
        TextView tv_parent_name;

        @BindView(R.id.tv_parent_phone)
        TextView tv_parent_phone;

        @BindView(R.id.tv_waiting_to_join)
        TextView tv_waiting_to_join;

        @BindView(R.id.iv_call_parent)
        ImageView iv_call_parent;

        @BindView(R.id.iv_edit_parent)
        ImageView iv_edit_parent;

        @BindView(R.id.iv_chat)
        ImageView iv_chat;

        StudentParentsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Visibility is set once here and never in bindParentViewHolder. Changing
            // contactsVisible later leaves existing and recycled holders as they were.
            if(contactsVisible){
                tv_parent_phone.setVisibility(View.VISIBLE);
                iv_call_parent.setVisibility(View.VISIBLE);
                iv_edit_parent.setVisibility(View.VISIBLE);
                iv_chat.setVisibility(View.VISIBLE);
            }else{
                tv_parent_phone.setVisibility(View.GONE);
                iv_call_parent.setVisibility(View.GONE);
                iv_edit_parent.setVisibility(View.GONE);
                iv_chat.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.iv_call_parent)
        public void onParentCallClicked() {
            // A click can arrive after the row was removed or while the adapter position is
            // unknown. In that case there is no valid index into parents, so the click is ignored.
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
            UserBaseModel parent = parents.get(getAdapterPosition());
            // A "+" is prepended to the stored mobile, which is used in full. The dialed number
            // therefore includes the two leading characters that the row display drops.
            CommonUtils.dialPhone(mContext, "+".concat(parent.getMobile()));
        }

        @OnClick(R.id.iv_chat)
        public void onParentMsgClick() {
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;

            UserBaseModel parent = parents.get(getAdapterPosition());
            // The listener is optional: with none set, tapping chat does nothing.
            if(listener != null)
                listener.onParentMessage(parent);
        }

        @OnClick(R.id.iv_edit_parent)
        public void onParentEditClicked() {
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Same position guard and lookup as the other icons, so the edit callback always
            // receives the parent currently shown in this row.
            UserBaseModel selectedParent = parents.get(getAdapterPosition());
            if(listener != null)
                listener.onParentEdit(selectedParent);
        }
    }

    /**
     * Receives the UserBaseModel at the clicked row's adapter position, taken from the adapter's
     * own list.
     */
    public interface ParentActionListener{

        void onParentMessage(UserBaseModel parent);

        void onParentEdit(UserBaseModel parent);
    }
}
