/*
 * Holds what every profile tab needs: the user ids, type and tab name carried in its arguments,
 * and the rule that data loads only once the tab's view exists. The host calls
 * onPermissionsGranted. If the view is already there, loadData runs at once; otherwise loadPending
 * defers it to onViewCreated.
 */
package co.valmera.app.ui.common.userprofile.base;

import android.os.Bundle;
import android.view.View;

import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.ui.base.BaseFragment;

/**
 * A tab of a user's profile. The host starts a tab with onPermissionsGranted when it becomes
 * visible (isTouchDisabled then marks it loaded); the data is loaded once the tab's views exist.
 */
public abstract class ProfileTabBase extends BaseFragment {

    protected static final String ARG_USER_ID = "ARG_USER_ID";
    protected static final String ARG_STUDENT_ID = "ARG_STUDENT_ID";
    protected static final String ARG_USER_TYPE = "ARG_USER_TYPE";
    protected static final String ARG_TAB_NAME = "ARG_TAB_NAME";

    public int userId = -1;
    protected int studentId = -1;
    protected int userType = -1;
    protected String tabName;
    private boolean loadPending = false;

    /**
     * A null metaData leaves the id keys out, so onCreate falls back to -1 for userId, studentId
     * and userType. A null tab leaves tabName null.
     */
    public static Bundle buildArgs(MetaData metaData, TabsResponseModel.Tab tab) {
        Bundle args = new Bundle();
        if (metaData != null) {
            args.putInt(ARG_USER_ID, metaData.getUserId());
            args.putInt(ARG_STUDENT_ID, metaData.getStudentId());
            args.putInt(ARG_USER_TYPE, metaData.getType());
        }
        if (tab != null) args.putString(ARG_TAB_NAME, tab.getTabName());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt(ARG_USER_ID, -1);
            studentId = args.getInt(ARG_STUDENT_ID, -1);
            userType = args.getInt(ARG_USER_TYPE, -1);
            tabName = args.getString(ARG_TAB_NAME);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the deferred load once. onViewCreated follows onCreateView, where subclasses inject
        // and attach their presenter, so loadData can use the presenter here.
        if (loadPending) {
            loadPending = false;
            loadData();
        }
    }

    @Override
    public void onPermissionsGranted() {
        setTouchDisabled(true);
        if (isAdded() && getView() != null) {
            loadData();
        } else {
            // Loading now could reach the presenter before onCreateView has injected it.
            loadPending = true;
        }
    }

    /** Loads (or reloads) the tab's data into its views. */
    protected abstract void loadData();
}
