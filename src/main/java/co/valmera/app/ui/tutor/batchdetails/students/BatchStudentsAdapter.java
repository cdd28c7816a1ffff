/*
 * Lists a batch's students in a RecyclerView, either as pending join requests with accept and
 * reject icons, or as students with a status label and a menu icon. The viewType passed to the
 * constructor fixes the mode for every row: 99 gives the request layout, and any other value gives
 * the student layout. All rows read from one shared list. A tap looks up the student at the
 * holder's current adapter position and calls the listener set for that action. hideWaiting and
 * dotsEnabled change only how student rows are drawn.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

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

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class BatchStudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<StudentBaseModel> students;
    /**
     * The constructor's mode value, returned as every row's view type. Nothing in this class
     * changes it after construction.
     */
    private int viewType;
    private AvatarClickListener avatarClickListener;
    /**
     * May stay null; the request handlers check it before each call.
     */
    private RequestListener requestListener;
    private StudentActionListener studentActionListener;
    /**
     * Both flags affect only student rows. dotsEnabled is also checked again at tap time in
     * onDotsClicked.
     */
    private boolean hideWaiting = false, dotsEnabled = false;

    public BatchStudentsAdapter(Context context, ArrayList<StudentBaseModel> students, int viewType) {
        this.context = context;
        // Stores the caller's list itself, so clearStudents and setStudents change that same list.
        this.students = students;
        this.viewType = viewType;
    }

    public void setHideWaiting(boolean hideWaiting) {
        this.hideWaiting = hideWaiting;
        notifyDataSetChanged();
    }

    public void setAvatarClickListener(AvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    public void setStudentActionListener(StudentActionListener studentActionListener) {
        this.studentActionListener = studentActionListener;
    }

    void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void clearStudents() {
        // Empties the shared list and redraws; later setStudents calls then fill it from empty.
        students.clear();
        notifyDataSetChanged();
    }

    public void setStudents(ArrayList<StudentBaseModel> students) {
        // Appends instead of replacing: passing the same three students twice gives six rows
        // unless clearStudents runs in between.
        this.students.addAll(students);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same answer, so one adapter never mixes the two layouts.
        if (viewType == 99) {
            return 99;
        } else {
            return 98;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // Here viewType is the parameter from getItemViewType, which shadows the field of the same
        // name.
        if (viewType == 99) {
            view = inflater.inflate(R.layout.item_student_request, parent, false);
            return new StudentRequestsViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_student, parent, false);
            return new StudentsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes the shared list directly, so the list must not shrink without a notify,
        // or get throws.
        final StudentBaseModel student = students.get(position);
        if (holder.getItemViewType() == 99) {
            StudentRequestsViewHolder holder1 = (StudentRequestsViewHolder) holder;

            // The placeholder drawable is built from the student's name and a fixed color string,
            // and it shows while the image URL loads or in its place.
            ViewUtils.loadImageWithPlaceholder(holder1.iv_student_image, student.getImageUrl(), ViewUtils.createInitialsDrawableWithColor(student.getName(), "#1e88f5"));

            holder1.tv_student_name.setText(student.getName());

        }  else {
            StudentsViewHolder holder1 = (StudentsViewHolder) holder;

            ViewUtils.loadImageWithPlaceholder(holder1.iv_student_image, student.getImageUrl(), ViewUtils.createInitialsDrawableWithColor(student.getName(), "#1e88f5"));

            holder1.tv_student_name.setText(student.getName());
            // Label order: hideWaiting wins outright. Next, a getSignedUp of 0 shows an SMS label.
            // Otherwise the label shows Inactive only when the active flag is set and not YES. For
            // example, signedUp 0 with active YES shows 'ON SMS', and signedUp 1 with active NO
            // shows 'Inactive'.
            if (hideWaiting) {
                holder1.tv_waiting_to_join.setVisibility(View.GONE);
            } else if (student.getSignedUp() == 0) {
                holder1.tv_waiting_to_join.setVisibility(View.VISIBLE);
                // A null active flag makes the label visible but sets no text, so it keeps the
                // text from the layout or from an earlier bind of the recycled row.
                if (student.getIsStudentActive() != null) {
                    if (student.getIsStudentActive() == AppConstants.TriState.YES.getValue())
                        holder1.tv_waiting_to_join.setText("ON SMS");
                    else
                        holder1.tv_waiting_to_join.setText("ON SMS - Inactive");
                }
            }
            // for non sms students
            else if (student.getIsStudentActive() != null) {
                // A signed-up student with a null active flag matches no branch, so the label
                // keeps its visibility from the previous bind.
                if (student.getIsStudentActive() == AppConstants.TriState.YES.getValue())
                    holder1.tv_waiting_to_join.setVisibility(View.GONE);
                else {
                    holder1.tv_waiting_to_join.setVisibility(View.VISIBLE);
                    holder1.tv_waiting_to_join.setText("Inactive");
                }
            }
            // The menu icon shows only when dots are enabled and hideWaiting is off.
            // setDotsEnabled does not notify, so a change appears only as rows are next bound.
            if (dotsEnabled && !hideWaiting)
                holder1.iv_dots.setVisibility(View.VISIBLE);
            else holder1.iv_dots.setVisibility(View.GONE);

            // The listener is replaced on each bind so that it holds this position's student and
            // not one from the row's earlier use.
            holder1.iv_dots.setOnClickListener(view -> onDotsClicked(student, view));
        }
    }

    private void onDotsClicked(StudentBaseModel student, View view) {
        // dotsEnabled is checked again at tap time. studentActionListener is called without a null
        // check, so it has to be set before dots are enabled.
        if (dotsEnabled) {
            studentActionListener.onMenuClicked(student);
        }
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public void setDotsEnabled(boolean dotsEnabled) {
        this.dotsEnabled = dotsEnabled;
    }

    public interface RequestListener {
        void onAccept(StudentBaseModel student);

        void onReject(StudentBaseModel student);
    }

    public interface AvatarClickListener {
        void onAvatarClicked(StudentBaseModel student);
    }

    public interface StudentActionListener {
        void onMenuClicked(StudentBaseModel student);
        void onStudentClicked(StudentBaseModel student);
    }

    /**
     * Holder for student rows; the avatar and the rest of the row each have their own tap handler.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_student_image)
        CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        TextView tv_student_name;
        @BindView(R.id.tv_waiting_to_join)
        TextView tv_waiting_to_join;
        @BindView(R.id.iv_dots)
        ImageView iv_dots;

        StudentsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // An avatar tap goes to avatarClickListener; a tap elsewhere on the row goes through
            // the row view to onItemClicked.
            iv_student_image.setOnClickListener(view1 -> onAvatarClicked(view1));
            view.setOnClickListener(view1 -> onItemClicked(view1));
        }

        private void onAvatarClicked(View view) {
            // Position -1 means the holder is not bound to an item at the moment, so the tap is
            // ignored.
            if (avatarClickListener != null && getAdapterPosition() != -1)
                avatarClickListener.onAvatarClicked(students.get(getAdapterPosition()));
        }

        private void onItemClicked(View view) {
            if (studentActionListener != null && getAdapterPosition() != -1) {
                studentActionListener.onStudentClicked(students.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Holder for request rows; the accept and reject taps are wired by the binding that
     * ButterKnife.bind creates, not by listeners set here.
     */
    class StudentRequestsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_student_image)
        CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        TextView tv_student_name;
        @BindView(R.id.iv_reject)
        ImageView iv_reject;
        @BindView(R.id.iv_accept)
        ImageView iv_accept;

        StudentRequestsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.iv_accept)
        public void onAcceptClicked() {
            // Both handlers pass the student at the current position to requestListener. They skip
            // the call when no listener is set or the holder has no position.
            if (requestListener != null && getAdapterPosition() != -1) {
                requestListener.onAccept(students.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.iv_reject)
        public void onRejectClicked() {
            if (requestListener != null && getAdapterPosition() != -1) {
                requestListener.onReject(students.get(getAdapterPosition()));
            }
        }
    }

}
