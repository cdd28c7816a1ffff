/*
 * Subclasses call setDrawerLayout once their views are bound. It wires the toolbar toggle, builds
 * the options list from the presenter's user type and sets which rows each role sees. Every option
 * ends in DeeplinkRouter: a server deeplink is used as given, and otherwise a fixed screen name is
 * wrapped in a new DeeplinkModel. That model is routed with the user's type, or with the guest
 * role when there is no user. Shared state is the drawerLayout reference, used to close the drawer
 * before each action, and the presenter's data manager, which holds the selected child and the
 * parent's children JSON.
 */
package co.valmera.app.ui.common.drawer;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.drawer.DrawerOptionsModel;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity;
import co.valmera.app.ui.tutor.home.HomePresenter;
import co.valmera.app.ui.tutor.home.HomeView;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The navigation drawer of the three homes: the user's header, the server's drawer options (each
 * a deeplink), the tutor's pro status or upgrade row, the share row, the parent's child switcher
 * and, for guests, the sign-up button. Subclasses bind the views (ButterKnife) and supply the
 * presenter.
 */
public abstract class DrawerBaseActivity extends BaseActivity {

    /**
     * Null until the subclass binds them; every method below uses them directly, without a check.
     */
    CircularImageView civ_dp;
    LinearLayout ll_change_student;
    CircularImageView civ_student_dp;
    TextView tv_name;
    TextView tv_about_user;
    RecyclerView rv_drawer_options;
    LinearLayout ll_tutor_pro_info;
    TextView tv_renew_date;
    RelativeLayout rl_purchase_premium;
    RelativeLayout rl_share_on_fb;
    LinearLayout ll_share_on_fb_hyperlink;
    LinearLayout ll_guest_login;
    Button btSignUp;

    /**
     * Set by setDrawerLayout; closeDrawer skips the close while it is still null.
     */
    private DrawerLayout drawerLayout;

    /**
     * Supplies the user, the role flags and the data manager that every drawer row reads.
     */
    public abstract HomePresenter<HomeView> getPresenter();

    /**
     * Hooks the drawer to the toolbar's menu button and fills it. The views must be bound first.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout, Toolbar toolbar, LinearLayout drawerContent) {
        this.drawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.ui3_drawer_open, R.string.ui3_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();

        rv_drawer_options.setLayoutManager(new LinearLayoutManager(this));
        rv_drawer_options.setNestedScrollingEnabled(false);
        // With no user model loaded, the adapter receives -1 in place of a user type.
        int userType = getPresenter().getCurrentUserModel() != null ? getPresenter().getCurrentUserModel().getType() : -1;
        DrawerOptionsAdapter adapter = new DrawerOptionsAdapter(this, userType, getPresenter());
        adapter.setOptionClickListener(this::onDrawerOptionClicked);
        rv_drawer_options.setAdapter(adapter);

        boolean isGuest = getPresenter().isGuest();
        ll_guest_login.setVisibility(isGuest ? View.VISIBLE : View.GONE);
        // Routed as the guest role because the button's row is visible only to guests.
        btSignUp.setOnClickListener(v -> {
            closeDrawer();
            DeeplinkModel signUp = new DeeplinkModel();
            signUp.setScreen("UTIL_LOGIN_REGISTRATION");
            signUp.setParamOne("level_0");
            DeeplinkRouter.INSTANCE.handleDeeplink(this, signUp, AppConstants.UserRole.GUEST.getValue());
        });
        // The child switcher is shown only to parents; both share rows are shown only to tutors.
        ll_change_student.setVisibility(getPresenter().isParent() ? View.VISIBLE : View.GONE);
        rl_share_on_fb.setVisibility(getPresenter().isTutor() ? View.VISIBLE : View.GONE);
        ll_share_on_fb_hyperlink.setVisibility(getPresenter().isTutor() ? View.VISIBLE : View.GONE);
        // Both refreshes read the presenter's current user, so the drawer reflects whoever is
        // logged in when it is set up.
        updateProStatus();
        updateProfileImage();
    }

    /** Pro tutors see their renewal date; other tutors see the upgrade row. */
    private void updateProStatus() {
        // Both rows are hidden first, so a non-tutor, who returns early, sees neither.
        ll_tutor_pro_info.setVisibility(View.GONE);
        rl_purchase_premium.setVisibility(View.GONE);
        if (!getPresenter().isTutor()) return;
        TutorLoginDetails tutor = getPresenter().getTutorDetails();
        if (getPresenter().isTutorPremium()) {
            ll_tutor_pro_info.setVisibility(View.VISIBLE);
            // A pro tutor with no expiry keeps whatever text tv_renew_date already held.
            if (tutor != null && tutor.getPremiumExpiry() != null) {
                tv_renew_date.setText(DateUtils.getFormattedDate(tutor.getPremiumExpiry(),
                        getString(R.string.date_format_date_month_year)));
            }
        } else {
            rl_purchase_premium.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the user's name, role and picture, and for a parent the selected child's picture. */
    public void updateProfileImage() {
        UserBaseModel user = getPresenter().getCurrentUserModel();
        // With no user model the header is left untouched.
        if (user == null) return;
        tv_name.setText(user.getName());
        tv_about_user.setText(getRoleName(user.getType()));
        ViewUtils.loadCircleImageDefault(civ_dp, user.getImageUrl());
        if (getPresenter().isParent()) {
            for (StudentBaseModel child : getChildren()) {
                // The selected id comes from the data manager; when no child matches it, the child
                // picture is left as it was.
                if (child.getStudentId() == getPresenter().getDataManager().getSelectedStudentId()) {
                    ViewUtils.loadCircleImageDefault(civ_student_dp, child.getImageUrl());
                    break;
                }
            }
        }
    }

    private String getRoleName(int type) {
        // A tutor flagged as faculty is labelled Faculty, and any type outside the three roles
        // reads Guest.
        if (type == AppConstants.UserRole.TUTOR.getValue()) return getPresenter().isFaculty() ? "Faculty" : "Tutor";
        if (type == AppConstants.UserRole.STUDENT.getValue()) return "Student";
        if (type == AppConstants.UserRole.PARENT.getValue()) return "Parent";
        return "Guest";
    }

    private ArrayList<StudentBaseModel> getChildren() {
        String json = getPresenter().getDataManager().getParentChildrenJson();
        // A missing JSON string, or one that parses to null, gives an empty list, so callers can
        // iterate without a null check.
        ArrayList<StudentBaseModel> children = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<StudentBaseModel>>() {
        }.getType());
        return children == null ? new ArrayList<>() : children;
    }

    private void onDrawerOptionClicked(DrawerOptionsModel option) {
        closeDrawer();
        // A server deeplink takes precedence over the option's type. It is routed under the user's
        // type, or under the guest role when there is no user.
        if (option.getDeeplink() != null) {
            UserBaseModel user = getPresenter().getCurrentUserModel();
            DeeplinkRouter.INSTANCE.handleDeeplink(this, option.getDeeplink(),
                    user != null ? user.getType() : AppConstants.UserRole.GUEST.getValue());
            return;
        }
        // An option with neither a deeplink nor a type does nothing.
        if (option.getType() == null) return;
        switch (option.getType()) {
            case PAYMENTS:
                openPayments();
                return;
            case SIGN_UPS:
                openAppDownloads();
                return;
            default:
                // For example, a COINS option without a deeplink becomes a SCREEN_CREDIT deeplink.
                // A type not mapped below yields null, which openScreen ignores.
                openScreen(getDrawerScreen(option.getType()));
        }
    }

    /** The screen an option opens when the server sends no deeplink with it. */
    private static String getDrawerScreen(AppConstants.DrawerOption option) {
        switch (option) {
            case EDIT_PROFILE:
                return "SCREEN_PROFILE";
            case ENQUIRY:
                return "SCREEN_ENQUIRY";
            case COINS:
                return "SCREEN_CREDIT";
            case SETTINGS:
                return "SCREEN_SETTINGS";
            case HELP_SUPPORT:
                return "SCREEN_HELP_CHAT";
            case FAQS:
                return "SCREEN_FAQ";
            case DOUBTS:
                return "SCREEN_DOUBTS";
            case STUDY_MATERIAL:
                return "SCREEN_MATERIAL";
            case REFER_EARN:
                return "SCREEN_REFER";
            default:
                return null;
        }
    }

    private void openScreen(String screen) {
        // Null means the option has no known screen, so nothing opens.
        if (screen == null) return;
        DeeplinkModel deeplink = new DeeplinkModel();
        deeplink.setScreen(screen);
        UserBaseModel user = getPresenter().getCurrentUserModel();
        DeeplinkRouter.INSTANCE.handleDeeplink(this, deeplink,
                user != null ? user.getType() : AppConstants.UserRole.GUEST.getValue());
    }

    /**
     * Both public entry points route through openScreen and share its user-type fallback.
     */
    public void openPayments() {
        openScreen("SCREEN_PAYMENTS");
    }

    public void openAppDownloads() {
        openScreen("SCREEN_APP_DOWNLOADS");
    }

    public void openSmsRecharge() {
        startActivity(new Intent(this, SmsRechargeActivity.class));
    }

    /** A pro-only action was tried: the upgrade prompt opens. */
    public void onPremiumRequired() {
        new UpgradeProTutorFragment().show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
    }

    /**
     * Closes the drawer first, then shows the same upgrade prompt used for pro-only actions.
     */
    public void onUpgradeProClicked() {
        closeDrawer();
        onPremiumRequired();
    }

    /** Shares the app's store link through Facebook, or any app when Facebook is not installed. */
    public void onShareToFbClicked() {
        closeDrawer();
        // The store link is the app_link_header string followed by this app's package name.
        String link = getString(R.string.app_link_header) + getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        // A copy of the share intent restricted to the Facebook package. resolveActivity returns
        // null when no activity in that package can take it, and that null triggers the chooser
        // fallback.
        Intent facebook = new Intent(share).setPackage("com.facebook.katana");
        if (facebook.resolveActivity(getPackageManager()) != null) {
            startActivity(facebook);
        } else {
            startActivity(Intent.createChooser(share, getString(R.string.app_name)));
        }
    }

    /** A parent picks which child the app shows, or links another one. */
    public void onChangeChildClicked() {
        closeDrawer();
        DrawerChildrenFragment fragment = new DrawerChildrenFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The children come from the stored JSON, so the dialog lists an empty set when none is
        // stored.
        args.putParcelableArrayList("param_list", getChildren());
        fragment.setArguments(args);
        fragment.setListeners(student -> {
            fragment.dismiss();
            // The new selection is saved first. The app then restarts from the login landing in a
            // fresh, cleared task, so the screens are rebuilt for that child.
            getPresenter().getDataManager().setSelectedStudentId(student.getStudentId());
            startActivity(new Intent(this, LoginLandingActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }, () -> {
            fragment.dismiss();
            // Adding a child opens the student search with param_can_go_back set to true.
            startActivity(new Intent(this, SearchStudentActivity.class).putExtra("param_can_go_back", true));
        });
        fragment.show(getSupportFragmentManager(), DrawerChildrenFragment.TAG);
    }

    private void closeDrawer() {
        // Does nothing until setDrawerLayout has stored the layout.
        if (drawerLayout != null) drawerLayout.closeDrawer(GravityCompat.START);
    }
}
