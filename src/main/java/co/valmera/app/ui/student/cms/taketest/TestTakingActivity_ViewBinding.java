/*
 * Finds the test-taking screen's views inside a source view and assigns them to fields of a
 * TestTakingActivity. It also wires the section, previous, next and submit views to the activity's
 * matching handlers. The constructor does every lookup in one pass, and a missing view makes the
 * lookup fail. The four clickable views are also kept in this object so that unbind can detach
 * their listeners. unbind empties the activity's fields and may run only once.
 */
package co.valmera.app.ui.student.cms.taketest;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class TestTakingActivity_ViewBinding implements Unbinder {
    private TestTakingActivity targetActivity;
    /**
     * These four fields are kept apart from the activity's own fields so that unbind can still
     * reach the clickable views after it has nulled those fields.
     */
    private View sectionView;
    private View prevView;
    private View nextView;
    private View submitView;

    public TestTakingActivity_ViewBinding(final TestTakingActivity targetActivity, View source) {
        this.targetActivity = targetActivity;
        targetActivity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        targetActivity.ll_timer = Utils.findRequiredView(source, R.id.ll_timer, "field 'll_timer'");
        targetActivity.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
        // The description string appears in the error raised when this id is missing, so it names
        // both the field and the click handler that depends on the view.
        View view = Utils.findRequiredView(source, R.id.ll_section, "field 'll_section' and method 'onSectionsClicked'");
        targetActivity.ll_section = view;
        sectionView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap reaches onSectionsClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.onSectionsClicked();
            }
        });
        targetActivity.tv_section = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tv_section'", TextView.class);
        targetActivity.rv_questions = Utils.findRequiredViewAsType(source, R.id.rv_questions, "field 'rv_questions'", RecyclerView.class);
        targetActivity.frame_ques_container = Utils.findRequiredViewAsType(source, R.id.frame_ques_container, "field 'frame_ques_container'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_prev, "field 'll_prev' and method 'onPrevClicked'");
        targetActivity.ll_prev = view;
        prevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.onPrevClicked();
            }
        });
        targetActivity.iv_prev = Utils.findRequiredViewAsType(source, R.id.iv_prev, "field 'iv_prev'", ImageView.class);
        targetActivity.tv_prev = Utils.findRequiredViewAsType(source, R.id.tv_prev, "field 'tv_prev'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_next, "field 'll_next' and method 'onNextClicked'");
        targetActivity.ll_next = view;
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.onNextClicked();
            }
        });
        // Unlike the other clickable views, tv_submit is stored as a TextView through castView,
        // which fails if the view with this id is of another type. The raw View is kept for
        // unbind.
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onSubmitClicked'");
        targetActivity.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                targetActivity.onSubmitClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy keeps the activity reachable after this.targetActivity is nulled below.
        TestTakingActivity targetActivity = this.targetActivity;
        // A second call finds null here and throws, so unbinding happens only once.
        if (targetActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetActivity = null;
        targetActivity.toolbar = null;
        targetActivity.ll_timer = null;
        targetActivity.tv_timer = null;
        targetActivity.ll_section = null;
        targetActivity.tv_section = null;
        targetActivity.rv_questions = null;
        targetActivity.frame_ques_container = null;
        targetActivity.ll_prev = null;
        targetActivity.iv_prev = null;
        targetActivity.tv_prev = null;
        targetActivity.ll_next = null;
        targetActivity.tv_submit = null;
        // Each listener is removed so that the views stop holding anonymous listeners, which
        // reference the activity.
        this.sectionView.setOnClickListener(null);
        this.sectionView = null;
        this.prevView.setOnClickListener(null);
        this.prevView = null;
        this.nextView.setOnClickListener(null);
        this.nextView = null;
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}
