/*
 * Lists students in a RecyclerView either as join requests with accept and reject icons or as rows
 * with a status label, and it supports search through Filterable. The constructor's viewType picks
 * one layout for every row: 99 for requests, any other value for students. A search matches each
 * student's name and mobile against the query and swaps the shown list for the matches. The list
 * that was shown when the first search ran is kept in allStudents and scanned by each later
 * search. A row tap reads the student at the holder's position from the shown list.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * students is the list on screen and is replaced by each published search result. allStudents
     * stays null until the first search, then holds the list shown at that moment.
     */
    private ArrayList<StudentBaseModel> students, allStudents;
    private int viewType;
    private RequestListener requestListener;
    private StudentClickListener studentClickListener;

    public StudentsAdapter(Context context, ArrayList<StudentBaseModel> students, int viewType) {
        this.context = context;
        // Keeps the caller's list reference; the first search stores this same list as
        // allStudents.
        this.students = students;
        this.viewType = viewType;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setStudentClickListener(StudentClickListener studentClickListener) {
        this.studentClickListener = studentClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position, so rows are never mixed.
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
        // Reads the shown list, which after a search is the match list and not the full one.
        final StudentBaseModel student = students.get(position);
        if (holder.getItemViewType() == 99) {
            StudentRequestsViewHolder holder1 = (StudentRequestsViewHolder) holder;

            ViewUtils.loadImageWithAvatarFallback(holder1.iv_student_image, student.getImageUrl(), student.getName());

            holder1.tv_student_name.setText(student.getName());

        } else {
            StudentsViewHolder holder1 = (StudentsViewHolder) holder;

            ViewUtils.loadImageWithAvatarFallback(holder1.iv_student_image, student.getImageUrl(), student.getName());

            holder1.tv_student_name.setText(student.getName());
            // Label rules: a signed-up value of 0 shows the label, reading 'ON SMS' when active is
            // YES and 'ON SMS - Inactive' otherwise. Other students get 'Inactive' when the flag
            // is set and not YES, and the label is hidden when the flag is YES.
            if (student.getSignedUp() == 0) {
                holder1.tv_waiting_to_join.setVisibility(View.VISIBLE);
                // With a null active flag the label is made visible but its text is left as it
                // was.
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
                // keeps its state from the prior bind.
                if (student.getIsStudentActive() == AppConstants.TriState.YES.getValue())
                    holder1.tv_waiting_to_join.setVisibility(View.GONE);
                else {
                    holder1.tv_waiting_to_join.setVisibility(View.VISIBLE);
                    holder1.tv_waiting_to_join.setText("Inactive");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public interface RequestListener {
        void onAccept(StudentBaseModel student);

        void onReject(StudentBaseModel student);
    }

    public interface StudentClickListener {
        void onStudentClicked(StudentBaseModel studentBaseModel);
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new Filter, but all of them read and replace the adapter's own
        // students and allStudents.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults oReturn = new FilterResults();
                List<StudentBaseModel> results = new ArrayList<>();
                // The snapshot is taken on the first search only. Later searches therefore scan
                // the full original list even after students has been narrowed.
                if (allStudents == null) {
                    allStudents = students;
                }

                // A null query leaves values null, which publishResults treats as no change. Any
                // non-null query yields a list, which may be empty.
                if (charSequence != null) {
                    if (allStudents != null && allStudents.size() > 0) {
                        for (StudentBaseModel b : allStudents) {
                            // A student is kept when containsText reports a match for either the
                            // name or the mobile, so one hit is enough.
                            boolean containsFirstName = DateUtils.containsText(b.getName(), String.valueOf(charSequence));
                            boolean containsMobileNumber = DateUtils.containsText(b.getMobile(), String.valueOf(charSequence));
                            if (containsFirstName || containsMobileNumber)
                                results.add(b);
                        }
                    }
                    oReturn.values = results;
                }

                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          Filter.FilterResults results) {
                // Android's Filter calls publishResults on the UI thread, so the list swap and the
                // notify happen there.
                if (results.values != null) {
                    // The shown list becomes the match list. The cast holds because
                    // performFiltering stores an ArrayList whenever values is non-null.
                    students = (ArrayList<StudentBaseModel>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Holder for student rows; the whole row is the tap target.
     */
    class StudentsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_student_image)
        CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        TextView tv_student_name;
        @BindView(R.id.tv_waiting_to_join)
        TextView tv_waiting_to_join;

        StudentsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(view1 -> onItemClicked(view1));
        }

        private void onItemClicked(View view) {
            // Position -1 means the holder has no item, so the tap is dropped. Otherwise the
            // student is taken from the shown list, which may be filtered.
            if (studentClickListener != null && getAdapterPosition() != -1) {
                studentClickListener.onStudentClicked(students.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Holder for request rows; accept and reject taps arrive through the binding that
     * ButterKnife.bind sets up.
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
            // Both handlers pass the shown list's student at the current position to
            // requestListener, skipping the call when none is set or the position is unknown.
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
