/*
 * Connects OtpActivity's fields and click methods to the views of its layout, and disconnects them
 * again. The constructor looks up each required view by id, casts it to the field's type and, for
 * clickable views, sets a debouncing listener that forwards to the matching activity method,
 * keeping the view so the listener can be removed later. unbind nulls the activity's view fields
 * and removes those listeners, and it can succeed only once. ButterKnife.bind in setUpInjection
 * creates this object and hands it to setUnbinder.
 */
package co.valmera.app.ui.common.otp;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class OtpActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private OtpActivity target;

  /**
   * The view references below exist only so unbind can detach their click listeners.
   */
  private View etOtpView;

  private View tvInfoView;

  private View resendEmailView;

  private View retrySmsView;

  private View retryCallView;

  private View backView;

  private View submitView;

  public OtpActivity_ViewBinding(final OtpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.et_otp, "field 'etOtp' and method 'onOtpEditTextClicked'");
    target.etOtp = Utils.castView(view, R.id.et_otp, "field 'etOtp'", EditText.class);
    etOtpView = view;
    // ButterKnife's debouncing listener turns rapid repeated taps into a single call of the
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtpEditTextClicked();
      }
    });
    // Views without a click method are looked up and cast in one call and are not kept here.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.otp_text_layout, "field 'etTitle'", TextView.class);
    target.textViewSecCounter = Utils.findRequiredViewAsType(source, R.id.textViewSecCounter, "field 'textViewSecCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info, "field 'tvInfo' and method 'oninfoClick'");
    target.tvInfo = Utils.castView(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
    tvInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oninfoClick();
      }
    });
    target.ll_resend = Utils.findRequiredViewAsType(source, R.id.ll_resend, "field 'll_resend'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_resend_via_email, "field 'll_resend_via_email' and method 'onResendEmailClicked'");
    target.ll_resend_via_email = Utils.castView(view, R.id.ll_resend_via_email, "field 'll_resend_via_email'", LinearLayout.class);
    resendEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retry_sms, "field 'll_retry_sms' and method 'onRetrySmsClicked'");
    target.ll_retry_sms = Utils.castView(view, R.id.ll_retry_sms, "field 'll_retry_sms'", LinearLayout.class);
    retrySmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetrySmsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retry_call, "field 'll_retry_call' and method 'onRetryCallClicked'");
    target.ll_retry_call = Utils.castView(view, R.id.ll_retry_call, "field 'll_retry_call'", LinearLayout.class);
    retryCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryCallClicked();
      }
    });
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    // The back icon and the done button have no activity field, only a click method, so only their
    // listener references are kept.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onSubmitClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OtpActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOtp = null;
    target.etTitle = null;
    target.textViewSecCounter = null;
    target.tvInfo = null;
    target.ll_resend = null;
    target.ll_resend_via_email = null;
    target.ll_retry_sms = null;
    target.ll_retry_call = null;
    target.tv_data = null;

    // Removing the listeners drops the anonymous classes that refer to the activity.
    etOtpView.setOnClickListener(null);
    etOtpView = null;
    tvInfoView.setOnClickListener(null);
    tvInfoView = null;
    resendEmailView.setOnClickListener(null);
    resendEmailView = null;
    retrySmsView.setOnClickListener(null);
    retrySmsView = null;
    retryCallView.setOnClickListener(null);
    retryCallView = null;
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
