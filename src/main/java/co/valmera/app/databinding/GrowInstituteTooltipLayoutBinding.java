/*
 * Binds the tooltip layout's arrow, message and got-it views for data binding. The constructor
 * maps the tree into four slots using sViewsWithIds, copies slots 1 to 3 into the final fields,
 * and schedules a pass. With no variables or observed fields, that pass only clears the dirty
 * flag. inflate is the entry point that builds it from a LayoutInflater.
 */
package co.valmera.app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import co.valmera.se.R;

// Data binding of R.layout.grow_institute_tooltip_layout, as the data-binding compiler makes it.
public class GrowInstituteTooltipLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout arrow;

  @NonNull
  public final TextView gotIt;

  @NonNull
  public final TextView msg;

  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Gives arrow, got_it and msg slots 1, 2 and 3; slot 0 is kept for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.arrow, 1);
    sViewsWithIds.put(R.id.got_it, 2);
    sViewsWithIds.put(R.id.msg, 3);
  }

  private long mDirtyFlags = -1;

  public GrowInstituteTooltipLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0, plus the three ids from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private GrowInstituteTooltipLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // The casts rely on the slot table: bindings[1] must be the view with id arrow and must be a
    // LinearLayout, or ClassCastException is thrown.
    this.arrow = (LinearLayout) bindings[1];
    this.gotIt = (TextView) bindings[2];
    this.msg = (TextView) bindings[3];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static GrowInstituteTooltipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default DataBindingComponent;
    // inflateInternal returns the binding for the inflated root.
    return ViewDataBinding.<GrowInstituteTooltipLayoutBinding>inflateInternal(inflater, R.layout.grow_institute_tooltip_layout, null, false, DataBindingUtil.getDefaultComponent());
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
    // No variable id is accepted, so every call reports false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Only clears the flag, because there are no expressions to bind.
      mDirtyFlags = 0;
    }
  }
}
