/*
 * Gives the login screen typed access to its twelve views, from the mobile number field and
 * continue button to the guest login area, the tab layout and the ViewPager2. inflate creates the
 * tree from R.layout.activity_login and bind resolves each id. A binding therefore either holds
 * all twelve views or is never created.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import co.valmera.se.R;
import com.google.android.material.tabs.TabLayout;

// View binding of R.layout.activity_login, as the view-binding compiler makes it.
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ConstraintLayout clGuestLogin;

  /**
   * Typed as a plain View, so a view of any class with R.id.divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etMobile;

  /**
   * A LinearLayout inside the layout, separate from the LinearLayout root.
   */
  @NonNull
  public final LinearLayout llEnterNo;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCcInitial;

  @NonNull
  public final TextView tvEnterNumberEmail;

  @NonNull
  public final TextView tvGuestLogin;

  @NonNull
  public final TextView tvLoginAsDifferentUser;

  @NonNull
  public final TextView tvLoginHeading;

  /**
   * A ViewPager2 taken from R.id.view_pager_2, not the older ViewPager that the batch details
   * binding uses.
   */
  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue, @NonNull ConstraintLayout clGuestLogin, @NonNull View divider, @NonNull EditText etMobile, @NonNull LinearLayout llEnterNo, @NonNull TabLayout tabLayout, @NonNull TextView tvCcInitial, @NonNull TextView tvEnterNumberEmail, @NonNull TextView tvGuestLogin, @NonNull TextView tvLoginAsDifferentUser, @NonNull TextView tvLoginHeading, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.clGuestLogin = clGuestLogin;
    this.divider = divider;
    this.etMobile = etMobile;
    this.llEnterNo = llEnterNo;
    this.tabLayout = tabLayout;
    this.tvCcInitial = tvCcInitial;
    this.tvEnterNumberEmail = tvEnterNumberEmail;
    this.tvGuestLogin = tvGuestLogin;
    this.tvLoginAsDifferentUser = tvLoginAsDifferentUser;
    this.tvLoginHeading = tvLoginHeading;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself. Attachment, when
    // requested, happens next, so bind still receives that root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is written before each lookup, so a break names the field of the first absent
    // view. For example, no R.id.et_mobile gives "Missing required view with ID: etMobile", and
    // the later lookups are skipped.
    missingView: {
      missingId = "btnContinue";
      Button btnContinue = rootView.findViewById(R.id.btn_continue);
      if (btnContinue == null) {
        break missingView;
      }

      missingId = "clGuestLogin";
      // findViewById casts its result to the variable's type, so a view of another class under
      // this id throws ClassCastException rather than breaking out of the block.
      ConstraintLayout clGuestLogin = rootView.findViewById(R.id.cl_guest_login);
      if (clGuestLogin == null) {
        break missingView;
      }

      missingId = "divider";
      View divider = rootView.findViewById(R.id.divider);
      if (divider == null) {
        break missingView;
      }

      missingId = "etMobile";
      EditText etMobile = rootView.findViewById(R.id.et_mobile);
      if (etMobile == null) {
        break missingView;
      }

      missingId = "llEnterNo";
      LinearLayout llEnterNo = rootView.findViewById(R.id.ll_enter_no);
      if (llEnterNo == null) {
        break missingView;
      }

      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
      if (tabLayout == null) {
        break missingView;
      }

      missingId = "tvCcInitial";
      TextView tvCcInitial = rootView.findViewById(R.id.tv_cc_initial);
      if (tvCcInitial == null) {
        break missingView;
      }

      missingId = "tvEnterNumberEmail";
      TextView tvEnterNumberEmail = rootView.findViewById(R.id.tv_enter_number_email);
      if (tvEnterNumberEmail == null) {
        break missingView;
      }

      missingId = "tvGuestLogin";
      TextView tvGuestLogin = rootView.findViewById(R.id.tv_guest_login);
      if (tvGuestLogin == null) {
        break missingView;
      }

      missingId = "tvLoginAsDifferentUser";
      TextView tvLoginAsDifferentUser = rootView.findViewById(R.id.tv_login_as_different_user);
      if (tvLoginAsDifferentUser == null) {
        break missingView;
      }

      missingId = "tvLoginHeading";
      TextView tvLoginHeading = rootView.findViewById(R.id.tv_login_heading);
      if (tvLoginHeading == null) {
        break missingView;
      }

      missingId = "viewPager2";
      ViewPager2 viewPager2 = rootView.findViewById(R.id.view_pager_2);
      if (viewPager2 == null) {
        break missingView;
      }

      // The root cast requires the layout's top view to be a LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, btnContinue, clGuestLogin, divider, etMobile, llEnterNo, tabLayout, tvCcInitial, tvEnterNumberEmail, tvGuestLogin, tvLoginAsDifferentUser, tvLoginHeading, viewPager2);
    }
    // Reachable only through a break, so a missing view throws NullPointerException instead of
    // returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
