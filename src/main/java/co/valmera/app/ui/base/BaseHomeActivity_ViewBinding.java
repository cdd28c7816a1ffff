/*
 * Binds the home activity's views from the inflated source into fields of a BaseHomeActivity,
 * after the drawer base binding has bound its own fields. It also wires the home FAB to
 * onFabClicked through a debounced click listener. unbind clears those fields and the listener,
 * then lets the parent binding clear its own; a second unbind throws.
 */
package co.valmera.app.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.ui.common.drawer.DrawerBaseActivity_ViewBinding;
import co.valmera.se.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class BaseHomeActivity_ViewBinding extends DrawerBaseActivity_ViewBinding {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private BaseHomeActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the same view.
   */
  private View fabHomeView;

  public BaseHomeActivity_ViewBinding(final BaseHomeActivity target, View source) {
    // Parent fields are bound first, so a missing parent view fails before any of these lookups
    // run.
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is absent from source or, for the typed ones, if the
    // view has another class; the quoted text names the field in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_home, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_home, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_home, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view_home, "field 'searchView'", SearchView.class);
    target.tv_search_home = Utils.findRequiredViewAsType(source, R.id.tv_search_home, "field 'tv_search_home'", TextView.class);
    View view;
    // The description names both the field and the click method, because this one view serves
    // both.
    view = Utils.findRequiredView(source, R.id.fab_home, "field 'fab_home' and method 'onFabClicked'");
    target.fab_home = Utils.castView(view, R.id.fab_home, "field 'fab_home'", FloatingActionButton.class);
    fabHomeView = view;
    // The debouncing listener ignores clicks that arrive before the previous click's reset has run
    // on the main thread, so rapid taps reach onFabClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClicked();
      }
    });
    target.ll_common_drawer = Utils.findRequiredViewAsType(source, R.id.ll_common_drawer, "field 'll_common_drawer'", LinearLayout.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.iv_search_home = Utils.findRequiredViewAsType(source, R.id.iv_search_home, "field 'iv_search_home'", ImageView.class);
    target.dynamicIcon = Utils.findRequiredViewAsType(source, R.id.dynamicIcon, "field 'dynamicIcon'", LinearLayout.class);
    // Untyped lookup: ll_new is stored as a plain View.
    target.ll_new = Utils.findRequiredView(source, R.id.ll_new, "field 'll_new'");
    target.iv_notification_panel = Utils.findRequiredViewAsType(source, R.id.iv_notification_panel, "field 'iv_notification_panel'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseHomeActivity target = this.target;
    // A second unbind throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.searchView = null;
    target.tv_search_home = null;
    target.fab_home = null;
    target.ll_common_drawer = null;
    target.drawer_layout = null;
    target.bottomNavigationView = null;
    target.iv_search_home = null;
    target.dynamicIcon = null;
    target.ll_new = null;
    target.iv_notification_panel = null;

    // Removing the listener stops the view from keeping the activity reachable through the click
    // callback.
    fabHomeView.setOnClickListener(null);
    fabHomeView = null;

    // The parent binding clears its own fields last.
    super.unbind();
  }
}
