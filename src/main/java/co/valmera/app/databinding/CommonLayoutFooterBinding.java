/*
 * Wraps the footer layout's root LinearLayout. It has no child view fields, so binding only checks
 * the root and casts it. ItemBatchListBinding calls bind on the footer it includes.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.se.R;

// View binding of R.layout.common_layout_footer, as the view-binding compiler makes it.
public final class CommonLayoutFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CommonLayoutFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLayoutFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching still lets parent supply layout params. When the flag is true
    // the view is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.common_layout_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonLayoutFooterBinding bind(@NonNull View rootView) {
    // Explicit check, so a null root fails with the message "rootView" instead of at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout throws ClassCastException here.
    return new CommonLayoutFooterBinding((LinearLayout) rootView);
  }
}
