/*
 * Usage figures for live classes under data: allotted and remaining duration as text, a
 * percentage, a recharge message and a student limit.
 */
package co.valmera.app.data.model.liveClasses;

public class LiveDataResponseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String durationAlloted;
        private String durationLeft;
        /**
         * percentage and maxStudents are boxed, so a missing value stays null. Unboxing it into a
         * primitive throws NullPointerException.
         */
        private Float percentage;
        private String rechargeMessage;
        private Integer maxStudents;

        public String getDurationAlloted() {
            return durationAlloted;
        }

        public String getDurationLeft() {
            return durationLeft;
        }

        public Float getPercentage() {
            return percentage;
        }

        public String getRechargeMessage() {
            return rechargeMessage;
        }

        public Integer getMaxStudents() {
            return maxStudents;
        }
    }
}
