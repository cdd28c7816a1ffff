/*
 * Shows the students of one batch in a multi-select list, all pre-ticked, and hands the ticked
 * ones to the host activity. The batch code travels in the arguments from newInstance to
 * setupViews, which asks the presenter for students. showStudents then adds a
 * SelectMultiItemFragment child and fills it once that child's view is ready. Its submit button
 * calls proceedWithSelection, which either warns about an empty selection or passes the chosen
 * StudentBaseModel objects to the StudentSelectionListener host. The multiItemFragment field is
 * shared by these steps and is null until showStudents has run.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;
import co.valmera.se.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class SelectStudentsFragment extends BaseFragment implements SelectStudentsView {

    public static final String TAG = SelectStudentsFragment.class.getSimpleName();
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Null until initView injects it, so no presenter call may come before initView.
     */
    @Inject
    SelectStudentsPresenter<SelectStudentsView> presenter;
    /**
     * Set by showStudentListFragment and read by the submit and list-filling callbacks.
     */
    private SelectMultiItemFragment multiItemFragment;
    /**
     * The host activity, held from onAttach until onDetach or onDestroy clears it.
     */
    private StudentSelectionListener listener;

    /**
     * The batch code is stored under "PARAM_BATCH_CODE", the same key setupViews reads, so both
     * places must change together.
     */
    public static SelectStudentsFragment newInstance(String batchCode) {
        SelectStudentsFragment selectStudentsFragment = new SelectStudentsFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_BATCH_CODE", batchCode);
        selectStudentsFragment.setArguments(args);
        return selectStudentsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement StudentSelectionListener; any other host fails at attach time
        // rather than later on submit.
        if (context instanceof StudentSelectionListener) {
            listener = (StudentSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_chapter_test, container, false);
        initView(view);
        return view;
    }

    /**
     * Order matters: views are bound first, then the component injects the presenter, and only
     * then can the presenter be given this view.
     */
    private void initView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.attachView(this);
        setParentView((ViewGroup) view);
    }

    @Override
    protected void setupViews(View view) {
        // Reads the code stored by newInstance; getArguments() is only set when the fragment was
        // built through newInstance.
        String batchCode = getArguments().getString("PARAM_BATCH_CODE");
        presenter.fetchStudents(batchCode);
    }

    /**
     * The child starts with an empty list because the students are pushed in later by
     * setStudentList. Adding it to the back stack means Back removes the child before leaving this
     * fragment.
     */
    private void showStudentListFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        multiItemFragment = SelectMultiItemFragment
                .newInstance(new ArrayList<Selectable>(), "Save and continue", true);
        multiItemFragment.setSubmitListener(() -> proceedWithSelection());
        transaction
                .add(R.id.frame_layout, multiItemFragment, SelectMultiItemFragment.TAG)
                .addToBackStack(SelectMultiItemFragment.TAG);
        transaction.commit();
    }

    private void proceedWithSelection() {
        // A null or empty selection shows a snackbar and leaves the host uncalled.
        if (multiItemFragment.getSelectedItems() == null || multiItemFragment.getSelectedItems().size() == 0) {
            showSnackbar("Select at least one student !!");
        } else {
            listener.onStudentsSelected(getSelectedStudents(multiItemFragment.getSelectedItems()));
        }
    }

    /**
     * Keeps only the ticked entries and casts each to StudentBaseModel, so every item given to the
     * child must be a StudentBaseModel. For example, 3 items with 2 ticked give a list of 2.
     */
    private ArrayList<StudentBaseModel> getSelectedStudents(ArrayList<Selectable> selectables) {
        ArrayList<StudentBaseModel> studentBaseModels = new ArrayList<>();
        for (Selectable selectable : selectables) {
            if (selectable.isSelected()) {
                studentBaseModels.add((StudentBaseModel) selectable);
            }
        }
        return studentBaseModels;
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
        listener = null;
        super.onDestroy();
    }

    @Override
    public void showStudents(StudentListModel.StudentList students) {
        showStudentListFragment();
        // the list is filled once the child fragment is ready
        multiItemFragment.setViewReadyListener(() -> setStudentList(students));
    }

    /**
     * selectAll makes every student start ticked, so the user deselects the ones to leave out.
     */
    private void setStudentList(StudentListModel.StudentList studentList) {
        multiItemFragment.setList(studentList.getStudents());
        multiItemFragment.selectAll();
    }

    /**
     * The host receives only the ticked students, and never an empty list.
     */
    public interface StudentSelectionListener {
        void onStudentsSelected(ArrayList<StudentBaseModel> studentBaseModels);
    }
}
