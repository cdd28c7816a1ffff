/*
 * Operations the live-class screen asks of its presenter. The flag set by setAgoraEnabled is read
 * by the other four calls, and it decides both the backend each one reaches and which view
 * callback answers.
 */
package co.valmera.app.ui.common.liveClasses;

import co.valmera.app.ui.base.MvpPresenter;

public interface LiveClassPresenter<V extends LiveClassView> extends MvpPresenter<V> {

    /** Agora sessions when true, OpenVidu sessions otherwise. */
    void setAgoraEnabled(boolean agoraEnabled);

    void fetchLiveData(int entityId, int liveType);

    void fetchSessionDetails(int sessionId);

    void saveLiveSession(int[] courseIds, int entityId, int liveType, String title, long studentCount,
                         long streamDurationSeconds, Long scheduleTime, int scheduleMode, int isWeb,
                         boolean existingSession, int sessionId, boolean sendSms, boolean showVideoOnWeb);

    void deleteSession(int sessionId);
}
