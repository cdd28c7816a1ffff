/*
 * Binds the three views of a splash page, an image and two texts, to final fields. bind looks each
 * one up in order inside a labelled block, and the first null breaks out to a single throw. Only
 * when all three are found does it construct the binding around the root cast to LinearLayout.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.se.R;

// View binding of R.layout.fragment_splash_page, as the view-binding compiler makes it.
public final class FragmentSplashPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPageImage;

  @NonNull
  public final TextView tvPageInfo;

  @NonNull
  public final TextView tvPageInfoSubheading;

  private FragmentSplashPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPageImage, @NonNull TextView tvPageInfo, @NonNull TextView tvPageInfoSubheading) {
    this.rootView = rootView;
    this.ivPageImage = ivPageImage;
    this.tvPageInfo = tvPageInfo;
    this.tvPageInfoSubheading = tvPageInfoSubheading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attached during inflation. With attachToParent true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_splash_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashPageBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is set before each lookup, so after a break it still names the view that failed.
    // For example, if iv_page_image exists but tv_page_info does not, the message ends with
    // tvPageInfo.
    missingView: {
      missingId = "ivPageImage";
      ImageView ivPageImage = rootView.findViewById(R.id.iv_page_image);
      if (ivPageImage == null) {
        break missingView;
      }

      missingId = "tvPageInfo";
      TextView tvPageInfo = rootView.findViewById(R.id.tv_page_info);
      if (tvPageInfo == null) {
        break missingView;
      }

      missingId = "tvPageInfoSubheading";
      TextView tvPageInfoSubheading = rootView.findViewById(R.id.tv_page_info_subheading);
      if (tvPageInfoSubheading == null) {
        break missingView;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentSplashPageBinding((LinearLayout) rootView, ivPageImage, tvPageInfo, tvPageInfoSubheading);
    }
    // The message uses the field name, such as tvPageInfo, not the resource id name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
