/*
 * Shows student search results in a RecyclerView, one row per student with an image, the name and
 * a masked mobile number. Rows use item_add_from_contacts with its checkbox and footer hidden. A
 * row tap looks up the student at the holder's current adapter position and passes it to the
 * StudentClickListener. setStudentsList replaces the rows in place and redraws the whole list.
 */
package co.valmera.app.ui.parent.linkstudent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsAdapter;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.SearchStudentViewHolder> {

    /**
     * Kept as the same list object for the adapter's life. setStudentsList changes its contents
     * instead of replacing it.
     */
    private ArrayList<StudentBaseModel> studentsList;
    private LayoutInflater inflater;
    private StudentsAdapter.StudentClickListener listener;

    public SearchStudentAdapter(ArrayList<StudentBaseModel> studentsList, Context context, StudentsAdapter.StudentClickListener listener) {
        this.studentsList = studentsList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public SearchStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SearchStudentViewHolder(inflater.inflate(R.layout.item_add_from_contacts, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchStudentViewHolder holder, final int position) {
        StudentBaseModel dataObject = studentsList.get(position);

        ViewUtils.loadImageWithInitials(holder.iv_contact_image, dataObject.getImageUrl(), dataObject.getName());
        holder.tv_contact_name.setText(dataObject.getName());
        // Only the last four digits of the number are shown
        String number = dataObject.getMobile().substring(Math.max(0, dataObject.getMobile().length() - 4));
        // The prefix is fixed whatever the number's length. "9876543210" shows as "XXXXXX3210",
        // and because of Math.max, a two-digit "12" shows as "XXXXXX12" instead of throwing.
        holder.tv_contact_number.setText("XXXXXX".concat(number));

    }

    @Override
    public int getItemCount() {
        return studentsList.size();
    }

    /**
     * An inner, non-static class so clicks can reach the adapter's studentsList and listener.
     */
    class SearchStudentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_contact_image)
        CircularImageView iv_contact_image;
        @BindView(R.id.tv_contact_name)
        TextView tv_contact_name;
        @BindView(R.id.tv_contact_number)
        TextView tv_contact_number;
        @BindView(R.id.cb_contact_select)
        CheckBox cb_contact_select;
        @BindView(R.id.common_layout_footer)
        View common_layout_footer;

        SearchStudentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The checkbox and footer of the row layout are hidden for every search result.
            cb_contact_select.setVisibility(View.GONE);
            common_layout_footer.setVisibility(View.GONE);
        }

        @OnClick
        public void onClick() {
            // The position is NO_POSITION while the row is being removed or rebound, and such taps
            // are dropped instead of indexing the list.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onStudentClicked(studentsList.get(getAdapterPosition()));
            }

        }
    }

    void setStudentsList(ArrayList<StudentBaseModel> list) {
        // The old rows are dropped and the new ones copied in, and notifyDataSetChanged redraws
        // every row since no diff is computed.
        studentsList.clear();
        studentsList.addAll(list);
        notifyDataSetChanged();
    }

}
