/*
 * View contract the presenter uses to read the phone number's dial code and to report a finished
 * save.
 */
package co.valmera.app.ui.common.userprofile.editparent;

import co.valmera.app.ui.base.MvpView;

public interface AddEditParentView extends MvpView {

    /** The dial code of the number, e.g. "91". */
    String getCountryCode();

    void onParentSaved();
}
