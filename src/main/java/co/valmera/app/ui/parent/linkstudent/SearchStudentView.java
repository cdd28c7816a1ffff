/*
 * What the link-student screen receives: search results, which the presenter never sends as null,
 * and a successful link.
 */
package co.valmera.app.ui.parent.linkstudent;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface SearchStudentView extends MvpView {

    void showSearchResults(ArrayList<StudentBaseModel> students);

    void onLinkSuccess();
}
