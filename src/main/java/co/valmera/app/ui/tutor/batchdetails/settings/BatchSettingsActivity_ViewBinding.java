/*
 * Looks up the batch settings screen's views in a source view by resource id and stores each one
 * in a field of the target activity. Eight of those views get debounced click listeners that call
 * handler methods on the activity. The same eight views are also kept in this object's own fields,
 * because unbind nulls the activity's fields first and still has to reach those views to detach
 * their listeners. The constructor must run before unbind, and unbind may run only once.
 */
package co.valmera.app.ui.tutor.batchdetails.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class BatchSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses null here to detect a
     * repeated call.
     */
    private BatchSettingsActivity target;

    /**
     * Each of these eight fields holds a view that got a click listener in the constructor. They
     * exist so unbind can reach the view after the activity's own field for it has been set to
     * null.
     */
    private View viewAddCoOwner;
    private View viewEditInfo;
    private View viewEditTimings;
    private View viewDuplicate;
    private View viewDelete;
    private View viewArchive;
    private View viewUnarchive;
    private View viewReorderTabs;

    public BatchSettingsActivity_ViewBinding(final BatchSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType looks the id up in source and casts it to the given class. If the
        // view is missing or has another type, it fails with an exception whose message uses the
        // quoted description. The owner fields are bound to the ids iv_image, tv_name and
        // tv_number, so here the field names differ from the ids.
        target.iv_image_owner = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image_owner'", CircularImageView.class);
        target.tv_name_owner = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name_owner'", TextView.class);
        target.tv_number_owner = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number_owner'", TextView.class);
        target.iv_chevron_right = Utils.findRequiredViewAsType(source, R.id.iv_chevron_right, "field 'iv_chevron_right'", ImageView.class);
        target.tv_co_owners = Utils.findRequiredViewAsType(source, R.id.tv_co_owners, "field 'tv_co_owners'", TextView.class);
        target.rv_co_owners = Utils.findRequiredViewAsType(source, R.id.rv_co_owners, "field 'rv_co_owners'", RecyclerView.class);
        // Clickable views are fetched as a plain View and then cast in a separate step. The
        // untyped reference is kept for the listener and for unbind, and the typed cast goes into
        // the activity field. The description also names the handler, so a missing view reports
        // both.
        view = Utils.findRequiredView(source, R.id.tv_add_co_owner, "field 'tv_add_co_owner' and method 'addFaculty'");
        target.tv_add_co_owner = Utils.castView(view, R.id.tv_add_co_owner, "field 'tv_add_co_owner'", TextView.class);
        viewAddCoOwner = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the first click has
        // been handled, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the captured constructor parameter rather than this.target. Unbind
                // detaches this listener, so it cannot fire after the bindings are cleared.
                target.addFaculty();
            }
        });
        target.switch_edit_batch = Utils.findRequiredViewAsType(source, R.id.switch_edit_batch, "field 'switch_edit_batch'", Switch.class);
        target.switch_attendance = Utils.findRequiredViewAsType(source, R.id.switch_attendance, "field 'switch_attendance'", Switch.class);
        target.switch_announcements = Utils.findRequiredViewAsType(source, R.id.switch_announcements, "field 'switch_announcements'", Switch.class);
        target.switch_test = Utils.findRequiredViewAsType(source, R.id.switch_test, "field 'switch_test'", Switch.class);
        target.switch_student_mgmnt = Utils.findRequiredViewAsType(source, R.id.switch_student_mgmnt, "field 'switch_student_mgmnt'", Switch.class);
        target.switch_resources = Utils.findRequiredViewAsType(source, R.id.switch_resources, "field 'switch_resources'", Switch.class);
        target.switch_homework_mgmnt = Utils.findRequiredViewAsType(source, R.id.switch_homework_mgmnt, "field 'switch_homework_mgmnt'", Switch.class);
        view = Utils.findRequiredView(source, R.id.ll_edit_info, "field 'll_edit_info' and method 'onEditBatchInfoClicked'");
        target.ll_edit_info = Utils.castView(view, R.id.ll_edit_info, "field 'll_edit_info'", LinearLayout.class);
        viewEditInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditBatchInfoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_edit_timings, "field 'll_edit_timings' and method 'onEditBatchTimingsClicked'");
        target.ll_edit_timings = Utils.castView(view, R.id.ll_edit_timings, "field 'll_edit_timings'", LinearLayout.class);
        viewEditTimings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditBatchTimingsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_duplicate, "field 'll_duplicate' and method 'onDuplicateBatchClicked'");
        target.ll_duplicate = Utils.castView(view, R.id.ll_duplicate, "field 'll_duplicate'", LinearLayout.class);
        viewDuplicate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDuplicateBatchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete' and method 'onDeleteBatchClicked'");
        target.ll_delete = Utils.castView(view, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteBatchClicked();
            }
        });
        // The layout id here is ll_archive_batch while the field is ll_archive; the unarchive row
        // below follows the same pattern.
        view = Utils.findRequiredView(source, R.id.ll_archive_batch, "field 'll_archive' and method 'onArchiveBatchClicked'");
        target.ll_archive = Utils.castView(view, R.id.ll_archive_batch, "field 'll_archive'", LinearLayout.class);
        viewArchive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onArchiveBatchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_unarchive_batch, "field 'll_unarchive' and method 'onUnArchiveBatchClicked'");
        target.ll_unarchive = Utils.castView(view, R.id.ll_unarchive_batch, "field 'll_unarchive'", LinearLayout.class);
        viewUnarchive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnArchiveBatchClicked();
            }
        });
        // This is the last of the eight clickable rows, and each one repeats the same find, cast,
        // store and listen steps. A new clickable row needs a matching view field here and a
        // matching detach in unbind.
        view = Utils.findRequiredView(source, R.id.ll_reorder_tabs, "field 'll_reorder_tabs' and method 'onBatchTabsOderClicked'");
        target.ll_reorder_tabs = Utils.castView(view, R.id.ll_reorder_tabs, "field 'll_reorder_tabs'", LinearLayout.class);
        viewReorderTabs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBatchTabsOderClicked();
            }
        });
        // These three views are only looked up and stored, with no listener, so unbind just nulls
        // their fields on the activity.
        target.ll_resource_mgmnt = Utils.findRequiredViewAsType(source, R.id.ll_resource_mgmnt, "field 'll_resource_mgmnt'", LinearLayout.class);
        target.rv_batch_permissions = Utils.findRequiredViewAsType(source, R.id.rv_batch_permissions, "field 'rv_batch_permissions'", RecyclerView.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BatchSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the rest of the work, so a second call hits the check above.
        // The local copy lets this call keep working on the activity.
        this.target = null;

        target.iv_image_owner = null;
        target.tv_name_owner = null;
        target.tv_number_owner = null;
        target.iv_chevron_right = null;
        target.tv_co_owners = null;
        target.rv_co_owners = null;
        target.tv_add_co_owner = null;
        target.switch_edit_batch = null;
        target.switch_attendance = null;
        target.switch_announcements = null;
        target.switch_test = null;
        target.switch_student_mgmnt = null;
        target.switch_resources = null;
        target.switch_homework_mgmnt = null;
        target.ll_edit_info = null;
        target.ll_edit_timings = null;
        target.ll_duplicate = null;
        target.ll_delete = null;
        target.ll_archive = null;
        target.ll_unarchive = null;
        target.ll_reorder_tabs = null;
        target.ll_resource_mgmnt = null;
        target.rv_batch_permissions = null;
        target.ll_help_videos = null;

        // The anonymous listeners capture the activity. Removing them stops views that outlive the
        // activity from keeping it reachable or calling its handlers.
        viewAddCoOwner.setOnClickListener(null);
        viewAddCoOwner = null;
        viewEditInfo.setOnClickListener(null);
        viewEditInfo = null;
        viewEditTimings.setOnClickListener(null);
        viewEditTimings = null;
        viewDuplicate.setOnClickListener(null);
        viewDuplicate = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewArchive.setOnClickListener(null);
        viewArchive = null;
        viewUnarchive.setOnClickListener(null);
        viewUnarchive = null;
        viewReorderTabs.setOnClickListener(null);
        viewReorderTabs = null;
    }
}
