/*
 * Shows a tutor's dashboard: profile picture and name, counts of batches, students, classes, tests
 * and SMS, coin totals with a projected-trend arrow, and the remaining SMS and live-class credit.
 * Views are bound and the injected presenter is attached in onCreateView. setupViews sets
 * visibility for pro users and, when the fragment was created through
 * newInstanceWithApiWork(true), starts the first fetch. The presenter delivers the data to
 * showDashboard and drives the swipe-refresh spinner through showLoading and hideLoading. Tapping
 * the SMS or live block opens the recharge screen, and a successful return from it fetches the
 * dashboard again.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.survicate.surveys.Survicate;

import java.util.Locale;

import javax.inject.Inject;

public class DashboardFragment extends BaseFragment implements DashboardView {

    @BindView(R.id.tv_num_batches)
    TextView tv_num_batches;
    @BindView(R.id.iv_dp)
    CircularImageView iv_dp;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_pro)
    TextView tv_pro;
    @BindView(R.id.tv_classes_conducted)
    TextView tv_classes_conducted;
    @BindView(R.id.tv_total_classes)
    TextView tv_total_classes;
    @BindView(R.id.tv_tests_conducted)
    TextView tv_tests_conducted;
    @BindView(R.id.tv_sms_sent)
    TextView tv_sms_sent;
    @BindView(R.id.tv_num_coins)
    TextView tv_num_coins;
    @BindView(R.id.tv_total_students)
    TextView tv_total_students;
    @BindView(R.id.tv_signed_up_students)
    TextView tv_signed_up_students;
    @BindView(R.id.tv_signed_up_students_text)
    TextView tv_signed_up_students_text;
    @BindView(R.id.iv_num_coins)
    ImageView iv_num_coins;
    @BindView(R.id.tv_last_month_coins)
    TextView tv_last_month_coins;
    @BindView(R.id.iv_last_month_coins)
    ImageView iv_last_month_coins;
    @BindView(R.id.tv_projected_coins)
    TextView tv_projected_coins;
    @BindView(R.id.iv_projected_coins)
    ImageView iv_projected_coins;
    @BindView(R.id.tv_sms_header)
    TextView tv_sms_header;
    @BindView(R.id.layout_sms)
    View layout_sms;
    @BindView(R.id.tv_sms_left)
    TextView tv_sms_left;
    @BindView(R.id.tv_live_left)
    TextView tv_live_left;
    @BindView(R.id.tv_profile)
    TextView tv_profile;
    @BindView(R.id.layout_live)
    LinearLayout layout_live;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @Inject
    DashboardMvpPresenter<DashboardView> presenter;

    /**
     * The bundle has no TO_PERFORM_API_WORK entry, so onAttach sets loadingEnabled to false and
     * setupViews starts no fetch.
     */
    public static DashboardFragment newInstance() {
        Bundle args = new Bundle();
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The flag is read back in onAttach into loadingEnabled, which decides whether setupViews
     * starts the first fetch.
     */
    public static DashboardFragment newInstanceWithApiWork(boolean loadingEnabled) {
        Bundle args = new Bundle();
        DashboardFragment fragment = new DashboardFragment();
        args.putBoolean("TO_PERFORM_API_WORK", loadingEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initViews(v);
        return v;
    }

    /**
     * Binding comes first so that the view fields exist. Injection must come before onAttach
     * because the presenter field stays null until it is injected.
     */
    private void initViews(View v) {
        setUnbinder(ButterKnife.bind(this, v));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment is attached before its view is created, so loadingEnabled is already set when
        // setupViews reads it.
        if (getArguments() != null) {
            loadingEnabled = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    protected void setupViews(View v) {
        updateProfile();
        // Pro users see the pro tag, the SMS header and block, the live block and the profile
        // link. The hide setting for the pro tag is checked afterwards, so it overrides the pro
        // branch.
        if (presenter.isProUser()) {
            tv_pro.setVisibility(View.VISIBLE);
            tv_sms_header.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.VISIBLE);
            layout_live.setVisibility(View.VISIBLE);
            tv_profile.setVisibility(View.VISIBLE);
        }
        if (presenter.isProTagHidden())
            tv_pro.setVisibility(View.GONE);

        swipe_refresh_layout.setOnRefreshListener(() -> onRefresh());

        // The first fetch starts here only when API work was requested and touch is not disabled;
        // onPermissionsGranted disables touch after it requests the data.
        if (loadingEnabled && !isTouchDisabled()) {
            onPermissionsGranted();
        }
    }

    private void onRefresh() {
        if (!isLoading()) {
            presenter.fetchDashboard();
            updateProfile();
        }
    }

    private void updateProfile() {
        ViewUtils.loadCircleImage(iv_dp, presenter.getTutorImageUrl(), presenter.getTutorName());
        tv_name.setText(presenter.getTutorName());
    }

    @Override
    public void onPermissionsGranted() {
        // Reports the screen event to Survicate before requesting the data.
        Survicate.invokeEvent("SCREEN_REPORTS_TUTOR");
        presenter.fetchDashboard();
        setTouchDisabled(true);
    }

    @Override
    public void showLoading() {
        swipe_refresh_layout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
    }

    /**
     * The cast throws if the hosting activity is not a BaseHomeActivity; the exception is logged
     * instead of ending the app.
     */
    public void registerTabListener() {
        try {
            ((BaseHomeActivity) getActivity()).setHomeListener((previousTabTag, currentTabTag) -> onTabChanged(previousTabTag, currentTabTag));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onTabChanged(String previousTabTag, String currentTabTag) {
        if (previousTabTag.equals(getString(R.string.view_pager_home_dashboard))) {

        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null if the view was never created, since injection happens in
        // onCreateView.
        if (presenter != null)
            presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void showDashboard(TutorDashboardModel tutorDashboard) {
        tv_num_batches.setText(DateUtils.formatNumber(tutorDashboard.getTutorDashboard().getBatches()));
        tv_total_students.setText(DateUtils.formatNumber(tutorDashboard.getTutorDashboard().getStudents()));
        tv_signed_up_students.setText(DateUtils.formatNumber(tutorDashboard.getTutorDashboard().getSignedUpStudents()));
        // The signed-up share is truncated to a whole percent: 30 of 120 students gives 25.0 and
        // "Students on App (25%)", while 37 of 120 gives 30.83 and 30%. The %% prints a literal
        // percent sign.
        double percent = (double)tutorDashboard.getTutorDashboard().getSignedUpStudents()/tutorDashboard.getTutorDashboard().getStudents() * 100;
        tv_signed_up_students_text.setText(String.format(Locale.US, "Students on App (%d%%)", (int)percent));
        tv_classes_conducted.setText(DateUtils.formatNumber(tutorDashboard.getTutorDashboard().getAttendances()));
        tv_total_classes.setText(DateUtils.formatNumber(tutorDashboard.getTutorDashboard().getClasses()));
        tv_tests_conducted.setText(DateUtils.formatNumber(tutorDashboard.getTutorDashboard().getTests()));
        tv_sms_sent.setText(DateUtils.formatNumber(tutorDashboard.getTutorDashboard().getSms()));
        // Total and last-month coins arrive as strings and must parse as longs, or Long.parseLong
        // throws. Projected coins is numeric and is cast to long, which drops any fraction.
        tv_num_coins.setText(DateUtils.formatNumber(Long.parseLong(tutorDashboard.getTutorDashboard().getTotalCoins())));
        tv_last_month_coins.setText(DateUtils.formatNumber(Long.parseLong(tutorDashboard.getTutorDashboard().getLastMonthCoins())));
        tv_projected_coins.setText(DateUtils.formatNumber((long) tutorDashboard.getTutorDashboard().getProjectedCoins()));

        // A trend of 1 shows the green up arrow; any other value shows the red down arrow.
        if (tutorDashboard.getTutorDashboard().getProjectedTrend() == 1) {
            ViewUtils.loadImageWithPlaceholder(iv_projected_coins, null, CommonUtils.getDrawableWithTheme(R.drawable.ic_arrow_up_green, getActivity()));
        } else {
            ViewUtils.loadImageWithPlaceholder(iv_projected_coins, null, CommonUtils.getDrawableWithTheme(R.drawable.ic_arrow_down_red, getActivity()));
        }

        // A value of 0 hides the live block; otherwise the block is shown with the remaining
        // credit, such as "12 Left".
        if (tutorDashboard.getTutorDashboard().getIsLiveClassEnabled() == 0)
            layout_live.setVisibility(View.GONE);
        else {
            layout_live.setVisibility(View.VISIBLE);
            tv_live_left.setText(String.format(Locale.ENGLISH, "%s Left", tutorDashboard.getTutorDashboard().getLiveVideoCreditLeft()));
        }
        // Remaining SMS is the total allowance minus the sent count: 500 total and 120 sent gives
        // "380 Left".
        tv_sms_left.setText(String.format(Locale.ENGLISH, "%d Left", tutorDashboard.getTutorDashboard().getTotalSMS() - tutorDashboard.getTutorDashboard().getSms()));
        // The listeners are attached in showDashboard, so the recharge screens can be opened only
        // after the data has loaded at least once.
        layout_sms.setOnClickListener(v -> openSmsRecharge(v));
        layout_live.setOnClickListener(v -> openLiveRecharge(v));
    }

    private void openSmsRecharge(View v) {
        // Both recharge screens use the same request code and differ only by the live extra, so
        // onActivityResult treats them alike.
        startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", false), 9098);
    }

    private void openLiveRecharge(View v) {
        startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", true), 9098);
    }

    @OnClick({R.id.iv_dp, R.id.tv_profile})
    void openProfile() {
        startActivity(new Intent(getActivity(), UserProfileActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from a recharge screen triggers a refetch; other results leave
        // the shown data as it is.
        if (requestCode == 9098 && resultCode == Activity.RESULT_OK)
            presenter.fetchDashboard();
    }

}
