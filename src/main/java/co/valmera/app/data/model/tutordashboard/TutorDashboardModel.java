/*
 * Carries a tutor's dashboard figures inside one TutorDashboard: counts of batches, students,
 * attendances, classes, tests and sms, coin totals and projections, and live-class settings. The
 * outer model only unwraps that single object.
 */
package co.valmera.app.data.model.tutordashboard;

public class TutorDashboardModel {
    private TutorDashboard tutorDashboard;

    public TutorDashboard getTutorDashboard() {
        return tutorDashboard;
    }

    /**
     * Every int defaults to 0 when unset, which cannot be told apart from a real zero; only the
     * two coin strings can be null.
     */
    public static class TutorDashboard {
        private int batches;
        private int students;
        private int signedUpStudents;
        private int attendances;
        private int classes;
        private int tests;
        private int sms;
        private int totalSMS;
        /**
         * Coin totals arrive as strings while projectedCoins is an int, so combining them needs
         * parsing first; a null string stays null.
         */
        private String totalCoins;
        private String lastMonthCoins;
        private int projectedCoins;
        private int projectedTrend;
        /**
         * isLiveClassEnabled is an int flag, not a boolean, and reads 0 when unset.
         */
        private int isLiveClassEnabled;
        private int liveVideoCreditLeft;

        public int getBatches() {
            return batches;
        }

        public int getStudents() {
            return students;
        }

        public int getSignedUpStudents() {
            return signedUpStudents;
        }

        public int getAttendances() {
            return attendances;
        }

        public int getClasses() {
            return classes;
        }

        public int getTests() {
            return tests;
        }

        public int getSms() {
            return sms;
        }

        public int getTotalSMS() {
            return totalSMS;
        }

        public String getTotalCoins() {
            return totalCoins;
        }

        public String getLastMonthCoins() {
            return lastMonthCoins;
        }

        public int getProjectedCoins() {
            return projectedCoins;
        }

        public int getProjectedTrend() {
            return projectedTrend;
        }

        public int getIsLiveClassEnabled() {
            return isLiveClassEnabled;
        }

        public int getLiveVideoCreditLeft() {
            return liveVideoCreditLeft;
        }
    }
}
