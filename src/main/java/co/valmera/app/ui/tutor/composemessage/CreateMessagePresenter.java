package co.valmera.app.ui.tutor.composemessage;

import com.google.gson.JsonObject;

import co.valmera.app.ui.base.MvpPresenter;

public interface CreateMessagePresenter<V extends CreateMessageView> extends MvpPresenter<V> {

    /** The batches the tutor may announce to, for choosing recipients. */
    void loadBatches();

    /** An SMS to the enquiries the body selects (EnquiriesActivity's filter and picks). */
    void sendEnquirySms(JsonObject body, String message);

    int getTutorId();
}
