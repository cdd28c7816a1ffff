/*
 * Builds the bottom-sheet binding by mapping four views with ids into slots 1 to 4 of a bindings
 * array and passing them to the parent constructor. The layout has no variables or observed
 * fields, so its rebind only clears a dirty flag.
 */
package co.valmera.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import co.valmera.se.R;

// Implementation of LayoutBottomsheetUploadQuePaperBinding for R.layout.layout_bottomsheet_upload_que_paper, as the data-binding compiler makes it; created by DataBinderMapperImpl.
public class LayoutBottomsheetUploadQuePaperBindingImpl extends LayoutBottomsheetUploadQuePaperBinding {
  /**
   * Null because this layout includes no bound layouts.
   */
  @Nullable
  private static final IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btn_open_gallery, 1);
    sViewsWithIds.put(R.id.btn_take_from_camera, 2);
    sViewsWithIds.put(R.id.btn_upload_file, 3);
    sViewsWithIds.put(R.id.close_btn_sheet, 4);
  }

  private long mDirtyFlags = -1;

  public LayoutBottomsheetUploadQuePaperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 5 covers the root plus the four views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private LayoutBottomsheetUploadQuePaperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts rely on the slot numbers above; for example, slot 3 must hold the btn_upload_file
    // Button.
    super(bindingComponent, root, 0, (Button) bindings[1], (Button) bindings[2], (Button) bindings[3], (ImageView) bindings[4]);
    ((View) bindings[0]).setTag(null);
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
      // Nothing is bound to the views, so resetting the flag is the whole rebind.
      mDirtyFlags = 0;
    }
  }
}
