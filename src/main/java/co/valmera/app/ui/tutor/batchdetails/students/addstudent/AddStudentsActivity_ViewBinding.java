/*
 * Finds the activity's views in the given root view, checking that each id is present and has the
 * expected type, and fails with a message naming the field if either check fails. The copy-link
 * text and the three add entries (contacts, manual, sign-ups) get debounced click listeners that
 * call the matching activity handler. These four views are kept in fields so unbind can remove
 * their listeners. unbind clears every bound field and may be called only once.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AddStudentsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already cleared.
   */
  private AddStudentsActivity target;

  private View tapCopyBatchUrlView;

  private View addFromContactsView;

  private View addManuallyView;

  private View addFromSignupsView;

  public AddStudentsActivity_ViewBinding(final AddStudentsActivity target, View source) {
    this.target = target;

    View view;
    target.tv_share_batch_url = Utils.findRequiredViewAsType(source, R.id.tv_share_batch_url, "field 'tv_share_batch_url'", TextView.class);
    // Found once as a View, so the same reference is cast into the field, given the listener and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_tap_copy_batch_url, "field 'tv_tap_copy_batch_url' and method 'onTapBatchCodeClicked'");
    target.tv_tap_copy_batch_url = Utils.castView(view, R.id.tv_tap_copy_batch_url, "field 'tv_tap_copy_batch_url'", TextView.class);
    this.tapCopyBatchUrlView = view;

    // The debouncing listener drops repeated taps that arrive before the previous click is
    // handled, so one tap does not copy or open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTapBatchCodeClicked();
       }
    });

    view = Utils.findRequiredView(source, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts' and method 'onAddFromContactsClicked'");
    target.layout_add_from_contacts = Utils.castView(view, R.id.layout_add_from_contacts, "field 'layout_add_from_contacts'", LinearLayout.class);
    this.addFromContactsView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFromContactsClicked();
       }
    });

    view = Utils.findRequiredView(source, R.id.layout_add_manually, "field 'layout_add_manually' and method 'onAddContactManuallyClicked'");
    target.layout_add_manually = Utils.castView(view, R.id.layout_add_manually, "field 'layout_add_manually'", LinearLayout.class);
    this.addManuallyView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddContactManuallyClicked();
       }
    });

    target.rv_students = Utils.findRequiredViewAsType(source, R.id.rv_students, "field 'rv_students'", RecyclerView.class);
    target.tv_students_count = Utils.findRequiredViewAsType(source, R.id.tv_students_count, "field 'tv_students_count'", TextView.class);
    target.tvMaxStudentsAlertMsg = Utils.findRequiredViewAsType(source, R.id.tvMaxStudentsAlertMsg, "field 'tvMaxStudentsAlertMsg'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    // The sign-ups entry is declared as a plain View in the activity, so it is stored without a
    // cast.
    view = Utils.findRequiredView(source, R.id.layout_add_from_signups, "field 'layout_add_from_signups' and method 'onAddFromSignUpsClicked'");
    target.layout_add_from_signups = view;

    this.addFromSignupsView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFromSignUpsClicked();
       }
    });
  }

  @Override
  public void unbind() {
    AddStudentsActivity target = this.target;

    // Guards against a second unbind; the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tv_share_batch_url = null;
    target.tv_tap_copy_batch_url = null;
    target.layout_add_from_contacts = null;
    target.layout_add_manually = null;
    target.rv_students = null;
    target.tv_students_count = null;
    target.tvMaxStudentsAlertMsg = null;
    target.nestedScrollView = null;
    target.layout_add_from_signups = null;

      // Detaching the listeners removes their reference back to the activity, so the views no
      // longer keep it reachable.
      tapCopyBatchUrlView.setOnClickListener(null);
        tapCopyBatchUrlView=null;

      addFromContactsView.setOnClickListener(null);
        addFromContactsView=null;

      addManuallyView.setOnClickListener(null);
        addManuallyView=null;

      addFromSignupsView.setOnClickListener(null);
        addFromSignupsView=null;

   }
}
