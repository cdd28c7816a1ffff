/*
 * Declares the bottom sheet's three buttons and its close image as fixed public fields. A subclass
 * supplies these views through the constructor, together with the base binding arguments.
 */
package co.valmera.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

// Data binding of R.layout.layout_bottomsheet_upload_que_paper, as the data-binding compiler makes it (its implementation class is the one DataBinderMapperImpl creates).
public abstract class LayoutBottomsheetUploadQuePaperBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOpenGallery;

  @NonNull
  public final Button btnTakeFromCamera;

  @NonNull
  public final Button btnUploadFile;

  @NonNull
  public final ImageView closeBtnSheet;

  /**
   * The view arguments are stored as given, with no null check here; _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected LayoutBottomsheetUploadQuePaperBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnOpenGallery, Button btnTakeFromCamera, Button btnUploadFile, ImageView closeBtnSheet) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOpenGallery = btnOpenGallery;
    this.btnTakeFromCamera = btnTakeFromCamera;
    this.btnUploadFile = btnUploadFile;
    this.closeBtnSheet = closeBtnSheet;
  }
}
