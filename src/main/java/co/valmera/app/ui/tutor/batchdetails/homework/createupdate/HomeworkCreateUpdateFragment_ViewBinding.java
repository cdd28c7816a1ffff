/*
 * Connects the fragment's layout views to the fragment's fields, sends clicks on seven views to
 * its handler methods, and undoes both on unbind. The constructor looks up each view by resource
 * id under the given root and casts it to the field's widget type. The lookup throws if the id is
 * missing. Views that get a click handler are also kept in this object's own fields, so that
 * unbind can detach their listeners. The fragment must call unbind once. After that call its view
 * fields are null, and a second call throws.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.createupdate;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class HomeworkCreateUpdateFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. A null value means the bindings have already been cleared.
     */
    private HomeworkCreateUpdateFragment target;
    /**
     * These references exist so unbind can remove click listeners. For ll_date_time,
     * iv_add_recipient, ll_attach and iv_info_late they are the only references kept, because the
     * fragment has no field for those views.
     */
    private View viewSubmissionDateTime;
    private View viewDone;
    private View viewStudents;
    private View viewDateTime;
    private View viewAddRecipient;
    private View viewAttach;
    private View viewInfoLate;

    public HomeworkCreateUpdateFragment_ViewBinding(final HomeworkCreateUpdateFragment target, View source) {
        this.target = target;
        // The description string appears in the exception thrown when the id is absent or the view
        // is not an EditText.
        target.et_topic = Utils.findRequiredViewAsType(source, R.id.et_topic, "field 'et_topic'", EditText.class);
        // Found as a plain View and then cast, because the same view both fills a field and
        // receives a listener. The message names both uses.
        View view = Utils.findRequiredView(source, R.id.tv_submission_date_time, "field 'tv_submission_date_time' and method 'onSelectDateTimeClicked'");
        target.tv_submission_date_time = Utils.castView(view, R.id.tv_submission_date_time, "field 'tv_submission_date_time'", TextView.class);
        this.viewSubmissionDateTime = view;
        // A DebouncingOnClickListener drops any further tap on a debounced view until the main
        // thread has handled the current one, so quick repeated taps call the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectDateTimeClicked();
            }
        });
        // These views are bound for field access only and get no click handler.
        target.tv_change_deadline = Utils.findRequiredViewAsType(source, R.id.tv_change_deadline, "field 'tv_change_deadline'", TextView.class);
        target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
        target.rv_attachments_photos = Utils.findRequiredViewAsType(source, R.id.rv_attachments_photos, "field 'rv_attachments_photos'", RecyclerView.class);
        target.rv_attachments_docs = Utils.findRequiredViewAsType(source, R.id.rv_attachments_docs, "field 'rv_attachments_docs'", RecyclerView.class);
        target.rv_attachments_audio = Utils.findRequiredViewAsType(source, R.id.rv_attachments_audio, "field 'rv_attachments_audio'", RecyclerView.class);
        target.cb_send_sms_homework = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_homework, "field 'cb_send_sms_homework'", CheckBox.class);
        target.tv_send_sms_homework = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_homework, "field 'tv_send_sms_homework'", TextView.class);
        target.cb_send_sms_deadline = Utils.findRequiredViewAsType(source, R.id.cb_send_sms_deadline, "field 'cb_send_sms_deadline'", CheckBox.class);
        target.tv_send_sms_deadline = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_deadline, "field 'tv_send_sms_deadline'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
        target.b_done = Utils.castView(view2, R.id.b_done, "field 'b_done'", Button.class);
        this.viewDone = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClicked();
            }
        });
        target.tv_late_submission = Utils.findRequiredViewAsType(source, R.id.tv_late_submission, "field 'tv_late_submission'", TextView.class);
        target.cb_late_submission = Utils.findRequiredViewAsType(source, R.id.cb_late_submission, "field 'cb_late_submission'", CheckBox.class);
        target.tv_selected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tv_selected'", TextView.class);
        // The whole students row and the iv_add_recipient icon further down both call
        // onAddRecipientsClicked.
        View view3 = Utils.findRequiredView(source, R.id.ll_students, "field 'll_students' and method 'onAddRecipientsClicked'");
        target.ll_students = Utils.castView(view3, R.id.ll_students, "field 'll_students'", LinearLayout.class);
        this.viewStudents = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddRecipientsClicked();
            }
        });
        // Bound only for its click. It shares onSelectDateTimeClicked with
        // tv_submission_date_time, so a tap on either view has the same effect.
        View view4 = Utils.findRequiredView(source, R.id.ll_date_time, "method 'onSelectDateTimeClicked'");
        this.viewDateTime = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectDateTimeClicked();
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.iv_add_recipient, "method 'onAddRecipientsClicked'");
        this.viewAddRecipient = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddRecipientsClicked();
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.ll_attach, "method 'onAttachClicked'");
        this.viewAttach = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttachClicked();
            }
        });
        // Bound only for its click, which calls onLateInfo.
        View view7 = Utils.findRequiredView(source, R.id.iv_info_late, "method 'onLateInfo'");
        this.viewInfoLate = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLateInfo();
            }
        });
    }

    /**
     * Nulls every fragment view field and detaches every listener added above. target is cleared
     * first, so a repeated call reaches the throw at the end.
     */
    @Override
    public void unbind() {
        HomeworkCreateUpdateFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.et_topic = null;
            target.tv_submission_date_time = null;
            target.tv_change_deadline = null;
            target.et_notes = null;
            target.rv_attachments_photos = null;
            target.rv_attachments_docs = null;
            target.rv_attachments_audio = null;
            target.cb_send_sms_homework = null;
            target.tv_send_sms_homework = null;
            target.cb_send_sms_deadline = null;
            target.tv_send_sms_deadline = null;
            target.b_done = null;
            target.tv_late_submission = null;
            target.cb_late_submission = null;
            target.tv_selected = null;
            target.ll_students = null;
            // Each anonymous listener captures target. Removing the listeners stops the views from
            // keeping the fragment reachable.
            this.viewSubmissionDateTime.setOnClickListener(null);
            this.viewSubmissionDateTime = null;
            this.viewDone.setOnClickListener(null);
            this.viewDone = null;
            this.viewStudents.setOnClickListener(null);
            this.viewStudents = null;
            this.viewDateTime.setOnClickListener(null);
            this.viewDateTime = null;
            this.viewAddRecipient.setOnClickListener(null);
            this.viewAddRecipient = null;
            this.viewAttach.setOnClickListener(null);
            this.viewAttach = null;
            this.viewInfoLate.setOnClickListener(null);
            this.viewInfoLate = null;
            return;
        }
        // Reached on any call made after bindings were cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
