/*
 * Declares the seven onboarding views that data binding resolves, as final fields set once by the
 * constructor. The subclass built for this layout passes each view in from its bindings array. It
 * passes a local field count of zero, so no observable fields are watched.
 */
package co.valmera.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.rd.PageIndicatorView;

// Data binding of R.layout.activity_new_onboarding, as the data-binding compiler makes it (its implementation class is the one DataBinderMapperImpl creates).
public abstract class ActivityNewOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGetStarted;

  @NonNull
  public final PageIndicatorView pageIndicatorView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Views are stored in the order received; the caller decides which bindings slot feeds each
   * field.
   */
  protected ActivityNewOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnGetStarted, PageIndicatorView pageIndicatorView, TextView tvDescription, TextView tvHeader, TextView tvNext, TextView tvSkip, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetStarted = btnGetStarted;
    this.pageIndicatorView = pageIndicatorView;
    this.tvDescription = tvDescription;
    this.tvHeader = tvHeader;
    this.tvNext = tvNext;
    this.tvSkip = tvSkip;
    this.viewPager = viewPager;
  }
}
