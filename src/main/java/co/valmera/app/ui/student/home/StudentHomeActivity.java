/*
 * Hosts the student home screen: a ViewPager of tab pages paired with a bottom navigation bar,
 * both built from the tab list the presenter delivers through showTabs. setupViews turns launch
 * extras from notifications or deep links into tabName and batchCode. showTabs passes these to the
 * batches page, and setupPageListener uses tabName to pick a starting tab. Pages and the bottom
 * bar are kept in step: a tap moves the pager, and each page selection swaps tab icons, clears
 * that tab's badge, toggles the floating action button and refreshes child pages. The activity
 * also launches an in-app survey, runs the batch code dialog, stores blocked package names and
 * reports lifecycle state to the application's notification handler.
 */
package co.valmera.app.ui.student.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.analytics.facebook.AnalyticsHelper;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.BlankFragment;
import co.valmera.app.ui.common.dynamiccards.DynamicFragmentFactory;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.common.userprofile.UserProfileFragment;
import co.valmera.app.ui.common.userprofile.batches.BatchesTabFragment;
import co.valmera.app.ui.common.userprofile.section.InfoTabFragment;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.common.utils.InputDialogListener;
import co.valmera.app.ui.common.videostore.VideoStoreFragment;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;
import co.valmera.app.ui.student.home.batcheslist.BatchesFragment;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.home.HomeView;
import co.valmera.app.ui.tutor.home.HomePresenter;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.events.StateEvent;
import co.valmera.se.R;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.gson.Gson;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask;
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentHomeActivity extends BaseHomeActivity implements UserProfileFragment.ProfileFragmentListener, BatchesTabFragment.BatchesTabListener, InfoTabFragment.InfoTabListener,
        BatchesFragment.BatchesFragmentListener, ChatsListFragment.FragmentListener,
        HomeView, TimeTableFragment.OnFragmentInteractionListener {

    /**
     * Injected in injectDependencies and reached everywhere through this field or getPresenter, so
     * it is null until injection has run.
     */
    @Inject
    HomePresenter<HomeView> presenter;
    /**
     * Screen name of the tab to open once tabs exist, taken from PARAM_TAB_NAME or derived from a
     * notification type; it is also handed to BatchesFragment when that page is created.
     */
    private String tabName;
    /**
     * Page index last selected in the pager. onPageSelected reads it before overwriting it so the
     * previous tab's plain icon can be restored, and onSocketEvent skips badging the page shown
     * here.
     */
    private int currentPosition = 0;
    /**
     * Batch code read from a notification's JSON payload in setupViews and passed to
     * BatchesFragment.newInstance when showTabs builds that page.
     */
    private String batchCode;
    /**
     * Message handed to the chats page when showTabs creates it.
     */
    private DbMessage pendingMessage;
    /**
     * Tabs from the presenter, in pager order; null until showTabs runs, and getTabs, the page
     * listener and selectPendingTab all read it.
     */
    private ArrayList<BottomTabs> tabs;

    /**
     * The layout has to be set before injectDependencies so ButterKnife can find its views. A
     * batch code in OPEN_BATCH_REQUEST opens the prefilled dialog, and any failure there is only
     * logged so the home screen still starts. The presenter is started last, after the view is
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        injectDependencies();
        initHome();
        if(getIntent().hasExtra("OPEN_BATCH_REQUEST")){
            try {
                System.out.println(getIntent().getStringExtra("OPEN_BATCH_REQUEST"));
                openBatchCodeDialog(getIntent().getStringExtra("OPEN_BATCH_REQUEST"));
            }
            catch (Exception e){
                CommonUtils.logException(e);
            }
        }
        presenter.start();
    }

    /**
     * Binds ButterKnife views and gives the unbinder to the base class, then injects fields;
     * attach has to come after inject because presenter is null until then.
     */
    private void injectDependencies() {
/* ButterKnife */
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.attach(this);

    }

    /**
     * For each tab it first tries to reuse a fragment the fragment manager already holds for that
     * pager slot, found by the pager id and the index the tab is about to take
     * (pagerAdapter.getCount()), so a restored activity does not stack new pages on old ones.
     * Otherwise it builds a page from the tab's screen name, and unknown names get a
     * BlankFragment. Every tab becomes a page registered under its screen name, which the
     * bottom-bar listener later uses to find it.
     */
    @Override
    public void showTabs(ArrayList<BottomTabs> tabs, FixedModel fixedModel) {
        this.tabs = tabs;
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Menu menu = bottomNavigationView.getMenu();
        for (BottomTabs tab : tabs) {
            Fragment fragment = TabPagerAdapter.findFragment(getSupportFragmentManager(), viewPager.getId(), pagerAdapter.getCount());
            if (fragment == null) {
                switch (tab.getScreen()) {
                    case "SCREEN_BATCHES":
                        fragment = BatchesFragment.newInstance(batchCode, tabName);
                        break;
                    case "SCREEN_HOME":
                        fragment = DynamicFragmentFactory.companion.newInstance(tab.getQuery()
                                ,fixedModel,false);
                        break;
                    case "SCREEN_REPORTS":
                        fragment = StudentDashboardFragment.newInstance();
                        break;
                    case "SCREEN_CHATS":
                        fragment = ChatsListFragment.newInstanceForMessage(pendingMessage);
                        break;
                    case "SCREEN_STORE":
                        fragment = DynamicStoreFragment.Companion.newInstance(tab.getQuery(),false);
                        break;
                    case "SCREEN_STORE_OLD":
                        fragment = VideoStoreFragment.Companion.newInstance("");
                        break;
                    case "SCREEN_TIMETABLE":
                        fragment = TimeTableFragment.newInstance();
                        break;
                    case "SCREEN_PROFILE":
                        fragment = UserProfileFragment.Companion.newInstance(getPresenter().getUser().getId(), "");
                        break;
                    default:
                        fragment = new BlankFragment();
                }
            }
            pagerAdapter.addFragment(fragment, tab.getScreen());
            // The bottom bar gets at most five items, so tabs from the sixth on are reachable only
            // as pages. For example, seven tabs give pages 0 to 6 but menu items 0 to 4. The first
            // item added (menu.size() is 1 right after the add) loads its selected icon, and every
            // later item loads the plain one.
            if (menu.size() < 5) {
                menu.add(Menu.NONE, AppConstants.ScreenTab.getInstance(tab.getScreen()).getValue(), Menu.NONE, tab.getName())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                loadTabIcon(menu.size() == 1 ? tab.getSelectedImageUrl() : tab.getImageUrl(), AppConstants.ScreenTab.getInstance(tab.getScreen()).getValue());
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                View v = bottomNavigationMenuView.getChildAt(0); //index number
                BottomNavigationItemView itemView = (BottomNavigationItemView) v;

                // A tab flagged new gets the badge layout inflated into the item view taken from
                // child 0 of the menu view.
                if (tab.isNew() == AppConstants.TriState.YES.getValue()) { // show new badge
                    View badge = LayoutInflater.from(this)
                            .inflate(R.layout.view_new_badge, bottomNavigationMenuView, false);
                    itemView.addView(badge);

                }

                // Called right after this tab's menu item is added, which highlightTab relies on
                // to map the tab to its menu position.
                if (CommonUtilsKt.isYes(tab.isHighlighted())) { // highlight tab
                    highlightTab(tab);
                }

            }

        }
        // The offscreen limit equals the page count, so every page stays alive and
        // refreshChildFragments and the page listener can call into any of them.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        setupPageListener();
        // The floating action button is hidden when the starting page is home, either store, or
        // profile; later page changes are handled in onPageSelected.
        if (this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_HOME") ||
                this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE") ||
                this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE_OLD") ||
                this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_PROFILE")) {
            fab_home.hide();
        }

        // The page listener is added only after the adapter is set, so it never runs for the
        // starting page, and that page gets onPermissionsGranted here instead. A page that is not
        // a BaseFragment throws on the cast, and that is only logged.
        try {
            BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (baseFragment != null && baseFragment.isAdded()) {
                baseFragment.onPermissionsGranted();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }



    /**
     * Uses the tab's index in tabs as its menu position. This matches because showTabs calls it
     * only right after adding the tab's menu item, and every earlier tab also received one. The
     * badge is shown in green with no count.
     */
    private void highlightTab(BottomTabs tab) {
        int pos = tabs.indexOf(tab);
        Menu menu = bottomNavigationView.getMenu();
        BadgeDrawable badgeDrawable = bottomNavigationView.getOrCreateBadge(menu.getItem(pos).getItemId());
        badgeDrawable.setVisible(true);
        badgeDrawable.setBackgroundColor(Color.GREEN);

    }

    /**
     * Shows or hides the green badge on the menu item at pager position pos. getOrCreateBadge
     * creates the badge on first use and returns the same one on the second call.
     */
    private void setBadgeVisible(int pos, boolean isVisible) {
        // Tabs past the first five have no menu item.
        if (pos >= bottomNavigationView.getMenu().size()) return;
        int action1Id = bottomNavigationView.getMenu().getItem(pos).getItemId();
        bottomNavigationView.getOrCreateBadge(action1Id).setVisible(isVisible);
        bottomNavigationView.getOrCreateBadge(action1Id).setBackgroundColor(Color.GREEN);

    }


    /**
     * Consumes the application's isInitialized flag. The flag is cleared before the category
     * screen starts, so later calls do nothing until something sets it again.
     */
    @Override
    public void checkPendingCategoryOpen() {
        if (((ValmeraApplication)getApplication()).isInitialized) {
            ((ValmeraApplication)getApplication()).isInitialized = false;
            startActivity(new Intent(getAppContext(), CategoryActivity.class));
        }
    }

    /**
     * Registers the page listener, selects any pending tab, chooses between the survey and loading
     * organisation details, and installs the bottom-bar listener. It is called from showTabs after
     * the adapter is set; calling it again would add a second page listener.
     */
    public void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs on every page change, whether from a swipe or a bottom-bar tap. Before
            // currentPosition moves, the old tab's plain icon is restored if it has a menu item.
            // For example, going from page 2 to page 0 reloads tab 2's imageUrl, while leaving
            // page 6 of seven skips the reload.
            @Override
            public void onPageSelected(int position) {

                if (currentPosition < bottomNavigationView.getMenu().size()) {
                    loadTabIcon(tabs.get(currentPosition).getImageUrl(),
                            AppConstants.ScreenTab.getInstance(tabs.get(currentPosition).getScreen()).getValue());
                }

                currentPosition = position;
                refreshChildFragments();
                clearSearch();
                // Every page is cast to BaseFragment. The application is posted StateEvent(5) for
                // any page that is not a DynamicFragmentFactory.
                BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(position);
                if(!(baseFragment instanceof DynamicFragmentFactory)) {
                    ((ValmeraApplication) getAppContext().getApplicationContext()).getNotificationHandler().post(new StateEvent(5));
                }
                // Clears the badge on the page now shown, such as the chat badge set by
                // onSocketEvent.
                setBadgeVisible(currentPosition, false);




                // By page type, the page registers its home listener where it has one. The FAB is
                // shown only for batches, the chats page also opens the chat list, and the store
                // page logs a visit. Pages of any other type keep the FAB in whatever state it
                // had.
                if (baseFragment instanceof BatchesFragment) {
                    ((BatchesFragment) baseFragment).setupHomeListener();
                    fab_home.show();
                } else if (baseFragment instanceof ChatsListFragment) {
                    ((ChatsListFragment) baseFragment).registerHomeTabListener();
                    fab_home.hide();
                    openChatList();
                }
                else if (baseFragment instanceof StudentDashboardFragment) {
                    ((StudentDashboardFragment) baseFragment).registerHomeTabListener();
                    fab_home.hide();
                } else if(baseFragment instanceof DynamicFragmentFactory) {
                    fab_home.hide();
                } else if(baseFragment instanceof DynamicStoreFragment){
                    fab_home.hide();
                    trackVisitedStore("visited_store");
                } else if(baseFragment instanceof UserProfileFragment) {
                    fab_home.hide();
                }

                // onPermissionsGranted reaches only a page that is attached and whose touch is not
                // disabled.
                if (!baseFragment.isTouchDisabled() && baseFragment.isAdded()) {
                    baseFragment.onPermissionsGranted();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // tabName may have been set by setupViews; selection is deferred so it runs after the
        // pager has taken its adapter.
        if (tabName != null) {
            selectPendingTabDeferred();
        }

        // A PARAM_SURVEY_HASH extra takes the survey path, and its presence alone, even when
        // empty, skips loading organisation details for the app's org code string.
        if (getIntent().hasExtra("PARAM_SURVEY_HASH")) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("PARAM_SURVEY_HASH"))) {
                showSurvey(getIntent().getStringExtra("PARAM_SURVEY_HASH"));
            }
        } else {
            presenter.loadOrgDetails(getResources().getString(R.string.valmera_org_code), StudentHomeActivity.this);
        }

        // A tap maps the item id back to its ScreenTab and scrolls the pager to the page
        // registered under that screen name, which fires onPageSelected. It then loads the
        // selected icon for the first tab with that screen. Returning true lets the bar mark the
        // item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener((MenuItem item) -> {

            HashMap<String, Object> params = new HashMap<>();

            final AppConstants.ScreenTab screen = AppConstants.ScreenTab.getInstance(item.getItemId());

            viewPager.setCurrentItem(pagerAdapter.getPageIndex(screen.getName()), true);

            for(BottomTabs tab : tabs){
                if(tab.getScreen() != null && tab.getScreen().equals(screen.getName())){
                    loadTabIcon(tab.getSelectedImageUrl(), item.getItemId());
                    break;
                }
            }


            // Only these five screens log a named event; the tab-click event below is sent on
            // every tap with an empty parameter map.
            switch (screen) {
                case BATCHES:
                    AppConstants.trackEvent(this, "Batches tab click");
                    break;
                case HOME:
                    AppConstants.trackEvent(this, "Home Tab click");
                    break;
                case REPORTS:
                    AppConstants.trackEvent(this, "Reports tab click");
                    break;
                case CHATS:
                    AppConstants.trackEvent(this, "Chats tab click");
                    break;
                case STORE:
                    AppConstants.trackEvent(this, "Store click tutor");
                    break;
            }
            EventTracker.INSTANCE.trackTabClick(this, params);
            return true;
        });
    }



    /**
     * Loads the image URL as a bitmap sized to 48 pixels and sets it on the menu item with itemId
     * once it is ready. On failure it retries once with https replaced by http and no size
     * override, and a second failure leaves the current icon unchanged. Loads finish
     * asynchronously, so when several target one item, the last to finish wins.
     */
    private void loadTabIcon(String imageUrl, int itemId) {
        Glide.with(getBaseContext())
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions().override(48))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bottomNavigationView.getMenu().findItem(itemId)
                                .setIcon(new BitmapDrawable(getResources(), resource));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Glide.with(getBaseContext())
                                .asBitmap()
                                .load(imageUrl.replace("https://", "http://"))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        bottomNavigationView.getMenu().findItem(itemId)
                                                .setIcon(new BitmapDrawable(getResources(), resource));
                                    }
                                });
                    }
                });
    }

    /**
     * Posting to the pager runs selectPendingTab after the work already queued on the main thread,
     * so the adapter set in showTabs has been applied by then.
     */
    private void selectPendingTabDeferred() {
        viewPager.post(this::selectPendingTab);
    }

    /**
     * Finds the first tab whose screen equals tabName, ignoring case, and selects its bottom-bar
     * item; that fires the navigation listener, which moves the pager. If tabs is null or empty it
     * logs and returns.
     */
    private void selectPendingTab() {
        if (tabs == null || tabs.isEmpty()) {
            CommonUtils.logException(new Exception("Error: Can't navigate to specific tab as tabs are empty"));
            return;
        }

        int tabPos = -1;
        for (int i = 0; i < tabs.size(); i++) {
            BottomTabs tab = tabs.get(i);
            if (tab.getScreen() == null) {
                continue;
            }

            if (tab.getScreen().equalsIgnoreCase(tabName)) {
                tabPos = i;
                break;
            }
        }

        // When SCREEN_STORE is requested but absent, the old store tab stands in. The loop keeps
        // going after a match, so the last SCREEN_STORE_OLD wins. For example, tabs HOME,
        // STORE_OLD and PROFILE with tabName screen_store give position 1.
        if (tabPos == -1) {
            if (tabName.equalsIgnoreCase("SCREEN_STORE")) {
                for (int i = 0; i < tabs.size(); i++) {
                    BottomTabs tab = tabs.get(i);
                    if (tab.getScreen() == null) {
                        continue;
                    }

                    if (tab.getScreen().equalsIgnoreCase("SCREEN_STORE_OLD")) {
                        tabPos = i;
                        continue;
                    }
                }
            }
        }

        // A match past the fifth tab has no menu item, so nothing is selected.
        if (tabPos != -1 && tabPos < bottomNavigationView.getMenu().size()) {
            bottomNavigationView.setSelectedItemId(AppConstants.ScreenTab.getInstance(tabs.get(tabPos).getScreen()).getValue());
        }
    }


    /**
     * Called on each page change. Batches pages are skipped, chats pages reload their data,
     * timetable pages get onPlaceholder, and pages of other types are left alone.
     */
    public void refreshChildFragments() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof BatchesFragment) {
                continue;
            } else if (fragment instanceof ChatsListFragment) {
                ((ChatsListFragment) fragment).refreshData();
            } else if (fragment instanceof TimeTableFragment) {
                ((TimeTableFragment) fragment).onPlaceholder();
            }
        }
    }


    /**
     * Acts on the current page. On batches it logs an add-icon event and opens that page's batch
     * code dialog, and on chats it calls onFragmentReady. The FAB click is tracked for any page,
     * with fromScreen set only for these two. Exceptions are logged, not thrown.
     */
    @Override
    public void onFabAction() {
        try {
            HashMap<String, Object> params = new HashMap<>();

            Fragment baseFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (baseFragment instanceof BatchesFragment) {
                params.put("fromScreen", "BATCHES");
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put("ACTION", "Batch add icon click");
                AnalyticsTracker.INSTANCE.trackNewEvents(params2, this);
                ((BatchesFragment) baseFragment).showBatchCodeDialog();
            } else if (baseFragment instanceof ChatsListFragment) {
                params.put("fromScreen", "CHAT");
                ((ChatsListFragment) baseFragment).onFragmentReady();
            }
            EventTracker.INSTANCE.trackFabClick(this, params);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * A non-empty PARAM_TAB_NAME wins and the notification type is ignored. Otherwise, batch
     * notifications read batchCode from the param_json_object JSON and pick the page tag to open,
     * offline payment opens payments, and batch timing keeps the code but clears tabName. A
     * missing or malformed JSON extra throws before either field changes in that branch, and the
     * error is only logged.
     */
    @Override
    public void setupViews() {
        try {
            if (getIntent() != null) {
                tabName = getIntent().getStringExtra("PARAM_TAB_NAME");
                if (!TextUtils.isEmpty(tabName)) {
                    return;
                }
                String notificationType = getIntent().getStringExtra("type");
                if (notificationType != null) {
                    if (notificationType.equals(AppConstants.NotificationType.BATCH_ANNOUNCEMENT.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = AnnouncementHistoryFragment.TAG;
                    } else if (notificationType.equals(AppConstants.NotificationType.OFFLINE_PAY.getValue())) {
                        openPayments();
                    } else if (notificationType.equals(AppConstants.NotificationType.BATCH_ATTENDANCE.getValue())
                            || notificationType.equals(AppConstants.NotificationType.CLASS_FEEDBACK.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = StudentAttendanceFragment.TAG;
                    } else if (notificationType.equals(AppConstants.NotificationType.TEST_MARKS.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = BatchDetailsTestsFragment.TAG;
                    } else if (notificationType.equals(AppConstants.NotificationType.BATCH_TEST.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = BatchDetailsTestsFragment.TAG;
                    } else if (notificationType.equals(AppConstants.NotificationType.BATCH_TIMING.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = null;
                    } else if (notificationType.equals(AppConstants.NotificationType.RESOURCE_ADDED.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = ResourcesFragment.TAG;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.d("Handle notification ERROR : ");
            e.printStackTrace();
        }
    }


    @Override
    public void proceedAfterPermission() {
        presenter.onProceed();
    }

    @Override
    public HomePresenter<HomeView> getPresenter() {
        return presenter;
    }

    /**
     * True only while the chats list is the current page.
     */
    @Override
    public boolean shouldRefreshOnResume() {
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        return currentFragment instanceof ChatsListFragment;
    }

    /**
     * Each lifecycle callback posts a StateEvent to the application's notification handler after
     * the base call. Pause and destroy post the same value, while resume and stop each post their
     * own.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("OUTDATE resume");
        ((ValmeraApplication) getAppContext().getApplicationContext()).getNotificationHandler().post(new StateEvent(3));
    }


    @Override
    public void onStop() {
        super.onStop();
        System.out.println("OUTDATE stop");
        ((ValmeraApplication) getAppContext().getApplicationContext()).getNotificationHandler().post(new StateEvent(2));
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("OUTDATE pause");
        ((ValmeraApplication) getAppContext().getApplicationContext()).getNotificationHandler().post(new StateEvent(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("OUTDATE destroy");
        ((ValmeraApplication) getAppContext().getApplicationContext()).getNotificationHandler().post(new StateEvent(1));
    }


    /**
     * A survey starts only for a non-blank hash on API 21 or newer that the presenter accepts; any
     * other input is ignored without a message.
     */
    @Override
    public void showSurvey(String surveyHash) {
        if (surveyHash != null && !surveyHash.trim().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (presenter.isValidSurveyHash(surveyHash)) {
                launchSurvey(surveyHash);
            }
        }
    }

    /**
     * Builds the survey URL from the hash plus buildSurveyParams and fetches the page in the
     * background. The result is cast to JSONObject. If its collector is open, the static
     * ValmeraApplication.feedbackFragment is set and SMSurveyActivity is started with the hash. A
     * closed collector or a null result clears that field, and a JSONException leaves it as it
     * was.
     */
    private void launchSurvey(final String surveyHash) {
        final String url = SMNetworkUtils.buildURL(surveyHash, buildSurveyParams());
        new RetrieveSPageTask() {
            @Override
            protected void onPostExecute(Object o) {
                parseSurveyResult((JSONObject) o);
            }

            //Parse the JSON we received to see if the survey is still open
            protected void parseSurveyResult(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        JSONObject status = jsonObject.getJSONObject("survey_status");
                        String html = jsonObject.getString("html");

                        if (!status.getBoolean("collector_closed")) {
                            ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance(url, html, true);
                            startActivity(new Intent(StudentHomeActivity.this, SMSurveyActivity.class).putExtra("PARAM_SURVEY_MONKEY_HASH", surveyHash));
                        } else {
                            ValmeraApplication.feedbackFragment = null;

                        }
                    } else {
                        ValmeraApplication.feedbackFragment = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute(url);
    }

    //Add custom params to be sent to SurveyMonkey
    private JSONObject buildSurveyParams() {

        // Each key is added inside its own try block, so a null user or organisation drops only
        // the keys that depend on it rather than the whole object.
        UserBaseModel userBaseModel = null;
        try {
            userBaseModel = presenter.getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject customVars = new JSONObject();

        try {
            customVars.put("userId", String.valueOf(userBaseModel.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            customVars.put("email", String.valueOf(userBaseModel.getEmail()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            customVars.put("orgCode", presenter.getOrganization().getOrgCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            customVars.put("orgId", String.valueOf(presenter.getOrganization().getOrgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            customVars.put("isTutorPremium", String.valueOf(presenter.isTutorPremium() ? 1 : 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // userType defaults to TUTOR and changes only when the type equals the student or parent
        // role value.
        try {
            String userType = "TUTOR";
            if(userBaseModel.getType() == AppConstants.UserRole.STUDENT.getValue()) {
                userType = "STUDENT";
            } else if(userBaseModel.getType() == AppConstants.UserRole.PARENT.getValue()) {
                userType = "PARENT";
            }
            customVars.put("userType", userType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // phoneNo drops the first three characters of the mobile number, so a 13-character number
        // yields its last 10. A null or shorter number throws, and phoneNo is left out.
        try {
            customVars.put("phoneNo", userBaseModel.getMobile().substring(3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return customVars;

    }


    /** Deeplink BATCH_REQUEST: the batch code dialog, prefilled when a code is given. */
    public void showBatchRequest(String batchCode) {
        openBatchCodeDialog(batchCode);
    }

    /**
     * Shows a text dialog prefilled with batchCode. Cancel clears the input and dismisses. Submit
     * does nothing on empty input, so the dialog stays open; otherwise it lowercases the code
     * before asking the presenter to open the batch, so AB12x becomes ab12x.
     */
    public void openBatchCodeDialog(String batchCode) {
        TextInputDialog inputDialog = TextInputDialog.newInstance("Enter batch code", "Cancel", "OK",
                "Batch Code", false, batchCode);
        inputDialog.setListener(new InputDialogListener() {
            @Override
            public void onCancel(String data) {
                inputDialog.clearInput(true);
                inputDialog.dismiss();

            }

            @Override
            public void onSubmit(String data) {
                if (!TextUtils.isEmpty(data)) {
                    inputDialog.clearInput(true);
                    hideKeyboard();
                    presenter.openBatchByCode(data.toLowerCase());
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show(getSupportFragmentManager(), TextInputDialog.TAG);
    }

    /**
     * Left empty, so toolbar items sent by the presenter are ignored here.
     */
    @Override
    public void setToolbarItems(ArrayList<ToolbarItem> items) {

    }

    /**
     * Returns the field itself, which is null before showTabs has run.
     */
    @Override
    public ArrayList<BottomTabs> getTabs() {
        return tabs;
    }

    /**
     * This setter and setUserName below reach the profile only while it is the current page; on
     * any other page the value is dropped.
     */
    @Override
    public void setFabAllowed(boolean isAllowed) {
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (baseFragment instanceof UserProfileFragment) {
            ((UserProfileFragment) baseFragment).setFabAllowed(isAllowed);
        }
    }

    @Override
    public void setUserName(String name) {
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (baseFragment instanceof UserProfileFragment) {
            ((UserProfileFragment) baseFragment).setUserName(name);
        }
    }

    @Override
    public void onProfileUpdated() {
        updateProfileImage();
    }

    /**
     * Stores the list as a JSON array string under packages in the private blocked_packages
     * preferences, replacing any earlier list; apply writes it to disk asynchronously.
     */
    @Override
    public void saveBlockedPackages(ArrayList<String> blockedPackages) {
        SharedPreferences preferences = getSharedPreferences("blocked_packages", MODE_PRIVATE);
        String blockedPacks = new Gson().toJson(blockedPackages);
        preferences.edit().putString("packages", blockedPacks).apply();
    }


    /**
     * After the base handling, a chat message event badges the chats tab unless it is the page
     * shown. setBadgeVisible then ignores the call if that tab sits past the fifth menu slot.
     */
    @Override
    public void onSocketEvent(GlobalSocketEvent obj) {
        super.onSocketEvent(obj);

        if(obj.getContext() != null && obj.getContext().equalsIgnoreCase("chat") &&
                obj.getType() != null && obj.getType().equalsIgnoreCase("message")) {
            int posChat = findTabIndex("SCREEN_CHATS", tabs);
            if (CommonUtilsKt.isValid(posChat) && posChat != currentPosition) {
                setBadgeVisible(posChat, true);
            }
        }
    }

    /**
     * Only the visited_store tag logs an event; any other tag is ignored.
     */
    private void trackVisitedStore(String tag){

        switch (tag) {
            case "visited_store":
                AnalyticsHelper.INSTANCE.logEvent(this, "visited_store", null);
                break;
        }
    }
}
