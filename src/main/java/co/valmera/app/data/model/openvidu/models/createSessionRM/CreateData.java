/*
 * Holds the answer to creating a live session: a message plus a session with an eligibility flag,
 * a recharge-button flag and the new session id.
 */
package co.valmera.app.data.model.openvidu.models.createSessionRM;

public class CreateData {
    private String message;
    private Session session;

    public String getMessage() {
        return message;
    }

    public Session getSession() {
        return session;
    }

    /**
     * All three values are ints, so any that are absent default to 0, which reads the same as a
     * session id of 0.
     */
    public static class Session {
        private int isLiveClassEliglible;
        private int showRechargeButton;
        private int liveSessionId;

        public int getIsLiveClassEliglible() {
            return isLiveClassEliglible;
        }

        public int getShowRechargeButton() {
            return showRechargeButton;
        }

        public int getLiveSessionId() {
            return liveSessionId;
        }
    }
}
