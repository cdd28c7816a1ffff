/*
 * Connects a HomeworkDetailActivity to the views of its inflated layout and later releases them.
 * The constructor looks up each view in source by resource id, casts it to the field's type and
 * stores it on the activity. For nine of the views it also installs a click listener that calls
 * one activity method, and keeps that view in a private field. unbind must run at most once, after
 * construction; it nulls every activity field and then removes those nine listeners so the views
 * no longer reach the activity.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.google.android.material.appbar.AppBarLayout;

public class HomeworkDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; null marks a binding already
   * released, which makes any second unbind throw.
   */
  private HomeworkDetailActivity target;

  /**
   * Each of the nine View fields below holds a view that received a click listener, kept only so
   * unbind can call setOnClickListener(null) on it; views without a listener are not kept here.
   */
  private View btnEditStatusView;

  private View rlViewDetailsView;

  private View rlHideDetailsView;

  private View tvReadMoreView;

  private View tvReadLessView;

  private View tvAttachmentViewLessView;

  private View tvAttachmentViewMoreView;

  private View tvFilterView;

  private View layoutSearchView;

  public HomeworkDetailActivity_ViewBinding(HomeworkDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when source has no view
    // with that id or the view has a different class, so a mismatched layout fails at bind time
    // rather than as a later null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The description names both the field and the handler so a failed lookup reports which
    // binding needed it; the view is cast separately because the same lookup serves both the field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.btn_edit_status, "field 'btn_edit_status' and method 'onEditStatusClicked'");
    target.btn_edit_status = Utils.castView(view, R.id.btn_edit_status, "field 'btn_edit_status'", Button.class);
    btnEditStatusView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click from such a
    // listener is still pending, so a quick double tap runs onEditStatusClicked once; the
    // anonymous class captures the constructor's target parameter, not the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditStatusClicked();
      }
    });
    target.tvHomeworkTopic = Utils.findRequiredViewAsType(source, R.id.tvHomeworkTopic, "field 'tvHomeworkTopic'", TextView.class);
    target.tvHomeworkTutor = Utils.findRequiredViewAsType(source, R.id.tvHomeworkTutor, "field 'tvHomeworkTutor'", TextView.class);
    target.tvHomeworkDateTime = Utils.findRequiredViewAsType(source, R.id.tvHomeworkDateTime, "field 'tvHomeworkDateTime'", TextView.class);
    target.tvHomeworkStatus = Utils.findRequiredViewAsType(source, R.id.tvHomeworkStatus, "field 'tvHomeworkStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlViewDetails, "field 'rlViewDetails' and method 'onViewDetailsClicked'");
    target.rlViewDetails = Utils.castView(view, R.id.rlViewDetails, "field 'rlViewDetails'", RelativeLayout.class);
    rlViewDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewDetailsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlHideDetails, "field 'rlHideDetails' and method 'onHideDetailsClicked'");
    target.rlHideDetails = Utils.castView(view, R.id.rlHideDetails, "field 'rlHideDetails'", RelativeLayout.class);
    rlHideDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideDetailsClicked();
      }
    });
    target.ll_notes = Utils.findRequiredViewAsType(source, R.id.ll_notes, "field 'll_notes'", LinearLayout.class);
    target.tv_notes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tv_notes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_read_more, "field 'tv_read_more' and method 'onReadMoreClicked'");
    target.tv_read_more = Utils.castView(view, R.id.tv_read_more, "field 'tv_read_more'", TextView.class);
    tvReadMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReadMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_less, "field 'tv_read_less' and method 'onReadLessClicked'");
    target.tv_read_less = Utils.castView(view, R.id.tv_read_less, "field 'tv_read_less'", TextView.class);
    tvReadLessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReadLessClicked();
      }
    });
    target.llDetails = Utils.findRequiredViewAsType(source, R.id.llDetails, "field 'llDetails'", LinearLayout.class);
    target.ll_attachments = Utils.findRequiredViewAsType(source, R.id.ll_attachments, "field 'll_attachments'", LinearLayout.class);
    target.tv_attachment_heading = Utils.findRequiredViewAsType(source, R.id.tv_attachment_heading, "field 'tv_attachment_heading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less' and method 'onAttachmentViewLessClicked'");
    target.tv_attachment_view_less = Utils.castView(view, R.id.tv_attachment_view_less, "field 'tv_attachment_view_less'", TextView.class);
    tvAttachmentViewLessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentViewLessClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more' and method 'onAttachmentViewMoreClicked'");
    target.tv_attachment_view_more = Utils.castView(view, R.id.tv_attachment_view_more, "field 'tv_attachment_view_more'", TextView.class);
    tvAttachmentViewMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachmentViewMoreClicked();
      }
    });
    target.tv_students_heading = Utils.findRequiredViewAsType(source, R.id.tv_students_heading, "field 'tv_students_heading'", TextView.class);
    target.rv_attachements = Utils.findRequiredViewAsType(source, R.id.rv_attachements, "field 'rv_attachements'", RecyclerView.class);
    target.rv_hw_status = Utils.findRequiredViewAsType(source, R.id.rv_hw_status, "field 'rv_hw_status'", RecyclerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    // dot_view is looked up without a cast and stored as a plain View, so any view class under
    // that id is accepted.
    target.dot_view = Utils.findRequiredView(source, R.id.dot_view, "field 'dot_view'");
    // The handler wired to tvFilter is onStatusClicked, while iv_filter just above is bound with
    // no listener at all.
    view = Utils.findRequiredView(source, R.id.tvFilter, "field 'tvFilter' and method 'onStatusClicked'");
    target.tvFilter = Utils.castView(view, R.id.tvFilter, "field 'tvFilter'", TextView.class);
    tvFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStatusClicked();
      }
    });
    // The field name differs from the layout id: horizontalView is bound to R.id.view2, so
    // renaming that id in the layout must be matched here.
    target.horizontalView = Utils.findRequiredView(source, R.id.view2, "field 'horizontalView'");
    target.tvLateSubmission = Utils.findRequiredViewAsType(source, R.id.tvLateSubmission, "field 'tvLateSubmission'", TextView.class);
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", ConstraintLayout.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    // layout_search is the only search-related view with a listener; search_view and tv_search
    // above are bound without one.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    target.ll_hint = Utils.findRequiredViewAsType(source, R.id.ll_hint, "field 'll_hint'", LinearLayout.class);
    // ll_edit_status is cast to CardView, so the view under that id must be a CardView or castView
    // throws.
    target.ll_edit_status = Utils.findRequiredViewAsType(source, R.id.ll_edit_status, "field 'll_edit_status'", CardView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local before nulling the field lets the rest of the method clear the activity
    // while the binding already counts as released; a second call finds null and throws
    // IllegalStateException.
    HomeworkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets it drop every view reference even if the activity object
    // outlives its layout.
    target.toolbar = null;
    target.btn_edit_status = null;
    target.tvHomeworkTopic = null;
    target.tvHomeworkTutor = null;
    target.tvHomeworkDateTime = null;
    target.tvHomeworkStatus = null;
    target.rlViewDetails = null;
    target.rlHideDetails = null;
    target.ll_notes = null;
    target.tv_notes = null;
    target.tv_read_more = null;
    target.tv_read_less = null;
    target.llDetails = null;
    target.ll_attachments = null;
    target.tv_attachment_heading = null;
    target.tv_attachment_view_less = null;
    target.tv_attachment_view_more = null;
    target.tv_students_heading = null;
    target.rv_attachements = null;
    target.rv_hw_status = null;
    target.appBarLayout = null;
    target.iv_filter = null;
    target.dot_view = null;
    target.tvFilter = null;
    target.horizontalView = null;
    target.tvLateSubmission = null;
    target.search_view = null;
    target.tv_search = null;
    target.rl_head = null;
    target.ll_no_data = null;
    target.layout_search = null;
    target.ll_hint = null;
    target.ll_edit_status = null;

    // Removing the listeners is needed on top of the field clearing, because each anonymous
    // listener holds the activity through its captured constructor parameter; nulling this.target
    // above does not break that link.
    btnEditStatusView.setOnClickListener(null);
    // Each view field is nulled right after its listener is removed, so the binding itself stops
    // holding the views.
    btnEditStatusView = null;
    rlViewDetailsView.setOnClickListener(null);
    rlViewDetailsView = null;
    rlHideDetailsView.setOnClickListener(null);
    rlHideDetailsView = null;
    tvReadMoreView.setOnClickListener(null);
    tvReadMoreView = null;
    tvReadLessView.setOnClickListener(null);
    tvReadLessView = null;
    tvAttachmentViewLessView.setOnClickListener(null);
    tvAttachmentViewLessView = null;
    tvAttachmentViewMoreView.setOnClickListener(null);
    tvAttachmentViewMoreView = null;
    tvFilterView.setOnClickListener(null);
    tvFilterView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
