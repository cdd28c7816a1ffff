/*
 * Builds ActivitySignupV2Binding from an inflated root. The public constructor scans the view tree
 * into an array of slots, the private one casts each slot into the parent's final fields, and then
 * the binding is marked dirty. The layout declares no variables or observed fields, so the dirty
 * flag only moves between 1, set by invalidateAll, and 0, cleared by executeBindings, and a
 * binding pass changes no view.
 */
package co.valmera.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import co.valmera.app.ui.common.view.LoadingButton;
import co.valmera.se.R;

// Implementation of ActivitySignupV2Binding for R.layout.activity_signup_v2, as the data-binding compiler makes it; created by DataBinderMapperImpl.
public class ActivitySignupV2BindingImpl extends ActivitySignupV2Binding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array. Slot 0 is the root, so ids start at 1,
    // and the highest slot, 18, sets the array size of 19.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_back, 1);
    sViewsWithIds.put(R.id.btn_next, 2);
    sViewsWithIds.put(R.id.cl_mobile_no, 3);
    sViewsWithIds.put(R.id.et_email, 4);
    sViewsWithIds.put(R.id.et_mobile_no, 5);
    sViewsWithIds.put(R.id.et_name, 6);
    sViewsWithIds.put(R.id.ll_email, 7);
    sViewsWithIds.put(R.id.ll_name, 8);
    sViewsWithIds.put(R.id.parent_group, 9);
    sViewsWithIds.put(R.id.sc_sign_up_as_parent, 10);
    sViewsWithIds.put(R.id.tv_country_code, 11);
    sViewsWithIds.put(R.id.tv_error_email, 12);
    sViewsWithIds.put(R.id.tv_error_name, 13);
    sViewsWithIds.put(R.id.tv_error_phone, 14);
    sViewsWithIds.put(R.id.tv_logging_message, 15);
    sViewsWithIds.put(R.id.tv_parent_info, 16);
    sViewsWithIds.put(R.id.tv_sub_title, 17);
    sViewsWithIds.put(R.id.tv_title, 18);
  }

  /**
   * Starts at -1, with all bits set, so the binding counts as pending even before invalidateAll
   * runs; every later read and write is synchronized on this.
   */
  private long mDirtyFlags = -1;

  public ActivitySignupV2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private ActivitySignupV2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot numbers come from sViewsWithIds. For example, R.id.et_email is stored at 4, so
    // bindings[4] is cast to EditText and becomes etEmail; a view of another type at that id would
    // throw ClassCastException here.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (LoadingButton) bindings[2], (ConstraintLayout) bindings[3], (EditText) bindings[4], (EditText) bindings[5], (EditText) bindings[6], (LinearLayout) bindings[7], (LinearLayout) bindings[8], (Group) bindings[9], (SwitchCompat) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[15], (TextView) bindings[16], (TextView) bindings[17], (TextView) bindings[18]);
    ((View) bindings[0]).setTag(null);
    // The root's tag is cleared first, and setRootTag then records this binding on the root view.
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
      // Nothing is bound, so a pass only clears the flag; hasPendingBindings then returns false
      // until invalidateAll sets it again.
      mDirtyFlags = 0;
    }
  }
}
