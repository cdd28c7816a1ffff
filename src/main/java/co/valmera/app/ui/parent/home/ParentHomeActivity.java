/*
 * Runs the parent's home screen: a ViewPager of tab fragments driven by a bottom navigation bar,
 * with a presenter supplying the tab list. onCreate binds views, injects and attaches the
 * presenter, then calls initHome; setupTabs, a HomeView callback, turns each BottomTabs entry into
 * a pager page and gives at most the first five a menu item whose id comes from
 * AppConstants.ScreenTab. Bottom-bar taps move the pager, and page changes swap icons, clear
 * badges, refresh data and call per-fragment hooks. Intent extras read in setupViews seed
 * batchCode, message and tabName, which setupTabs and navigateToTab consume. currentPosition is
 * the shared record of the selected page.
 */
package co.valmera.app.ui.parent.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.ToolbarItem;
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
import co.valmera.app.ui.common.userprofile.UserProfileFragment;
import co.valmera.app.ui.common.userprofile.batches.BatchesTabFragment;
import co.valmera.app.ui.common.userprofile.section.InfoTabFragment;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.ui.common.videostore.VideoStoreFragment;
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment;
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment;
import co.valmera.app.ui.student.home.batcheslist.BatchesFragment;
import co.valmera.app.ui.tutor.batchdetails.announcements.history.AnnouncementHistoryFragment;
import co.valmera.app.ui.tutor.batchdetails.resources.ResourcesFragment;
import co.valmera.app.ui.tutor.batchdetails.tests.BatchDetailsTestsFragment;
import co.valmera.app.ui.tutor.home.HomePresenter;
import co.valmera.app.ui.tutor.home.HomeView;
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

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Acts as the listener for its tab fragments and as the HomeView the injected presenter drives;
 * most callbacks look up the fragment on the current pager page and act only when it has the
 * expected type.
 */
public class ParentHomeActivity extends BaseHomeActivity implements UserProfileFragment.ProfileFragmentListener, BatchesTabFragment.BatchesTabListener, InfoTabFragment.InfoTabListener, BatchesFragment.BatchesFragmentListener, ChatsListFragment.FragmentListener, HomeView, TimeTableFragment.OnFragmentInteractionListener {

    /**
     * Null until setUp() runs the activity component's inject, so nothing may use it before then.
     */
    @Inject
    HomePresenter<HomeView> presenter;
    /**
     * Set from a notification's JSON in setupViews and passed to BatchesFragment when setupTabs
     * builds that tab.
     */
    private String batchCode;
    private DbMessage message;
    private ArrayList<BottomTabs> tabs;
    /**
     * Either a screen name from PARAM_TAB_NAME or a fragment TAG chosen from a notification type.
     * It is passed to BatchesFragment and matched against tab screens in navigateToTab.
     */
    private String tabName;
    /**
     * Index of the selected pager page. It is read in onPageSelected before being overwritten, so
     * the old tab's icon can be reset.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Views and the presenter are bound before initHome() runs.
        setUp();
        initHome();
    }

    /**
     * Order matters: ButterKnife must bind views, and inject must fill presenter before attachView
     * dereferences it.
     */
    public void setUp() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.attachView(this);
    }

    @Override
    public void setupTabs(ArrayList<BottomTabs> tabs, FixedModel fixed) {
        this.tabs = tabs;
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        Menu menu = bottomNavigationView.getMenu();

        for (BottomTabs tab : tabs) {
            // Before this tab is added, getCount() equals its future position, so the lookup asks
            // whether the fragment manager already holds a fragment for this slot. A found
            // fragment is reused instead of creating a second copy.
            Fragment fragment = TabPagerAdapter.findFragment(getSupportFragmentManager(), viewPager.getId(), pagerAdapter.getCount());
            if (fragment == null) {
                switch (tab.getScreen()) {
                    case "SCREEN_HOME":
                        fragment = DynamicFragmentFactory.companion.newInstance(tab.getQuery(),fixed,false);
                        break;
                    case "SCREEN_BATCHES":
                        fragment = BatchesFragment.newInstance(batchCode, tabName);
                        break;
                    case "SCREEN_CHATS":
                        fragment = ChatsListFragment.newInstanceForMessage(message);
                        break;
                    case "SCREEN_REPORTS_TUTOR":
                        fragment = StudentDashboardFragment.newInstance();
                        break;
                    case "SCREEN_PROFILE":
                        fragment = UserProfileFragment.factory.newInstance(getPresenter().getUserDetails().getId(), "");
                        break;
                    case "SCREEN_STORE_OLD":
                        fragment = VideoStoreFragment.Companion.newInstance("");
                        break;
                    case "SCREEN_STORE":
                        fragment = DynamicStoreFragment.Companion.newInstance(tab.getQuery(),false);
                        break;
                    case "SCREEN_TIMETABLE":
                        fragment = TimeTableFragment.newInstance();
                        break;
                    default:
                        fragment = new BlankFragment();
                }
            }
            // The screen name is stored with the fragment, which lets onBottomNavItemSelected find
            // the page again through getPositionOf.
            pagerAdapter.addFragment(fragment, tab.getScreen());

            // Caps the bottom bar at five items. Tabs after the fifth still get pager pages but
            // have no menu item, which is why later code checks indices against the menu size.
            if(menu.size() < 5) {
                menu.add(Menu.NONE, AppConstants.ScreenTab.getInstance(tab.getScreen()).getValue(), Menu.NONE, tab.getName())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // menu.size() is 1 only right after the first item is added, so the first tab
                // starts with its selected icon and every later tab with its normal one.
                loadTabIcon(menu.size() == 1 ? tab.getSelectedImageUrl() : tab.getImageUrl(), AppConstants.ScreenTab.getInstance(tab.getScreen()).getValue());
                BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(0);
                // isNew is compared with the integer value of TriState.YES; when it matches, the
                // inflated badge view is added to the item view at child index 0 of the menu view.
                if (tab.isNew() == AppConstants.TriState.YES.getValue()) {
                    View badge = LayoutInflater.from(this).inflate(R.layout.view_new_badge, menuView, false);
                    itemView.addView(badge);
                }
                if (CommonUtilsKt.isYes(tab.isHighlighted())) {
                    showTabBadge(tab);
                }
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every tab fragment alive, so switching tabs
        // never destroys one. This is also why refreshTabs can reach all of them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        setupPageChangeListener();

        // Home, store and profile screens have no floating action button. The check reads tabs at
        // the pager's current index, so it relies on tabs and pages sharing the same order.
        if (this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_HOME")
                || this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE")
                || this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE_OLD")
                || this.tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_PROFILE"))
            fab_home.hide();

        // A page that is not a BaseFragment, such as a BlankFragment, throws ClassCastException
        // here; the exception is logged and setup still finishes.
        try {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment.isAdded()) {
                fragment.onPermissionsGranted();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showTabBadge(BottomTabs tab) {
        // The menu index is taken to be the tab's index in tabs. This holds because each of the
        // first five tabs adds exactly one menu item, in order, and the badge is only requested
        // inside that cap.
        int index = this.tabs.indexOf(tab);

        BadgeDrawable badgeDrawable =  bottomNavigationView.getOrCreateBadge(bottomNavigationView.getMenu().getItem(index).getItemId());
        badgeDrawable.setVisible(true);
        badgeDrawable.setBackgroundColor(Color.GREEN);
    }

    private void setTabBadgeVisible(int index, boolean isEnabled){
        // Indices past the last menu item are ignored, since tabs after the fifth have no item to
        // badge. A negative index is not checked here.
        if (index >= bottomNavigationView.getMenu().size()) return;
        int itemId = bottomNavigationView.getMenu().getItem(index).getItemId();
        bottomNavigationView.getOrCreateBadge(itemId).setVisible(isEnabled);
        bottomNavigationView.getOrCreateBadge(itemId).setBackgroundColor(Color.GREEN);
    }

    @Override
    public void openCategoryIfPending() {
        // The application-wide flag is cleared before the activity starts, so CategoryActivity
        // opens once per time the flag is set, not on every call.
        if (((ValmeraApplication) getApplication()).isInitialized) {
            ((ValmeraApplication) getApplication()).isInitialized = false;
            startActivity(new Intent(getAppContext(), CategoryActivity.class));
        }
    }

    public void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelOffset) {

            }

            @Override
            public void onPageSelected(final int position) {
                // currentPosition still holds the page being left, so that tab gets its unselected
                // icon back. The size check skips pages that have no menu item. The newly selected
                // icon is loaded in onBottomNavItemSelected.
                if (currentPosition < bottomNavigationView.getMenu().size())
                    loadTabIcon(tabs.get(currentPosition).getImageUrl(), AppConstants.ScreenTab.getInstance(tabs.get(currentPosition).getScreen()).getValue());
                currentPosition = position;
                refreshTabs();
                clearSearch();
                BaseFragment currentFragment = (BaseFragment) pagerAdapter.getItem(position);
                // Every page except a DynamicFragmentFactory posts StateEvent(5) through the
                // application's notification handler.
                if (!(currentFragment instanceof DynamicFragmentFactory))
                    ((ValmeraApplication) getAppContext().getApplicationContext()).getNotificationHandler().post(new StateEvent(5));


                // Opening a tab clears any badge onSocketEvent put on it.
                setTabBadgeVisible(currentPosition,false);

                if (currentFragment instanceof BatchesFragment) {
                    ((BatchesFragment) currentFragment).setupHomeListener();
                } else if (currentFragment instanceof ChatsListFragment) {
                    ((ChatsListFragment) currentFragment).registerHomeTabListener();
                    openChatList();
                } else if (currentFragment instanceof StudentDashboardFragment) {
                    ((StudentDashboardFragment) currentFragment).registerHomeTabListener();
                    fab_home.hide();
                } else if (currentFragment instanceof DynamicFragmentFactory) {
                    fab_home.hide();
                }else if (currentFragment instanceof DynamicStoreFragment) {
                    fab_home.hide();
                } else if (currentFragment instanceof UserProfileFragment) {
                    fab_home.hide();
                }
                // Permission-dependent work starts only for a fragment that is attached and
                // accepts touch input.
                if (!currentFragment.isTouchDisabled() && currentFragment.isAdded()) {
                    currentFragment.onPermissionsGranted();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // tabName is non-null only when the intent asked for a tab, or a notification mapped to
        // one. That jump is posted so it runs after the adapter and listeners are in place.
        if (tabName != null) {
            navigateToTabLater();
        }
        // Registered after the page listener, so a tap that moves the pager is also handled by
        // onPageSelected.
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);
    }

    private boolean onBottomNavItemSelected(MenuItem menuItem) {
        HashMap<String, Object> eventPramas = new HashMap<>();
        // The menu item id maps back to a ScreenTab, whose name equals the screen string given to
        // addFragment. For example, a SCREEN_CHATS item moves the pager to the chats page with a
        // smooth scroll.
        AppConstants.ScreenTab screenTab = AppConstants.ScreenTab.getInstance(menuItem.getItemId());
        viewPager.setCurrentItem(pagerAdapter.getPositionOf(screenTab.getName()), true);

        // Only the first tab with this screen gets the selected icon. The icon of the page being
        // left is reset in onPageSelected.
        for (BottomTabs tab: tabs) {
            if(tab.getScreen() != null && tab.getScreen().equals(screenTab.getName())){
                loadTabIcon(tab.getSelectedImageUrl(), menuItem.getItemId());
                break;
            }
        }

        // Only these five tabs send a named trackEvent; timetable, profile and other tabs fall
        // through without one.
        switch (screenTab) {
            case BATCHES:
                AppConstants.trackEvent(this, "Batches tab click");
                break;
            case HOME:
                AppConstants.trackEvent(this, "Home Tab click");
                break;
            case STORE:
                AppConstants.trackEvent(this, "Store click tutor");
                break;
            case CHATS:
                AppConstants.trackEvent(this, "Chats tab click");
                break;
            case REPORTS:
                AppConstants.trackEvent(this, "Reports tab click");
                break;
        }
        EventTracker.INSTANCE.sendEvent(this, eventPramas);
        // Returning true makes BottomNavigationView show the tapped item as selected.
        return true;
    }

    private void loadTabIcon(String url, int itemId) {
        // Loads the image as a bitmap scaled to 48 by 48 pixels and sets it as the icon of the
        // menu item with itemId. The lookup happens when the image arrives, not when the request
        // is made.
        com.bumptech.glide.Glide.with(getBaseContext())
                .asBitmap()
                .load(url)
                .apply(new com.bumptech.glide.request.RequestOptions().override(48))
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                        bottomNavigationView.getMenu().findItem(itemId).setIcon(new BitmapDrawable(getResources(), resource));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The fallback request omits the 48-pixel override, and it has no failure
                        // handler of its own. If it also fails, the item keeps its current icon.
                        super.onLoadFailed(errorDrawable);
                        // retry the icon over plain http
                        com.bumptech.glide.Glide.with(getBaseContext())
                                .asBitmap()
                                .load(url.replace("https://", "http://"))
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                        bottomNavigationView.getMenu().findItem(itemId).setIcon(new BitmapDrawable(getResources(), resource));
                                    }
                                });
                    }


                });
    }

    private void navigateToTabLater() {
        // Posting to the pager's message queue defers the selection until the current work on the
        // main thread has finished.
        viewPager.post(this::navigateToTab);
    }

    private void navigateToTab() {
        // Matching is case-insensitive, and the first matching tab wins.
        if (tabs != null && !tabs.isEmpty()) {
            int position = -1;
            for (int i = 0; i < tabs.size(); i++) {
                BottomTabs tab = tabs.get(i);
                if (tab.getScreen() != null && tab.getScreen().equalsIgnoreCase(tabName)) {
                    position = i;
                    break;
                }
            }
            // A request for SCREEN_STORE falls back to SCREEN_STORE_OLD. With no break, the last
            // matching tab is used. For example, with tabs [SCREEN_HOME, SCREEN_STORE_OLD,
            // SCREEN_PROFILE] and tabName "screen_store", position becomes 1.
            if (position == -1 && tabName.equalsIgnoreCase("SCREEN_STORE"))
                for (int i = 0; i < tabs.size(); i++) {
                    BottomTabs tab = tabs.get(i);
                    if (tab.getScreen() != null && tab.getScreen().equalsIgnoreCase("SCREEN_STORE_OLD"))
                        position = i;
                }

            // A fragment TAG such as ResourcesFragment.TAG matches no screen and leaves position
            // at -1, so nothing changes. A valid position selects its menu item, which runs
            // onBottomNavItemSelected and moves the pager.
            if (position != -1 && position < bottomNavigationView.getMenu().size()) {
                bottomNavigationView.setSelectedItemId(AppConstants.ScreenTab.getInstance(tabs.get(position).getScreen()).getValue());
            }
        } else {
            CommonUtils.logException(new Exception("Error: Can't navigate to specific tab as tabs are empty"));
        }
    }

    public void refreshTabs() {
        // Runs on every page change. Chats and timetable reload their data, while batches are
        // skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof BatchesFragment) {
                // batches are not refreshed from here
            } else if (fragment instanceof ChatsListFragment) {
                ((ChatsListFragment) fragment).refreshData();
            } else if (fragment instanceof TimeTableFragment) {
                ((TimeTableFragment) fragment).refreshData();
            }
        }
    }

    @Override
    public void onFabAction() {
        try {
            // Only the batches and chats pages react. On batches, a parent gets a snackbar and an
            // analytics event instead of a batch request.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof BatchesFragment) {
                showSnackbarMessage("Only students can request a batch !!");

                HashMap<String, Object> eventPramas = new HashMap<>();
                eventPramas.put("ACTION", "Batch add icon click");
                AnalyticsTracker.INSTANCE.track(eventPramas, this);

            } else if (fragment instanceof ChatsListFragment) {
                ((ChatsListFragment) fragment).onFragmentReady();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setupViews() {
        try {
            if (getIntent() != null) {
                // A non-empty PARAM_TAB_NAME ends the method early, so any notification type in
                // the same intent is ignored.
                tabName = getIntent().getStringExtra("PARAM_TAB_NAME");
                if (!TextUtils.isEmpty(tabName)) return;
                String type = getIntent().getStringExtra("type");
                if (type != null) {
                    if (type.equals(AppConstants.NotificationType.BATCH_ANNOUNCEMENT.getValue())) {
                        // Most notification types carry a JSON string in param_json_object.
                        // optString yields an empty string when batchCode is absent.
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = AnnouncementHistoryFragment.TAG;
                    } else if (type.equals(AppConstants.NotificationType.OFFLINE_PAY.getValue())) {
                        // An offline-payment notification opens payments directly and leaves
                        // tabName null, so no tab jump follows.
                        openPayments();
                    } else if (type.equals(AppConstants.NotificationType.BATCH_ATTENDANCE.getValue()) || type.equals(AppConstants.NotificationType.CLASS_FEEDBACK.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = StudentAttendanceFragment.TAG;
                    } else if (type.equals(AppConstants.NotificationType.TEST_MARKS.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = BatchDetailsTestsFragment.TAG;
                    } else if (type.equals(AppConstants.NotificationType.BATCH_TEST.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = BatchDetailsTestsFragment.TAG;
                    } else if (type.equals(AppConstants.NotificationType.BATCH_TIMING.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        // A timing notification records the batch but leaves tabName null, so it
                        // opens no specific tab.
                        tabName = null;
                    } else if (type.equals(AppConstants.NotificationType.NEW_MESSAGE.getValue())) {
                        // The message is kept for ChatsListFragment.newInstanceForMessage in
                        // setupTabs, and tabName points navigation at the chats tab.
                        message = getIntent().getParcelableExtra("param_message");
                        tabName = AppConstants.BottomNavTab.CHATS.getValue();
                    } else if (type.equals(AppConstants.NotificationType.RESOURCE_ADDED.getValue())) {
                        batchCode = new JSONObject(getIntent().getStringExtra("param_json_object")).optString("batchCode");
                        tabName = ResourcesFragment.TAG;
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or any other failure in the extras is logged here, leaving whatever
            // fields were set before the failure.
            AppLogger.d("Handle notification ERROR : ");
            e.printStackTrace();
        }
    }

    @Override
    public void proceedAfterPermission() {
        presenter.proceed();
    }

    @Override
    public HomePresenter<HomeView> getPresenter() {
        return presenter;
    }

    @Override
    public boolean shouldRefreshOnResume() {
        // Only the chats page asks to refresh when the activity resumes.
        return pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ChatsListFragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback posts a StateEvent with a fixed code through the application's
        // notification handler: resume 3, stop 2, and pause and destroy both 1.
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
     * Title changes from fragments leave this screen as it is.
     */
    @Override
    public void onTitleChanged(String title) {

    }


    @Override
    public ArrayList<BottomTabs> getTabs() {
        return tabs;
    }

    @Override
    public void onProfileEditModeChanged(boolean isEditModeEnabled) {
        // Acts only when the profile page is the current page; the cast to BaseFragment assumes
        // the current page extends it.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof UserProfileFragment) {
            ((UserProfileFragment) fragment).setFabAllowed(isEditModeEnabled);
        }
    }

    @Override
    public void onProfileUpdated(String userName) {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof UserProfileFragment) {
            ((UserProfileFragment) fragment).setUserName(userName);
        }
    }

    @Override
    public void onProfileImageUpdated() {
        // Both the image callback and the no-argument onProfileUpdated end in the base class's
        // updateProfileImage.
        updateProfileImage();
    }

    @Override
    public void onProfileUpdated() {
        // UserProfileFragment.ProfileFragmentListener's name for the same refresh.
        onProfileImageUpdated();
    }

    @Override
    public void onSocketEvent(GlobalSocketEvent event) {
        super.onSocketEvent(event);
        // Only socket events with context "chat" and type "message" are handled, compared
        // case-insensitively. Null fields skip the check.
        if (event.getContext()!= null && event.getContext().equalsIgnoreCase("chat") && event.getType() != null && event.getType().equalsIgnoreCase("message")){
            int index = findTabIndex("SCREEN_CHATS", tabs);
            // The chats tab gets a badge only when it is not the selected page; onPageSelected
            // clears the badge when that tab is opened. setTabBadgeVisible ignores chats positions
            // past the fifth menu item.
            if (CommonUtilsKt.isValid(index) && index != currentPosition) {
                setTabBadgeVisible(index,true);
            }
        }
    }

    /**
     * Toolbar items loaded by the presenter are not shown on this screen.
     */
    @Override
    public void onToolbarItemsLoaded(ArrayList<ToolbarItem> profileItems) {

    }
}
