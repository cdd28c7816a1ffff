/*
 * Declares what a profile screen asks of its presenter: loading the profile, changing the picture,
 * the active state or the account, and deciding on the add-batch button. The default methods are
 * alternate entry points that forward to the base presenter.
 */
package co.valmera.app.ui.common.userprofile;

import co.valmera.app.ui.base.MvpPresenter;

import permissions.runtime.PermissionType;

public interface ProfilePresenter<V extends ProfileView> extends MvpPresenter<V> {

    /**
     * attachView and setView are two names for onAttach, and either one binds the view.
     */
    default void attachView(V view) {
        onAttach(view);
    }

    default void setView(V view) {
        onAttach(view);
    }

    boolean isLoggedIn();

    /** Loads the user's profile header and the tabs the viewer may see. */
    void fetchProfile(int userId);

    /** An empty url removes the picture. */
    void updateProfileImage(String url, int userId);

    /** Flips the student between active and inactive. */
    void changeStudentStatus(int studentId, int currentActive);

    void deleteUser(int userId);

    /** The add-batch button is only for students and premium tutors. */
    boolean shouldHideFab();

    default PermissionType[] getPermissionRequests(String... permissions) {
        return getPermissionEnums(permissions);
    }
}
