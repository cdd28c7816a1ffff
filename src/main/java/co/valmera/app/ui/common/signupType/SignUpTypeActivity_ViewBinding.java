/*
 * Wires SignUpTypeActivity's layout to its fields and click handlers, and undoes that on unbind.
 * The constructor looks up each required id in the root view. The three role tiles are both stored
 * in the activity and given click listeners, the three icons are only stored, and the back and
 * Next views only get listeners. Each clicked view is also kept here so unbind can remove its
 * listener. unbind clears the activity's fields, detaches all five listeners, and throws if called
 * a second time.
 */
package co.valmera.app.ui.common.signupType;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SignUpTypeActivity_ViewBinding implements Unbinder {
    private SignUpTypeActivity target;

    /**
     * These five references exist only so unbind can detach the listeners; the activity itself
     * never holds the back and Next views.
     */
    private View parentView;

    private View studentView;

    private View backView;

    private View tutorView;

    private View nextView;

    public SignUpTypeActivity_ViewBinding(final SignUpTypeActivity target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the method so a missing view produces a
        // clear error, and the lookup throws instead of returning null.
        view = Utils.findRequiredView(source, R.id.rl_student, "field 'rl_student' and method 'onStudentClicked'");
        target.rl_student = Utils.castView(view, R.id.rl_student, "field 'rl_student'", RelativeLayout.class);
        studentView = view;
        // DebouncingOnClickListener ignores taps that arrive until it re-enables itself on a later
        // main-thread message, so a quick double tap runs onStudentClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStudentClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_parent, "field 'rl_parent' and method 'onParentClicked'");
        target.rl_parent = Utils.castView(view, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
        parentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onParentClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_tutor, "field 'rl_tutor' and method 'onTutorClicked'");
        target.rl_tutor = Utils.castView(view, R.id.rl_tutor, "field 'rl_tutor'", RelativeLayout.class);
        tutorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTutorClicked();
            }
        });
        target.iv_student = Utils.findRequiredViewAsType(source, R.id.iv_student, "field 'iv_student'", ImageView.class);
        target.iv_parent = Utils.findRequiredViewAsType(source, R.id.iv_parent, "field 'iv_parent'", ImageView.class);
        target.iv_tutor = Utils.findRequiredViewAsType(source, R.id.iv_tutor, "field 'iv_tutor'", ImageView.class);
        // Back and Next have no field in the activity, so only the view is kept here for detaching
        // its listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.b_next, "method 'onNextClicked'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNextClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local lets the activity's fields be cleared after this.target is nulled,
        // and the null check makes a second unbind fail loudly.
        SignUpTypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_student = null;
        target.rl_parent = null;
        target.rl_tutor = null;
        target.iv_student = null;
        target.iv_parent = null;
        target.iv_tutor = null;

        // The anonymous listeners capture the activity, so they are detached to stop the views
        // from keeping it reachable after unbind.
        studentView.setOnClickListener(null);
        studentView = null;
        parentView.setOnClickListener(null);
        parentView = null;
        tutorView.setOnClickListener(null);
        tutorView = null;
        backView.setOnClickListener(null);
        backView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
