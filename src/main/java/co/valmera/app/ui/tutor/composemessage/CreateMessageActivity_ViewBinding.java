/*
 * Connects the compose-message screen's views to fields of a CreateMessageActivity and routes
 * their touch and click events to the activity's handlers, using ButterKnife. The constructor
 * looks up each view by ID in the given root, casts it and stores it on the activity. The four
 * views that get listeners are also kept here, so unbind can detach those listeners later. unbind
 * may run once; afterwards the activity's view fields are null and none of these listeners stay
 * attached.
 */
package co.valmera.app.ui.tutor.composemessage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class CreateMessageActivity_ViewBinding implements Unbinder {
  private CreateMessageActivity target;

  /**
   * Views that carry a listener, held from construction until unbind so their listeners can be
   * removed.
   */
  private View messageView;

  private View addRecipientView;

  private View attachView;

  private View recyclerParentView;

  public CreateMessageActivity_ViewBinding(final CreateMessageActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the ID is missing from the layout, so the layout must
    // contain every view named here; the quoted text only names the field or method in that error.
    target.nested_scroll_view = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nested_scroll_view'", NestedScrollView.class);
    target.rl_recipients = Utils.findRequiredViewAsType(source, R.id.rl_recipients, "field 'rl_recipients'", RelativeLayout.class);
    target.rv_recipients = Utils.findRequiredViewAsType(source, R.id.rv_recipients, "field 'rv_recipients'", RecyclerView.class);
    target.tv_type_msg = Utils.findRequiredViewAsType(source, R.id.tv_type_msg, "field 'tv_type_msg'", TextView.class);
    // et_message needs both a field and a touch listener, so the view is fetched once, cast
    // separately and remembered in messageView.
    view = Utils.findRequiredView(source, R.id.et_message, "field 'et_message' and method 'onEditMessageTouched'");
    target.et_message = Utils.castView(view, R.id.et_message, "field 'et_message'", EditText.class);
    messageView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity's return value is passed straight through: true marks the touch as
        // consumed, so the EditText's own touch handling does not run for that event.
        return target.onEditMessageTouched(v, event);
      }
    });
    target.rv_attachments_photos = Utils.findRequiredViewAsType(source, R.id.rv_attachments_photos, "field 'rv_attachments_photos'", RecyclerView.class);
    target.rv_attachments_docs = Utils.findRequiredViewAsType(source, R.id.rv_attachments_docs, "field 'rv_attachments_docs'", RecyclerView.class);
    target.rv_attachments_audio = Utils.findRequiredViewAsType(source, R.id.rv_attachments_audio, "field 'rv_attachments_audio'", RecyclerView.class);
    target.rv_attachments_prefilled = Utils.findRequiredViewAsType(source, R.id.rv_attachments_prefilled, "field 'rv_attachments_prefilled'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_recipient, "field 'iv_add_recipient' and method 'onAddRecipientsClicked'");
    target.iv_add_recipient = Utils.castView(view, R.id.iv_add_recipient, "field 'iv_add_recipient'", ImageView.class);
    addRecipientView = view;
    // Debounced, so a quick double tap on the add-recipient icon calls onAddRecipientsClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddRecipientsClicked();
      }
    });
    target.cb_send_sms = Utils.findRequiredViewAsType(source, R.id.cb_send_sms, "field 'cb_send_sms'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_attach, "field 'll_attach' and method 'onAttachClicked'");
    // ll_attach is stored as a plain View, so no type cast is checked for it.
    target.ll_attach = view;
    attachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachClicked();
      }
    });
    target.ll_sms_progress = Utils.findRequiredView(source, R.id.ll_sms_progress, "field 'll_sms_progress'");
    target.donut_progress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donut_progress'", DonutProgress.class);
    target.tv_recipient_label = Utils.findRequiredViewAsType(source, R.id.tv_recipient_label, "field 'tv_recipient_label'", TextView.class);
    target.selected_text = Utils.findRequiredViewAsType(source, R.id.selected_text, "field 'selected_text'", TextView.class);
    target.card_recipients = Utils.findRequiredViewAsType(source, R.id.card_recipients, "field 'card_recipients'", CardView.class);
    target.info_btn = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'info_btn'", ImageView.class);
    // The recycler parent is bound only for its click and the activity has no field for it, so
    // recyclerParentView is the only reference kept.
    view = Utils.findRequiredView(source, R.id.rl_recycler_parent, "method 'onEmptySpaceClicked'");
    recyclerParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmptySpaceClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateMessageActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nested_scroll_view = null;
    target.rl_recipients = null;
    target.rv_recipients = null;
    target.tv_type_msg = null;
    target.et_message = null;
    target.rv_attachments_photos = null;
    target.rv_attachments_docs = null;
    target.rv_attachments_audio = null;
    target.rv_attachments_prefilled = null;
    target.iv_add_recipient = null;
    target.cb_send_sms = null;
    target.ll_attach = null;
    target.ll_sms_progress = null;
    target.donut_progress = null;
    target.tv_recipient_label = null;
    target.selected_text = null;
    target.card_recipients = null;
    target.info_btn = null;

    // The listeners are removed from the views themselves because the anonymous listeners hold a
    // reference to the activity.
    messageView.setOnTouchListener(null);
    messageView = null;
    addRecipientView.setOnClickListener(null);
    addRecipientView = null;
    attachView.setOnClickListener(null);
    attachView = null;
    recyclerParentView.setOnClickListener(null);
    recyclerParentView = null;
  }
}
