/*
 * Callbacks for the class screens: the subjects for the spinner and notice of a completed save.
 */
package co.valmera.app.ui.tutor.createclass;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

public interface CreateClassView extends MvpView {

    void onSubjectsLoaded(ArrayList<NameId> subjects);

    void onClassSaved();
}
