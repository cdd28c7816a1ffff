/*
 * Callbacks from LiveClassPresenterImpl. Creating and editing answer through separate Agora and
 * OpenVidu methods, so a view handles both pairs, while loading and deletion have one callback
 * each.
 */
package co.valmera.app.ui.common.liveClasses;

import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel;
import co.valmera.app.data.model.liveClasses.LiveSessionResponse;
import co.valmera.app.data.model.models.getExistingSession.ExistingData;
import co.valmera.app.data.model.openvidu.models.createSessionRM.CreateData;
import co.valmera.app.ui.base.MvpView;

public interface LiveClassView extends MvpView {

    /**
     * The live-hours data of the entity, from fetchLiveData.
     */
    void onLiveDataLoaded(LiveDataResponseModel response);

    /** An Agora session was created or updated. */
    void onSessionCreated(CreateLiveSessionResponseModel response);

    /** An OpenVidu session was created or updated. */
    void onCreateDataLoaded(CreateData response);

    /** The Agora session being edited. */
    void onSessionDetailsLoaded(LiveSessionResponse response);

    /** The OpenVidu session being edited. */
    void onExistingDataLoaded(ExistingData response);

    void onSessionDeleted();
}
