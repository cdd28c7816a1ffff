/*
 * One callback: a co-owner change succeeded, with the message to show.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.coownerdetails;

import co.valmera.app.ui.base.MvpView;

public interface CownerDetailsView extends MvpView {

    void onCownerSaved(String message);
}
