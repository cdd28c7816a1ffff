/*
 * Collects a batch's name, code, start date and, when editing, its category, course and subjects,
 * then hands a new BatchBaseModel to the host activity for saving. The injected BatchInfoPresenter
 * holds the working state: the loaded batch, update flag, category and course lists, selections
 * and start Calendar. The fragment reads and writes that state from view callbacks and exposes
 * BatchInfoView methods for the presenter to call back. Course and subject picking goes through
 * SelectActivity, and the result comes back in onActivityResult under a shared request code. The
 * batch code is checked for availability after typing pauses, and submit is refused until that
 * check has marked the code available.
 */
package co.valmera.app.ui.tutor.createbatch.batchinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.utils.DateSetListener;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.common.utils.dialog.MessageDialog;
import co.valmera.app.ui.tutor.createbatch.selectitem.SelectActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.se.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Works as the name field's TextWatcher, the category spinner's listener and the presenter's view,
 * so several of its callbacks are driven by the framework or the presenter rather than called
 * here.
 */
public class BatchInfoFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemSelectedListener, BatchInfoView {

    public static final String TAG = BatchInfoFragment.class.getSimpleName();

    @BindView(R.id.et_batch_name)
    EditText et_batch_name;

    @BindView(R.id.et_batch_code)
    EditText et_batch_code;

    @BindView(R.id.iv_tick)
    ImageView iv_tick;

    @BindView(R.id.rl_progress_bar_batch_code)
    RelativeLayout rl_progress_bar_batch_code;

    @BindView(R.id.b_done)
    Button b_done;

    @BindView(R.id.spinner_categories)
    Spinner spinner_categories;

    @BindView(R.id.tv_select_course)
    TextView tv_select_course;

    @BindView(R.id.tv_select_subject)
    TextView tv_select_subject;

    @BindView(R.id.tv_batch_create_date)
    TextView tv_batch_create_date;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.ll_course)
    LinearLayout ll_course;

    @BindView(R.id.ll_subjects)
    LinearLayout ll_subjects;

    @BindView(R.id.ll_categories)
    LinearLayout ll_categories;

    @Inject
    BatchInfoPresenter<BatchInfoView> batchInfoPresenter;

    private final Handler handler = new Handler();
    /**
     * Set from the arguments; when true, an existing batch's created date is replaced by today as
     * the start date.
     */
    private boolean isDuplicate = false;
    /**
     * Snapshot of the start date as loaded, set in populateBatchData; onSubmitClicked compares it
     * with the edited start date to decide whether to warn about attendance.
     */
    private Date startDate = Calendar.getInstance().getTime();
    /**
     * Lets onItemSelected skip the spinner's first selection callback.
     */
    private boolean isSpinnerInitialized = false;
    private boolean hasBatchCodeFocused = false;

    /**
     * Only setBatchCodeStatus changes this, and it starts false, so submit is blocked until a code
     * has passed a check.
     */
    private boolean isBatchCodeAvailable;
    private BatchSaveListener batchSaveListener;

    /**
     * Packs the batch, update flag and duplicate flag into the arguments Bundle, where setupViews
     * reads them back under the same keys.
     */
    public static BatchInfoFragment newInstance(BatchBaseModel batch, boolean isUpdate, Boolean isDuplicate) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("param_batch", batch);
        bundle.putBoolean("param_is_update", isUpdate);
        bundle.putBoolean("param_is_duplicate", isDuplicate);
        BatchInfoFragment fragment = new BatchInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batch_info, container, false);
        initView(view);
        return view;
    }

    /**
     * The host activity must implement this; onAttach enforces it and onSubmitClicked passes the
     * built batch to it.
     */
    public interface BatchSaveListener {
        void saveBatch(BatchBaseModel batch);
    }

    /**
     * Binds views, injects dependencies and attaches the presenter
     *
     * @param view
     */
    private void initView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        batchInfoPresenter.onAttach(this);
    }

    @Override
    protected void setupViews(View view) {
        // Arguments are read here rather than in onCreateView, so presenter state is set before
        // any of the population below runs.
        isDuplicate = getArguments().getBoolean("param_is_duplicate", false);
        batchInfoPresenter.setBatch((BatchBaseModel) getArguments().getParcelable("param_batch"));
        batchInfoPresenter.setIsUpdate(getArguments().getBoolean("param_is_update"));

        batchInfoPresenter.setCategories(AppConstants.getCategories());
        // Inserts a placeholder at index 0 of the presenter's own list, so spinner position 0
        // means no category and positions above 0 match indices in getCategories().
        batchInfoPresenter.getCategories().add(0, new NameId("Select Category", 0));
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, batchInfoPresenter.getCategories());
        spinner_categories.setAdapter(adapter);
        spinner_categories.setOnItemSelectedListener(this);

        setupBatchCodeWatchers();

        populateBatchData();
        // New batches show only name, code and date; category, course and subject are edited only
        // in update mode.
        if (!batchInfoPresenter.isUpdate()){
            ll_categories.setVisibility(View.GONE);
            ll_course.setVisibility(View.GONE);
            ll_subjects.setVisibility(View.GONE);
        }
    }

    private void setupBatchCodeWatchers() {
        // The name-to-code auto-fill is attached only when creating, so editing an existing
        // batch's name leaves its code untouched.
        if (!batchInfoPresenter.isUpdate()) {
            et_batch_name.addTextChangedListener(this);
            et_batch_code.setOnFocusChangeListener((view, hasFocus) ->
                    onBatchCodeFocusChanged(view, hasFocus));
        }

        // Debounced availability check of the typed batch code
        et_batch_code.addTextChangedListener(new TextWatcher() {
            // Replaced on every edit, because a cancelled Timer cannot schedule again.
            private Timer timer = new Timer();
            private final long debounceDelay = 500L;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling the pending task and rescheduling means only the text present 500 ms
                // after the last keystroke is checked.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's background thread, so the check is
                        // posted to the Handler created with the fragment, and the views are
                        // touched on that thread.
                        handler.post(() -> checkBatchCode(editable));
                    }

                    private void checkBatchCode(Editable editable) {
                        String batchCode = String.valueOf(editable)
                                .replace(" ", "");

                        // When spaces were removed, rewriting the field fires this watcher again,
                        // so the cleaned text gets its own debounced check. For example, "ab c1"
                        // becomes "abc1", the cursor goes to the end, and "abc1" is checked 500 ms
                        // later.
                        if (!String.valueOf(editable).equals(batchCode)) {
                            et_batch_code.setText(batchCode);
                            et_batch_code.setSelection(et_batch_code.getText().length());
                        } else if (!DateUtils.isAlphaNumeric(batchCode)) {
                            showSnackbar("Batch Code only alpha-numeric");
                            setBatchCodeStatus(false, true);
                        } else if (batchInfoPresenter.getBatch() != null
                                && batchInfoPresenter.getBatch().getBatchCode() != null
                                && batchInfoPresenter.getBatch().getBatchCode().toLowerCase().equals(batchCode.toLowerCase())
                                && batchInfoPresenter.isUpdate()) {
                            // In update mode, the batch's own stored code (compared ignoring case)
                            // counts as available without a server check, even when it is 3
                            // characters or fewer.
                            setBatchCodeStatus(false, false);
                        } else if (batchCode.length() > 3) {
                            batchInfoPresenter.checkBatchCodeAvailability(batchCode);
                        } else {
                            setBatchCodeStatus(false, true);
                        }
                    }
                }, debounceDelay);
            }
        });
    }

    private void onBatchCodeFocusChanged(View view, boolean hasFocus) {
        // Records only the first time the code field gains focus; the flag never resets.
        if (hasFocus && !hasBatchCodeFocused) {
            hasBatchCodeFocused = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A blank or whitespace-only name clears the code, and any other name regenerates it;
        // either change triggers the code field's debounced check.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            showSnackbar("Batch name can't be empty");
            et_batch_code.setText("");
        } else {
            et_batch_code.setText(DateUtils.generateBatchCode(editable.toString()));
        }
    }

    private void populateBatchData() {
        if (batchInfoPresenter.getBatch() != null) {
            BatchBaseModel batchBaseModel = batchInfoPresenter.getBatch();

            // Name and code are prefilled for both update and duplicate, and the code prefill
            // starts an availability check through the watcher.
            if (batchBaseModel.getName() != null && !TextUtils.isEmpty(batchBaseModel.getName())) {
                et_batch_name.setText(batchBaseModel.getName());
            }

            if (batchBaseModel.getBatchCode() != null && !TextUtils.isEmpty(batchBaseModel.getBatchCode())) {
                et_batch_code.setText(batchBaseModel.getBatchCode());
            }
            if (batchInfoPresenter.isUpdate()) {

                // A category counts as set only when it has a name and a non-zero id;
                // getCategoryPosition returns 0, the placeholder, when no entry matches.
                if (batchBaseModel.getCategoryName() != null && batchBaseModel.getCategoryId() != 0)
                    spinner_categories.setSelection(getCategoryPosition(batchBaseModel.getCategoryId()));
                else {
                    spinner_categories.setSelection(getCategoryPosition(0));
                    // Posted so the grey placeholder colour is applied after the spinner has
                    // created its selected view.
                    spinner_categories.post(this::resetSpinnerTextColor);
                }

                if (batchBaseModel.getCourseName() != null && batchBaseModel.getCourseId() != 0) {
                    batchInfoPresenter.setSelectedCourse(new NameId(batchBaseModel.getCourseName(), batchBaseModel.getCourseId()));
                    tv_select_course.setText(batchInfoPresenter.getSelectedCourse().getName());
                } else
                    tv_select_course.setTextColor(this.getContext().getResources().getColor(R.color.color_666666));

                if (batchBaseModel.getSubjects() != null && batchBaseModel.getSubjects().size() > 0) {
                    batchInfoPresenter.setSelectedSubjects(batchBaseModel.getSubjects());
                    // Wrapping the list in a singleton joins just one element, the list's own
                    // toString, and the brackets are then stripped; elements printing as "A" and
                    // "B" give "[A, B]" and then "A, B".
                    tv_select_subject.setText(org.jsoup.internal.StringUtil.join(Collections.singletonList(batchBaseModel.getSubjects()), ", ").replace("[", "").replace("]", ""));
                } else
                    tv_select_subject.setTextColor(this.getContext().getResources().getColor(R.color.color_666666));
            }

            if (!TextUtils.isEmpty(batchBaseModel.getCreatedDate())) {
                // A duplicate starts today rather than keeping the source batch's date; otherwise
                // the stored date is parsed with the same pattern onSubmitClicked uses to format
                // it.
                if (isDuplicate) {
                    Calendar calendar = Calendar.getInstance();
                    batchInfoPresenter.setStartDate(calendar);
                } else {
                    Calendar calendar = DateUtils.parseCalendar
                            (batchBaseModel.getCreatedDate(), getString(R.string.date_format_Z_gmt));
                    batchInfoPresenter.setStartDate(calendar);
                }
            }
        } else {
            spinner_categories.setSelection(0);
        }
        // Taken after any parsing above, so it holds the loaded start date, or the presenter's
        // existing date when the batch had none.
        startDate = batchInfoPresenter.getStartDate().getTime();
        updateCreateDate();
    }

    /**
     * Greys the spinner's selected view to show that the placeholder is selected; it assumes the
     * view is a CheckedTextView, as the dropdown item layout used for the adapter supplies.
     */
    private void resetSpinnerTextColor() {
        ((CheckedTextView) spinner_categories.getSelectedView())
                .setTextColor(this.getContext().getResources().getColor(R.color.color_666666));
    }

    @OnClick(R.id.b_done)
    public void onSubmitClicked() {
        // Checks run in order and only the first failure is shown. The length test counts the raw
        // text, spaces included, while the emptiness test trims it.
        if (TextUtils.isEmpty(String.valueOf(et_batch_name.getText()).trim()))
            showSnackbar("Enter batch name");
        else if (et_batch_name.length() < 5)
            showSnackbar("Batch name min 5 characters");
        else if (rl_progress_bar_batch_code.getVisibility() == View.VISIBLE)
            showSnackbar("Checking batch code");
        else if (!isBatchCodeAvailable)
            showSnackbar("Batch code not available");
        else if (TextUtils.isEmpty(tv_batch_create_date.getText()))
            showSnackbar("Select batch start date");
        else {
            BatchBaseModel batch = new BatchBaseModel();
            batch.setName(String.valueOf(et_batch_name.getText()).trim());
            // The code is sent in lower case, matching the case-insensitive comparison in the
            // debounced check.
            batch.setBatchCode(String.valueOf(et_batch_code.getText()).toLowerCase());
            batch.setCreatedDate(DateUtils.formatTimeInMillis(batchInfoPresenter.getStartDate().getTimeInMillis(), getString(R.string.date_format_Z_gmt)));

            // Course data is required only once the user has started choosing it: any chosen
            // category or course needs subjects too, and the message names the first missing
            // level.
            if (batchInfoPresenter.isUpdate() && (getSelectedCategory() != null || batchInfoPresenter.getSelectedCourse() != null)) {
                if (batchInfoPresenter.getSelectedSubjects() == null) {
                    if (getSelectedCategory() == null)
                        showSnackbar("Please select category");
                    else if (batchInfoPresenter.getSelectedCourse() == null)
                        showSnackbar("Please select course and subject");
                    else
                        showSnackbar("Please select subject");
                    return;
                }
                batch.setSubjects(batchInfoPresenter.getSelectedSubjects());
                batch.setCategoryName(getSelectedCategory().getName());
                batch.setCategoryId(getSelectedCategory().getId());
                batch.setCourseName(batchInfoPresenter.getSelectedCourse().getName());
                batch.setCourseId(batchInfoPresenter.getSelectedCourse().getId());

            }

            // Tracking sits in its own try so any failure while building or sending the event, for
            // example null subjects in an update with no category chosen, is only logged and
            // saving still goes ahead.
            try {
                if (batchInfoPresenter.isUpdate()) {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("ACTION", "Batch edit saved");
                    properties.put("batchId", batch.getBatchId());
                    properties.put("batchCode", batch.getBatchCode());
                    properties.put("batchName", batch.getName());
                    properties.put("batchCategory", batch.getSubjects().toString());
                    properties.put("batchCourse", batch.getCourseName());
                    AnalyticsTracker.INSTANCE.trackEvent(properties, requireContext());
                } else {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("ACTION", "Batch create");
                    properties.put("batchCode", batch.getBatchCode());
                    properties.put("batchName", batch.getName());
                    AnalyticsTracker.INSTANCE.trackEvent(properties, requireContext());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            //To validate batch createDate for saving or updating
            //If the date is updated alert will be provided for his attendance lost
            if (batchInfoPresenter.isUpdate()) {
                // Warning is needed only when an update moves a start date that is already in the
                // past to a later day. With an old date of 1 March and today 10 March, a new date
                // of 5 March asks for confirmation, while 25 February saves at once.
                Date oldDate = startDate;
                Date currentDate = Calendar.getInstance().getTime();
                Date newDate = batchInfoPresenter.getStartDate().getTime();
                if (oldDate.before(currentDate)) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    if (newDate.after(oldDate)) {
                        new MessageDialog(requireContext(), 4, R.drawable.ic_delete_dialog, "Alert", "You will lose all attendance data marked between batch old start date and batch new start date. Are you sure ?", "CONFIRM", new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onPositiveClicked(int from) {
                                // Saving happens only on confirm; cancelling leaves the form as it
                                // is so the user can pick another date.
                                batchSaveListener.saveBatch(batch);
                            }

                            @Override
                            public void onNegativeClicked(int from) {
                            }
                        }, true, "CANCEL", true).show();
                    } else {
                        batchSaveListener.saveBatch(batch);
                    }
                } else {
                    batchSaveListener.saveBatch(batch);
                }
            } else {
                batchSaveListener.saveBatch(batch);
            }


        }
    }

    /**
     * Called from the debounced check and as a BatchInfoView method; the first flag controls only
     * the spinner, and the second alone decides availability, colour and icon.
     */
    @Override
    public void setBatchCodeStatus(boolean isBatchChecking, boolean hasError) {
        if (isBatchChecking)
            rl_progress_bar_batch_code.setVisibility(View.VISIBLE);
        else
            rl_progress_bar_batch_code.setVisibility(View.GONE);

        if (hasError) {
            isBatchCodeAvailable = false;
            et_batch_code.setTextColor(ContextCompat.getColor(getActivity(), R.color.red3));

            Drawable customErrorDrawable = getResources().getDrawable(R.drawable.ic_close_cross_red);

            iv_tick.setVisibility(View.GONE);
            // The tick is hidden and the red error icon is shown on the field.
            et_batch_code.setError("Batch Code not available", customErrorDrawable);
        } else {
            // Because onSubmitClicked tests the progress bar before this flag, a success set while
            // the bar is still visible cannot let a submit through.
            isBatchCodeAvailable = true;
            et_batch_code.setTextColor(ContextCompat.getColor(getActivity(), R.color.ForestGreen));
            iv_tick.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The first callback comes from the initial selection, not from the user
        if (!isSpinnerInitialized) {
            isSpinnerInitialized = true;
            return;
        }

        et_batch_code.clearFocus();
        et_batch_name.clearFocus();
        hideKeyboard();

        if (position != 0) {
            // Courses for the new category are fetched ahead of time so a later tap on the course
            // field can open the list without waiting; the shown text is darkened from placeholder
            // grey.
            batchInfoPresenter.fetchCourses(getSelectedCategory(), false);
            ((CheckedTextView) adapterView.getChildAt(0))
                    .setTextColor(this.getContext().getResources().getColor(R.color.color_DE000000));
        } else {
            // Dropping the cached courses makes the next course tap fetch again.
            batchInfoPresenter.setCourses(null);
            ((CheckedTextView) adapterView.getChildAt(0))
                    .setTextColor(this.getContext().getResources().getColor(R.color.color_666666));
        }
        // Any category change, placeholder included, invalidates the course and subjects chosen
        // under the old one.
        resetSubjectSelection();
        resetCourseSelection();
    }

    private void resetCourseSelection() {
        batchInfoPresenter.setSelectedCourse((NameId) null);
        tv_select_course.setText("Select Course");
        tv_select_course.setTextColor(this.getContext().getResources().getColor(R.color.color_666666));
    }

    private void resetSubjectSelection() {
        // Clears the cached subject list as well as the selection, so the next subject tap fetches
        // again.
        batchInfoPresenter.setSubjects(null);
        batchInfoPresenter.setSelectedSubjects(null);
        tv_select_subject.setText("Select Subjects");
        tv_select_subject.setTextColor(this.getContext().getResources().getColor(R.color.color_666666));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Presenter callback; setting position 0 goes through onItemSelected once initialized, which
     * also clears course and subjects.
     */
    @Override
    public void resetCategory() {
        spinner_categories.setSelection(0);
    }

    @Override
    public void resetCourseAndSubject() {
        resetSubjectSelection();
        resetCourseSelection();
    }

    @OnClick(R.id.tv_select_course)
    public void onSelectCourseClicked() {
        // Courses are tied to a category, so the placeholder blocks the picker. A cached list
        // opens at once; otherwise fetching with true is followed by the presenter calling
        // openCourseSelection.
        if (spinner_categories.getSelectedItemPosition() == 0)
            showSnackbar("Please select category");
        else {
            et_batch_code.clearFocus();
            et_batch_name.clearFocus();
            if (batchInfoPresenter.getCourses() != null)
                openSelectActivity(batchInfoPresenter.getCourses(), AppConstants.ContentLevel.Course);
            else {
                batchInfoPresenter.fetchCourses(getSelectedCategory(), true);
            }
        }
    }

    @Override
    public void openCourseSelection() {
        openSelectActivity(batchInfoPresenter.getCourses(), AppConstants.ContentLevel.Course);
    }

    @OnClick(R.id.et_batch_name)
    public void onEnterBatchNameClicked() {
        dismissKeyboard();
        et_batch_name.requestFocus();
    }

    @OnClick(R.id.et_batch_code)
    public void onEnterBatchCodeClicked() {
        dismissKeyboard();
        et_batch_code.requestFocus();
    }

    @OnClick(R.id.tv_select_subject)
    public void onSelectSubjectClicked() {
        // Relies on resetCourseSelection writing exactly "Select Course" as the placeholder text.
        if (tv_select_course.getText().equals("Select Course")) {
            if (getSelectedCategory() == null)
                showSnackbar("Please select category and course");
            else if (batchInfoPresenter.getSelectedCourse() == null)
                showSnackbar("Please select course");
            else
                showSnackbar("Please select course");
        } else {
            et_batch_code.clearFocus();
            et_batch_name.clearFocus();
            // As with courses, a cached list opens directly; otherwise the presenter fetches and
            // then calls openSubjectSelection.
            if (batchInfoPresenter.getSubjects() != null)
                openSelectActivity(batchInfoPresenter.getSubjects(), AppConstants.ContentLevel.Subject);
            else
                batchInfoPresenter.fetchSubjects(batchInfoPresenter.getSelectedCourse(), true);
        }
    }

    @OnClick(R.id.tv_batch_create_date)
    public void onSelectBatchCreationClicked() {
        hideKeyboard();
        DatePickerFragment frag = new DatePickerFragment();
        Long dateToday = Calendar.getInstance().getTimeInMillis();
        Long startDate;
        // The earliest selectable day is the earlier of the stored start date and now when
        // updating, and now when creating. A stored 1 March with today 10 March allows 1 March
        // onward; a stored 20 March allows today onward.
        if (batchInfoPresenter.isUpdate()) {
            startDate = batchInfoPresenter.getStartDate().getTimeInMillis();
            startDate = startDate <= dateToday ? startDate : dateToday;
            frag.setMinDate(startDate);
        } else {
            startDate = dateToday;
            frag.setMinDate(startDate);
        }
        // Opens the picker on the current start date, not today.
        frag.setDate(batchInfoPresenter.getStartDate().get(Calendar.YEAR),
                batchInfoPresenter.getStartDate().get(Calendar.MONTH),
                batchInfoPresenter.getStartDate().get(Calendar.DAY_OF_MONTH));
        frag.setOnDateSetListener(new DateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                // Only the date fields of the presenter's shared Calendar change, so its time of
                // day is kept and the later save formats the edited value.
                batchInfoPresenter.getStartDate().set(Calendar.YEAR, year);
                batchInfoPresenter.getStartDate().set(Calendar.MONTH, monthOfYear);
                batchInfoPresenter.getStartDate().set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateCreateDate();
            }
        });
        frag.show(getChildFragmentManager(), DatePickerFragment.TAG);
    }

    private void updateCreateDate() {
        // The label only shows the Calendar; onSubmitClicked reads the presenter's Calendar for
        // the value it saves.
        tv_batch_create_date.setText(DateUtils.formatDate(batchInfoPresenter.getStartDate().getTime(), "dd MMM yyyy"));
    }

    @Override
    public void openSubjectSelection() {
        openSelectActivity(batchInfoPresenter.getSubjects(), AppConstants.ContentLevel.Subject);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Function to navigate to select activity
     *
     * @param list
     * @param contentLevel
     */
    private void openSelectActivity(ArrayList<NameId> list, AppConstants.ContentLevel contentLevel) {
        Intent intent = new Intent(getActivity(), SelectActivity.class);
        // The candidate list is always passed, while the current choice and the parent id used for
        // adding items are passed only when a parent is chosen. Both levels use request code 1234,
        // so the type extra sent here and read back in onActivityResult tells the results apart.
        intent.putParcelableArrayListExtra("param_selectable_list", list);

        if (contentLevel == AppConstants.ContentLevel.Course) {
            if (getSelectedCategory() != null) {
                intent.putExtra("param_selected_item", (android.os.Parcelable) batchInfoPresenter.getSelectedCourse());
                intent.putExtra("param_add_option_type", contentLevel);
                intent.putExtra("param_add_option_id", getSelectedCategory().getId());
            }
            startActivityForResult(intent, 1234);
        } else if (contentLevel == AppConstants.ContentLevel.Subject) {
            if (batchInfoPresenter.getSelectedCourse() != null) {
                intent.putExtra("param_selected_item", batchInfoPresenter.getSelectedSubjects());
                intent.putExtra("PARAM_MULTI_SELECTED", true);
                intent.putExtra("param_add_option_type", contentLevel);
                intent.putExtra("param_add_option_id", batchInfoPresenter.getSelectedCourse().getId());
                // Reads the loaded batch's id, so this branch expects the presenter to hold a
                // batch.
                intent.putExtra("param_batch_id", batchInfoPresenter.getBatch().getBatchId());
                intent.putExtra("PARAM_TOP_TEXT", getResources().getString(R.string.label_multi_subject_info));
            }
            startActivityForResult(intent, 1234);
        }
    }

    /**
     * Maps the spinner position straight to an index of the presenter's category list; this holds
     * only because the adapter was built on that same list.
     */
    private NameId getSelectedCategory() {
        int position = spinner_categories.getSelectedItemPosition();
        if (position != 0)
            return batchInfoPresenter.getCategories().get(position);
        return null;
    }

    /**
     * Returns the spinner position of the given category id, or 0 if not found
     *
     * @return
     */
    private int getCategoryPosition(int categoryId) {
        // Linear search that returns the first match; an unknown id, or 0, gives 0, the
        // placeholder.
        ArrayList<NameId> categories = batchInfoPresenter.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            NameId category = categories.get(i);
            if (category.getId() == categoryId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Function to handle on activity result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            // The type is read before the result code is checked, so both outcomes need the result
            // Intent and its type extra.
            AppConstants.ContentLevel type = (AppConstants.ContentLevel) data.getSerializableExtra("param_add_option_type");

            if (resultCode == Activity.RESULT_OK) {
                if (type == AppConstants.ContentLevel.Course) {
                    // The returned list replaces the cached one on both OK and cancel, so whatever
                    // the picker returned stays for the next opening.
                    batchInfoPresenter.setCourses(data.getParcelableArrayListExtra("param_selectable_list"));
                    // Choosing a different course drops the old subjects, which belong to the
                    // previous course; reselecting the same course keeps them.
                    if (batchInfoPresenter.getSelectedCourse() != null && !batchInfoPresenter.getSelectedCourse().equals(data.getParcelableExtra("param_selected_item"))) {
                        resetSubjectSelection();
                    }
                    batchInfoPresenter.setSelectedCourse((NameId) data.getParcelableExtra("param_selected_item"));
                    tv_select_course.setText(batchInfoPresenter.getSelectedCourse().getName());
                    tv_select_course.setTextColor(this.getContext().getResources().getColor(R.color.color_DE000000));

                    // Subjects for the new course are fetched ahead of time, with false, like the
                    // course fetch on category change.
                    batchInfoPresenter.fetchSubjects(batchInfoPresenter.getSelectedCourse(), false);

                } else if (type == AppConstants.ContentLevel.Subject) {
                    batchInfoPresenter.setSubjects(data.getParcelableArrayListExtra("param_selectable_list"));
                    batchInfoPresenter.setSelectedSubjects(data.getParcelableArrayListExtra("param_selected_item"));
                    // Same bracket-stripping join as in populateBatchData.
                    tv_select_subject.setText(org.jsoup.internal.StringUtil.join(Collections.singletonList(batchInfoPresenter.getSelectedSubjects()), ", ").replace("[", "").replace("]", ""));
                    tv_select_subject.setTextColor(this.getContext().getResources().getColor(R.color.color_DE000000));
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (type == AppConstants.ContentLevel.Course) {
                    batchInfoPresenter.setCourses(data.getParcelableArrayListExtra("param_selectable_list"));

                } else if (type == AppConstants.ContentLevel.Subject) {
                    batchInfoPresenter.setSubjects(data.getParcelableArrayListExtra("param_selectable_list"));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach, so batchSaveListener is set before any submit can reach it.
        if (context instanceof BatchInfoFragment.BatchSaveListener)
            batchSaveListener = (BatchInfoFragment.BatchSaveListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter and clears the host reference when the fragment is destroyed; the
        // null check covers a fragment destroyed before injection ran.
        if (batchInfoPresenter != null)
            batchInfoPresenter.onDetach();
        batchSaveListener = null;
        super.onDestroy();
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts on the batch name.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
