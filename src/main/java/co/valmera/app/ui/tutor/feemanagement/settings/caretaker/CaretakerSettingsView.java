/*
 * Callbacks through which the caretaker presenter delivers the loaded list and confirms a single
 * removal.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.ui.base.MvpView;

public interface CaretakerSettingsView extends MvpView {

    void onCaretakersLoaded(ArrayList<TutorBaseModel> caretakers);

    void onCaretakerRemoved(TutorBaseModel caretaker);
}
