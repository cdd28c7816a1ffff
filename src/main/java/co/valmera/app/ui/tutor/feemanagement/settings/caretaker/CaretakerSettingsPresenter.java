/*
 * Contract for loading and removing an owner's caretakers for one module; the module string
 * chooses between enquiry and fee caretakers.
 */
package co.valmera.app.ui.tutor.feemanagement.settings.caretaker;

import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

/** module: "enquiry" or "payments". */
public interface CaretakerSettingsPresenter<V extends CaretakerSettingsView> extends MvpPresenter<V> {

    void fetchCaretakers(String module);

    void removeCaretaker(String module, TutorBaseModel caretaker);
}
