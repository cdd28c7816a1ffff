/*
 * Lets the user choose one topic for a test being created from two ViewPager tabs, the tutor's own
 * topics and all topics, each shown by a SelectSingleItemFragment. setupViews copies the test from
 * the arguments, builds the pager and waits until both tab fragments report done. It then wires
 * cross-tab clearing and preview callbacks, and either fetches topics from the presenter or shows
 * the lists that were passed in. Done reads the selection from the visible tab, writes the topic's
 * id, name and online test type into the copy, and tells the host the topic, the tab it came from
 * and the updated test.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.analytics.TestCreationEventTracker;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.Topic;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemAdapter;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class SelectTopicFragment extends BaseFragment implements SelectSingleItemAdapter.PreviewListener,
        TopicView {

    public static final String TAG = SelectTopicFragment.class.getSimpleName();
    @Inject
    public TopicPresenter<TopicView> presenter21;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.view_pager)
    ViewPager view_pager;

    /**
     * Tracks the visible tab so onDoneClicked reads the right fragment; it is set in
     * setupViewPager and on every page change.
     */
    private TopicTab currentTab;
    /**
     * Counts done callbacks from the two tab fragments; topic setup runs when the count reaches 2.
     */
    private int loadedCount;

    private TopicListener listener;
    private TabPagerAdapter pagerAdapter;

    private Selectable selectedTopic;
    private TestBaseModel test;

    private ArrayList<Topic> allTopics;
    private ArrayList<Topic> tutorTopics;
    /**
     * Holds the toString label of the tab the selection came from, such as ALL TOPICS, and decides
     * which page updateSelections shows.
     */
    private String selectionTag;

    //fragments that show the topic lists, one per tab
    private SelectSingleItemFragment allTopicsFragment;
    private SelectSingleItemFragment tutorTopicsFragment;

    /**
     * The int passed in is the page index, matching the order setupViewPager adds tabs: your
     * topics at 0 and all topics at 1; toString gives the tab label.
     */
    public enum TopicTab {
        ALL_TOPICS(1),
        TUTOR_TOPICS(0);

        private int name;

        TopicTab(int name) {
            this.name = name;
        }

        public int getName() {
            return name;
        }

        @Override
        public String toString() {
            return name == 1 ? "ALL TOPICS" : "YOUR TOPICS";
        }
    }

    /**
     * Either list, the selection and the tag may be null; setupViews reads them back under the
     * same keys.
     */
    public static SelectTopicFragment newInstance(TestBaseModel model, ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics,
                                                  Selectable selectedTopic, String selectionTag) {

        SelectTopicFragment fragment = new SelectTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_test", model);
        bundle.putParcelableArrayList("param_tutor_topics", tutorTopics);
        bundle.putParcelableArrayList("param_all_topics", allTopics);
        bundle.putParcelable("param_selected_topic", selectedTopic);
        bundle.putString("param_selection_containing_fragment", selectionTag);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement TopicListener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof TopicListener)
            listener = ((TopicListener) context);
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_topic_test, container, false);

        setUp(view);
        return view;
    }

    /**
     * Views are bound first so the fields exist, then the presenter is injected and attached
     * before it can call back into this view.
     */
    private void setUp(View view) {

        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        presenter21.onAttach(this);
        setParentView((ViewGroup) view);
    }

    @Override
    protected void setupViews(View view) {

        TestBaseModel t = getArguments().getParcelable("param_test");

        try {
            test = (TestBaseModel) t.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        tutorTopics = getArguments().getParcelableArrayList("param_tutor_topics");
        allTopics = getArguments().getParcelableArrayList("param_all_topics");
        selectedTopic = getArguments().getParcelable("param_selected_topic");
        selectionTag = getArguments().getString("param_selection_containing_fragment");

        // The tab fragments must exist before their done listeners can be set, so the pager is
        // built first.
        setupViewPager();
        allTopicsFragment.setDoneListener(this::onAllTopicsLoaded);
        tutorTopicsFragment.setDoneListener(this::onTutorTopicsLoaded);
    }

    /**
     * Either tab may finish first: for example, the tutor tab's done makes the count 1 and nothing
     * happens, then the all-topics done makes it 2 and checkTopicsLoaded runs; any later call
     * pushes the count past 2 and does nothing.
     */
    private void onAllTopicsLoaded() {
        loadedCount++;
        if (loadedCount == 2)
            checkTopicsLoaded();
    }

    /**
     * Shares the counter with onAllTopicsLoaded, so the order of the two callbacks does not
     * matter.
     */
    private void onTutorTopicsLoaded() {
        loadedCount++;
        if (loadedCount == 2)
            checkTopicsLoaded();
    }

    private void checkTopicsLoaded() {

        // Selection and preview listeners are attached only now, once both tabs are ready.
        tutorTopicsFragment.setSelectionListener(this::refreshTutorTopics);
        tutorTopicsFragment.setPreviewListener(this);

        allTopicsFragment.setSelectionListener(this::refreshAllTopics);
        allTopicsFragment.setPreviewListener(this);

        // Topics are fetched only when neither list was passed in; otherwise the argument lists
        // are shown as they are.
        if (tutorTopics == null && allTopics == null)
            presenter21.fetchTopics(test.getChapterId(), test.getBatchId());
        else
            updateSelections();
    }

    /**
     * A pick in the tutor tab clears the all-topics tab's selection; the tag argument is not used.
     */
    private void refreshTutorTopics(String tag) {
        allTopicsFragment.clearSelection();
    }

    /**
     * A pick in the all-topics tab clears the tutor tab's selection; the tag argument is not used.
     */
    private void refreshAllTopics(String tag) {
        tutorTopicsFragment.clearSelection();
    }

    private void setupViewPager() {

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        //tutor topics fragment
        pagerAdapter.addTitle(TopicTab.TUTOR_TOPICS.toString());
        // findFragment looks for a fragment the child manager already holds at this pager
        // position, so an existing one is reused and a new empty one is made only when none is
        // found; the title is added first so indexOf can locate it.
        tutorTopicsFragment = (SelectSingleItemFragment) TabPagerAdapter.findFragment(
                getChildFragmentManager(), view_pager.getId(), pagerAdapter.indexOf(TopicTab.TUTOR_TOPICS.toString()));
        if (tutorTopicsFragment == null)
            tutorTopicsFragment = SelectSingleItemFragment.newInstanceWithAssign(new ArrayList<>(), true, false, true);
        pagerAdapter.addFragment(tutorTopicsFragment);

        //all topics fragment
        pagerAdapter.addTitle(TopicTab.ALL_TOPICS.toString());
        allTopicsFragment = (SelectSingleItemFragment) TabPagerAdapter.findFragment(
                getChildFragmentManager(), view_pager.getId(), pagerAdapter.indexOf(TopicTab.ALL_TOPICS.toString()));
        if (allTopicsFragment == null)
            allTopicsFragment = SelectSingleItemFragment.newInstanceWithAssign(new ArrayList<>(), true, false, true);
        pagerAdapter.addFragment(allTopicsFragment);

        view_pager.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as there are tabs, two here, keeps both list fragments
        // alive while switching tabs.
        view_pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tab_layout.setupWithViewPager(view_pager);
        // Count-bearing titles replace the plain labels; counts come from the argument lists, or 0
        // when a list is null.
        pagerAdapter.setTitles(getTabTitles());

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Page 1 is the all-topics tab; any other position counts as tutor topics.
                if (position == TopicTab.ALL_TOPICS.getName())
                    currentTab = TopicTab.ALL_TOPICS;
                else
                    currentTab = TopicTab.TUTOR_TOPICS;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // onPageSelected fires only on changes, so the starting tab is read directly here.
        if (view_pager.getCurrentItem() == TopicTab.ALL_TOPICS.getName())
            currentTab = TopicTab.ALL_TOPICS;
        else
            currentTab = TopicTab.TUTOR_TOPICS;
    }

    /**
     * The same selection is offered to both tabs. The pager moves to the tab named by selectionTag
     * only when both a selection and a tag exist.
     */
    private void updateSelections() {
        allTopicsFragment.setList(allTopics);
        tutorTopicsFragment.setList(tutorTopics);

        if (selectedTopic != null) {

            allTopicsFragment.updateSelectedItem(selectedTopic);
            tutorTopicsFragment.updateSelectedItem(selectedTopic);

            if (selectionTag != null) {

                // For example, the tag ALL TOPICS selects page 1, and any other non-null tag
                // selects page 0.
                if (selectionTag.equals(TopicTab.ALL_TOPICS.toString()))
                    view_pager.setCurrentItem(TopicTab.ALL_TOPICS.getName());
                else
                    view_pager.setCurrentItem(TopicTab.TUTOR_TOPICS.getName());
            }
        }
    }

    @Override
    public void onTopicsLoaded(ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics) {

        // Stores the fetched lists and passes them to the host, then refreshes the tab counts
        // before filling the lists.
        this.tutorTopics = tutorTopics;
        this.allTopics = allTopics;

        listener.setTutorTopics(tutorTopics);
        listener.setAllTopics(allTopics);

        pagerAdapter.setTitles(getTabTitles());
        updateSelections();
    }

    /**
     * Wired to the b_done view by SelectTopicFragment_ViewBinding.
     */
    @OnClick
    public void onDoneClicked() {

        // Only the visible tab's selection counts; a choice left in the other tab is ignored.
        if (currentTab == TopicTab.ALL_TOPICS) {

            if (allTopicsFragment.getSelectedItem() == null) {
                showSnackbar("Select Topic !!");
                return;
            }

            selectedTopic = allTopicsFragment.getSelectedItem();
            selectionTag = TopicTab.ALL_TOPICS.toString();

        } else {

            if (tutorTopicsFragment.getSelectedItem() == null) {
                showSnackbar("Select Topic !!");
                return;
            }

            selectedTopic = tutorTopicsFragment.getSelectedItem();
            selectionTag = TopicTab.TUTOR_TOPICS.toString();
        }

        // The item id must parse as an int and the selection must be a Topic for the cast below,
        // or these lines throw before the host is told anything.
        test.setBatchTestId(Integer.parseInt(selectedTopic.getItemId()));
        test.setTestName(selectedTopic.getItemName());
        test.setOnlineTestType(((Topic) selectedTopic).getOnlineTestType());
        // The host is told the topic, then the tab tag, then the edited test copy.
        listener.onTopicSelected(selectedTopic);
        listener.onSelectionTagChanged(selectionTag);
        listener.onTestUpdated(test);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        disableTouch();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        enableTouch();
    }

    @Override
    public void onDestroy() {
        // Null-checked because injection happens in onCreateView, which may not have run before
        // destruction.
        if (presenter21 != null)
            presenter21.onDetach();
        listener = null;
        super.onDestroy();
    }

    @Override
    public void openPreview(Topic topic) {
        // Both analytics events are best-effort; any exception is logged and the preview still
        // opens.
        try {
            HashMap<String, Object> pro = new HashMap<>();
            pro.put("topicId", topic.getId());
            pro.put("topicName", topic.getName());
            TestCreationEventTracker.INSTANCE.trackTopicPreview(requireContext(), pro);

            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", "Online test preview click");
            props.put("topicName", topic.getName());
            AnalyticsTracker.INSTANCE.trackEvent(props, requireContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Opens the topic's preview URL in the web view activity under the PARAM_CMS_URL extra.
        startActivity(new Intent(requireContext(), CMSWebviewActivity.class).putExtra("PARAM_CMS_URL", topic.getPreviewUrl()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with this request code and RESULT_OK confirms the current selection just as a
        // done tap would, including the message when nothing is selected.
        if (requestCode == 8324 && resultCode == Activity.RESULT_OK) {
            onDoneClicked();
        }
    }

    /**
     * Builds the labels in pager order; for example, 3 tutor topics and 12 in total give YOUR
     * TOPICS (3) and ALL TOPICS (12), and a null list counts as 0.
     */
    private ArrayList<String> getTabTitles() {
        ArrayList<String> tabTitles = new ArrayList<>();
        int allTopicsCount = 0, tutorTopicsCount = 0;
        if (allTopics != null) allTopicsCount = allTopics.size();
        if (tutorTopics != null) tutorTopicsCount = tutorTopics.size();
        tabTitles.add(TopicTab.TUTOR_TOPICS.toString().concat(" (").concat(String.valueOf(tutorTopicsCount)).concat(")"));
        tabTitles.add(TopicTab.ALL_TOPICS.toString().concat(" (").concat(String.valueOf(allTopicsCount)).concat(")"));
        return tabTitles;
    }

    //listener interface
    public interface TopicListener {

        void setTutorTopics(ArrayList<Topic> topics);

        void setAllTopics(ArrayList<Topic> topics);

        void onTestUpdated(TestBaseModel test);

        void onTopicSelected(Selectable selection);

        void onSelectionTagChanged(String tag);
    }
}
