/*
 * Lets the user pick one chapter for a test being created, using a child single-item list
 * fragment. The arguments carry the test, an optional chapter list and the earlier selection.
 * setupViews copies the test and registers onChapterDone, which either asks the presenter to fetch
 * chapters or shows the list that was passed in. Fetched chapters come back through
 * onChaptersLoaded and go to both the host and the list. When done is tapped with a selection, the
 * copy gets the chapter's id and name, and the host receives the selection and then the updated
 * test.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.analytics.TestCreationEventTracker;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.OnDoneListener;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class SelectChapterFragment extends BaseFragment implements ChapterView {

    public static final String TAG = SelectChapterFragment.class.getSimpleName();
    @Inject
    public ChapterPresenter<ChapterView> presenter20;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Host activity, set in onAttach and cleared in onDetach and onDestroy; every callback on it
     * assumes the fragment is attached.
     */
    private ChapterListener listener;

    /**
     * Null means no list came with the arguments, which makes onChapterDone fetch chapters from
     * the presenter instead.
     */
    private ArrayList<NameId> chapters;
    private TestBaseModel test;
    private Selectable selectedChapter;

    //fragment that shows the chapter list
    private SelectSingleItemFragment chapterListFragment;

    /**
     * Packs the arguments under the keys setupViews reads back; chapters and selectedChapter may
     * be null.
     */
    public static SelectChapterFragment newInstance(TestBaseModel model, ArrayList<NameId> chapters,
                                                    Selectable selectedChapter) {

        SelectChapterFragment fragment = new SelectChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_test", model);
        bundle.putParcelableArrayList("param_chapters_list", chapters);
        bundle.putParcelable("param_selected_chapter", selectedChapter);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement ChapterListener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof ChapterListener)
            listener = ((ChapterListener) context);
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
        View view = inflater.inflate(R.layout.fragment_select_chapter_test, container, false);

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
        presenter20.onAttach(this);
        setParentView((ViewGroup) view);
    }

    @Override
    protected void setupViews(View view) {

        TestBaseModel t = getArguments().getParcelable("param_test");

        try {
            // Edits go to the result of clone(), and that copy is what onTestChapterUpdated hands back.
            test = (TestBaseModel) t.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        chapters = getArguments().getParcelableArrayList("param_chapters_list");
        selectedChapter = getArguments().getParcelable("param_selected_chapter");
        setupChapterFragment();
        chapterListFragment.setDoneListener(this::onChapterDone);
    }

    /**
     * Runs as the done callback of the child list fragment registered in setupViews, so
     * chapterListFragment already exists here.
     */
    private void onChapterDone() {
        if (chapters == null)
            presenter20.fetchChapters(test.getSubjectId(), test.getBatchId());
        else
            updateChapterList();
    }

    /**
     * Adds the list fragment into frame_layout and onto the back stack with an empty list, which
     * updateChapterList fills later.
     */
    private void setupChapterFragment() {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        chapterListFragment = SelectSingleItemFragment.newInstanceWithListener(true, new ArrayList<>(), false, true);
        chapterListFragment.setDoneClickListener(new OnDoneListener() {
            @Override
            public void onDone() {

                // Tapping done with nothing chosen only shows a message; the test copy and the
                // host are left untouched.
                if (chapterListFragment.getSelectedItem() == null) {
                    showSnackbar("Select Chapter !!");
                } else {
                    //ANALYTICS for on done button click
                    try {
                        // Analytics failures are logged and swallowed so they never block the
                        // selection that follows.
                        HashMap<String, Object> props = new HashMap<>();
                        props.put("chapterId", chapterListFragment.getSelectedItem().getItemId());
                        props.put("chapterName", chapterListFragment.getSelectedItem().getItemName());
                        TestCreationEventTracker.INSTANCE.trackChapterSelected(requireContext(), props);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                    selectedChapter = chapterListFragment.getSelectedItem();
                    // The item id must parse as an int; a non-numeric id makes parseInt throw
                    // here, before the host is told anything.
                    test.setChapterId(Integer.parseInt(selectedChapter.getItemId()));
                    test.setChapterName(selectedChapter.getItemName());
                    // The host gets the selection first, then the edited test copy.
                    listener.onChapterSelected(selectedChapter);
                    listener.onTestChapterUpdated(test);
                }
            }
        });
        t.add(R.id.frame_layout, chapterListFragment, SelectSingleItemFragment.TAG).addToBackStack(SelectSingleItemFragment.TAG);
        t.commit();
    }

    @Override
    public void onChaptersLoaded(ArrayList<NameId> chapterList) {
        chapters = chapterList;
        // The host receives the fetched list before the on-screen list is refreshed.
        listener.onChaptersChanged(chapters);
        updateChapterList();
    }

    private void updateChapterList() {

        chapterListFragment.setList(chapters);
        // Re-marks the earlier choice so it stays selected after the list is replaced.
        if (selectedChapter != null)
            chapterListFragment.updateSelectedItem(selectedChapter);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // Touch is blocked until hideLoading re-enables it, so the two calls must be paired.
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
        if (presenter20 != null)
            presenter20.onDetach();
        listener = null;
        super.onDestroy();
    }

    //listener interface
    public interface ChapterListener {

        void onChaptersChanged(ArrayList<NameId> chapters);

        void onTestChapterUpdated(TestBaseModel test);

        void onChapterSelected(Selectable selection);

    }
}
