/*
 * Connects OnboardingActivity's three view fields to the inflated layout and later releases them.
 * The constructor looks up each id in the given root view and writes the result into the activity.
 * unbind nulls those fields, may run only once, and throws on a second call.
 */
package co.valmera.app.ui.common.signup.onboarding;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.rd.PageIndicatorView;

public class OnboardingActivity_ViewBinding implements Unbinder {

    private OnboardingActivity target;

    public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type makes this lookup throw instead of leaving the
        // field null.
        target.view_pager_indicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'view_pager_indicator'", PageIndicatorView.class);

        target.tv_loading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tv_loading'", TextView.class);

        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        OnboardingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.view_pager_indicator = null;

        target.tv_loading = null;

        target.view_pager = null;
    }
}
