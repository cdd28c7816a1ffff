/*
 * Connects an OverviewFragment to the views of its inflated layout and sends their taps to
 * fragment methods. The constructor looks up each view by resource id under source, casts it, and
 * stores it in a fragment field. For clickable views it also attaches a DebouncingOnClickListener
 * that calls one fragment method, and keeps that view in a field of its own. unbind reverses all
 * of this: it nulls every fragment field the constructor set, detaches each listener, and drops
 * the fragment, so the fragment's view fields are valid only between construction and unbind.
 */
package co.valmera.app.ui.tutor.batchdetails.overview;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.app.ui.custom.CommonTextWithIconButton;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

/**
 * Implements ButterKnife's Unbinder, so whoever creates this binding can later release the
 * fragment's views through the Unbinder interface without knowing this class.
 */
public class OverviewFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind call; null here means the binding is
   * already cleared, which is how a second unbind is detected.
   */
  private OverviewFragment target;

  /**
   * Each view field below keeps one clickable view whose listener was set in the constructor. They
   * are kept here only so that unbind can remove those listeners after the fragment's own fields
   * are nulled.
   */
  private View viewRecentAnnouncement;

  private View viewAddBatchTimings;

  private View viewAddStudent;

  private View viewDone;

  private View viewMarkReviewAttendance;

  private View viewShareWhatsapp;

  private View viewAddFaculty;

  private View viewEditBatchDetails;

  private View viewViewAllBatch;

  /**
   * Holds tv_view_all, which opens the same screen as the add-timings button because both call
   * onEditBatchTimingsClicked.
   */
  private View viewViewAll;

  /**
   * Holds tv_view_announcements, the only clickable view here with no matching fragment field, so
   * this is the only reference that lets unbind detach its listener.
   */
  private View viewAnnouncementsView;

  /**
   * source must contain every id used below. Each lookup is required: if an id is absent or its
   * view is not of the requested class, ButterKnife's Utils throws IllegalStateException, with the
   * description string in the message, and no later assignment runs. The fragment fields are
   * written directly from this class, so they cannot be private in OverviewFragment.
   */
  public OverviewFragment_ViewBinding(final OverviewFragment fragment, View source) {
    this.target = fragment;

    // Reused for each clickable view: it holds the raw View until the view is cast into its
    // fragment field and saved in its own field here.
    View view;
    // findRequiredViewAsType combines the lookup and the cast. For example, if tv_batch_name were
    // a LinearLayout in the layout, this line would throw instead of assigning.
    fragment.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    fragment.tv_subject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tv_subject'", TextView.class);
    fragment.ll_subjects = Utils.findRequiredViewAsType(source, R.id.ll_subjects, "field 'll_subjects'", LinearLayout.class);
    fragment.ll_course = Utils.findRequiredViewAsType(source, R.id.ll_course, "field 'll_course'", LinearLayout.class);
    fragment.tv_class = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tv_class'", TextView.class);
    fragment.tv_timings = Utils.findRequiredViewAsType(source, R.id.tv_timings, "field 'tv_timings'", TextView.class);
    fragment.tv_batch_code = Utils.findRequiredViewAsType(source, R.id.tv_batch_code, "field 'tv_batch_code'", TextView.class);
    fragment.tv_attendance = Utils.findRequiredViewAsType(source, R.id.tv_attendance, "field 'tv_attendance'", TextView.class);
    // For clickable views, lookup and cast are split into two steps, because the uncast View is
    // needed both for the listener and for the field kept here.
    view = Utils.findRequiredView(source, R.id.tv_mark_review_attendance, "field 'tv_mark_review_attendance' and method 'onOpenAttendanceClicked'");
    fragment.tv_mark_review_attendance = Utils.castView(view, R.id.tv_mark_review_attendance, "field 'tv_mark_review_attendance'", TextView.class);
    // Saving the view before the listener is attached means unbind can reach it even though it
    // nulls tv_mark_review_attendance in the fragment first.
    viewMarkReviewAttendance = view;
    // ButterKnife's DebouncingOnClickListener turns off all such listeners after a click until the
    // main thread handles a posted re-enable. A quick second tap on this view, or on b_done, which
    // calls the same method, is therefore ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the final fragment parameter, not this.target. It would keep the
        // fragment reachable after unbind if unbind did not also remove it.
        fragment.onOpenAttendanceClicked();
      }
    });
    fragment.tv_students = Utils.findRequiredViewAsType(source, R.id.tv_students, "field 'tv_students'", TextView.class);
    fragment.tv_faculties = Utils.findRequiredViewAsType(source, R.id.tv_faculties, "field 'tv_faculties'", TextView.class);
    fragment.iv_student_1 = Utils.findRequiredViewAsType(source, R.id.iv_student_1, "field 'iv_student_1'", CircularImageView.class);
    fragment.iv_student_2 = Utils.findRequiredViewAsType(source, R.id.iv_student_2, "field 'iv_student_2'", CircularImageView.class);
    fragment.iv_student_3 = Utils.findRequiredViewAsType(source, R.id.iv_student_3, "field 'iv_student_3'", CircularImageView.class);
    fragment.iv_faculty_1 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_1, "field 'iv_faculty_1'", CircularImageView.class);
    fragment.iv_faculty_2 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_2, "field 'iv_faculty_2'", CircularImageView.class);
    fragment.iv_faculty_3 = Utils.findRequiredViewAsType(source, R.id.iv_faculty_3, "field 'iv_faculty_3'", CircularImageView.class);
    fragment.rv_batches = Utils.findRequiredViewAsType(source, R.id.rv_batches, "field 'rv_batches'", RecyclerView.class);
    fragment.ll_announcements = Utils.findRequiredViewAsType(source, R.id.ll_announcements, "field 'll_announcements'", LinearLayout.class);
    fragment.ll_announcements_body = Utils.findRequiredViewAsType(source, R.id.ll_announcements_body, "field 'll_announcements_body'", LinearLayout.class);
    fragment.tv_recent_announcements = Utils.findRequiredViewAsType(source, R.id.tv_recent_announcements, "field 'tv_recent_announcements'", TextView.class);
    fragment.tv_announcement_empty = Utils.findRequiredViewAsType(source, R.id.tv_announcement_empty, "field 'tv_announcement_empty'", TextView.class);
    fragment.tv_announcement_text = Utils.findRequiredViewAsType(source, R.id.tv_announcement_text, "field 'tv_announcement_text'", TextView.class);
    fragment.tv_announcement_details = Utils.findRequiredViewAsType(source, R.id.tv_announcement_details, "field 'tv_announcement_details'", TextView.class);
    fragment.ll_attachment_status = Utils.findRequiredViewAsType(source, R.id.ll_attachment_status, "field 'll_attachment_status'", LinearLayout.class);
    fragment.ll_batch_timings = Utils.findRequiredViewAsType(source, R.id.ll_batch_timings, "field 'll_batch_timings'", LinearLayout.class);
    fragment.ll_batch_no_timings = Utils.findRequiredViewAsType(source, R.id.ll_batch_no_timings, "field 'll_batch_no_timings'", LinearLayout.class);
    // The whole recent-announcement row is the tap target, not just its text views, and it calls
    // onViewAnnouncementClicked. This is a different method from the view-all link bound near the
    // end.
    view = Utils.findRequiredView(source, R.id.layout_recent_announcement, "field 'layout_recent_announcement' and method 'onViewAnnouncementClicked'");
    fragment.layout_recent_announcement = Utils.castView(view, R.id.layout_recent_announcement, "field 'layout_recent_announcement'", LinearLayout.class);
    viewRecentAnnouncement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewAnnouncementClicked();
      }
    });
    fragment.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    fragment.ll_attendance = Utils.findRequiredViewAsType(source, R.id.ll_attendance, "field 'll_attendance'", LinearLayout.class);
    fragment.ll_faculties = Utils.findRequiredViewAsType(source, R.id.ll_faculties, "field 'll_faculties'", LinearLayout.class);
    fragment.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
    fragment.ll_students = Utils.findRequiredViewAsType(source, R.id.ll_students, "field 'll_students'", LinearLayout.class);
    // Bound with findRequiredView and no class, so llJoinRequests gets a plain View and only the
    // id's presence is checked, not its widget type.
    fragment.llJoinRequests = Utils.findRequiredView(source, R.id.ll_join_requests, "field 'llJoinRequests'");
    fragment.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
    fragment.tv_join_requests = Utils.findRequiredViewAsType(source, R.id.tv_join_requests, "field 'tv_join_requests'", TextView.class);
    // layout_students and layout_faculties are likewise checked only for presence and stay untyped
    // Views.
    fragment.layout_students = Utils.findRequiredView(source, R.id.layout_students, "field 'layout_students'");
    fragment.layout_faculties = Utils.findRequiredView(source, R.id.layout_faculties, "field 'layout_faculties'");
    // The fragment field is typed as the app's CommonTextWithIconButton. A layout that uses
    // another widget for this id fails the cast here, even though the listener would work on any
    // View.
    view = Utils.findRequiredView(source, R.id.ctwib_edit_batch_details, "field 'ctwib_edit_batch_details' and method 'onEditBatchDetailsClicked'");
    fragment.ctwib_edit_batch_details = Utils.castView(view, R.id.ctwib_edit_batch_details, "field 'ctwib_edit_batch_details'", CommonTextWithIconButton.class);
    viewEditBatchDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEditBatchDetailsClicked();
      }
    });
    // ctwib_add_batch_timings and tv_view_all (below) both call onEditBatchTimingsClicked, so
    // changing that method changes both taps.
    view = Utils.findRequiredView(source, R.id.ctwib_add_batch_timings, "field 'ctwib_add_batch_timings' and method 'onEditBatchTimingsClicked'");
    fragment.ctwib_add_batch_timings = Utils.castView(view, R.id.ctwib_add_batch_timings, "field 'ctwib_add_batch_timings'", CommonTextWithIconButton.class);
    viewAddBatchTimings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEditBatchTimingsClicked();
      }
    });
    // The lookup id is tv_archive_label while the field is tv_archive_status. Renaming either the
    // field or the layout id must keep this pair in step.
    fragment.tv_archive_status = Utils.findRequiredViewAsType(source, R.id.tv_archive_label, "field 'tv_archive_status'", TextView.class);
    // Bound to addFaculty. Unlike the other handlers here, its name has no "on...Clicked" form, so
    // a search for click handlers may miss it.
    view = Utils.findRequiredView(source, R.id.tv_add_faculty, "field 'tv_add_faculty' and method 'addFaculty'");
    fragment.tv_add_faculty = Utils.castView(view, R.id.tv_add_faculty, "field 'tv_add_faculty'", CommonTextWithIconButton.class);
    viewAddFaculty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.addFaculty();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_student, "field 'tv_add_student' and method 'onAddStudentsClicked'");
    fragment.tv_add_student = Utils.castView(view, R.id.tv_add_student, "field 'tv_add_student'", CommonTextWithIconButton.class);
    viewAddStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onAddStudentsClicked();
      }
    });
    // b_done is a second entry point to onOpenAttendanceClicked, next to tv_mark_review_attendance
    // above. Each gets its own listener and its own saved view.
    view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onOpenAttendanceClicked'");
    fragment.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onOpenAttendanceClicked();
      }
    });
    // Tapping the share icon only calls onWhatsAppShare; any share intent is built inside the
    // fragment.
    view = Utils.findRequiredView(source, R.id.iv_share_whatsapp, "field 'iv_share_whatsapp' and method 'onWhatsAppShare'");
    fragment.iv_share_whatsapp = Utils.castView(view, R.id.iv_share_whatsapp, "field 'iv_share_whatsapp'", ImageView.class);
    viewShareWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWhatsAppShare();
      }
    });
    fragment.ll_live_stream = Utils.findRequiredViewAsType(source, R.id.ll_live_stream, "field 'll_live_stream'", LinearLayout.class);
    fragment.ll_zoom_live = Utils.findRequiredViewAsType(source, R.id.ll_zoom_live, "field 'll_zoom_live'", LinearLayout.class);
    // Here the field tv_faculties_header is filled from the id tv_faculty_count, another case
    // where the field name and layout id differ.
    fragment.tv_faculties_header = Utils.findRequiredViewAsType(source, R.id.tv_faculty_count, "field 'tv_faculties_header'", TextView.class);
    // tv_view_all_batch calls onViewAllTimingClick, while the similarly named tv_view_all calls
    // onEditBatchTimingsClicked. The two links lead to different handlers.
    view = Utils.findRequiredView(source, R.id.tv_view_all_batch, "field 'tv_view_all_batch' and method 'onViewAllTimingClick'");
    fragment.tv_view_all_batch = Utils.castView(view, R.id.tv_view_all_batch, "field 'tv_view_all_batch'", TextView.class);
    viewViewAllBatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewAllTimingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_view_all, "field 'tv_view_all' and method 'onEditBatchTimingsClicked'");
    fragment.tv_view_all = Utils.castView(view, R.id.tv_view_all, "field 'tv_view_all'", TextView.class);
    viewViewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEditBatchTimingsClicked();
      }
    });
    // The scoreboard and points views from here on are required like all the others, so a layout
    // without this section cannot be bound at all.
    fragment.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
    fragment.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
    fragment.tvScoreboard = Utils.findRequiredViewAsType(source, R.id.tvScoreboard, "field 'tvScoreboard'", TextView.class);
    fragment.ivRank = Utils.findRequiredViewAsType(source, R.id.ivRank, "field 'ivRank'", ImageView.class);
    fragment.textRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'textRank'", TextView.class);
    fragment.textPoints = Utils.findRequiredViewAsType(source, R.id.textPoints, "field 'textPoints'", TextView.class);
    fragment.ivPoints = Utils.findRequiredViewAsType(source, R.id.ivPoints, "field 'ivPoints'", ImageView.class);
    fragment.rlBackgroundImage = Utils.findRequiredViewAsType(source, R.id.rlBackgroundImage, "field 'rlBackgroundImage'", RelativeLayout.class);
    fragment.rlWinPoints = Utils.findRequiredViewAsType(source, R.id.rlWinPoints, "field 'rlWinPoints'", RelativeLayout.class);
    fragment.ivBottomPoints = Utils.findRequiredViewAsType(source, R.id.ivBottomPoints, "field 'ivBottomPoints'", ImageView.class);
    fragment.tvWinPoints = Utils.findRequiredViewAsType(source, R.id.tvWinPoints, "field 'tvWinPoints'", TextView.class);
    fragment.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
    fragment.tv_challenges = Utils.findRequiredViewAsType(source, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
    fragment.ll_challenges = Utils.findRequiredViewAsType(source, R.id.ll_challenges, "field 'll_challenges'", LinearLayout.class);
    // With no field to fill, the description names only the method. Only the existence check and
    // the listener apply to this view.
    view = Utils.findRequiredView(source, R.id.tv_view_announcements, "method 'onViewAllAnnouncementsClicked'");
    viewAnnouncementsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onViewAllAnnouncementsClicked();
      }
    });
  }

  /**
   * Must be called at most once per binding, after the constructor has finished. It runs on views
   * that still exist, since it only clears references and listeners.
   */
  @Override
  public void unbind() {
    OverviewFragment target = this.target;
    // The guard makes a repeated call fail loudly. For example, a first unbind sets target to
    // null, so a second call throws here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled. If any later step threw, the binding would
    // still count as cleared.
    this.target = null;

    // Nulling each fragment field stops the fragment from holding views after they are released.
    // Code in the fragment that reads these fields after unbind will see null.
    target.tv_batch_name = null;
    target.tv_subject = null;
    target.ll_subjects = null;
    target.ll_course = null;
    target.tv_class = null;
    target.tv_timings = null;
    target.tv_batch_code = null;
    target.tv_attendance = null;
    target.tv_mark_review_attendance = null;
    target.tv_students = null;
    target.tv_faculties = null;
    target.iv_student_1 = null;
    target.iv_student_2 = null;
    target.iv_student_3 = null;
    target.iv_faculty_1 = null;
    target.iv_faculty_2 = null;
    target.iv_faculty_3 = null;
    target.rv_batches = null;
    target.ll_announcements = null;
    target.ll_announcements_body = null;
    target.tv_recent_announcements = null;
    target.tv_announcement_empty = null;
    target.tv_announcement_text = null;
    target.tv_announcement_details = null;
    target.ll_attachment_status = null;
    target.ll_batch_timings = null;
    target.ll_batch_no_timings = null;
    target.layout_recent_announcement = null;
    target.swipe_refresh_layout = null;
    target.ll_attendance = null;
    target.ll_faculties = null;
    target.ll_btn_done = null;
    target.ll_students = null;
    target.llJoinRequests = null;
    target.tv_total_students = null;
    target.tv_join_requests = null;
    target.layout_students = null;
    target.layout_faculties = null;
    target.ctwib_edit_batch_details = null;
    target.ctwib_add_batch_timings = null;
    target.tv_archive_status = null;
    target.tv_add_faculty = null;
    target.tv_add_student = null;
    target.b_done = null;
    target.iv_share_whatsapp = null;
    target.ll_live_stream = null;
    target.ll_zoom_live = null;
    target.tv_faculties_header = null;
    target.tv_view_all_batch = null;
    target.tv_view_all = null;
    target.tvRank = null;
    target.tvPoints = null;
    target.tvScoreboard = null;
    target.ivRank = null;
    target.textRank = null;
    target.textPoints = null;
    target.ivPoints = null;
    target.rlBackgroundImage = null;
    target.rlWinPoints = null;
    target.ivBottomPoints = null;
    target.tvWinPoints = null;
    target.ivNext = null;
    target.tv_challenges = null;
    target.ll_challenges = null;

    // The view fields are never null here, because a missing view would have made the constructor
    // throw. Removing each listener drops the fragment it captured.
    viewMarkReviewAttendance.setOnClickListener(null);
    viewMarkReviewAttendance = null;
    viewRecentAnnouncement.setOnClickListener(null);
    viewRecentAnnouncement = null;
    viewEditBatchDetails.setOnClickListener(null);
    viewEditBatchDetails = null;
    viewAddBatchTimings.setOnClickListener(null);
    viewAddBatchTimings = null;
    viewAddFaculty.setOnClickListener(null);
    viewAddFaculty = null;
    viewAddStudent.setOnClickListener(null);
    viewAddStudent = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewShareWhatsapp.setOnClickListener(null);
    viewShareWhatsapp = null;
    viewViewAllBatch.setOnClickListener(null);
    viewViewAllBatch = null;
    viewViewAll.setOnClickListener(null);
    viewViewAll = null;
    // The last listener removed belongs to the view with no fragment field. It was reachable only
    // through viewAnnouncementsView, so leaving it out would keep the fragment referenced from
    // that view.
    viewAnnouncementsView.setOnClickListener(null);
    viewAnnouncementsView = null;
  }
}
