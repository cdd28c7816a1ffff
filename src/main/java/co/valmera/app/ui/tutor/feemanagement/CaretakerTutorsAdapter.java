package co.valmera.app.ui.tutor.feemanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

/**
 * The "view as" list of the enquiry / fee screens: the tutors whose records the user may handle.
 * The tutor with selectedTutorId is marked; a tap reports the tutor.
 */
public class CaretakerTutorsAdapter extends RecyclerView.Adapter<CaretakerTutorsAdapter.TutorViewHolder> {

    public interface TutorSelectListener {
        void onTutorSelected(TutorBaseModel tutorBaseModel);
    }

    private final LayoutInflater inflater;
    private final ArrayList<TutorBaseModel> users;
    private int selectedTutorId;
    private final TutorSelectListener listener;

    public CaretakerTutorsAdapter(Context context, ArrayList<TutorBaseModel> users, int selectedTutorId, TutorSelectListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.users = users == null ? new ArrayList<>() : users;
        this.selectedTutorId = selectedTutorId;
        this.listener = listener;
    }

    public void clearUsers() {
        users.clear();
        notifyDataSetChanged();
    }

    public void addUser(TutorBaseModel tutor) {
        users.add(tutor);
        notifyItemInserted(users.size() - 1);
    }

    public ArrayList<TutorBaseModel> getUsersList() {
        return users;
    }

    public void setSelectedTutorId(int selectedTutorId) {
        this.selectedTutorId = selectedTutorId;
        notifyDataSetChanged();
    }

    @Override
    public TutorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TutorViewHolder(inflater.inflate(R.layout.item_caretaker_tutor, parent, false));
    }

    @Override
    public void onBindViewHolder(TutorViewHolder holder, int position) {
        TutorBaseModel tutor = users.get(position);
        holder.name.setText(tutor.getName());
        ViewUtils.loadImageWithAvatarFallback(holder.image, tutor.getImageUrl(), tutor.getName());
        holder.selected.setVisibility(tutor.getTutorId() == selectedTutorId ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onTutorSelected(tutor);
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class TutorViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final ImageView selected;

        TutorViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_tutor_image);
            name = itemView.findViewById(R.id.tv_tutor_name);
            selected = itemView.findViewById(R.id.iv_tutor_selected);
        }
    }
}
