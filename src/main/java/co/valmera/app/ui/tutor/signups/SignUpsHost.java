/*
 * Declares the callbacks the sign-ups presenter drives: pages of sign-ups with the server's total,
 * the batches they can join, and a signal once an add succeeded.
 */
package co.valmera.app.ui.tutor.signups;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.signups.SignUpsStudentModel;
import co.valmera.app.ui.base.MvpView;

/** View of the app sign-ups screen (SignUpsActivity). */
public interface SignUpsHost extends MvpView {

    /** A page of sign-ups; isRefresh means the list starts over. */
    void onSignUpsLoaded(ArrayList<SignUpsStudentModel> users, int totalCount, boolean isRefresh);

    /** Batches a sign-up can be added to (then the screen lets the tutor pick). */
    void onBatchesLoaded(ArrayList<BatchBaseModel> batches);

    /**
     * Called after either a single or a bulk add succeeds; the response body is never read before
     * this call.
     */
    void onAddedToBatch();
}
