/*
 * Shows the tests of one batch as a list that can be paged and searched, and sends each tap on a
 * test, scoreboard card or assign button to another screen, chosen by role and permission. The
 * presenter loads data and calls back into showTestList, updateTests and the loading methods; the
 * fragment forwards scrolling, swipes and search text back to the presenter. The batch and
 * co-owner settings arrive as arguments and are shared by every handler. Activities started here
 * report back through onActivityResult, which clears the search and reloads the list. The host
 * activity must implement TestsActionListener before the fragment attaches.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.TestCreationEventTracker;
import co.valmera.app.data.analytics.uxcam.UxcamAnalytics;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.list.BatchCoownerSettings;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.peerchallenge.FooterCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard;
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary;
import co.valmera.app.data.model.student.TestLinkModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity;
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity;
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ViewUtils;
import co.valmera.app.utils.events.BatchChangedEvent;
import co.valmera.app.utils.events.HomeworkRefreshEvent;
import co.valmera.se.R;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Acts as the presenter's view, as the adapter's callback for taps on test rows, and as an app bar
 * offset listener that decides when the inner pull-to-refresh may start.
 */
public class BatchDetailsTestsFragment extends BaseFragment implements BatchDetailsTestsView, TestInteractionListener, AppBarLayout.OnOffsetChangedListener {

    public static final String TAG = BatchDetailsTestsFragment.class.getSimpleName();
    /**
     * Null until bindViews runs the activity component's inject; it is attached to this view right
     * after.
     */
    @Inject
    BatchDetailsTestsPresenter<BatchDetailsTestsView> presenter;

    /**
     * Used only by trackAssignClick; the other analytics calls go through static trackers.
     */
    @Inject
    UxcamAnalytics eventTracker;

    @BindView(R.id.rv_tests)
    RecyclerView rv_tests;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    /**
     * Wraps the list while tests are present; swipe_refresh_layout serves the empty state.
     * updateEmptyState keeps exactly one of the two enabled.
     */
    @BindView(R.id.rv_swipe_refresh)
    SwipeRefreshLayout rv_swipe_refresh;

    @BindView(R.id.btn_add_test)
    Button btn_add_test;

    @BindView(R.id.ll_no_tests)
    View ll_no_tests;

    @BindView(R.id.rl_tests_present)
    RelativeLayout rl_tests_present;

    @BindView(R.id.ll_upper_data)
    LinearLayout ll_upper_data;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.ll_item_batch_test_header)
    LinearLayout ll_item_batch_test_header;

    @BindView(R.id.search_view)
    SearchView search_view;

    @BindView(R.id.layout_search)
    LinearLayout layout_search;

    @BindView(R.id.rl_scoreboard_card)
    RelativeLayout rlBackgroundImage;

    @BindView(R.id.tv_scoreboard)
    TextView tvScoreboard;

    @BindView(R.id.iv_rank)
    ImageView ivRank;

    @BindView(R.id.tv_rank)
    TextView tvRank;

    @BindView(R.id.tv_text_rank)
    TextView textRank;

    @BindView(R.id.iv_point)
    ImageView ivPoints;

    @BindView(R.id.tv_win_points)
    TextView tvPoints;

    @BindView(R.id.tv_text_points)
    TextView textPoints;

    @BindView(R.id.iv_bottom_points)
    ImageView ivBottomPoints;

    @BindView(R.id.tv_total_points)
    TextView tvWinPoints;

    @BindView(R.id.iv_next)
    ImageView ivNext;

    @BindView(R.id.rl_already_invested)
    RelativeLayout rlWinPoints;

    @BindView(R.id.ll_help_videos)
    LinearLayout ll_help_videos;

    @BindView(R.id.tv_empty_sub_msg)
    TextView tv_empty_sub_msg;

    @BindView(R.id.tv_search)
    TextView tv_search;

    @BindView(R.id.cl_header)
    CoordinatorLayout cl_header;

    @BindView(R.id.ll_challenges)
    LinearLayout ll_challenges;

    @BindView(R.id.tv_challenges)
    TextView tv_challenges;

    @BindView(R.id.ll_win_card)
    CardView ll_win_card;

    @BindView(R.id.tv_win_points_description)
    TextView tvWinCardPoints;

    @BindView(R.id.iv_claim_reward)
    ImageView ivWinCardPoints;

    /**
     * Holds the first help video whose type is the assign-test target, found by setupHelpVideos;
     * the help row's click handler opens it.
     */
    private HelpVideoData helpVideo = null;
    /**
     * Recomputed by showTestList from the presenter's createTest flag; assignTest uses it to
     * choose between opening the create screen and showing the no-students dialog.
     */
    private Boolean canCreateTest = true;

    private TestsActionListener listener;
    /**
     * Read from the arguments in setupViews and replaceable through setBatch. A BatchChangedEvent
     * rewrites its code in place, so every later fetch uses the new code.
     */
    private BatchBaseModel batch;
    private BatchCoownerSettings coownerSettings;

    /**
     * Subscription to application-wide notification events; disposed in onDestroy.
     */
    private Disposable subscription;
    /**
     * Set when a non-blank query is sent to the presenter; updateTests clears it and scrolls to
     * the top once, for the first result of that search.
     */
    private boolean searchActive = false;
    /**
     * Set by clearSearch so that the blank-query callback caused by emptying the search box does
     * not resubmit the cached list or scroll; that callback resets it.
     */
    private boolean searchCleared = false;

    private TestsAdapter adapter;

    /**
     * The bundle keys must match the ones setupViews reads back.
     */
    public static BatchDetailsTestsFragment newInstance(BatchBaseModel batch,
                                                        BatchCoownerSettings coownerSettings) {
        Bundle args = new Bundle();
        args.putParcelable("param_batch_details", batch);
        args.putParcelable("param_coowner_settings", coownerSettings);
        BatchDetailsTestsFragment fragment = new BatchDetailsTestsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tests, viewGroup, false);
        bindViews(view);
        return view;
    }

    /**
     * ButterKnife binds the fields first. Injection must come before attachView, because the
     * presenter field is null until then.
     */
    private void bindViews(View view) {
        setUnBinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.attachView(this);
        setParentView((ViewGroup) view);
    }

    /**
     * Analytics run inside try/catch so a tracking failure never blocks the attempt. Only online
     * and practice tests can be attempted, and only by students. A test with an attempt deeplink
     * opens in a web view; any other test is started by the presenter.
     */
    @Override
    public void onTestAttempt(TestBaseModel test) {
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("batchId", batch.getBatchId());
            prop.put("batchCode", batch.getBatchCode());
            prop.put("testId", test.getBatchTestId());
            prop.put("testName", test.getTestName());
            prop.put("actionType", "ATTEMPT");

            TestCreationEventTracker.tracker.track(requireContext(), prop);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (test.getTestType() == AppConstants.TestMode.Online.getValue() ||
                test.getTestType() == AppConstants.TestMode.Practice.getValue()) {
            // Only Student can take test.
            if (presenter.isStudent()) {

                if (test.getAttemptDeeplink() != null) {
                    String url = test.getAttemptDeeplink().getParamOne();
                    if (url != null && url.contains("{hash}")) {
                        // Every occurrence of the literal {hash} token is replaced with the data
                        // manager's hash. A null URL skips the replacement and is passed on as
                        // null.
                        url = url.replace("{hash}", presenter.getDataManager().getHash());
                    }

                    Intent intent = new Intent(requireContext(), PeerChallengeWebViewActivity.class);
                    intent.putExtra("PARAM_URL", url);
                    intent.putExtra("PARAM_TEST_NAME", test.getTestName());
                    intent.putExtra("PARAM_TITLE", batch.getName());
                    // Request code 1231 makes onActivityResult reload the list when this screen
                    // closes.
                    startActivityForResult(intent, 1231);
                } else {
                    presenter.startTest(test);
                }
            } else {
                showSnackbar("Only Students can give a test !!");
            }
        }
    }

    /**
     * There are two branches. In the read-only branch, the user cannot assign tests or the host
     * forbids changes. A date type of 2 opens the student performance screen marked not ongoing;
     * an online or practice test the student has attempted opens it marked ongoing; any other test
     * does nothing. In the manager branch, the user must pass canManageTests to reach the tutor
     * performance screen. Practice tests also log an extra batch action.
     */
    @Override
    public void onTestView(TestBaseModel test) {
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("batchId", batch.getBatchId());
            prop.put("batchCode", batch.getBatchCode());
            prop.put("testId", test.getBatchTestId());
            prop.put("testName", test.getTestName());
            prop.put("actionType", "VIEW");

            TestCreationEventTracker.tracker.track(requireContext(), prop);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (!presenter.canAssignTests() || !listener.canModify()) {
            if (test.getTestDateType() == 2) {
                openStudentPerformance(test, false);
            } else {
                if ((test.getTestType() == AppConstants.TestMode.Online.getValue() ||
                        test.getTestType() == AppConstants.TestMode.Practice.getValue()) &&
                        test.getIsAttempted() == AppConstants.TriState.YES.getValue()) {
                    openStudentPerformance(test, true);
                }
            }
        } else {
            if (canManageTests()) {
                if (test.getTestType() == AppConstants.TestMode.Practice.getValue()) {
                    trackBatchAction("DPP clicked", batch);
                }
                openTestPerformance(test, true);
            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Reads the arguments, shows the management controls only to users who can assign tests,
     * builds the list with infinite scroll, and wires search, both refresh gestures and the event
     * subscription.
     */
    @Override
    protected void setupViews(View view) {

        batch = getArguments().getParcelable("param_batch_details");
        coownerSettings = getArguments().getParcelable("param_coowner_settings");

        ll_item_batch_test_header.setVisibility(CommonUtilsKt.visibilityOf(presenter.canAssignTests()));

        setAddButtonVisible(presenter.canAssignTests());
        setupHelpVideos();
        // The adapter starts with the presenter's current cached list and reports row taps back to
        // this fragment.
        adapter = new TestsAdapter(presenter.getTests(), this);
        rv_tests.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_tests.setAdapter(adapter);

        rv_tests.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) being false means the bottom was reached, and the idle
                // check requests a page only once the scroll has settled, not on every frame.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean hasSearchQuery = hasSearchQuery();
                    // Whether a query is present is captured when the request is made. The
                    // supplier lets the presenter ask later whether that changed. For example,
                    // with "alg" typed the captured value is true; if the user clears the box
                    // before the page arrives, the supplier returns true (changed).
                    presenter.loadMoreTests(batch.getBatchCode(), getSearchQuery(), () -> isQueryChanged(hasSearchQuery));
                }
            }

            private Boolean isQueryChanged(boolean hasQuery) {
                return hasSearchQuery() != hasQuery;
            }
        });

        setupSearch();
        // The outer layout is enabled only for the empty state, so refreshing there drops any
        // search and fetches the whole list. The inner one refreshes whatever the list is showing.
        swipe_refresh_layout.setOnRefreshListener(this::refreshTests);
        rv_swipe_refresh.setOnRefreshListener(this::refreshSearchResults);
        subscribeToEvents();
    }

    /**
     * clearSearch runs first so the search box matches the unfiltered list that is about to be
     * fetched.
     */
    private void refreshTests() {
        clearSearch();
        if (!isLoading()) presenter.fetchTests(batch.getBatchCode());
    }

    /**
     * A blank or whitespace-only query counts as none (getSearchQuery returns null), so the full
     * list is fetched rather than searched.
     */
    private void refreshSearchResults() {
        if (!isLoading()) {
            if (getSearchQuery() == null) {
                presenter.fetchTests(batch.getBatchCode());
            } else {
                presenter.searchTests(batch.getBatchCode(), getSearchQuery());
            }
        }
    }

    /**
     * Events come from the application's notification handler; the returned Disposable replaces
     * the field value so onDestroy can dispose it.
     */
    private void subscribeToEvents() {
        subscription = new CompositeDisposable();
        subscription = ((ValmeraApplication) requireActivity().getApplicationContext())
                .getNotificationHandler()
                .toObservable()
                .subscribe(this::handleEvent);
    }

    /**
     * The two checks are independent. A homework refresh clears the search and reloads. A batch
     * change only swaps the code, and the list is not refetched here.
     */
    private void handleEvent(Object event) throws Exception {
        if (event instanceof HomeworkRefreshEvent) {
            reloadBatchTests();
        }
        if (event instanceof BatchChangedEvent) {
            batch.setBatchCode(((BatchChangedEvent) event).getBatchCode());
        }
    }

    /**
     * Nothing happens when the presenter has no help video list, and then the row keeps its layout
     * visibility and gets no click listener. Otherwise the row is shown only if a matching video
     * exists and the user can assign tests.
     */
    private void setupHelpVideos() {
        if (presenter.getHelpVideos() != null) {
            for (HelpVideoData helpVideoData : presenter.getHelpVideos()) {
                if (helpVideoData != null && helpVideoData.getType().equals(AppConstants.PermissionTarget.ASSIGN_TEST.getValue())) {
                    helpVideo = helpVideoData;
                    break;
                }
            }
            if (helpVideo != null && presenter.canAssignTests()) {
                ll_help_videos.setVisibility(View.VISIBLE);
                ((TextView) ll_help_videos.findViewById(R.id.tv_help_text)).setText(helpVideo.getButtonText());
            } else {
                ll_help_videos.setVisibility(View.GONE);
            }
            // The listener is attached even when the row is hidden; it reads helpVideo at click
            // time.
            ll_help_videos.setOnClickListener(this::onHelpVideoClicked);
        }
    }

    private void onHelpVideoClicked(View view) {
        DeeplinkRouter.instance.openHelpVideo(getActivity(), helpVideo);
    }

    /**
     * Performs the first fetch for the batch once permissions are granted.
     */
    @Override
    public void onPermissionsGranted() {
        presenter.fetchTests(batch.getBatchCode());
        setLoaded(true);
    }

    /**
     * Request code 777 makes onActivityResult reload when the tutor performance screen closes.
     * Co-owner settings are passed along so that screen can check the same permissions.
     */
    private void openTestPerformance(TestBaseModel test, boolean isOngoing) {
        Intent intent = new Intent(getActivity(), TestPerformanceActivity.class);
        intent.putExtra("param_test", test);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra("param_coowner_settings", coownerSettings);
        intent.putExtra("param_is_ongoing", isOngoing);
        startActivityForResult(intent, 777);
    }

    /**
     * Request code 102 reloads on return.
     */
    private void openStudentPerformance(TestBaseModel test, boolean isOngoing) {
        Intent intent = new Intent(getActivity(), StudentTestPerformanceActivity.class);
        intent.putExtra("param_test", test);
        intent.putExtra("param_batch_details", batch);
        intent.putExtra(StudentTestPerformanceActivity.EXTRA_IS_ONGOING, isOngoing);
        startActivityForResult(intent, 102);
    }

    /**
     * Codes 777, 101, 102 and 1231 reload whatever the result. Codes 434 (create test) and 1324
     * (web test) reload only on RESULT_OK. Any other code is ignored. Each reload also clears the
     * search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 777) {
            // came back from test performance page.
            reloadBatchTests();
        } else if (requestCode == 434) {
            if (resultCode == Activity.RESULT_OK) {
                TestBaseModel test = data.getParcelableExtra("param_test");
                reloadBatchTests();
            }
        } else if (requestCode == 1324) {
            if (resultCode == Activity.RESULT_OK) {
                reloadBatchTests();
            }
        } else if (requestCode == 101) {
            reloadBatchTests();
        } else if (requestCode == 102) {
            reloadBatchTests();
        } else if (requestCode == 1231) {
            reloadBatchTests();
        }
    }

    /**
     * canCreateTest becomes true only for a positive createTest: 3 gives true, while 0 and -1 give
     * false. The list is then replaced and scrolled to the top, the empty or list layout is chosen
     * from its size, and the scoreboard is bound.
     */
    @Override
    public void showTestList(List<? extends BatchDetailsUiModel> testList, int createTest, ScoreBoardSummary scoreboardSummary, FooterCard footerCard) {
        if (createTest != -1) canCreateTest = createTest > 0;
        else canCreateTest = false;

        adapter.submitList(testList);

        scrollToTop();
        updateEmptyState(testList.size());
        bindScoreboard(scoreboardSummary, footerCard);
    }

    /**
     * ProProfs tests open in WebTestActivity with result code 1324. A link explicitly marked not
     * native (isNative present and not YES) opens in the CMS web view with code 101. A null
     * isNative or a YES flag falls through to the native instructions screen, which is started
     * without waiting for a result.
     */
    @Override
    public void openTestLink(TestLinkModel.TestLink testLink, TestBaseModel test) {
        if (testLink.getOnlineTestType() == AppConstants.TestProvider.PRO_PROFS.getValue()) {
            startActivityForResult(new Intent(getActivity(), WebTestActivity.class)
                    .putExtra("PARAM_TEST", test)
                    .putExtra("PARAM_URL", testLink.getUrl()), 1324);
        } else if (testLink.getIsNative() != null && testLink.getIsNative() != AppConstants.TriState.YES.getValue()) {
            startActivityForResult(new Intent(getActivity(), CMSWebviewActivity.class)
                    .putExtra("PARAM_CMS_URL", testLink.getUrl()), 101);
        } else {
            startActivity(new Intent(getActivity(), InstructionsActivity.class)
                    .putExtra("PARAM_TEST_ID", testLink.getTestId())
                    .putExtra("PARAM_CMS_ACT", testLink.getCmsAccessToken()));
        }
    }

    /**
     * Does nothing for non-students, leaving these views as the layout defines them. A null
     * summary hides the challenges title and container. A summary without a card shows them but
     * does not update the card views. The footer row and the separate footer card are each shown
     * only when present.
     */
    private void bindScoreboard(ScoreBoardSummary scoreBoardSummary, FooterCard footerCard) {
        if (!presenter.isStudent()) {
            return;
        }
        if (scoreBoardSummary != null) {
            tv_challenges.setVisibility(View.VISIBLE);
            ll_challenges.setVisibility(View.VISIBLE);
            tv_challenges.setText(scoreBoardSummary.getTitle());
            final ScoreBoardCard card = scoreBoardSummary.getScoreboardCard();
            if (card != null) {
                ViewUtils.loadImageWithPlaceholder(ivRank, card.getInfo().getIcon(),
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_rank));
                tvRank.setText(card.getInfo().getSubHeading());
                textRank.setText(card.getInfo().getHeading());
                ViewUtils.loadImageWithPlaceholder(ivPoints, card.getInfo2().getIcon(),
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_price_cut));
                tvPoints.setText(card.getInfo2().getSubHeading());
                textPoints.setText(card.getInfo2().getHeading());
                ViewUtils.loadBackgroundImage(rlBackgroundImage, card.getBackgroundUrl());
                tvScoreboard.setText(card.getCta().getText());
                // The third argument is the default colour given to ViewUtils when the card
                // supplies its own text colour.
                ViewUtils.setTextColorSafe(tvScoreboard, card.getCta().getTextColor(), "#009AE0");
                // The listener captures the card final, logs the click and follows the
                // call-to-action deeplink only when one is present.
                tvScoreboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackBatchAction("Scoreboard click", batch);
                        if (card.getCta().getDeeplink() != null) {
                            DeeplinkModel deeplinkModel = card.getCta().getDeeplink();
                            DeeplinkRouter.instance.handleDeeplink(requireContext(), deeplinkModel, null);
                        }
                    }
                });
                if (card.getFooter() != null) {
                    rlWinPoints.setVisibility(View.VISIBLE);
                    ViewUtils.loadImageWithPlaceholder(ivBottomPoints, card.getFooter().getLeftIcon(),
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_flag_circle));
                    ViewUtils.loadImageWithPlaceholder(ivNext, card.getFooter().getRightIcon(),
                            ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
                    tvWinPoints.setText(card.getFooter().getText());
                    ViewUtils.setTextColorSafe(tvWinPoints, card.getFooter().getTextColor(), "#000000");
                    // Logged under the same event name as the separate footer card below, so both
                    // entry points count together.
                    rlWinPoints.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackBatchAction("View all challenges click", batch);
                            if (card.getFooter().getDeeplink() != null) {
                                DeeplinkModel deeplinkModel = card.getFooter().getDeeplink();
                                DeeplinkRouter.instance.handleDeeplink(requireContext(), deeplinkModel, null);
                            }
                        }
                    });
                } else {
                    rlWinPoints.setVisibility(View.GONE);
                }
            }

        } else {
            tv_challenges.setVisibility(View.GONE);
            ll_challenges.setVisibility(View.GONE);
        }

        if (footerCard != null) {
            ll_win_card.setVisibility(View.VISIBLE);
            ViewUtils.loadImageWithPlaceholder(ivWinCardPoints, footerCard.getLeftIcon(),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black));
            tvWinCardPoints.setText(footerCard.getText());
            ViewUtils.setTextColorSafe(tvWinCardPoints, footerCard.getTextColor(), "#000000");
            // footerCard is captured by the listener, so each bind replaces the listener with one
            // for the newest card.
            ll_win_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackBatchAction("View all challenges click", batch);
                    if (footerCard.getDeeplink() != null) {
                        DeeplinkModel deeplinkModel = footerCard.getDeeplink();
                        DeeplinkRouter.instance.handleDeeplink(requireContext(), deeplinkModel, null);
                    }
                }
            });
        } else {
            ll_win_card.setVisibility(View.GONE);
        }

    }

    /**
     * The two swipe layouts switch roles here: the outer one refreshes the empty state and the
     * inner one the list. showLoading picks its spinner by checking which is enabled.
     */
    private void updateEmptyState(int testCount) {
        if (testCount > 0) {
            ll_no_tests.setVisibility(View.GONE);
            rl_tests_present.setVisibility(View.VISIBLE);
            swipe_refresh_layout.setEnabled(false);
            rv_swipe_refresh.setEnabled(true);
        } else {
            ll_no_tests.setVisibility(View.VISIBLE);
            setAddButtonVisible(presenter.canAssignTests());
            swipe_refresh_layout.setEnabled(true);
            rv_swipe_refresh.setEnabled(false);
            rl_tests_present.setVisibility(View.GONE);
        }
    }

    /**
     * Searching runs on every change of the text, not on submit.
     */
    private void setupSearch() {
        //Remove search view background
        View searchPlate = search_view.findViewById(R.id.search_plate);
        // Replaces the search plate's default underline background with plain white.
        searchPlate.setBackgroundColor(getResources().getColor(R.color.white));

        search_view.setOnSearchClickListener(this::onSearchOpened);
        search_view.setOnCloseListener(this::onSearchClosed);
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryString) {
                // Returning false leaves submit handling to the SearchView; results have already
                // been requested on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String queryString) {
                // A blank query resets the presenter's search and restores the cached full list.
                // When the change came from clearSearch, the restore and scroll are skipped and
                // the flag is reset. The header and empty state then follow the adapter's item
                // count.
                if (TextUtils.isEmpty(queryString) || queryString.trim().length() == 0) {
                    presenter.resetSearch();
                    if (!searchCleared) {
                        adapter.submitList(presenter.getTests());
                        scrollToTop();
                    } else {
                        searchCleared = false;
                    }
                    if (adapter.getItemCount() == 0) {
                        cl_header.setVisibility(View.GONE);
                        ll_no_tests.setVisibility(View.VISIBLE);
                        setAddButtonVisible(presenter.canAssignTests());
                    } else {
                        ll_upper_data.setVisibility(View.VISIBLE);
                        cl_header.setVisibility(View.VISIBLE);
                        ll_no_tests.setVisibility(View.GONE);
                    }
                } else {
                    // Each non-blank keystroke sends a new search and marks it so updateTests
                    // scrolls to the top when it is delivered.
                    searchActive = true;
                    presenter.searchTests(batch.getBatchCode(), queryString);
                }
                return true;
            }
        });
    }

    private void onSearchOpened(View view) {
        tv_search.setVisibility(View.GONE);
    }

    private boolean onSearchClosed() {
        tv_search.setVisibility(View.VISIBLE);
        // Returning false lets the SearchView run its default close behaviour and collapse.
        return false;
    }

    private void setAddButtonVisible(boolean visible) {
        btn_add_test.setVisibility(CommonUtilsKt.visibilityOf(visible));
        tv_empty_sub_msg.setVisibility(CommonUtilsKt.visibilityOf(visible));
    }

    private void scrollToTop() {
        rv_tests.scrollToPosition(0);
    }

    @OnClick(R.id.tv_search)
    public void onSearchClicked() {
        if (search_view.isIconified()) {
            tv_search.setVisibility(View.GONE);
            search_view.setIconified(false);
        }
    }

    public void setBatch(BatchBaseModel batch) {
        this.batch = batch;
    }

    /**
     * The analytics event name depends on whether the empty state is visible, so empty-state
     * clicks and list clicks are counted apart.
     */
    @OnClick(R.id.btn_add_test)
    public void onAddTestClicked() {
        if (ll_no_tests.getVisibility() == View.VISIBLE) {
            trackAssignClick("Assign Test Empty State Click", batch);
        } else {
            trackAssignClick("Assign Test click", batch);
        }
        assignTest("BUTTON");
    }

    /**
     * The dialog is built on every call but shown only in one case. Nothing happens when the host
     * forbids changes. Managers who may create tests open CreateTestActivity with code 434.
     * Otherwise the batch owner, or a co-owner with student-management permission, sees the dialog
     * that sends them to add students through the host. Everyone else gets the access error.
     */
    public void assignTest(String from) {
        MessageDialog messageDialog = new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "No Students Added", "There are no students in the batch. Please add students to assign tests.", "ADD STUDENTS", new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClicked(int requestCode) {
                listener.openAddStudents();
            }

            @Override
            public void onNegativeClicked(int requestCode) {

            }
        }, true, "CANCEL", true);

        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("from", from);
            prop.put("batchId", batch.getBatchId());
            prop.put("batchCode", batch.getBatchCode());
            TestCreationEventTracker.tracker.logEvent(requireContext(), prop);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        if (listener.canModify()) {
            AppConstants.trackEvent(getActivity(), "Assign test click");
            if (canManageTests()) {
                if (canCreateTest) {
                    startActivityForResult(new Intent(getActivity(), CreateTestActivity.class)
                            .putExtra("param_batch_details", batch), 434);
                } else {
                    if (presenter.isBatchOwner(batch.getOwnerId()) || coownerSettings.getStudentManagementPermission() == AppConstants.TriState.YES.getValue()) {
                        if (!messageDialog.isShowing()) {
                            messageDialog.show();
                        }
                    } else {
                        showSnackbarRes(R.string.faculty_access_error);
                    }

                }

            } else {
                showMessageRes(R.string.faculty_access_error);
            }
        }
    }

    /**
     * Used after returning from other screens and on homework events. Clearing the search first
     * keeps the search box from showing a filter the fetched list does not apply.
     */
    private void reloadBatchTests() {
        clearSearch();
        presenter.fetchTests(batch.getBatchCode());
    }

    /**
     * The untrimmed text is returned, so " alg " stays " alg ", while "" or "   " gives null.
     */
    private String getSearchQuery() {
        CharSequence query = search_view.getQuery();
        return !TextUtils.isEmpty(query) && query.toString().trim().length() != 0 ? query.toString() : null;
    }

    private boolean hasSearchQuery() {
        return getSearchQuery() != null;
    }

    public void setCoownerSettings(BatchCoownerSettings bys) {
        this.coownerSettings = bys;
    }

    /**
     * Fails fast at attach time when the host does not implement TestsActionListener, since many
     * handlers call listener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TestsActionListener) {
            listener = (TestsActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Name, code, category, subject and course are included only when non-empty; the batch id and
     * fixed screen name always are. Failures are logged, not thrown.
     */
    private void trackBatchAction(String event, BatchBaseModel batch) {
        try {
            HashMap<String, Object> prop = new HashMap<>();
            prop.put("ACTION", event);
            prop.put("batchId", batch.getBatchId());
            if (batch.getBatchCode() != null && !batch.getBatchCode().isEmpty()) {
                prop.put("batchCode", batch.getBatchCode());
            }
            if (batch.getName() != null && !batch.getName().isEmpty()) {
                prop.put("batchName", batch.getName());
            }
            if (batch.getCategoryName() != null && !batch.getCategoryName().isEmpty()) {
                prop.put("batchCategory", batch.getCategoryName());
            }
            if (batch.getSubjectName() != null && !batch.getSubjectName().isEmpty()) {
                prop.put("batchSubject", batch.getSubjectName());
            }
            if (batch.getCourseName() != null && !batch.getCourseName().isEmpty()) {
                prop.put("batchCourse", batch.getCourseName());
            }
            prop.put("Screen name", "test_tab");
            AnalyticsTracker.INSTANCE.logEvent(prop, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Detaches the presenter, disposes the event subscription and drops the host reference before
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
        }
        if (!subscription.isDisposed()) subscription.dispose();
        listener = null;
        super.onDestroy();
    }

    /**
     * True for the batch owner, or for a co-owner whose test permission is YES.
     */
    private boolean canManageTests() {
        return presenter.isBatchOwner(batch.getOwnerId()) || coownerSettings.getTestPermission() == AppConstants.TriState.YES.getValue();
    }

    /**
     * The inner pull-to-refresh is allowed only when the app bar is fully expanded (offset 0); at
     * any other offset the gesture is left to scrolling.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        rv_swipe_refresh.setEnabled(verticalOffset == 0);
    }

    /**
     * Without a query, every delivered list is shown. With a query, only a successful result
     * replaces the list, and a failed one is only logged. An empty search result shows the empty
     * state without the add button, and a non-empty one hides the upper block so the results sit
     * under the header.
     */
    @Override
    public void updateTests(String searchQuery, boolean success, List<? extends BatchDetailsUiModel> modelList) {
        if (TextUtils.isEmpty(searchQuery)) {
            adapter.submitList(modelList);
            ll_upper_data.setVisibility(View.VISIBLE);
        } else {
            if (success) {
                adapter.submitList(modelList);
            } else {
                Timber.w("Ignoring Update.(" + modelList.size() + ")\n" + modelList);
            }

            if (searchActive) {
                searchActive = false;
                scrollToTop();
            }
            if (modelList.size() == 0) {
                setAddButtonVisible(false);
                ll_no_tests.setVisibility(View.VISIBLE);
                cl_header.setVisibility(View.GONE);
            } else {
                ll_upper_data.setVisibility(View.GONE);
                ll_no_tests.setVisibility(View.GONE);
                cl_header.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the inner layout is driven here; the presenter uses it while paging or searching the
     * visible list.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        rv_swipe_refresh.setRefreshing(refreshing);
    }

    @Override
    public boolean isStudent() {
        return presenter.isStudent();
    }

    /**
     * Shows the spinner on whichever layout updateEmptyState left enabled.
     */
    @Override
    public void showLoading() {
        if (swipe_refresh_layout.isEnabled()) {
            swipe_refresh_layout.setRefreshing(true);
        } else {
            rv_swipe_refresh.setRefreshing(true);
        }
    }

    /**
     * Both are cleared because either one may be spinning.
     */
    @Override
    public void hideLoading() {
        swipe_refresh_layout.setRefreshing(false);
        rv_swipe_refresh.setRefreshing(false);
    }

    /**
     * Checks whichever layout is enabled and returns false while its spinner is showing, so a
     * swipe that has just started the spinner lets refreshTests and refreshSearchResults go on to
     * fetch.
     */
    @Override
    public boolean isLoading() {
        if (swipe_refresh_layout.isEnabled()) {
            return swipe_refresh_layout != null && !swipe_refresh_layout.isRefreshing();
        } else {
            return rv_swipe_refresh != null && !rv_swipe_refresh.isRefreshing();
        }
    }

    private void clearSearch() {
        searchCleared = true;
        search_view.setQuery("", false);
        search_view.clearFocus();
        search_view.setIconified(true);
    }

    /**
     * Logs through the injected UxCam tracker with no try/catch, unlike the other tracking
     * helpers.
     */
    private void trackAssignClick(String event, BatchBaseModel batch) {
        HashMap<String, Object> prop = new HashMap<>();
        prop.put("batchId", batch.getBatchId());
        prop.put("batchCode", batch.getBatchCode());
        prop.put("batchName", batch.getName());
        eventTracker.logEvent(event, prop);
    }

    /**
     * Contract the host activity must implement: openAddStudents is called from the no-students
     * dialog, and canModify gates both assigning and the manager branch of onTestView.
     */
    public interface TestsActionListener {

        void openAddStudents();

        boolean canModify();
    }
}
