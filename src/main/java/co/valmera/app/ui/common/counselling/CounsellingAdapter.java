/*
 * Feeds counselling videos into a RecyclerView, one row per video with a thumbnail, duration,
 * title and a description hidden when empty. The list passed to the constructor is used directly.
 * clearVideos and addVideos change that list and redraw every row, and getItemCount reads it.
 * Tapping a thumbnail opens PlayVideoActivity with a video id taken from that row's URL by
 * DateUtils.getVideoId.
 */
package co.valmera.app.ui.common.counselling;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;

public class CounsellingAdapter extends RecyclerView.Adapter<CounsellingAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor's list is used directly, not copied; the activity passes a fresh empty
     * ArrayList.
     */
    private ArrayList<CounsellingModel.CounsellingVideo> videosList;

    CounsellingAdapter(ArrayList<CounsellingModel.CounsellingVideo> videoList, Context context) {
        videosList = videoList;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    void clearVideos() {
        videosList.clear();
        // notifyDataSetChanged rebinds every row with no item animations.
        notifyDataSetChanged();
    }

    void addVideos(ArrayList<CounsellingModel.CounsellingVideo> videosList) {
        // The parameter shadows the field, hence the explicit this; new items go after the
        // existing ones.
        this.videosList.addAll(videosList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = inflater.inflate(R.layout.item_counselling_video, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CounsellingModel.CounsellingVideo counsellingVideo = videosList.get(position);
        ViewUtils.loadImage(holder.iv_thumbnail, counsellingVideo.getThumbnail(), new ColorDrawable(ContextCompat.getColor(mContext, R.color.black)));
        holder.tv_video_duration.setText(counsellingVideo.getDuration());
        holder.tv_title.setText(counsellingVideo.getName());
        holder.tv_desc.setText(counsellingVideo.getDescription());
        // A null or empty description hides the view. The else branch is needed because holders
        // are recycled, and a row hidden for one item must be shown again for the next.
        if (TextUtils.isEmpty(counsellingVideo.getDescription())) {
            holder.tv_desc.setVisibility(View.GONE);
        } else {
            holder.tv_desc.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_thumbnail)
        ImageView iv_thumbnail;
        @BindView(R.id.tv_video_duration)
        TextView tv_video_duration;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_desc)
        TextView tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder; the video is looked up from the holder's current position at
            // click time, not from the position at bind time.
            iv_thumbnail.setOnClickListener(v -> openVideo(v));
        }

        private void openVideo(View view) {
            // NO_POSITION appears when the row is no longer backed by data, for example right
            // after clearVideos; ignoring such a click keeps get from receiving -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            Intent intent = new Intent(mContext, PlayVideoActivity.class)
                    .putExtra("PARAM_VIDEO_ID", DateUtils.getVideoId(videosList.get(getAdapterPosition()).getUrl()));
            mContext.startActivity(intent);
        }
    }

}
