/*
 * Shows a timed intro before signup and then moves on. A pager of intro images advances every
 * three seconds and wraps to the first image. A loading label cycles through one to three dots
 * each second. After nine seconds the screen forwards to the next signup step and closes, with the
 * role from the launch intent picking the destination. All three timers run on one Handler created
 * in startOnboarding, each repeating task re-posts itself, and onDestroy clears that Handler so no
 * task fires after the screen is gone.
 */
package co.valmera.app.ui.common.signup.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.app.ui.common.utils.adapter.ImagePagerAdapter;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class OnboardingActivity extends BaseActivity {

    @BindView(R.id.view_pager_indicator)
    PageIndicatorView view_pager_indicator;
    @BindView(R.id.tv_loading)
    TextView tv_loading;
    @BindView(R.id.view_pager)
    ViewPager view_pager;

    private int type;

    private Handler handler;
    private ImagePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // When the role extra is missing, the role falls back to student, which routes to the
        // general signup screen in navigateToNext.
        type = getIntent().getIntExtra("param_type", AppConstants.UserRole.STUDENT.getValue());
        bindViews();
        startOnboarding();
    }

    private void bindViews() {
        setUnbinder(ButterKnife.bind(this));
    }

    /**
     * The Handler has to exist before the helpers below post to it, and the views have to be bound
     * already because the label is written here.
     */
    private void startOnboarding() {
        handler = new Handler();

        tv_loading.setText("...");
        scheduleLoadingDots();
        setupPager();

        // Leave the intro after nine seconds
        handler.postDelayed(this::navigateToNext, 9000L);
    }

    private void setupPager() {
        ArrayList<Integer> drawables = AppConstants.getIntroImages();
        pagerAdapter = new ImagePagerAdapter(OnboardingActivity.this, drawables);
        view_pager.setAdapter(pagerAdapter);
        view_pager_indicator.setViewPager(view_pager);
        scheduleSlideChange();
    }

    private void scheduleSlideChange() {
        handler.postDelayed(this::advancePage, 3000L);
    }

    /**
     * With three images the pager shows items 0, 1, 2 and then goes back to 0; an empty adapter
     * also lands on 0. The null check stops a late tick from running once the bindings have
     * cleared the field.
     */
    private void advancePage() {
        if (view_pager == null) return;

        if (view_pager.getCurrentItem() < pagerAdapter.getCount() - 1) {
            view_pager.setCurrentItem(view_pager.getCurrentItem() + 1, true);
        } else {
            view_pager.setCurrentItem(0, true);
        }

        scheduleSlideChange();
    }

    private void scheduleLoadingDots() {
        handler.postDelayed(this::animateLoadingDots, 1000L);
    }

    /**
     * Starting from the "..." set in startOnboarding, ticks give ".", "..", "..." and repeat, so
     * one full cycle takes three seconds. Any other text resets to a single dot.
     */
    private void animateLoadingDots() {
        if (tv_loading == null) return;
        if (tv_loading.getText().toString().equals(".")) {
            tv_loading.setText("..");
        } else if (tv_loading.getText().toString().equals("..")) {
            tv_loading.setText("...");
        } else {
            tv_loading.setText(".");
        }
        scheduleLoadingDots();
    }

    /**
     * Reuses the launch intent, so every extra received here, the role included, is passed on
     * unchanged and only the target class changes. finish() removes this screen from the back
     * stack.
     */
    private void navigateToNext() {
        Intent intent = getIntent();
        if (type == AppConstants.UserRole.TUTOR.getValue()) {
            intent.setClass(this, AfterTutorSignupActivity.class);
        } else {
            intent.setClass(this, SignUpActivityV2.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null token matches every pending message, so the dot ticks, slide ticks and delayed
        // navigation are all dropped in one call.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
