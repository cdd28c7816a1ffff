/*
 * Wires the drawer views of a DrawerBaseActivity into that activity's fields and attaches click
 * handlers to four of them. The constructor looks up every view by id inside the given source
 * view. It keeps the four clickable views in its own fields. unbind later nulls the activity's
 * fields and detaches those four listeners. unbind can run only once, because it clears the target
 * reference first and throws IllegalStateException on any later call.
 */
package co.valmera.app.ui.common.drawer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class DrawerBaseActivity_ViewBinding implements Unbinder {
  private DrawerBaseActivity target;

  /**
   * Copies of the clickable views are kept here because unbind nulls the activity's fields before
   * it removes the listeners, so these copies are the only references it still has.
   */
  private View changeStudentView;

  private View purchasePremiumView;

  private View shareOnFbView;

  private View shareOnFbHyperlinkView;

  @UiThread
  public DrawerBaseActivity_ViewBinding(final DrawerBaseActivity target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if source has no view with this id or the view is not a
    // CircularImageView. A layout change that drops or retypes a view fails here, when binding
    // happens.
    target.civ_dp = Utils.findRequiredViewAsType(source, R.id.civ_dp, "field 'civ_dp'", CircularImageView.class);
    // The description names both the field and the click method, so a lookup failure points at
    // both uses of this view.
    view = Utils.findRequiredView(source, R.id.ll_change_student, "field 'll_change_student' and method 'onChangeChildClicked'");
    target.ll_change_student = Utils.castView(view, R.id.ll_change_student, "field 'll_change_student'", LinearLayout.class);
    changeStudentView = view;
    // The debouncing listener drops rapid repeat taps, so onChangeChildClicked does not run
    // several times for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeChildClicked();
      }
    });
    target.civ_student_dp = Utils.findRequiredViewAsType(source, R.id.civ_student_dp, "field 'civ_student_dp'", CircularImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_about_user = Utils.findRequiredViewAsType(source, R.id.tv_about_user, "field 'tv_about_user'", TextView.class);
    target.rv_drawer_options = Utils.findRequiredViewAsType(source, R.id.rv_drawer_options, "field 'rv_drawer_options'", RecyclerView.class);
    target.ll_tutor_pro_info = Utils.findRequiredViewAsType(source, R.id.ll_tutor_pro_info, "field 'll_tutor_pro_info'", LinearLayout.class);
    target.tv_renew_date = Utils.findRequiredViewAsType(source, R.id.tv_renew_date, "field 'tv_renew_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_purchase_premium, "field 'rl_purchase_premium' and method 'onUpgradeProClicked'");
    target.rl_purchase_premium = Utils.castView(view, R.id.rl_purchase_premium, "field 'rl_purchase_premium'", RelativeLayout.class);
    purchasePremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpgradeProClicked();
      }
    });
    // Two different views lead to onShareToFbClicked: this row and the hyperlink row bound below.
    // Each keeps its own listener, so each must be detached separately.
    view = Utils.findRequiredView(source, R.id.rl_share_on_fb, "field 'rl_share_on_fb' and method 'onShareToFbClicked'");
    target.rl_share_on_fb = Utils.castView(view, R.id.rl_share_on_fb, "field 'rl_share_on_fb'", RelativeLayout.class);
    shareOnFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareToFbClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_on_fb_hyperlink, "field 'll_share_on_fb_hyperlink' and method 'onShareToFbClicked'");
    target.ll_share_on_fb_hyperlink = Utils.castView(view, R.id.ll_share_on_fb_hyperlink, "field 'll_share_on_fb_hyperlink'", LinearLayout.class);
    shareOnFbHyperlinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareToFbClicked();
      }
    });
    target.ll_guest_login = Utils.findRequiredViewAsType(source, R.id.ll_guest_login, "field 'll_guest_login'", LinearLayout.class);
    target.btSignUp = Utils.findRequiredViewAsType(source, R.id.bt_signUp, "field 'btSignUp'", Button.class);
  }

  @Override
  public void unbind() {
    DrawerBaseActivity target = this.target;
    // A second unbind call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any other work, so a call that re-enters unbind fails at the
    // check above.
    this.target = null;

    target.civ_dp = null;
    target.ll_change_student = null;
    target.civ_student_dp = null;
    target.tv_name = null;
    target.tv_about_user = null;
    target.rv_drawer_options = null;
    target.ll_tutor_pro_info = null;
    target.tv_renew_date = null;
    target.rl_purchase_premium = null;
    target.rl_share_on_fb = null;
    target.ll_share_on_fb_hyperlink = null;
    target.ll_guest_login = null;
    target.btSignUp = null;

    // Removing the listeners releases the anonymous handlers, which hold the activity.
    changeStudentView.setOnClickListener(null);
    changeStudentView = null;
    purchasePremiumView.setOnClickListener(null);
    purchasePremiumView = null;
    shareOnFbView.setOnClickListener(null);
    shareOnFbView = null;
    shareOnFbHyperlinkView.setOnClickListener(null);
    shareOnFbHyperlinkView = null;
  }
}
