/*
 * Runs the tutor home screen: a ViewPager of tab fragments mirrored by a bottom navigation menu,
 * with dynamic toolbar icons, a floating action button and an optional survey prompt. onCreate
 * binds views, injects and attaches the presenter, then asks it to load home data; the presenter
 * calls back into HomeView methods such as setupTabs and addToolbarItems. setupViews turns
 * notification extras into batchCode, tabName and pendingMessage, and these only take effect when
 * it runs before setupTabs builds the fragments and setupNavigation selects the pending tab. Page
 * swipes and bottom-nav taps keep each other, the tab icons, badges and FAB visibility in step
 * through the shared tabs list and currentTabIndex.
 */
package co.valmera.app.ui.tutor.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.BaseHomeActivity;
import co.valmera.app.ui.common.BlankFragment;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.dynamiccards.DynamicFragmentFactory;
import co.valmera.app.ui.common.dynamicstore.DynamicStoreFragment;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.common.userprofile.UserProfileFragment;
import co.valmera.app.ui.common.userprofile.batches.BatchesTabFragment;
import co.valmera.app.ui.common.userprofile.section.InfoTabFragment;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.ui.common.videostore.VideoStoreFragment;
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment;
import co.valmera.app.ui.tutor.grow.CoachMarkHelper;
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListFragment;
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment;
import co.valmera.app.ui.tutor.home.dashboard.DashboardFragment;
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ViewUtils;
import co.valmera.app.utils.events.StateEvent;
import co.valmera.se.R;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import io.intercom.android.sdk.Intercom;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseHomeActivity implements UserProfileFragment.ProfileFragmentListener, BatchesTabFragment.BatchesTabListener
        , InfoTabFragment.InfoTabListener, BatchesListFragment.BatchesListListener, ChatsListFragment.FragmentListener, HomeView, TimeTableFragment.OnFragmentInteractionListener {

    @Inject
    DataManager prefsHelper;

    @Inject
    HomePresenter<HomeView> presenter;

    @Inject
    CoachMarkHelper coachMarkHelper;

    // used for pending works
    private DbMessage pendingMessage;
    /**
     * Batch code read from a batch-request notification's JSON payload; handed to the batches tab
     * only when that fragment is newly created in setupTabs.
     */
    private String batchCode;
    /**
     * Screen name of the tab to open on start, from PARAM_TAB_NAME or derived from the
     * notification type; when non-null, setupNavigation queues selectPendingTab, which matches it
     * case-insensitively against each tab's screen.
     */
    private String tabName;

    /**
     * Tab definitions in pager order: entry i is pager page i, and for the first five entries it
     * is also bottom menu item i, which is why menu-related code checks an index against the menu
     * size first.
     */
    private ArrayList<BottomTabs> tabs;
    /**
     * Last selected page; onPageSelected reads the old value to put back the previous tab's
     * unselected icon before overwriting it, and onSocketEvent compares against it so the visible
     * tab is never badged.
     */
    private int currentTabIndex = 0;


    /**
     * Order matters: the layout must exist before ButterKnife binds it, the presenter must be
     * injected and attached before it is used, and loadHomeData comes last so its callbacks find a
     * ready view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        injectDependencies();
        initHome();
        setupIntercom();
        // A survey is only attempted when the launching intent carries a non-empty survey hash;
        // further eligibility is checked in startSurveyIfEligible.
        if (getIntent().hasExtra("PARAM_SURVEY_HASH") && !TextUtils.isEmpty(getIntent().getStringExtra("PARAM_SURVEY_HASH")))
            startSurveyIfEligible(getIntent().getStringExtra("PARAM_SURVEY_HASH"));
        presenter.loadHomeData();
    }

    /**
     * Binds views to the layout set in onCreate, injects the Dagger fields, then attaches this
     * activity so presenter callbacks reach it.
     */
    private void injectDependencies() {
        setUnbinder(ButterKnife.bind(this));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
    }

    /**
     * Builds one pager page per tab and one bottom-menu item for each of the first five tabs, then
     * wires the pager, tab layout and navigation listeners. Called by the presenter with the tab
     * list and the fixed model used by the dynamic home page.
     */
    @Override
    public void setupTabs(ArrayList<BottomTabs> tabs, FixedModel fixedModel) {
        this.tabs = tabs;
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Menu menu = bottomNavigationView.getMenu();

        for (BottomTabs tab : tabs) {
            // After the activity is recreated, the fragment manager may still hold the fragment
            // for the next pager position (the adapter's current count), so that instance is
            // reused instead of building a fresh one.
            Fragment fragment = TabPagerAdapter.findExistingFragment(getSupportFragmentManager(), viewPager.getId(), pagerAdapter.getCount());
            if (fragment==null){
                // Any unrecognised screen gets a BlankFragment, so every tab still occupies a
                // pager page and pager positions keep matching indices in tabs.
                switch (tab.getScreen()){
                    case "SCREEN_BATCHES":
                        fragment = BatchesListFragment.companion.newInstance(batchCode, tabName);
                        break;
                    case "SCREEN_CHATS":
                        fragment = ChatsListFragment.newInstanceForMessage(pendingMessage);
                        break;
                    case "SCREEN_HOME":
                        fragment = DynamicFragmentFactory.companion.newInstance(tab.getQuery(), fixedModel, false);
                        break;
                    case "SCREEN_PROFILE":
                        fragment = UserProfileFragment.factory.newInstance(getPresenter().getCurrentUser().getId(), "");
                        break;
                    case "SCREEN_REPORTS":
                        fragment = DashboardFragment.newInstance();
                        break;
                    case "SCREEN_STORE":
                        // Both store variants open on the sub-tab named by the PARAM_TAB_ID extra,
                        // or an empty id when the extra is absent.
                        String tabId = getIntent().hasExtra("PARAM_TAB_ID") ? getIntent().getStringExtra("PARAM_TAB_ID") : "";
                        fragment = DynamicStoreFragment.Companion.newInstanceWithTab(tab.getQuery(), tabId,false);
                        break;
                    case "SCREEN_STORE_OLD":
                        tabId = getIntent().hasExtra("PARAM_TAB_ID") ? getIntent().getStringExtra("PARAM_TAB_ID") : "";
                        fragment = VideoStoreFragment.companion.newInstance(tabId);
                        break;
                    case "SCREEN_TIMETABLE":
                        fragment = TimeTableFragment.newInstance();
                        break;
                    default:
                        fragment = new BlankFragment();
                        break;
                }
            }
            // Each page is registered under its screen name so onBottomNavItemSelected can look up
            // its position by name.
            pagerAdapter.addFragment(fragment, tab.getScreen());
            // Only the first five tabs get menu items; later tabs still become pager pages but can
            // only be reached by swiping or by page position.
            if (menu.size() < 5) {
                menu.add(Menu.NONE, AppConstants.ScreenTab.getInstance(tab.getScreen()).getValue(), Menu.NONE, tab.getName())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // The menu size right after adding tells whether this is the first item: for the
                // first tab it is 1, so that tab starts with its selected icon, while every later
                // tab starts with its plain icon.
                loadTabIcon(menu.size() == 1 ? tab.getSelectedImageUrl() : tab.getImageUrl(), AppConstants.ScreenTab.getInstance(tab.getScreen()).getValue());

                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                // The item view at menu size minus one is the one just added by menu.add above.
                BottomNavigationItemView v = (BottomNavigationItemView)bottomNavigationMenuView.getChildAt(menu.size() - 1);
                // A tab flagged as new gets an inflated badge layout attached to its item view,
                // separate from the green BadgeDrawable shown for highlighted tabs below.
                if (tab.isNew() == AppConstants.TriState.YES.getValue()) {
                    View badge = LayoutInflater.from(this)
                            .inflate(R.layout.view_new_badge, bottomNavigationMenuView, false);
                    v.addView(badge);
                }
                if(CommonUtilsKt.isYes(tab.isHighlighted())){
                    showTabBadge(tab);
                }
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // The off-screen limit equals the page count, so every tab fragment is retained while
        // switching pages, which refreshTabFragments and the page casts rely on.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        setupNavigation();
        // The starting page never triggers onPageSelected, so FAB visibility for the home, store
        // and profile screens is set here once.
        if (tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_HOME") || tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE")
                || tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_STORE_OLD") || tabs.get(viewPager.getCurrentItem()).getScreen().equals("SCREEN_PROFILE")) {
            fab_home.hide();
        }

        // The starting page also needs its permission callback invoked directly; a failing cast or
        // callback is logged instead of aborting setup.
        try {
            BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            if (baseFragment != null && baseFragment.isAdded()) {
                baseFragment.onPermissionsGranted();
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Finds the menu item at the tab's position in tabs, so it relies on tabs and the menu sharing
     * order; only called for tabs that already have a menu item.
     */
    private void showTabBadge(BottomTabs tab) {
        int index  = tabs.indexOf(tab);
        Menu menu = bottomNavigationView.getMenu();
        BadgeDrawable bd = bottomNavigationView.getOrCreateBadge(menu.getItem(index).getItemId());
        bd.setVisible(true);
        bd.setBackgroundColor(Color.GREEN);
    }
    /**
     * Callers check that index is below the menu size first, since menu.getItem cannot reach tabs
     * beyond the fifth.
     */
    private void setTabBadgeVisible(int index, boolean visible) {
        Menu menu = bottomNavigationView.getMenu();
        bottomNavigationView.getOrCreateBadge(menu.getItem(index).getItemId()).setVisible(visible);
        bottomNavigationView.getOrCreateBadge(menu.getItem(index).getItemId()).setBackgroundColor(Color.GREEN);
    }

    /**
     * The application-wide flag is cleared before the category screen opens, so that screen is
     * opened once per time the flag is set.
     */
    @Override
    public void openCategoryIfPending() {
        if (((ValmeraApplication) getApplication()).isInitialized) {
            ((ValmeraApplication) getApplication()).isInitialized = false;
            startActivity(new Intent(getAppContext(), CategoryActivity.class));
        }
    }

    /**
     * Adds one clickable image to the toolbar container for each item with a non-empty icon URL;
     * null or empty lists and icon-less items add nothing.
     */
    @Override
    public void addToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
        if (toolbarItems != null && !toolbarItems.isEmpty()) {
            for (ToolbarItem toolbarItem : toolbarItems) {
                if (toolbarItem.getIconUrl() != null && !toolbarItem.getIconUrl().isEmpty()) {
                    View view =
                            LayoutInflater.from(this).inflate(R.layout.toolbar_image_item_layout, null);
                    ImageView imageView = view.findViewById(R.id.toolbarImage);
                    ViewUtils.loadImageHideIfEmpty(imageView, toolbarItem.getIconUrl());
                    dynamicIcon.addView(view);
                    // Each listener captures its own toolbar item, so a click routes that item's
                    // deeplink.
                    imageView.setOnClickListener(v -> handleToolbarClick(toolbarItem, v));
                    showCoachMark(toolbarItem, imageView);
                }
            }
        }
    }

    /**
     * Any non-null deeplink is routed; a click that leads to the marketing collateral screen is
     * also tracked.
     */
    private void handleToolbarClick(ToolbarItem toolbarItem, View v) {
        if (toolbarItem.getDeeplink() != null) {
            DeeplinkRouter.instance.handleDeeplink(this, toolbarItem.getDeeplink(), null);
        }
        if (toolbarItem.getDeeplink() != null && toolbarItem.getDeeplink().getScreen() != null && toolbarItem.getDeeplink().getScreen().equals("SCREEN_MARKETING_COLLATERAL")) {
            trackMarketingCollateral();
        }
    }

    /**
     * Shows a toolbar coach mark only when its text, CTA and a positive visibility count are
     * present. The shown count and last date are single stored preferences, so they are shared by
     * all toolbar items. The first showing ignores the date; after that it shows at most once per
     * calendar day until the count reaches the limit. Example with limit 3: day one 0→1, a second
     * launch that day is skipped because the date matches, day two 1→2, day three 2→3, and day
     * four fails 3 < 3, so it stops.
     */
    private void showCoachMark(ToolbarItem toolbarItem, ImageView imageView) {
        if (toolbarItem.getCoachMark() != null
                && toolbarItem.getCoachMark().getCoachMarkText() != null
                && !toolbarItem.getCoachMark().getCoachMarkText().isEmpty()
                && toolbarItem.getCoachMark().getCtaText() != null
                && !toolbarItem.getCoachMark().getCtaText().isEmpty()
                && toolbarItem.getCoachMark().getVisibilityCount() != null
                && toolbarItem.getCoachMark().getVisibilityCount() != 0
                && toolbarItem.getCoachMark().getVisibilityCount() > 0) {
            Date date = new Date();
            // A fixed pattern and Locale.US keep the stored date string comparable with a later
            // call's string.
            String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
            if (prefsHelper.getCoachMarkShownCount() == 0) {
                displayCoachMark(toolbarItem, imageView);
                Date date2 = new Date();
                String format2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date2);
                prefsHelper.setCoachMarkShownCount(prefsHelper.getCoachMarkShownCount() + 1);
                prefsHelper.setCoachMarkShownDate(format2);
                Log.d("shown_counter", "shown :" + prefsHelper.getCoachMarkShownCount());
            } else if (prefsHelper.getCoachMarkShownCount() < toolbarItem.getCoachMark().getVisibilityCount() && !prefsHelper.getCoachMarkShownDate().equals(currentDate)) {
                displayCoachMark(toolbarItem, imageView);
                prefsHelper.setCoachMarkShownCount(prefsHelper.getCoachMarkShownCount() + 1);
                prefsHelper.setCoachMarkShownDate(currentDate);
            }

        }
    }

    /**
     * Repeats the null checks so the helper never gets a missing text, CTA or count.
     */
    private void displayCoachMark(ToolbarItem toolbarItem, ImageView imageView) {
        if (toolbarItem == null || toolbarItem.getCoachMark() == null || toolbarItem.getCoachMark().getCoachMarkText() == null
                || toolbarItem.getCoachMark().getCtaText() == null || toolbarItem.getCoachMark().getVisibilityCount() == null) {
            return;
        }
        coachMarkHelper.showCoachMark(imageView,  toolbarItem.getCoachMark().getCoachMarkText(), toolbarItem.getCoachMark().getCtaText(), Gravity.BOTTOM, prefsHelper, toolbarItem.getCoachMark().getVisibilityCount(), this);
    }

    /**
     * Logs the marketing collateral click with an app version attribute; any tracking failure is
     * logged instead of thrown.
     */
    private void trackMarketingCollateral() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("CT_APP_VERSION", "1.4.25.2");
            EventTracker.instance.logMarketingCollateralClick(this, map);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Registers the page-change listener, then selects the pending tab if one was requested, then
     * routes bottom menu taps to onBottomNavItemSelected.
     */
    public void setupNavigation() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Restores the unselected icon of the page being left, but only when that page has
                // a menu item (pages past the fifth have none).
                if (currentTabIndex < bottomNavigationView.getMenu().size()) {
                    loadTabIcon(tabs.get(currentTabIndex).getImageUrl(), AppConstants.ScreenTab.getInstance(tabs.get(currentTabIndex).getScreen()).getValue());
                }
                currentTabIndex = pos;
                // Every page change refreshes all batch, chat and timetable pages, not just the
                // one being shown.
                refreshTabFragments();
                clearSearch();
                BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(pos);
                presenter.isFabRestricted();
                boolean isHomeScreen = baseFragment instanceof DynamicFragmentFactory;
                // Showing any page other than the dynamic home page sends a state event through
                // the application's notification handler.
                if(!isHomeScreen){
                    ((ValmeraApplication) getAppContext().getApplicationContext()).getNotificationHandler().send(new StateEvent(5));
                }
                // Opening a tab clears its badge, such as the one onSocketEvent sets on the chats
                // tab.
                if (currentTabIndex < bottomNavigationView.getMenu().size()) {
                    setTabBadgeVisible(currentTabIndex, false);
                }

                // The FAB appears on the batches page only when the presenter reports it neither
                // disabled nor restricted; the timetable page always shows it and the other listed
                // pages hide it.
                if (baseFragment instanceof BatchesListFragment) {

                    if(!presenter.isFabDisabled() && !presenter.isFabRestricted()){
                        fab_home.show();
                    }else {
                        fab_home.hide();
                    }
                    EventTracker.instance.logNavClick(HomeActivity.this, "Batch nav Click");
                } else if (baseFragment instanceof ChatsListFragment) {
                    ((ChatsListFragment) baseFragment).registerHomeTabListener();
                    fab_home.hide();
                    EventTracker.instance.logNavClick(HomeActivity.this, "Chats nav Click");
                    openChatList();
                } else if (baseFragment instanceof DashboardFragment) {
                    ((DashboardFragment) baseFragment).registerTabListener();
                    fab_home.hide();
                    EventTracker.instance.logNavClick(HomeActivity.this, "Reports Nav Click");
                } else if (isHomeScreen) {
                    fab_home.hide();
                    EventTracker.instance.logNavClick(HomeActivity.this, "Home nav Click");
                } else if (baseFragment instanceof DynamicStoreFragment) {
                    fab_home.hide();
                    EventTracker.instance.logNavClick(HomeActivity.this, "Store nav Click");
                } else if (baseFragment instanceof VideoStoreFragment) {
                    fab_home.hide();
                } else if (baseFragment instanceof UserProfileFragment) {
                    fab_home.hide();
                } else if (baseFragment instanceof TimeTableFragment) {
                    fab_home.show();
                    EventTracker.instance.logNavClick(HomeActivity.this, "Timetable nav Click");
                }

                // The permission callback goes only to fragments that are attached and not
                // touch-disabled.
                if (!baseFragment.isTouchDisabled() && baseFragment.isAdded()) {
                    baseFragment.onPermissionsGranted();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (tabName != null) {
            // Selection is posted so it runs after the pager and menu set up above are in place.
            selectPendingTab();
        }

        // Menu taps drive the pager, and the resulting onPageSelected handles icons, badges and
        // the FAB.
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);
    }

    /**
     * Maps the menu item id back to its screen, then to the pager position registered under that
     * name, and moves the pager there with animation. Returning true lets the navigation view mark
     * the item selected. Example: tapping the chats item finds the page named SCREEN_CHATS,
     * switches to it, and loads the first matching tab's selected icon.
     */
    private boolean onBottomNavItemSelected(MenuItem menuItem) {
        HashMap<String, Object> eventData = new HashMap<>();

        AppConstants.ScreenTab tab = AppConstants.ScreenTab.getInstance(menuItem.getItemId());
        int position = pagerAdapter.getPosition(tab.getName());
        viewPager.setCurrentItem(position, true);
        for (BottomTabs tab1 : tabs) {
            if (tab1.getScreen() != null && tab1.getScreen().equals(tab.getName())) {
                loadTabIcon(tab1.getSelectedImageUrl(), menuItem.getItemId());
                break;
            }
        }

        eventData.put("tabName", tab.getName());
        EventTracker.instance.logBottomTabClick(this, eventData);
        return true;
    }

    /**
     * Loads the icon asynchronously as a bitmap resized to 48 pixels and sets it on the menu item
     * with itemId when ready. On failure it retries once with the https scheme replaced by http;
     * that retry has no failure handler, so the item keeps its current icon if it also fails.
     */
    private void loadTabIcon(String imageUrl, int itemId) {
        Glide.with(getBaseContext())
                .asBitmap()
                .load(imageUrl)
                .apply(new com.bumptech.glide.request.RequestOptions().override(48))
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        bottomNavigationView.getMenu().findItem(itemId).setIcon(new BitmapDrawable(getResources(), resource));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Glide.with(getBaseContext())
                                .asBitmap()
                                .load(imageUrl.replace("https://", "http://"))
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        bottomNavigationView.getMenu().findItem(itemId).setIcon(new BitmapDrawable(getResources(), resource));
                                    }
                                });
                    }
                });
    }

    private void selectPendingTab() {
        // Runs on the pager's message queue so navigation happens after the current layout pass
        // rather than during setup.
        viewPager.post(this::navigateToTab);
    }

    /**
     * Finds the first tab whose screen equals tabName, ignoring case. A request for SCREEN_STORE
     * with no such tab falls back to SCREEN_STORE_OLD; that loop does not break, so the last
     * matching tab wins. Selecting the menu item fires onBottomNavItemSelected, which moves the
     * pager; a match beyond the menu size is ignored.
     */
    private void navigateToTab() {
        int index = -1;
        if (tabs != null && !tabs.isEmpty()) {
            for (int i = 0; i < tabs.size(); i++) {
                BottomTabs tab = tabs.get(i);
                if (tab.getScreen() != null && tab.getScreen().equalsIgnoreCase(tabName)) {
                    index = i;
                    break;
                }
            }
            // Reaching this point requires tabName to be non-null, which setupNavigation checks
            // before posting.
            if (index == -1 && tabName.equalsIgnoreCase("SCREEN_STORE")) {
                for (int i = 0; i < tabs.size(); i++) {
                    BottomTabs tab = tabs.get(i);
                    if (tab.getScreen() != null && tab.getScreen().equalsIgnoreCase("SCREEN_STORE_OLD")) {
                        index = i;
                    }
                }
            }
            if (index != -1) {
                if (index < bottomNavigationView.getMenu().size()) {
                    bottomNavigationView.setSelectedItemId(AppConstants.ScreenTab.getInstance(tabs.get(index).getScreen()).getValue());
                }
            }
        } else {
            // A missing or empty tab list cannot be navigated, so an exception is logged rather
            // than thrown.
            CommonUtils.logException(new Exception("Error: Can't navigate to specific tab as tabs are empty"));
        }
    }

    /**
     * Forwarded only when the visible page is the profile fragment; otherwise the update is
     * dropped.
     */
    @Override
    public void updateProfileState(boolean isLoading) {
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (baseFragment instanceof UserProfileFragment) {
            ((UserProfileFragment) baseFragment).setFabAllowed(isLoading);
        }
    }

    @Override
    public void onProfileValueChanged(String name) {
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (baseFragment instanceof UserProfileFragment) {
            ((UserProfileFragment) baseFragment).setUserName(name);
        }
    }

    /**
     * Asks every batch and chat page to reload and the timetable page to run its onPlaceholder
     * step; any failure is logged so page switching continues.
     */
    public void refreshTabFragments() {
        try {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);

                if (fragment instanceof BatchesListFragment) {
                    ((BatchesListFragment) fragment).refreshData();
                } else if (fragment instanceof ChatsListFragment) {
                    ((ChatsListFragment) fragment).refreshData();
                } else if (fragment instanceof TimeTableFragment) {
                    ((TimeTableFragment) fragment).onPlaceholder();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Dispatches a FAB tap to the visible page's action and logs it with the originating screen.
     * Pages that match no branch still log the event, with an empty map.
     */
    @Override
    public void onFabAction() {
        try {
            HashMap<String, Object> eventData = new HashMap<>();

            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof BatchesListFragment) {
                eventData.put("fromScreen", "BATCHES");
                ((BatchesListFragment) fragment).onAddBatchClicked();

                HashMap<String, Object> map = new HashMap<>();
                map.put("ACTION", "Batch add icon click");
                AnalyticsTracker.INSTANCE.logEvent(map, this);
            } else if (fragment instanceof TimeTableFragment) {
                eventData.put("fromScreen", "TIMETABLE");
                ((TimeTableFragment) fragment).onCreateEventClicked();
            } else if (fragment instanceof ChatsListFragment) {
                eventData.put("fromScreen", "CHAT");
                ((ChatsListFragment) fragment).onFragmentReady();
            } else if (fragment instanceof DynamicFragmentFactory) {
                eventData.put("fromScreen", "HOME");
            }

            EventTracker.instance.logFabClick(this, eventData);
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads launch extras. An explicit PARAM_TAB_NAME wins; otherwise the notification type either
     * sets tabName (and batchCode or pendingMessage) for later tab selection or opens another
     * screen, drawer or messenger right away. Any failure, such as bad JSON, is logged and the
     * activity opens normally.
     */
    @Override
    public void setupViews() {
        try {
            if (getIntent() == null) {
                return;
            }

            tabName = getIntent().getStringExtra("PARAM_TAB_NAME");
            if (TextUtils.isEmpty(tabName)) {
                String extraType = getIntent().getStringExtra("type");
                if (extraType != null) {
                    if (extraType.equals(AppConstants.ReminderType.BATCH_REQUEST.getValue())) {
                        // Parsing throws when the JSON extra is missing or malformed; the catch
                        // below handles it.
                        JSONObject params = new JSONObject(getIntent().getStringExtra("param_json_object"));
                        batchCode = params.optString("batchCode");
                        tabName = StudentsFragment.TAG;
                    } else if (extraType.equals(AppConstants.ReminderType.SMS_REMINDER.getValue())) {
                        openSmsRecharge();
                    } else if (extraType.equals(AppConstants.ReminderType.FEES_PAID_ONLINE.getValue())) {
                        openPayments();
                    } else if (extraType.equals(AppConstants.ReminderType.PREMIUM_EXPIRY_REMIND.getValue())) {
                        drawer_layout.openDrawer(Gravity.LEFT);
                    } else if (extraType.equals(AppConstants.ReminderType.HELP_SUPPORT.getValue())) {
                        Intercom.client().displayMessenger();
                    } else if (extraType.equals(AppConstants.ReminderType.HELP_SUPPORT_CHAT.getValue())) {
                        Intercom.client().displayMessageComposer("");
                    } else if (extraType.equals(AppConstants.NotificationType.NEW_MESSAGE.getValue())) {
                        // The message is kept for the chats tab, which is created with it in
                        // setupTabs.
                        Parcelable parcelable = getIntent().getParcelableExtra("param_message");
                        pendingMessage = (DbMessage) parcelable;
                        tabName = AppConstants.BottomNavTab.CHATS.getValue();
                    } else if(extraType.equals(AppConstants.ReminderType.NEW_SIGN_UP.getValue())){
                        openAppDownloads();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.d("Handle notification ERROR : ");
            CommonUtils.logException(e);
        }
    }

    @Override
    public HomePresenter<HomeView> getPresenter() {
        return presenter;
    }

    /**
     * Only the chat list page asks for a refresh on resume.
     */
    @Override
    public boolean shouldRefreshOnResume() {
        return pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ChatsListFragment;
    }


    @Override
    public void onResume() {
        // Each lifecycle callback reports a state event through the application's notification
        // handler; onPause and onDestroy send the same event.
        super.onResume();
        System.out.println("OUTDATE resume");
        ((ValmeraApplication)getAppContext().getApplicationContext()).getNotificationHandler().send(new StateEvent(3));
    }
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("OUTDATE stop");
        ((ValmeraApplication)getAppContext().getApplicationContext()).getNotificationHandler().send(new StateEvent(2));
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("OUTDATE pause");
        ((ValmeraApplication)getAppContext().getApplicationContext()).getNotificationHandler().send(new StateEvent(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("OUTDATE destroy");
        ((ValmeraApplication)getAppContext().getApplicationContext()).getNotificationHandler().send(new StateEvent(1));
    }

    /**
     * A survey starts only for a non-blank hash, on API 21 or newer, and when the presenter says
     * it should be shown.
     */
    @Override
    public void startSurveyIfEligible(String surveyMonkeyKeyHash) {
        if (surveyMonkeyKeyHash != null && !surveyMonkeyKeyHash.trim().isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (presenter.shouldShowSurvey(surveyMonkeyKeyHash)) {
                    fetchSurvey(surveyMonkeyKeyHash);
                }
            }
        }
    }

    /**
     * Builds the survey URL from the hash and user parameters, fetches the survey page in a
     * SurveyMonkey task, and handles the JSON result in onPostExecute. An open collector stores a
     * feedback fragment in the application's static field and opens SMSurveyActivity; a closed
     * collector or null response clears that field.
     */
    private void fetchSurvey(String surveyMonkeyKeyHash) {


        final String surveyUrl = com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils.buildURL(surveyMonkeyKeyHash, buildSurveyParams());
        new com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask() {

            @Override
            protected void onPostExecute(Object result) {
                handleResponse((JSONObject) result);
            }

            protected void handleResponse(JSONObject jsonResponse) {
                try {
                    if (jsonResponse != null) {
                        JSONObject metadata = jsonResponse.getJSONObject("survey_status");
                        String html = jsonResponse.getString("html");
                        boolean isSurveyClosed = metadata.getBoolean("collector_closed");
                        if (!isSurveyClosed) {
                            ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance(surveyUrl, html, true);
                            startActivity(new Intent(HomeActivity.this, SMSurveyActivity.class).putExtra("PARAM_SURVEY_MONKEY_HASH", surveyMonkeyKeyHash));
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
        }.execute(surveyUrl);
    }

    /**
     * Each parameter is added in its own try block, so a missing user or org detail drops only
     * that field and the rest are still sent. User type 1 maps to STUDENT, 2 to PARENT, and any
     * other value to TUTOR. The phone number is sent without its first three characters.
     */
    private JSONObject buildSurveyParams() {

        UserBaseModel userBaseModel = null;
        try {
            userBaseModel = presenter.getCurrentUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("userId", String.valueOf(userBaseModel.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("email", String.valueOf(userBaseModel.getEmail()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("orgCode", presenter.getOrgDetails().getOrgCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            params.put("orgId", String.valueOf(presenter.getOrgDetails().getOrgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            params.put("isTutorPremium", presenter.isTutorPremium() ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String userType;
            switch (userBaseModel.getType()) {
                case 1:
                    userType = "STUDENT";
                    break;

                case 2:
                    userType = "PARENT";
                    break;

                default:
                    userType = "TUTOR";
                    break;
            }

            params.put("userType", userType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            params.put("phoneNo", userBaseModel.getMobile().substring(3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public void proceedAfterPermission() {
        presenter.proceedAfterPermission();
    }

    /**
     * Returns the list given to setupTabs; it is null until setupTabs has run.
     */
    @Override
    public ArrayList<BottomTabs> getTabs() {
        return tabs;
    }

    /**
     * Shows the upgrade prompt as a dialog fragment under its tag.
     */
    public void showUpgradeDialog() {
        UpgradeProTutorFragment fragment = new UpgradeProTutorFragment();
        fragment.show(getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
    }

    @Override
    public void onProfileUpdated() {
        updateProfileImage();
    }

    /**
     * A chat message socket event badges the chats tab, unless it is the page on screen or has no
     * menu item. Example: on page 0 with chats at index 2 of five menu items, index 2 passes
     * isValid, differs from 0 and is below 5, so its badge is shown.
     */
    @Override
    public void onSocketEvent(GlobalSocketEvent globalSocketEvent) {
        super.onSocketEvent(globalSocketEvent);
        if(globalSocketEvent.getContext()!= null && globalSocketEvent.getContext().equalsIgnoreCase("chat") && globalSocketEvent.getType()!= null && globalSocketEvent.getType().equalsIgnoreCase("message") ){
            int chatTabIndex = findTabIndex("SCREEN_CHATS",
                    tabs);
            if(CommonUtilsKt.isValid(chatTabIndex) && chatTabIndex != currentTabIndex && chatTabIndex < bottomNavigationView.getMenu().size()){
                setTabBadgeVisible(chatTabIndex,true);
            }
        }
    }
}
