/*
 * Connects AddResourceActivity's annotated fields to views in the given root and wires the two
 * click handlers. The constructor looks up each required view by id and assigns it to the target.
 * It also attaches debouncing listeners that forward clicks on the done button and the category
 * row. unbind reverses this by nulling every field and removing both listeners, and it may run
 * only once.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.addresource;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AddResourceActivity_ViewBinding implements Unbinder {
  private AddResourceActivity target;

  /**
   * Kept so unbind can detach the done button's listener after the target's field is cleared.
   */
  private View doneView;

  /**
   * The category row has no matching field on the activity, so this reference is the only way to
   * reach it again in unbind.
   */
  private View selectCategoryView;

  public AddResourceActivity_ViewBinding(final AddResourceActivity target, View source) {
    this.target = target;

    View view;
    target.et_enter_link = Utils.findRequiredViewAsType(source, R.id.et_enter_link, "field 'et_enter_link'", EditText.class);
    target.ll_video_metadata = Utils.findRequiredViewAsType(source, R.id.ll_video_metadata, "field 'll_video_metadata'", LinearLayout.class);
    target.iv_video_thumbnail = Utils.findRequiredViewAsType(source, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail'", ImageView.class);
    target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
    target.tv_video_live = Utils.findRequiredViewAsType(source, R.id.tv_video_live, "field 'tv_video_live'", TextView.class);
    target.et_enter_title = Utils.findRequiredViewAsType(source, R.id.et_enter_title, "field 'et_enter_title'", EditText.class);
    target.tv_categories = Utils.findRequiredViewAsType(source, R.id.tv_categories, "field 'tv_categories'", TextView.class);
    // The lookup message names both the field and the method, so a missing view reports everything
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
    target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    doneView = view;
    // A debouncing listener ignores rapid repeat taps, which keeps a double tap from firing two
    // fetch or add requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_category, "method 'onSelectCategoryClicked'");
    selectCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCategoryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddResourceActivity target = this.target;
    // The target is nulled on the first call, so a second call throws instead of touching views
    // that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_enter_link = null;
    target.ll_video_metadata = null;
    target.iv_video_thumbnail = null;
    target.tv_video_duration = null;
    target.tv_video_live = null;
    target.et_enter_title = null;
    target.tv_categories = null;
    target.b_done = null;

    doneView.setOnClickListener(null);
    doneView = null;
    selectCategoryView.setOnClickListener(null);
    selectCategoryView = null;
  }
}
