/*
 * Resolves the onboarding views through the data-binding runtime instead of separate findViewById
 * calls. mapBindings walks the view tree once, putting the root in slot 0 and each id from
 * sViewsWithIds in its slot, and the private constructor hands those slots to the superclass
 * fields. With no variables and no observables, the rest only keeps the one dirty bit.
 */
package co.valmera.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;
import co.valmera.se.R;
import com.rd.PageIndicatorView;

// Implementation of ActivityNewOnboardingBinding for R.layout.activity_new_onboarding, as the data-binding compiler makes it; created by DataBinderMapperImpl.
public class ActivityNewOnboardingBindingImpl extends ActivityNewOnboardingBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers must match the casts in the constructor. For example, R.id.tv_next goes to slot
    // 5 and so becomes tvNext.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_get_started, 1);
    sViewsWithIds.put(R.id.page_indicator_view, 2);
    sViewsWithIds.put(R.id.tv_description, 3);
    sViewsWithIds.put(R.id.tv_header, 4);
    sViewsWithIds.put(R.id.tv_next, 5);
    sViewsWithIds.put(R.id.tv_skip, 6);
    sViewsWithIds.put(R.id.view_pager, 7);
  }

  private long mDirtyFlags = -1;

  public ActivityNewOnboardingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: slot 0 for the root plus seven views. sIncludes is null because the layout
    // includes nothing.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityNewOnboardingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (Button) bindings[1], (PageIndicatorView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (ViewPager) bindings[7]);
    ((View) bindings[0]).setTag(null);
    // After the root's tag is cleared, this binding is stored on the root, and invalidateAll then
    // schedules the first rebind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
