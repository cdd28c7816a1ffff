/*
 * Lists students as RecyclerView rows, with an optional extra "link student" row after the last
 * student. The row count is the number of students, plus one when showLinkStudent is set.
 * getItemViewType marks that last position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only student rows. A tap on a student row hands that student to
 * studentClickListener. A tap on the trailing row calls doneListener. Both listeners come from
 * setListeners and may still be null when a tap arrives.
 */
package co.valmera.app.ui.common.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.common.utils.OnDoneListener;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsAdapter;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;

public class DrawerChildrenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<StudentBaseModel> students;
    private boolean showLinkStudent;
    private StudentsAdapter.StudentClickListener studentClickListener;
    private OnDoneListener doneListener;

    public DrawerChildrenAdapter(Context context, ArrayList<StudentBaseModel> students, boolean showLinkStudent
                                 ) {
        this.context = context;
        this.students = students;
        this.showLinkStudent = showLinkStudent;

    }

    public void setListeners(StudentsAdapter.StudentClickListener studentClickListener, OnDoneListener doneListener) {
        this.studentClickListener = studentClickListener;
        this.doneListener = doneListener;
    }

    // 99: trailing "link student" row, 98: regular student row
    @Override
    public int getItemViewType(int position) {
        // With 3 students and showLinkStudent set, positions 0 to 2 give 98 and position 3 gives
        // 99. With the flag off, every position gives 98.
        if (showLinkStudent && position == students.size()) {
            return 99;
        }

        return 98;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        if (viewType == 99) {
            view = inflater.inflate(R.layout.item_link_student, parent, false);
            return new LinkStudentViewHolder(view);
        }

        view = inflater.inflate(R.layout.item_student, parent, false);
        return new StudentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The link row has no data behind it, so only type 98 is bound. As a result, students.get
        // is never called with a position equal to the list size.
        if (holder.getItemViewType() == 98) {
            StudentBaseModel student = students.get(position);
            StudentsViewHolder baseHolder = (StudentsViewHolder) holder;
            // The name is passed so that a fallback avatar can be shown when the image URL does
            // not load.
            ViewUtils.loadImageWithAvatarFallback(baseHolder.iv_student_image, student.getImageUrl(), student.getName());
            baseHolder.tv_student_name.setText(student.getName());
        }
    }

    @Override
    public int getItemCount() {
        if (showLinkStudent) {
            // Example: 3 students plus the link row gives 4 items.
            return students.size() + 1;
        }
        return students.size();
    }

    class LinkStudentViewHolder extends RecyclerView.ViewHolder {
        LinkStudentViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // doneListener is checked for null because setListeners may never have been
                    // called.
                    if (doneListener != null) {
                        doneListener.onDone();
                    }
                }
            });
        }
    }

    class StudentsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_waiting_to_join)
        TextView tv_waiting_to_join;
        @BindView(R.id.iv_student_image)
        ImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        TextView tv_student_name;

        StudentsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(v -> onItemClicked(v));
            // The waiting label is hidden on every row this adapter creates. Nothing in
            // onBindViewHolder shows it again.
            tv_waiting_to_join.setVisibility(View.GONE);
        }

        private void onItemClicked(View v) {
            // The position may be NO_POSITION, for example while the row is being removed. That
            // case is skipped below, so students.get is never called with it.
            int pos = getAdapterPosition();
            if (DrawerChildrenAdapter.this.studentClickListener != null && pos != RecyclerView.NO_POSITION) {
                // Only student rows use this holder, so pos here is always below students.size().
                StudentBaseModel student = students.get(pos);
                DrawerChildrenAdapter.this.studentClickListener.onStudentClicked(student);
            }
        }
    }
}
