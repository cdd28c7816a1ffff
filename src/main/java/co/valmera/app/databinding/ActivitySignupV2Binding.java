/*
 * Declares typed handles for every view of the sign-up screen's layout and leaves the lookup to
 * ActivitySignupV2BindingImpl, which finds the views and passes them to the protected constructor.
 * Each field is final and set exactly once there, so code holding this type reads any view
 * directly, with no findViewById call and no null check.
 */
package co.valmera.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import co.valmera.app.ui.common.view.LoadingButton;

// Data binding of R.layout.activity_signup_v2, as the data-binding compiler makes it (its implementation class is the one DataBinderMapperImpl creates).
public abstract class ActivitySignupV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LoadingButton btnNext;

  @NonNull
  public final ConstraintLayout clMobileNO;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etMobileNo;

  @NonNull
  public final EditText etName;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llName;

  /**
   * A ConstraintLayout Group: setting its visibility sets the visibility of every view it
   * references at once.
   */
  @NonNull
  public final Group parentGroup;

  @NonNull
  public final SwitchCompat scSignUpAsParent;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvErrorEmail;

  @NonNull
  public final TextView tvErrorName;

  @NonNull
  public final TextView tvErrorPhone;

  @NonNull
  public final TextView tvLoggingMessage;

  @NonNull
  public final TextView tvParentInfo;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Protected, so only the subclass builds it. Each parameter is copied to the field of the same
   * name. Swapping two parameters of the same type, such as the three EditTexts, would still
   * compile but would wire the wrong view.
   */
  protected ActivitySignupV2Binding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnBack, LoadingButton btnNext, ConstraintLayout clMobileNO, EditText etEmail, EditText etMobileNo, EditText etName, LinearLayout llEmail, LinearLayout llName, Group parentGroup, SwitchCompat scSignUpAsParent, TextView tvCountryCode, TextView tvErrorEmail, TextView tvErrorName, TextView tvErrorPhone, TextView tvLoggingMessage, TextView tvParentInfo, TextView tvSubTitle, TextView tvTitle) {
    // _localFieldCount is the number of observed fields the base class tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.clMobileNO = clMobileNO;
    this.etEmail = etEmail;
    this.etMobileNo = etMobileNo;
    this.etName = etName;
    this.llEmail = llEmail;
    this.llName = llName;
    this.parentGroup = parentGroup;
    this.scSignUpAsParent = scSignUpAsParent;
    this.tvCountryCode = tvCountryCode;
    this.tvErrorEmail = tvErrorEmail;
    this.tvErrorName = tvErrorName;
    this.tvErrorPhone = tvErrorPhone;
    this.tvLoggingMessage = tvLoggingMessage;
    this.tvParentInfo = tvParentInfo;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }
}
