/*
 * Supplies the drawer's option rows from the organization details returned by the presenter. The
 * list is built once, in the constructor. bindOption sets each row's icon, label and badge from
 * its DrawerOptionsModel. A tap on a row hands the option at that position to the listener set
 * through setOptionClickListener, if one is set.
 */
package co.valmera.app.ui.common.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.tutor.home.HomePresenter;
import co.valmera.app.ui.tutor.home.HomeView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;

/**
 * The adapter uses the raw type, so onBindViewHolder casts every holder to
 * DrawerOptionsViewHolder. That is the only holder type onCreateViewHolder returns.
 */
public class DrawerOptionsAdapter extends RecyclerView.Adapter {

    private Context context;
    private HomePresenter<HomeView> callback;
    private ArrayList<DrawerOptionsModel> options;
    private OnOptionClickListener optionClickListener;

    DrawerOptionsAdapter(Context context, int userType, HomePresenter<HomeView> callback) {
        this.context = context;
        this.callback = callback;
        // callback must be assigned before this call, because buildOptions reads the organization
        // details through it. The list is fixed from this point; later changes to the organization
        // details are not shown by this adapter.
        options = buildOptions(context, userType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindOption((DrawerOptionsViewHolder) holder, position);
    }

    void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    public DrawerOptionsViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_drawer, parent, false);
        return new DrawerOptionsViewHolder(view);
    }

    public void bindOption(DrawerOptionsViewHolder holder, int position) {
        DrawerOptionsModel option = options.get(position);

        //checking drawerActionHighlight
        if (option.getDrawerActionHighlight() == AppConstants.TriState.YES.getValue()) {
            holder.tv_count.setText("NEW");
            holder.rl_badge.setVisibility(View.VISIBLE);
        } else {
            // Rows are recycled, so the badge must be hidden on every bind. Otherwise a badge from
            // an earlier option would remain.
            holder.rl_badge.setVisibility(View.GONE);
        }
        //end of checking drawerActionHighlight

        if (option.getType() == null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_logo);
            ViewUtils.loadImageWithPlaceholder(holder.iv_option, option.getDrawerIconUrl(), drawable);
        } else {
            Drawable drawable = CommonUtils.getDrawableWithTheme(option.getLocalIcon(), context);
            holder.iv_option.setImageDrawable(drawable);
            if (option.getType() == AppConstants.DrawerOption.HELP_SUPPORT) {
                // The help option shows the number of unread Intercom conversations, for example 3
                // becomes "+3". With no unread conversations, the badge is hidden.
                int unreadMessageCount = Intercom.client().getUnreadConversationCount();
                if (unreadMessageCount > 0) {
                    holder.tv_count.setText("+".concat(String.valueOf(unreadMessageCount)));
                    holder.rl_badge.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_badge.setVisibility(View.GONE);
                }
            } else if (option.getType() == AppConstants.DrawerOption.STUDY_MATERIAL) {
                holder.tv_count.setText("FREE");
                holder.rl_badge.setVisibility(View.VISIBLE);
            } else {
                holder.rl_badge.setVisibility(View.GONE);
            }
        }
        holder.tv_option.setText(option.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Returns an empty list when the presenter has no organization details, or when those details
     * hold no drawer options. Either way the drawer then shows no rows.
     */
    private ArrayList<DrawerOptionsModel> buildOptions(Context context, int userType) {
        ArrayList<DrawerOptionsModel> options = new ArrayList<>();
        OrganizationDetails organizationDetails = callback.getOrganizationDetails();

        if (organizationDetails != null) {
            ArrayList<DrawerOptionsModel> drawerOptionsModels = organizationDetails.getDrawerOptions();
            if (drawerOptionsModels != null && drawerOptionsModels.size() > 0) {
                // addAll copies the entries into a new list, so this adapter does not hold the
                // same list object as the organization details.
                options.addAll(drawerOptionsModels);
            }
        }

        return options;
    }


    public interface OnOptionClickListener {
        void onOptionClicked(DrawerOptionsModel option);
    }

    /**
     * BaseViewHolder is given the adapter's context along with the row view.
     */
    class DrawerOptionsViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_option)
        ImageView iv_option;
        @BindView(R.id.tv_option)
        TextView tv_option;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.rl_badge)
        RelativeLayout rl_badge;

        DrawerOptionsViewHolder(View itemView) {
            super(DrawerOptionsAdapter.this.context, itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            // Taps while the row has no adapter position are ignored, so options.get never sees
            // NO_POSITION.
            int pos = getAdapterPosition();
            if (DrawerOptionsAdapter.this.optionClickListener != null && pos != RecyclerView.NO_POSITION) {
                DrawerOptionsAdapter.this.optionClickListener.onOptionClicked(DrawerOptionsAdapter.this.options.get(pos));
            }
        }
    }
}
