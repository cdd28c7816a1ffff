/*
 * Looks up each view of a single-question screen inside a root view and stores it in the
 * fragment's fields, with the review row also given a click handler that calls the fragment's
 * onReviewClicked. unbind undoes this by clearing those fields and the handler, and may run only
 * once per binding.
 */
package co.valmera.app.ui.student.cms.question;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.ui.custom.MathJaxWebView;
import co.valmera.se.R;

public class SingleQuesFragment_ViewBinding implements Unbinder {
  private SingleQuesFragment target;

  /**
   * Kept separately so unbind can still detach the listener after the fragment's ll_review field
   * is cleared.
   */
  private View reviewClickTarget;

  public SingleQuesFragment_ViewBinding(final SingleQuesFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source, naming the quoted field in the
    // message.
    target.nested_scroll_view = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nested_scroll_view'", NestedScrollView.class);
    target.ll_paragraph = Utils.findRequiredView(source, R.id.ll_paragraph, "field 'll_paragraph'");
    target.tv_paragraph = Utils.findRequiredViewAsType(source, R.id.tv_paragraph, "field 'tv_paragraph'", MathJaxWebView.class);
    target.ll_timer = Utils.findRequiredView(source, R.id.ll_timer, "field 'll_timer'");
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_review, "field 'll_review' and method 'onReviewClicked'");
    target.ll_review = view;
    reviewClickTarget = view;
    // The debouncing listener drops rapid repeat taps, so a double tap reaches onReviewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReviewClicked();
      }
    });
    target.tv_review = Utils.findRequiredViewAsType(source, R.id.tv_review, "field 'tv_review'", TextView.class);
    target.tv_ques_text = Utils.findRequiredViewAsType(source, R.id.tv_ques_text, "field 'tv_ques_text'", MathJaxWebView.class);
    target.rv_options = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'rv_options'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SingleQuesFragment target = this.target;
    // A second unbind call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nested_scroll_view = null;
    target.ll_paragraph = null;
    target.tv_paragraph = null;
    target.ll_timer = null;
    target.tv_timer = null;
    target.ll_review = null;
    target.tv_review = null;
    target.tv_ques_text = null;
    target.rv_options = null;

    // Removing the listener drops the anonymous handler's hold on the fragment.
    reviewClickTarget.setOnClickListener(null);
    reviewClickTarget = null;
  }
}
