/*
 * Shows one row per student of a homework assignment, with avatar, name, answer count, status
 * badge and late tag, and reports a tapped row's student id to a listener. The adapter keeps and
 * mutates the list it is given: replaceList and appendList change it in place and then redraw
 * every row. onCreateViewHolder inflates item_homework_status and the holder's constructor binds
 * its views, after which onBindViewHolder resets and fills them for the row's position.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.homework.AssignmentStudentInfoModel;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

public class HomeworkStatusAdapter extends RecyclerView.Adapter<HomeworkStatusAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This is the caller's list object itself; replaceList clears it in place, so the caller sees
     * the change, and passing the adapter's own list to replaceList would leave it empty.
     */
    private ArrayList<AssignmentStudentInfoModel> studentsList;
    private OnStudentClickListener clickListener;
    private int mode;

    HomeworkStatusAdapter(Context context, int mode, ArrayList<AssignmentStudentInfoModel> studentsList, OnStudentClickListener mOnStudentClickListener) {
        this.mContext = context;
        this.studentsList = studentsList;
        this.mode = mode;
        this.clickListener = mOnStudentClickListener;
        inflater = LayoutInflater.from(context);
    }

    void replaceList(ArrayList<AssignmentStudentInfoModel> list) {
        this.studentsList.clear();
        this.studentsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every row, not only the appended range.
     */
    void appendList(ArrayList<AssignmentStudentInfoModel> list) {
        this.studentsList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to parent itself.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_homework_status, parent, false));
    }

    public void bindItem(final HomeworkStatusAdapter.ViewHolder holder, int position) {
        final AssignmentStudentInfoModel student = studentsList.get(position);
        ViewUtils.loadImageWithAvatarFallback(holder.iv_dp, student.getImageUrl(), student.getName());
        holder.tv_student_name.setText(student.getName());
        // Locale.ENGLISH keeps the digits ASCII whatever the device language; %d needs an integral
        // getAttachments value, for example 3 gives "Answers: 3".
        holder.tv_attachment_count.setText(String.format(Locale.ENGLISH, "Answers: %d", student.getAttachments()));
        // Visibility is set on every bind because holders are recycled: a badge hidden by the
        // null-status branch below would otherwise stay hidden for the next student shown in that
        // holder.
        holder.tv_attachment_count.setVisibility(View.VISIBLE);
        holder.tv_hw_status.setVisibility(View.VISIBLE);
        holder.cb_hw_status.setVisibility(View.GONE);
        // Only the value 1 shows the late tag; 0 or any other value hides it.
        if (student.getLate() == 1) {
            holder.tv_late.setVisibility(View.VISIBLE);
        } else {
            holder.tv_late.setVisibility(View.GONE);
        }
        // The listener captures this row's student and passes its id, not the adapter position, to
        // onStudentClick.
        holder.rl_student_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onStudentClick(student.getId());
            }
        });

        if (student.getStatus() != null) {
            holder.tv_hw_status.setText(student.getStatus());
            // When a status is present, its color string must be accepted by Color.parseColor, for
            // example "#4CAF50"; an unknown or null color string throws while the row is bound.
            ViewUtils.tintDrawable(holder.tv_hw_status.getBackground(), Color.parseColor(student.getStatusColor()));
        } else {
            holder.tv_hw_status.setText(null);
            holder.tv_hw_status.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return studentsList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_dp)
        CircularImageView iv_dp;
        @BindView(R.id.tv_student_name)
        TextView tv_student_name;
        @BindView(R.id.tv_attachment_count)
        TextView tv_attachment_count;
        @BindView(R.id.tv_hw_status)
        TextView tv_hw_status;
        @BindView(R.id.tv_late)
        TextView tv_late;
        @BindView(R.id.cb_hw_status)
        CheckBox cb_hw_status;
        @BindView(R.id.rl_student_card)
        RelativeLayout rl_student_card;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called with the value of getId() for the tapped student, as bindItem passes it.
     */
    interface OnStudentClickListener {
        void onStudentClick(int position);
    }
}
