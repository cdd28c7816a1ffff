/*
 * Binds the twelve views of the batch details screen to public fields. inflate creates the tree
 * from R.layout.activity_batch_details, and bind looks up each id and fails on the first one that
 * is absent. The screen has two toolbars, a tab layout, a view pager and a floating action button,
 * all under a CoordinatorLayout root. A binding returned by inflate or bind therefore always has
 * every field set.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import co.valmera.se.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

// View binding of R.layout.activity_batch_details, as the view-binding compiler makes it.
public final class ActivityBatchDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the layout's CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabBatchDetails;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivToolbarSettings;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Two toolbars are held: this one comes from R.id.toolbar, and toolbarBatchDetails comes from
   * R.id.toolbar_batch_details.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Toolbar toolbarBatchDetails;

  @NonNull
  public final TextView tvToolbarBatchName;

  @NonNull
  public final TextView tvToolbarClass;

  @NonNull
  public final TextView tvToolbarSeprator;

  @NonNull
  public final TextView tvToolbarSubject;

  @NonNull
  public final ViewPager viewPagerBatchDetails;

  private ActivityBatchDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton fabBatchDetails, @NonNull ImageView ivBack, @NonNull ImageView ivToolbarSettings, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull Toolbar toolbarBatchDetails, @NonNull TextView tvToolbarBatchName, @NonNull TextView tvToolbarClass, @NonNull TextView tvToolbarSeprator, @NonNull TextView tvToolbarSubject, @NonNull ViewPager viewPagerBatchDetails) {
    this.rootView = rootView;
    this.fabBatchDetails = fabBatchDetails;
    this.ivBack = ivBack;
    this.ivToolbarSettings = ivToolbarSettings;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarBatchDetails = toolbarBatchDetails;
    this.tvToolbarBatchName = tvToolbarBatchName;
    this.tvToolbarClass = tvToolbarClass;
    this.tvToolbarSeprator = tvToolbarSeprator;
    this.tvToolbarSubject = tvToolbarSubject;
    this.viewPagerBatchDetails = viewPagerBatchDetails;
  }

  /**
   * Returns the root that bind received, which is the same view inflate created.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against the parent for layout params but not attached, so the returned view is the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_batch_details, parent, false);
    // Attaching by hand afterwards keeps bind working on the layout root whether or not a parent
    // is used.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchDetailsBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup first records the field name, so a break reports the field rather than the
    // resource id. For example, a missing R.id.tv_toolbar_class gives "Missing required view with
    // ID: tvToolbarClass". Lookups run in field-name order and stop at the first absent view.
    missingView: {
      missingId = "fabBatchDetails";
      // findViewById searches the root and all its descendants, so views nested inside the
      // toolbars are found here too.
      FloatingActionButton fabBatchDetails = rootView.findViewById(R.id.fab_batch_details);
      if (fabBatchDetails == null) {
        break missingView;
      }

      missingId = "ivBack";
      ImageView ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingView;
      }

      missingId = "ivToolbarSettings";
      ImageView ivToolbarSettings = rootView.findViewById(R.id.iv_toolbar_settings);
      if (ivToolbarSettings == null) {
        break missingView;
      }

      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
      if (tabLayout == null) {
        break missingView;
      }

      missingId = "toolbar";
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingView;
      }

      missingId = "toolbarBatchDetails";
      Toolbar toolbarBatchDetails = rootView.findViewById(R.id.toolbar_batch_details);
      if (toolbarBatchDetails == null) {
        break missingView;
      }

      missingId = "tvToolbarBatchName";
      TextView tvToolbarBatchName = rootView.findViewById(R.id.tv_toolbar_batch_name);
      if (tvToolbarBatchName == null) {
        break missingView;
      }

      missingId = "tvToolbarClass";
      TextView tvToolbarClass = rootView.findViewById(R.id.tv_toolbar_class);
      if (tvToolbarClass == null) {
        break missingView;
      }

      missingId = "tvToolbarSeprator";
      TextView tvToolbarSeprator = rootView.findViewById(R.id.tv_toolbar_seprator);
      if (tvToolbarSeprator == null) {
        break missingView;
      }

      missingId = "tvToolbarSubject";
      TextView tvToolbarSubject = rootView.findViewById(R.id.tv_toolbar_subject);
      if (tvToolbarSubject == null) {
        break missingView;
      }

      missingId = "viewPagerBatchDetails";
      ViewPager viewPagerBatchDetails = rootView.findViewById(R.id.view_pager_batch_details);
      if (viewPagerBatchDetails == null) {
        break missingView;
      }

      // Reached only when all eleven lookups have succeeded. The cast requires the layout root to
      // be a CoordinatorLayout.
      return new ActivityBatchDetailsBinding((CoordinatorLayout) rootView, fabBatchDetails, ivBack, ivToolbarSettings, tabLayout, toolbar, toolbarBatchDetails, tvToolbarBatchName, tvToolbarClass, tvToolbarSeprator, tvToolbarSubject, viewPagerBatchDetails);
    }
    // Reachable only through a break, after which missingId holds the field of the view that was
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
