/*
 * Shows the attendance entries of one batch and class in a list and lets the tutor open a bottom
 * sheet per entry to read the student's rating and feedback and write a remark. The arguments set
 * in newInstance are read back in setupViews, which also creates the adapter; the other public
 * methods read that adapter, so setupViews must run before any of them. A snapshot of the items,
 * kept in originalItems, gives the presenter a baseline to compare the live list against when it
 * builds the changed-attendance JSON.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.analytics.AnalyticsTracker;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.CommonUtils;
import co.valmera.se.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class AttendanceFragment extends BaseFragment implements AttendanceAdapter.OnAttendanceItemClickListener, AttendanceView {

    public static final String TAG = AttendanceFragment.class.getSimpleName();

    @BindView(R.id.rv_attendance)
    RecyclerView rv_attendance;

    @BindView(R.id.tv_no_items)
    TextView tv_no_items;

    @Inject
    AttendancePresenter<AttendanceView> presenter;

    /**
     * Read from the arguments in setupViews and handed to the adapter unchanged; the fragment
     * itself never branches on it.
     */
    private boolean attendancePermission;

    /**
     * Set in onAttach and cleared in onDetach; onRemarkUpdateSuccess calls it without a null
     * check, so it relies on the fragment being attached.
     */
    private OnRemarkUpdatedListener listener;
    private AttendanceAdapter adapter;
    /**
     * Replaced by a new dialog on every showRemarkSheet call, so dismissRemarkSheet and
     * onRemarkUpdateSuccess act on the most recently opened sheet.
     */
    private BottomSheetDialog remarkSheet;
    private int batchId;
    private int classId;
    /**
     * Baseline taken through CommonUtils.cloneAttendanceList in showAttendanceItems or
     * backupItems; it stays null until one of them runs.
     */
    private ArrayList<AttendanceItem> originalItems;

    public interface OnRemarkUpdatedListener {
        void onRemarkUpdated();
    }

    /**
     * The keys used here must match the ones setupViews reads; the Bundle is kept as the
     * fragment's arguments, so the values come back when the fragment is recreated.
     */
    public static AttendanceFragment newInstance(boolean attendancePermission, int batchId, int classId) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_attendance_permission", attendancePermission);
        args.putInt("PARAM_BATCH_ID", batchId);
        args.putInt("PARAM_CLASS_ID", classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        setUp(view);
        return view;
    }

    /**
     * Order matters: binding fills the view fields, injection then supplies presenter, and only
     * after that can attachView be called on it.
     */
    private void setUp(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        createActivityComponent().inject(this);
        presenter.attachView(this);
    }

    @Override
    protected void setupViews(View view) {
        // Assumes the fragment was built through newInstance; a missing key reads back as false or
        // 0 from the Bundle.
        attendancePermission = getArguments().getBoolean("param_attendance_permission");
        batchId = getArguments().getInt("PARAM_BATCH_ID");
        classId = getArguments().getInt("PARAM_CLASS_ID");
        rv_attendance.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<AttendanceItem> attendanceItems = new ArrayList<>();
        adapter = new AttendanceAdapter(getActivity(), attendanceItems, attendancePermission, this);
        rv_attendance.setAdapter(adapter);
    }

    /**
     * Builds a fresh sheet for one entry, filling its read-only rating and feedback views and
     * prefilling the remark field with any existing remark.
     */
    private void showRemarkSheet(AttendanceItem attendanceItem) {
        remarkSheet = new BottomSheetDialog(getActivity());
        View bottomSheet = getActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_attendance_remark, null);

        TextView tv_rating = bottomSheet.findViewById(R.id.tv_rating);
        EditText et_remark = bottomSheet.findViewById(R.id.et_remark);
        Button btn_save = bottomSheet.findViewById(R.id.btn_bottom_sheet_save);

        TextView tv_student_feedback = bottomSheet.findViewById(R.id.tv_student_feedback);
        RatingBar rb_feedback = bottomSheet.findViewById(R.id.rb_feedback);

        bottomSheet.findViewById(R.id.iv_close).setOnClickListener(this::dismissRemarkSheet);


        // The rating bar is display only; a null rating swaps it for a text placeholder, otherwise
        // the stored value is set on the bar.
        rb_feedback.setEnabled(false);
        if (attendanceItem.getRating() == null) {
            tv_rating.setVisibility(View.VISIBLE);
            tv_rating.setText("Feedback not updated");
            rb_feedback.setVisibility(View.GONE);
        } else {
            tv_rating.setVisibility(View.GONE);
            rb_feedback.setVisibility(View.VISIBLE);
            rb_feedback.setRating(attendanceItem.getRating());
        }

        if (attendanceItem.getFeedback() != null)
            tv_student_feedback.setText(attendanceItem.getFeedback());
        else
            tv_student_feedback.setText("Not available");

        if (attendanceItem.getRemark() != null)
            et_remark.setText(attendanceItem.getRemark());

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Analytics errors are caught and logged so they never stop the remark from being
                // saved.
                try {
                    HashMap<String, Object> initialProps = new HashMap<>();
                    initialProps.put("ACTION", "Attendance feedback remarks");
                    initialProps.put("batchId", batchId);
                    initialProps.put("classId", classId);
                    AnalyticsTracker.INSTANCE.track(initialProps, requireContext());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                // Only an empty string is rejected; a remark made of spaces passes this check.
                if (et_remark.getText() != null && !et_remark.getText().toString().isEmpty()) {
                    // Saved attendance entries are updated on the server, unsaved ones only locally
                    if (attendanceItem.getAttendaceId() != -1) {
                        remarkSheet.dismiss();
                        // The item itself is not changed on this path; the outcome arrives later
                        // through onRemarkUpdateSuccess.
                        presenter.updateRemark(attendanceItem.getStudentId(), attendanceItem.getAttendaceId(), et_remark.getText().toString(), batchId, classId);
                    } else {
                        // No presenter call is made for such an entry; the remark lives on the
                        // item and the adapter is told to refresh it.
                        attendanceItem.setRemark(et_remark.getText().toString());
                        adapter.updateAttendanceItem(attendanceItem);
                        remarkSheet.dismiss();
                    }
                } else {
                    Toast.makeText(getBaseActivity(), "Please provide remark!", Toast.LENGTH_LONG).show();
                }
            }
        });

        remarkSheet.setContentView(bottomSheet);
        remarkSheet.show();
        // design_bottom_sheet is the Material library's container for the sheet content; forcing
        // STATE_EXPANDED shows the whole form instead of stopping at the collapsed peek height.
        FrameLayout bottomSheetLayout = remarkSheet.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetLayout);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void dismissRemarkSheet(View view) {
        remarkSheet.dismiss();
    }

    /**
     * Notifies the host listener and closes the sheet after a server-side remark update succeeds.
     */
    @Override
    public void onRemarkUpdateSuccess() {
        Toast.makeText(getBaseActivity(), "Remark updated successfully!", Toast.LENGTH_LONG).show();
        listener.onRemarkUpdated();
        remarkSheet.dismiss();
    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * The snapshot is taken before the list reaches the adapter, so later edits made through the
     * adapter show up as differences; an empty list shows tv_no_items.
     */
    public void showAttendanceItems(ArrayList<AttendanceItem> attendanceItems, boolean markAll) {
        originalItems = CommonUtils.cloneAttendanceList(attendanceItems);
        adapter.setMarkAll(markAll);
        adapter.setAttendanceItems(attendanceItems);
        if (adapter.getItemCount() == 0)
            tv_no_items.setVisibility(View.VISIBLE);
        else
            tv_no_items.setVisibility(View.GONE);
    }

    /**
     * Moves the baseline to the current adapter items, so edits made so far no longer count as
     * changed.
     */
    public void backupItems() {
        originalItems = CommonUtils.cloneAttendanceList(adapter.getAttendanceItems());
    }

    public JsonArray getAttendanceJson() {
        return presenter.buildAttendanceJson(adapter.getAttendanceItems());
    }

    /**
     * If neither showAttendanceItems nor backupItems has run, originalItems is still null when it
     * is passed to the presenter.
     */
    public JsonArray getChangedAttendanceJson() {
        return presenter.buildChangedAttendanceJson(adapter.getAttendanceItems(), originalItems);
    }

    public ArrayList<AttendanceItem> getAttendanceItems() {
        return adapter.getAttendanceItems();
    }

    public AttendanceAdapter getAdapter() {
        return adapter;
    }

    public boolean hasAttendanceItems() {
        return adapter.getItemCount() > 0;
    }

    /**
     * Throws at attach time unless the host implements OnRemarkUpdatedListener, so every host must
     * handle remark updates.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRemarkUpdatedListener) {
            listener = (OnRemarkUpdatedListener) context;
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
    public void onItemClick(AttendanceItem attendanceItem) {
        showRemarkSheet(attendanceItem);
    }
}
