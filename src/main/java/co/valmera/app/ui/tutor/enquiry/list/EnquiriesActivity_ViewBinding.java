/*
 * Finds each required view of an EnquiriesActivity layout by resource id, casts it to its declared
 * type and stores it in the activity's fields. It also attaches debounced click listeners that
 * forward taps on five views to activity handler methods. The constructor does every lookup once,
 * up front. unbind then reverses the work, nulling the activity's view fields and detaching each
 * listener. A second unbind call throws, because the first one clears target.
 */
package co.valmera.app.ui.tutor.enquiry.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class EnquiriesActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the activity's fields; set to null by unbind, which is how a
     * repeated unbind is detected.
     */
    private EnquiriesActivity target;

    /**
     * Each of these five fields holds a view that has a click listener, so that unbind can detach
     * the listener later.
     */
    private View cvTutorsView;

    private View llSortTypeView;

    private View llFilterView;

    private View llSelectView;

    /**
     * fab_enquiry has no matching field in the activity, so this field is the only reference to it
     * held here.
     */
    private View fabEnquiryView;

    public EnquiriesActivity_ViewBinding(final EnquiriesActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the activity field in the exception raised when source has
        // no view with this id or the view is of another type.
        target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
        target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        target.rv_enquiries = Utils.findRequiredViewAsType(source, R.id.rv_enquiries, "field 'rv_enquiries'", RecyclerView.class);
        target.tv_no_enquiries = Utils.findRequiredViewAsType(source, R.id.tv_no_enquiries, "field 'tv_no_enquiries'", TextView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        // cv_tutors is both a bound field and a click target, so it is looked up once, then cast
        // for the field, and that same view gets the listener.
        view = Utils.findRequiredView(source, R.id.cv_tutors, "field 'cv_tutors' and method 'onCaretakerCardClicked'");
        target.cv_tutors = Utils.castView(view, R.id.cv_tutors, "field 'cv_tutors'", CardView.class);
        cvTutorsView = view;
        // A debouncing listener ignores further clicks until the current one has been dispatched,
        // so a double tap runs onCaretakerCardClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCaretakerCardClicked();
            }
        });
        target.iv_dp = Utils.findRequiredViewAsType(source, R.id.iv_dp, "field 'iv_dp'", CircularImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        // ll_sort_type is handled the same way as cv_tutors: one lookup serves both the field and
        // the onSortByClicked listener.
        view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortByClicked'");
        target.ll_sort_type = Utils.castView(view, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        llSortTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSortByClicked();
            }
        });
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        target.iv_sortType = Utils.findRequiredViewAsType(source, R.id.iv_sortType, "field 'iv_sortType'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter' and method 'onFilterClicked'");
        target.ll_filter = Utils.castView(view, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
        llFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterClicked();
            }
        });
        // ll_select is bound to a field and also forwards taps to checkSelection.
        view = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select' and method 'checkSelection'");
        target.ll_select = Utils.castView(view, R.id.ll_select, "field 'll_select'", LinearLayout.class);
        llSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkSelection();
            }
        });
        target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
        target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
        // Only a listener is bound here, so the view is neither cast nor stored on the activity.
        view = Utils.findRequiredView(source, R.id.fab_enquiry, "method 'sendSMSToEnquiries'");
        fabEnquiryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendSMSToEnquiries();
            }
        });
    }

    @Override
    public void unbind() {
        EnquiriesActivity target = this.target;
        // Fails fast instead of calling methods on already-released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so the instance counts as unbound even
        // if a later step throws.
        this.target = null;

        target.iv_filter = null;
        target.tv_filter = null;
        target.rv_enquiries = null;
        target.tv_no_enquiries = null;
        target.swipe_refresh_layout = null;
        target.cv_tutors = null;
        target.iv_dp = null;
        target.tv_name = null;
        target.search_view = null;
        target.tv_search = null;
        target.ll_sort_type = null;
        target.tv_sort_type = null;
        target.iv_sortType = null;
        target.ll_filter = null;
        target.ll_select = null;
        target.rl_selected = null;
        target.tv_select = null;
        target.ll_help_videos = null;

        // Each anonymous listener captures the activity. Removing the listeners stops these views
        // from keeping the activity reachable after unbind.
        cvTutorsView.setOnClickListener(null);
        cvTutorsView = null;
        llSortTypeView.setOnClickListener(null);
        llSortTypeView = null;
        llFilterView.setOnClickListener(null);
        llFilterView = null;
        llSelectView.setOnClickListener(null);
        llSelectView = null;
        fabEnquiryView.setOnClickListener(null);
        fabEnquiryView = null;
    }
}
