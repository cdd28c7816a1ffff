/*
 * Shows one row per student for a test, either as an editable marks entry or as a read-only result
 * card, and editMode picks the row type for every row. Both row types read and write the same
 * studentsList, which the adapter keeps by reference and sorts or refills in place. Edit rows
 * write marks straight into StudentMarks objects, through the present checkbox, the typed total
 * or, when hasSections is set, per-section marks summed through SectionMarksAdapter. Rows whose
 * presence or non-zero marks change are recorded in selectedPositions, and checkbox changes are
 * counted in presentCount. The caller reads these back through getStudentsList,
 * getSelectedPositions and getPresentCount.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.utils.AppConstants.TriState;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class StudentMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType. onCreateViewHolder treats any value other than
     * TYPE_EDIT_MARKS_VIEW as a stats row.
     */
    private static final int TYPE_EDIT_MARKS_VIEW = 33;
    private static final int TYPE_STATS_VIEW = 35;

    private Context context;
    /**
     * Held by reference, so sorting and addStudents change the caller's list too, and marks edits
     * are written into its elements.
     */
    private ArrayList<StudentMarks> studentsList;
    private boolean editMode;
    /**
     * Unboxed in every bind and click handler, so it must be non-null before rows are bound or
     * clicked.
     */
    private Boolean hasSections;
    private DetailsListener detailsListener;
    /**
     * Adapter indexes of rows touched in edit mode. Indexes are not remapped when the list is
     * sorted or refilled, and entries are never removed here.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private double maxMarks;
    /**
     * Each flag names the order the next toggle will apply. Both start true, so the first toggle
     * of each kind sorts descending.
     */
    private boolean nameSortDescending = true, scoreSortDescending = true;
    /**
     * Read only for absent students in stats rows, where offline hides the time-taken row.
     */
    private boolean isOnline = true;
    /**
     * Net count of checkbox clicks: +1 per check and -1 per uncheck. Binding never sets it, so
     * students already present in the loaded data are not counted, and the value can drop below
     * zero.
     */
    private int presentCount = 0;

    public StudentMarkAdapter(Context context, ArrayList<StudentMarks> students, double maxMarks,
                              DetailsListener detailsListener,
                              boolean editMode, Boolean hasSections) {
        this.context = context;
        this.studentsList = students;
        this.maxMarks = maxMarks;
        this.editMode = editMode;
        this.hasSections = hasSections;
        this.detailsListener = detailsListener;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        notifyDataSetChanged();
    }

    public void setMaxMarks(double maxMarks) {
        this.maxMarks = maxMarks;
        notifyDataSetChanged();
    }

    public void setHasSections(Boolean hasSections) {
        this.hasSections = hasSections;
        notifyDataSetChanged();
    }

    /**
     * With updateList the current list is emptied and refilled, so it must already be non-null.
     * Otherwise the new students are appended, and the list is created first if it is null. Either
     * way every row is rebound.
     */
    public void addStudents(ArrayList<StudentMarks> studentMarksList, boolean updateList) {
        if (updateList) {
            this.studentsList.clear();
            this.studentsList.addAll(studentMarksList);
        } else {
            if (this.studentsList == null) {
                this.studentsList = new ArrayList<>();
            }

            this.studentsList.addAll(studentMarksList);
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts in the pending direction and then flips it: the first call sorts names descending, the
     * second ascending, and so on. Name and score toggles keep separate flags.
     */
    public void toggleNameSort() {
        if (nameSortDescending) {
            Collections.sort(studentsList, new StudentMarks.NameDescComparator());
        } else {
            Collections.sort(studentsList, new StudentMarks.NameAscComparator());
        }

        nameSortDescending = !nameSortDescending;
        notifyDataSetChanged();
    }

    public void toggleScoreSort() {
        if (scoreSortDescending) {
            Collections.sort(studentsList, new StudentMarks.ScoreDescComparator());
        } else {
            Collections.sort(studentsList, new StudentMarks.ScoreAscComparator());
        }

        scoreSortDescending = !scoreSortDescending;
        notifyDataSetChanged();
    }

    public ArrayList<StudentMarks> getStudentsList() {
        return studentsList;
    }

    /**
     * Reflects only checkbox clicks made through this adapter, as described at presentCount.
     */
    public int getPresentCount() {
        return presentCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view;

        if (viewType == TYPE_EDIT_MARKS_VIEW) {
            view = inflater.inflate(R.layout.item_student_edit_marks, parent, false);
            return new StudentMarkAdapter.MarksEditViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_student_stats_marks, parent, false);
            return new StudentMarkAdapter.MarksStatsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType fixed the type, so the holder cast inside each bind method matches it.
        final StudentMarks marks = studentsList.get(position);

        if (holder.getItemViewType() == TYPE_EDIT_MARKS_VIEW) {
            bindEditViewHolder(marks, holder, position);
        } else {
            bindStatsViewHolder(marks, holder, position);
        }
    }

    /**
     * Makes the row match the student's marks and writes isPresent back into the model: null marks
     * mean absent, and any number means present. Negative marks are the blank value stored by
     * afterTextChanged and show as empty text. Other marks show with two decimals, e.g. 7.5 as
     * "7.50".
     */
    private void bindEditViewHolder(final StudentMarks marks, RecyclerView.ViewHolder holder, final int position) {
        final MarksEditViewHolder editHolder = (MarksEditViewHolder) holder;

        editHolder.tv_student_name.setText(marks.getName());
        ViewUtils.loadCircleImage(editHolder.iv_student_image, marks.getImageUrl(), marks.getName());

        if (hasSections) {
            // The section adapter is kept per holder and reused across binds; only its contents
            // are replaced for the new student.
            if (editHolder.sectionsAdapter == null) {
                editHolder.sectionsAdapter = new SectionMarksAdapter(context, new ArrayList<>(), editHolder);
                editHolder.rv_section_marks.setAdapter(editHolder.sectionsAdapter);
            }
            editHolder.sectionsAdapter.clearSections();
            editHolder.sectionsAdapter.addSections(marks.getSectionsList());
            editHolder.sectionsAdapter.setStudentId(marks.getStudentId());
            // With sections the total is not typed; onMarksChanged fills it from the section
            // scores.
            editHolder.et_student_marks.setEnabled(false);

            if (marks.getMarks() == null) {
                // afterTextChanged returns early on "-", so this placeholder never becomes a mark.
                editHolder.et_student_marks.setText("-");
                editHolder.cb_present.setChecked(false);
                marks.setIsPresent(TriState.NO.getValue());
            } else {
                editHolder.cb_present.setChecked(true);
                marks.setIsPresent(TriState.YES.getValue());
                if (marks.getMarks() < 0) {
                    editHolder.et_student_marks.setText("");
                } else {
                    editHolder.et_student_marks.setText(String.format(Locale.US, "%.2f", marks.getMarks()));
                }
            }
        } else {
            if (marks.getMarks() == null) {
                marks.setIsPresent(TriState.NO.getValue());
                editHolder.et_student_marks.setText("-");
                editHolder.et_student_marks.setEnabled(false);
                editHolder.cb_present.setChecked(false);
            } else {
                editHolder.cb_present.setChecked(true);
                marks.setIsPresent(TriState.YES.getValue());
                editHolder.et_student_marks.setEnabled(true);
                if (marks.getMarks() < 0) {
                    editHolder.et_student_marks.setText("");
                } else {
                    editHolder.et_student_marks.setText(String.format(Locale.US, "%.2f", marks.getMarks()));
                }
            }
        }

        // The listener is rebuilt on each bind and captures this bind's marks object and position.
        editHolder.cb_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    // Checking marks the student present with a zero score, so the field then
                    // shows "0.00", and the position is recorded for the caller.
                    marks.setMarks(0f);
                    marks.setIsPresent(TriState.YES.getValue());
                    selectedPositions.add(position);
                    presentCount++;
                    if (hasSections) {
                        editHolder.sectionsAdapter.setMarksEditable(true);
                        editHolder.et_student_marks.setEnabled(false);
                    } else {
                        editHolder.et_student_marks.setEnabled(true);
                    }
                    if (marks.getMarks() < 0) {
                        editHolder.et_student_marks.setText("");
                    } else {
                        editHolder.et_student_marks.setText(String.format(Locale.US, "%.2f", marks.getMarks()));
                    }

                } else {
                    // Unchecking sets the marks to null, the absent value that both bind methods
                    // test for.
                    if (hasSections)
                        editHolder.sectionsAdapter.setMarksEditable(false);

                    marks.setMarks(null);
                    marks.setIsPresent(TriState.NO.getValue());
                    presentCount--;
                    selectedPositions.add(position);
                    editHolder.et_student_marks.setEnabled(false);
                    editHolder.et_student_marks.setText("-");
                }
            }
        });

        // The last row's keyboard action is Done; every other row gets Next.
        if (studentsList.size() - 1 == position) {
            editHolder.et_student_marks.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            editHolder.et_student_marks.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    /**
     * Absent students (null marks) get the absent label and N/A texts, with rank and details
     * hidden. Present students get score, time, grade, rank and a details label.
     */
    private void bindStatsViewHolder(final StudentMarks marks, RecyclerView.ViewHolder holder, final int position) {
        final MarksStatsViewHolder statsHolder = (MarksStatsViewHolder) holder;

        statsHolder.tv_student_name.setText(marks.getName());
        ViewUtils.loadCircleImage(statsHolder.iv_student_image, marks.getImageUrl(), marks.getName());

        if (marks.getMarks() == null) {
            statsHolder.tv_absent.setVisibility(View.VISIBLE);
            if (!isOnline) {
                statsHolder.ll_time_taken.setVisibility(View.GONE);
            }
            statsHolder.ll_test_rank.setVisibility(View.GONE);
            statsHolder.tv_details.setVisibility(View.GONE);
            statsHolder.tv_time_taken.setText("N/A");
            statsHolder.tv_score.setText("N/A");
            statsHolder.tv_grade.setText("N/A");
        } else {
            statsHolder.ll_data_stats.setVisibility(View.VISIBLE);

            // The label follows the same table as onDetailsClicked. With no solution URL and no
            // sections it is hidden. Sections alone give "Section details", a URL alone gives
            // "View Report", and both give "View details".
            if (TextUtils.isEmpty(marks.getSolutionUrl())) {
                if (!hasSections)
                    statsHolder.tv_details.setVisibility(View.GONE);
                else {
                    statsHolder.tv_details.setVisibility(View.VISIBLE);
                    statsHolder.tv_details.setText("Section details");
                }
            } else {
                if (!hasSections) {
                    statsHolder.tv_details.setVisibility(View.VISIBLE);
                    statsHolder.tv_details.setText("View Report");
                } else {
                    statsHolder.tv_details.setVisibility(View.VISIBLE);
                    statsHolder.tv_details.setText("View details");
                }
            }

            statsHolder.ll_test_rank.setVisibility(View.GONE);
            // Rank 0 means unranked. Ranks 1 to 3 show a medal icon, and any other rank, e.g. 7,
            // shows "#7" as text.
            if (marks.getRank() != 0) {
                statsHolder.ll_test_rank.setVisibility(View.VISIBLE);
                switch (marks.getRank()) {
                    case 1:
                        statsHolder.iv_rank.setVisibility(View.VISIBLE);
                        statsHolder.tv_rank.setVisibility(View.GONE);
                        statsHolder.iv_rank.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_leaderboard_first, context));
                        break;
                    case 2:
                        statsHolder.iv_rank.setVisibility(View.VISIBLE);
                        statsHolder.tv_rank.setVisibility(View.GONE);
                        statsHolder.iv_rank.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_leaderboard_second, context));
                        break;
                    case 3:
                        statsHolder.iv_rank.setVisibility(View.VISIBLE);
                        statsHolder.tv_rank.setVisibility(View.GONE);
                        statsHolder.iv_rank.setImageDrawable(CommonUtils.getDrawableWithTheme(R.drawable.ic_leaderboard_third, context));
                        break;
                    default:
                        statsHolder.iv_rank.setVisibility(View.GONE);
                        statsHolder.tv_rank.setVisibility(View.VISIBLE);
                        statsHolder.tv_rank.setText(String.format("#%d", marks.getRank()));
                        break;
                }
            } else statsHolder.ll_test_rank.setVisibility(View.GONE);


            statsHolder.tv_absent.setVisibility(View.GONE);

            //Display time taken to finish the test
            if (DateUtils.isNotEmpty(marks.getDuration())
                    && !marks.getDuration().equals("00:00:00")) {
                // Reached only for a non-empty duration other than "00:00:00"; a zero duration is
                // handled like a missing one.
                statsHolder.ll_time_taken.setVisibility(View.VISIBLE);
                statsHolder.tv_time_taken.setText(DateUtils.formatDuration(marks.getDuration()));
            } else {
                statsHolder.tv_time_taken.setText("N/A");
                statsHolder.ll_time_taken.setVisibility(View.GONE);
            }

            // Present marks show with two decimals, e.g. 12 as "12.00".
            statsHolder.tv_score.setText(String.format(Locale.US, "%.2f", marks.getMarks()));

            // An empty grade hides the whole grade block rather than showing it blank.
            if (DateUtils.isNotEmpty(marks.getGrade())) {
                statsHolder.rl_grade.setVisibility(View.VISIBLE);
                statsHolder.tv_grade.setText(marks.getGrade());
            } else {
                statsHolder.rl_grade.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // editMode is set only in the constructor, so every row has the same type.
        if (editMode) return TYPE_EDIT_MARKS_VIEW;

        return TYPE_STATS_VIEW;
    }

    @Override
    public int getItemCount() {
        return studentsList.size();
    }

    /**
     * Returns the live set, so callers see later changes and can clear it themselves.
     */
    public HashSet<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    public boolean isSelectionEnabled() {
        return true;
    }

    /**
     * Edit row holder that is also the text watcher for its total field and the change listener
     * for its SectionMarksAdapter. Typed totals and section totals both land in studentsList at
     * the holder's current position.
     */
    class MarksEditViewHolder extends BaseViewHolder implements TextWatcher, SectionMarksAdapter.MarksChangeListener {

        @BindView(R.id.iv_student_image)
        CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        TextView tv_student_name;
        @BindView(R.id.et_student_marks)
        TextView et_student_marks;
        @BindView(R.id.cb_present)
        CheckBox cb_present;
        @BindView(R.id.rv_section_marks)
        RecyclerView rv_section_marks;

        private SectionMarksAdapter sectionsAdapter;

        MarksEditViewHolder(final View itemView) {
            // editMode is read only here. sectionsAdapter is created on the first bind with
            // sections.
            super(context, itemView);
            ButterKnife.bind(this, itemView);

            if (editMode)
                et_student_marks.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // When the holder has no current adapter position, the edit is ignored rather than
            // indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Empty text counts as a zero mark.
            if (TextUtils.isEmpty(editable)) {
                studentsList.get(getAdapterPosition()).setMarks(0f);
            } else if (editable.toString().equals(".")) {
                // The text is cleared before -1 is stored because setText re-enters this method
                // with empty text, which stores 0, and the later -1 must overwrite that. -1 marks
                // an entry that binds back as blank; the over-max branch relies on the same order.
                et_student_marks.setText("");
                studentsList.get(getAdapterPosition()).setMarks(-1f);
            } else if (editable.toString().equals("-")) {
                // A lone "-" is the absent placeholder shown by binding and by the checkbox, so it
                // changes nothing.
                return;
            } else {
                float score = Float.parseFloat(String.valueOf(editable));

                // Example with maxMarks 50: "55" shows the message, clears the field and stores
                // -1. "0" stores 0 without recording the position, and "42.5" stores 42.5 and
                // records the position.
                if (score > maxMarks) {
                    showMessage("Marks cannot be greater than total(max) marks !!");
                    hideKeyboard();
                    et_student_marks.setText("");
                    studentsList.get(getAdapterPosition()).setMarks(-1f);
                } else if (score == 0) {
                    studentsList.get(getAdapterPosition()).setMarks(0f);
                } else {
                    studentsList.get(getAdapterPosition()).setMarks(score);
                    selectedPositions.add(getAdapterPosition());
                }
            }
        }

        /**
         * Called by SectionMarksAdapter when a section score changes. The student's total becomes
         * the sum of the non-null section scores, e.g. 4.5 and 3 with one unset section give 7.5.
         */
        @Override
        public void onMarksChanged() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            double totalMarks = 0F;

            for (TestSections testSections : studentsList.get(getAdapterPosition()).getSectionsList()) {
                if (testSections.getScoredMarks() != null)
                    totalMarks += testSections.getScoredMarks();
            }

            studentsList.get(getAdapterPosition()).setMarks((float) totalMarks);

            // String.valueOf prints the float as is ("7.5", not "7.50"). This setText also runs
            // afterTextChanged, which checks the sum against maxMarks and records the position
            // when the sum is positive.
            et_student_marks.setText(String.valueOf(studentsList.get(getAdapterPosition()).getMarks()));
        }
    }

    class MarksStatsViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_student_image)
        CircularImageView iv_student_image;

        @BindView(R.id.tv_student_name)
        TextView tv_student_name;

        @BindView(R.id.tv_time_taken)
        TextView tv_time_taken;

        @BindView(R.id.tv_score)
        TextView tv_score;

        @BindView(R.id.tv_grade)
        TextView tv_grade;

        @BindView(R.id.tv_absent)
        TextView tv_absent;

        @BindView(R.id.ll_time_taken)
        LinearLayout ll_time_taken;

        @BindView(R.id.ll_data_stats)
        LinearLayout ll_data_stats;

        @BindView(R.id.rl_grade)
        LinearLayout rl_grade;

        @BindView(R.id.tv_details)
        TextView tv_details;

        @BindView(R.id.ll_test_rank)
        LinearLayout ll_test_rank;

        @BindView(R.id.iv_rank)
        ImageView iv_rank;

        @BindView(R.id.tv_rank)
        TextView tv_rank;


        MarksStatsViewHolder(View itemView) {
            super(context, itemView);
            ButterKnife.bind(this, itemView);

            // The details label and the whole row lead to the same routing, so a tap anywhere on
            // the row acts like the label.
            tv_details.setOnClickListener(view -> onDetailsClicked(view));
            itemView.setOnClickListener(view -> onItemClicked(view));

        }

        /**
         * Routes by solution URL and hasSections. With no URL and no sections it does nothing, and
         * sections without a URL call the listener with false. A URL without sections opens the
         * URL in CMSWebviewActivity, and both together call the listener with true.
         */
        private void onDetailsClicked(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            final StudentMarks studentMarks = studentsList.get(getAdapterPosition());
            if (TextUtils.isEmpty(studentMarks.getSolutionUrl())) {
                if (hasSections)
                    detailsListener.onDetailsClick(studentMarks, false);
            } else {
                if (!hasSections) {
                    context.startActivity(new Intent(context, CMSWebviewActivity.class)
                            .putExtra("PARAM_CMS_URL", studentMarks.getSolutionUrl()));
                } else {
                    detailsListener.onDetailsClick(studentMarks, true);
                }
            }
        }

        /**
         * Applies the same rules as onDetailsClicked.
         */
        private void onItemClicked(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            final StudentMarks studentMarks = studentsList.get(getAdapterPosition());
            if (TextUtils.isEmpty(studentMarks.getSolutionUrl())) {
                if (hasSections)
                    detailsListener.onDetailsClick(studentMarks, false);
            } else {
                if (!hasSections) {
                    context.startActivity(new Intent(context, CMSWebviewActivity.class)
                            .putExtra("PARAM_CMS_URL", studentMarks.getSolutionUrl()));
                } else {
                    detailsListener.onDetailsClick(studentMarks, true);
                }
            }
        }
    }

    /**
     * Receives the student of a tapped stats row. isDetails is true only when that student has a
     * solution URL and the test has sections.
     */
    public interface DetailsListener {
        void onDetailsClick(StudentMarks studentMarks, boolean isDetails);
    }
}
