/*
 * Lets a tutor choose whether a test being created or edited is online, practice or offline, name
 * offline tests, choose which students get it, and hand the result to the host activity.
 * newInstance packs the test, batches, selected batch, edit flag and student data into arguments,
 * and setupViews reads them back into fields and draws the radios, name field and student label.
 * Type clicks update testModel and call the TestTypeListener. The students icon and batch picker
 * start child activities whose results onActivityResult writes into testModel. The done button
 * checks the input and passes testModel to listener.saveTest.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.TestCreationEventTracker;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.CommonUtilsKt;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity;
import co.valmera.app.ui.tutor.createtest.assignTest.AssignTestToStudentsActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class TestTypeFragment extends BaseFragment implements TestTypeView {
    public static final String TAG = TestTypeFragment.class.getSimpleName();
    @BindView(R.id.classTest)
    RadioButton classTest;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_students_test)
    ImageView iv_students_test;
    @BindView(R.id.tv_student_test_count)
    TextView tv_student_test_count;
    @BindView(R.id.tv_student_test_1)
    TextView tv_student_test_1;
    @BindView(R.id.tv_test_name_label)
    TextView tv_test_name_label;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.onlineTest)
    RadioButton onlineTest;
    @BindView(R.id.practiceTest)
    RadioButton practiceTest;
    @BindView(R.id.ll_name)
    LinearLayout ll_name;
    @BindView(R.id.llPracticeTestNew)
    LinearLayout llPracticeTestNew;
    @BindView(R.id.tvPracticeTestNew)
    TextView tvPracticeTestNew;
    @BindView(R.id.newTagPracticeTest)
    ImageView newTagPracticeTest;

    @Inject
    TestTypePresenter<TestTypeView> presenter;

    /**
     * Working test state; type, name, batch and student id changes are written here and handed
     * whole to saveTest.
     */
    private TestBaseModel testModel;
    private ArrayList<BatchBaseModel> batches;
    private BatchBaseModel selectedBatch;
    private ArrayList<Selectable> students = new ArrayList<>();
    /**
     * Batch size reported by the student picker; only read once studentsUpdated is true, to turn
     * unselected ids into a count.
     */
    private int totalStudentsInBatch = 0;
    private boolean isEdit = false;
    /**
     * Count from the arguments, -1 when absent; used only for the edit-mode label before the
     * picker has returned.
     */
    private int studentsInTest = -1;
    /**
     * Becomes true after the student picker returns OK, which switches updateStudentCountLabel
     * from argument values to picker values.
     */
    private boolean studentsUpdated = false;

    private TestTypeListener listener;

    /**
     * testModel must be non-null because its id lists are read here; they are stored apart so
     * setupViews can set them on the cloned model.
     */
    public static TestTypeFragment newInstance(TestBaseModel testModel, ArrayList<BatchBaseModel> batches, BatchBaseModel batch, boolean isEdit, int totalStudentsInTest) {
        TestTypeFragment testTypeFragment = new TestTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_test", testModel);
        bundle.putParcelableArrayList("param_batches_list", batches);
        bundle.putParcelable("param_selected_batch", batch);
        bundle.putBoolean("PARAM_IS_EDIT", isEdit);
        bundle.putInt("param_students_in_test", totalStudentsInTest);
        bundle.putIntegerArrayList("param_selected_student_ids", testModel.getSelectedIds());
        bundle.putIntegerArrayList("param_unselected_student_ids", testModel.getUnselectedIds());
        testTypeFragment.setArguments(bundle);
        return testTypeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TestTypeListener; any other context fails at attach time rather
        // than on the first callback.
        if (context instanceof TestTypeListener) {
            listener = (TestTypeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_type, container, false);
        setupView(view);
        return view;
    }

    /**
     * Views are bound before the presenter is attached, and the returned unbinder is handed to the
     * base class.
     */
    private void setupView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        getActivityComponent().inject(this);
        presenter.onAttach(this);
        setParentView((ViewGroup) view);
    }

    @Override
    protected void setupViews(View view) {
        try {
            // The fragment edits the object returned by clone(), not the Parcelable held in the
            // arguments.
            testModel = (TestBaseModel) ((TestBaseModel) getArguments().getParcelable("param_test")).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The practice tag row shows only when the org settings carry a non-empty message; with no
        // settings both views keep their layout visibility.
        if (presenter.getOrgSettings() != null) {
            String tagMsg = presenter.getOrgSettings().getPracticeTestTagMsg();

            if (tagMsg != null && !tagMsg.isEmpty()) {
                llPracticeTestNew.setVisibility(View.VISIBLE);
                newTagPracticeTest.setVisibility(View.VISIBLE);
                tvPracticeTestNew.setText(tagMsg);
            } else {
                newTagPracticeTest.setVisibility(View.GONE);
                llPracticeTestNew.setVisibility(View.GONE);
            }
        }

        batches = getArguments().getParcelableArrayList("param_batches_list");
        selectedBatch = getArguments().getParcelable("param_selected_batch");
        isEdit = getArguments().getBoolean("PARAM_IS_EDIT");
        studentsInTest = getArguments().getInt("param_students_in_test", -1);

        ArrayList<Integer> selectedStudentIds = getArguments().getIntegerArrayList("param_selected_student_ids");
        ArrayList<Integer> unselectedStudentIds = getArguments().getIntegerArrayList("param_unselected_student_ids");

        // The id lists stored separately in newInstance replace whatever the clone carried.
        testModel.setSelectedIds(selectedStudentIds);
        testModel.setUnselectedIds(unselectedStudentIds);

        // isEdit is inverted into the enable flags, so editing locks both the type radios and the
        // name field.
        updateTestTypeSelection(!isEdit);
        updateTestNameField(!isEdit);
        updateStudentCountLabel();
    }

    private void updateTestTypeSelection(boolean isActive) {
        // Checks the radio that matches the stored type, and only offline shows the name input. A
        // type of 0 is written back and reported to the listener as 0. Any other value leaves the
        // radios as laid out.
        if (testModel.getTestType() == AppConstants.TestMode.Online.getValue() ) {
            onlineTest.setChecked(true);
            showTestNameInput(false);
        } else if (testModel.getTestType() == AppConstants.TestMode.Practice.getValue()) {
            practiceTest.setChecked(true);
            showTestNameInput(false);
        } else if (testModel.getTestType() == AppConstants.TestMode.Offline.getValue()) {
            classTest.setChecked(true);
            showTestNameInput(true);
        } else if(testModel.getTestType() == 0) {
            testModel.setTestType(0);
            listener.onTestTypeChanged(0);
            showTestNameInput(false);
        }
        // Disabled radios fire no clicks, so the listeners bound below have no effect while
        // editing; the 0.5 alpha dims online, class and frameLayout.
        if (!isActive) {
            onlineTest.setEnabled(false);
            practiceTest.setEnabled(false);
            classTest.setEnabled(false);
            onlineTest.setAlpha(0.5f);
            frameLayout.setAlpha(0.5f);
            classTest.setAlpha(0.5f);
        }

        bindTypeClickListeners();
    }

    private void bindTypeClickListeners() {
        onlineTest.setOnClickListener(this::onOnlineTestClicked);
        practiceTest.setOnClickListener(this::onPracticeTestClicked);
        classTest.setOnClickListener(this::onClassTestClicked);
    }

    /**
     * Each type handler logs an analytics event first; any exception there, including one from a
     * null selectedBatch, is only logged, so the type still changes.
     */
    private void onOnlineTestClicked(View view) {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("batchId", selectedBatch.getBatchId());
            properties.put("batchCode", selectedBatch.getBatchCode());
            properties.put("testType", "ONLINE BATCH TEST");

            TestCreationEventTracker.INSTANCE.logCreateTestEvent(requireContext(), properties);

        }catch (Exception e1) {
            CommonUtils.logException(e1);
        }

        testModel.setTestType(AppConstants.TestMode.Online.getValue());

        // The listener is passed 1 here; the practice and offline handlers pass 3 and 2.
        listener.onTestTypeChanged(1);
        showTestNameInput(false);
        // The other two radios are unchecked by hand so only one stays checked.
        classTest.setChecked(false);
        practiceTest.setChecked(false);
    }

    private void onPracticeTestClicked(View view) {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("batchId", selectedBatch.getBatchId());
            properties.put("batchCode", selectedBatch.getBatchCode());
            properties.put("testType", "PRACTICE BATCH TEST");
            TestCreationEventTracker.INSTANCE.logCreateTestEvent(requireContext(), properties);

        }catch (Exception e) {
            CommonUtils.logException(e);
        }

        testModel.setTestType(AppConstants.TestMode.Practice.getValue());

        listener.onTestTypeChanged(3);
        showTestNameInput(false);
        classTest.setChecked(false);
        onlineTest.setChecked(false);
    }

    private void onClassTestClicked(View view) {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("batchId", selectedBatch.getBatchId());
            properties.put("batchCode", selectedBatch.getBatchCode());
            properties.put("testType", "OFFLINE BATCH TEST");
            TestCreationEventTracker.INSTANCE.logCreateTestEvent(requireContext(), properties);

        }catch (Exception e) {
            CommonUtils.logException(e);
        }

        testModel.setTestType(AppConstants.TestMode.Offline.getValue());

        listener.onTestTypeChanged(2);
        // Only offline shows the name field, and onDoneClicked then requires a name for it.
        showTestNameInput(true);
        onlineTest.setChecked(false);
        practiceTest.setChecked(false);
    }

    /**
     * Fills in the test name and sets whether it can be edited.
     * @param enable Should input remain enabled
     */
    private void updateTestNameField(boolean enable) {
        // A null name leaves the field's current text in place.
        if (testModel.getTestName() != null)
            et_name.setText(testModel.getTestName());
        et_name.setEnabled(enable);
    }

    /**
     * Shows or hides the test name input and its label.
     * @param shouldShow Should input be shown
     */
    private void showTestNameInput(boolean shouldShow) {
        if (shouldShow) {
            ll_name.setVisibility(View.VISIBLE);
            tv_test_name_label.setVisibility(View.VISIBLE);
        } else {
            ll_name.setVisibility(View.GONE);
            tv_test_name_label.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBatchesLoaded(ArrayList<BatchBaseModel> batches) {
        // Keeps the loaded list locally and in the host, then opens the batch picker at once.
        this.batches = batches;
        listener.setBatches(batches);
        launchBatchSelector();
    }

    @OnClick(R.id.b_done)
    public void onDoneClicked() {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("batchId", selectedBatch.getBatchId());
            properties.put("batchCode", selectedBatch.getBatchCode());
            TestCreationEventTracker.INSTANCE.logTestDoneClicked(requireContext(), properties);

        }catch (Exception e) {
            CommonUtils.logException(e);
        }

        // The practice event is logged before any checks run.
        if (practiceTest.isChecked()) {
            trackPracticeAction("Assign practice test");
        }

        // The radio state decides whether a type was chosen; testModel's type then decides whether
        // the name rule applies.
        if (!classTest.isChecked() && !onlineTest.isChecked() && !practiceTest.isChecked()) {
            showSnackbar("Select test type !!");
        } else {
            if (testModel.getTestType() == AppConstants.TestMode.Offline.getValue()) {
                // Offline needs at least 4 characters: "Quiz" passes, "abc" shows the snackbar and
                // nothing is saved. Other types keep whatever name testModel already holds.
                if (TextUtils.isEmpty(et_name.getText()) || String.valueOf(et_name.getText()).length() < 4) {
                    showSnackbar("Enter test name (min 4 characters) !!");
                    return;
                } else {
                    testModel.setTestName(String.valueOf(et_name.getText()));
                }
            }
            listener.saveTest(testModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label whenever the fragment comes back to the foreground.
        updateStudentCountLabel();
    }

    /**
     * Request code 123 routes the picker's result to the batch branch of onActivityResult; the
     * current batch is sent along only when one exists.
     */
    private void launchBatchSelector() {
        Intent intent = new Intent(getActivity(), SelectSingleItemActivity.class);
        intent.putParcelableArrayListExtra("param_selectable_list", batches);
        if (selectedBatch != null) {
            intent.putExtra("param_selected_item", selectedBatch);
        }
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "test");
        // A chosen batch copies its code and name into testModel and is reported to the host.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            selectedBatch = data.getParcelableExtra("param_selected_item");
            testModel.setBatchCode(selectedBatch.getBatchCode());
            testModel.setBatchName(selectedBatch.getName());

            listener.onBatchSelected(selectedBatch);
        }

        // Result of the student picker started with 103. studentsUpdated is set first so the label
        // uses these values from now on; a missing all-selected extra defaults to 1.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            studentsUpdated = true;

            try {
                testModel.setFirstSelectedStudentName(data.getStringExtra("FIRST_SELECTED_STUDENT"));
                totalStudentsInBatch = data.getIntExtra("PARAM_STUDENT_COUNT", 0);
                testModel.setIsAllSelected(data.getIntExtra("PARAM_IS_ALL_SELECTED", 1));
                testModel.setSelectedIds(data.getIntegerArrayListExtra("PARAM_SELECTED_IDS"));
                testModel.setUnselectedIds(data.getIntegerArrayListExtra("PARAM_UNSELECTED_IDS"));

                updateStudentCountLabel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showLoading() {
        // Paired with hideLoading, which hides the spinner and enables touch again.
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
        // presenter can be null if no view was ever created, since injection happens in setupView.
        if (presenter != null) presenter.onDetach();
        listener = null;
        super.onDestroy();
    }

    @OnClick(R.id.iv_students_test)
    public void addStudentsToTest() {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("batchId", selectedBatch.getBatchId());
            props.put("batchCode", selectedBatch.getBatchCode());
            TestCreationEventTracker.INSTANCE.logAddStudentsClicked(requireContext(), props);

        }catch (Exception e) {
            CommonUtils.logException(e);
        }

        // The check comes after the analytics block, so with no batch the tracking call fails
        // inside its catch and only the snackbar reaches the user.
        if (selectedBatch == null) {
            showSnackbar("Select batch !!");
            return;
        }

        // Sends the current id lists, all-selected flag and batch code; the result comes back
        // under request 103.
        startActivityForResult(new Intent(getActivity(), AssignTestToStudentsActivity.class)
                .putIntegerArrayListExtra("PARAM_SELECTED_IDS", testModel.getSelectedIds())
                .putIntegerArrayListExtra("PARAM_UNSELECTED_IDS", testModel.getUnselectedIds())
                .putExtra("PARAM_IS_ALL_SELECTED", testModel.getIsAllSelected())
                .putExtra("PARAM_BATCH_CODE", selectedBatch.getBatchCode()), 103);
    }

    /**
     * Before the picker returns, a new test reads all students, and an edited test reads all
     * students when nothing is unselected, else the studentsInTest count. After it returns,
     * all-selected mode subtracts unselected ids from the batch size (30 in the batch and 4
     * unselected gives 26). Explicit mode counts selected ids and reads all students when that
     * count equals the batch size.
     */
    private void updateStudentCountLabel() {

        // The count view is always hidden; only tv_student_test_1 carries text.
        tv_student_test_count.setVisibility(View.GONE);

        Resources res = getResources();
        if (!studentsUpdated) {
            if (isEdit) {
                if (testModel.getUnselectedIds().isEmpty()) {
                    tv_student_test_1.setText(R.string.all_students);
                } else {
                    tv_student_test_1.setText(res.getQuantityString(R.plurals.student, studentsInTest, studentsInTest));
                }
            } else {
                tv_student_test_1.setText(R.string.all_students);
            }
        } else {
            if (CommonUtilsKt.isYes(testModel.getIsAllSelected())) {
                if (testModel.getUnselectedIds().isEmpty()) {
                    tv_student_test_1.setText(R.string.all_students);
                } else {
                    int students_count = totalStudentsInBatch - testModel.getUnselectedIds().size();
                    tv_student_test_1.setText(res.getQuantityString(R.plurals.student, students_count, students_count));
                }
            } else {
                if ((testModel.getSelectedIds().size()) == totalStudentsInBatch) {
                    tv_student_test_1.setText(R.string.all_students);
                } else {
                    int students_count = testModel.getSelectedIds().size();
                    tv_student_test_1.setText(res.getQuantityString(R.plurals.student, students_count, students_count));
                }
            }
        }
    }

    /**
     * Unlike the type handlers, this checks selectedBatch, so the event still fires without batch
     * fields.
     */
    private void trackPracticeAction(String action) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("ACTION", action);
            if (selectedBatch != null) {
                props.put("batchId", selectedBatch.getBatchId());
                props.put("batchCode", selectedBatch.getBatchCode());
            }
            props.put("testType", "PRACTICE TEST");
            TestCreationEventTracker.INSTANCE.logCreateTestEvent(requireContext(), props);
        }catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces; receives batch changes, type codes,
     * the loaded batch list and the finished test.
     */
    public interface TestTypeListener {
        void onBatchSelected(BatchBaseModel batch);

        void onTestTypeChanged(int type);

        void setBatches(ArrayList<BatchBaseModel> batches);

        void saveTest(TestBaseModel testModel);
    }
}
