/*
 * Contract for saving a parent contact, either adding one to a student or updating an existing
 * parent; setMvpView is another name for onAttach.
 */
package co.valmera.app.ui.common.userprofile.editparent;

import co.valmera.app.ui.base.MvpPresenter;

public interface AddEditParentPresenter<V extends AddEditParentView> extends MvpPresenter<V> {

    default void setMvpView(V view) {
        onAttach(view);
    }

    void addParent(String name, String mobile, int studentId);

    /** type: the user role of the edited user (a parent). */
    void updateParent(String name, String mobile, int parentId, int type);
}
