/*
 * Pricing and balance details for live streaming under data: minimum live value, negative credits,
 * per-live cost, tax, remaining duration and a text message.
 */
package co.valmera.app.data.model.liveClasses;

public class LiveStreamResponseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * All numeric fields are boxed, so any of them can be null and must be checked before
         * arithmetic.
         */
        private Integer minimumLive;
        private Integer negativeCredits;
        private Float perLiveCost;
        private Float tax;
        private String durationLeft;
        private String text;

        public Integer getMinimumLive() {
            return minimumLive;
        }

        public Integer getNegativeCredits() {
            return negativeCredits;
        }

        public Float getPerLiveCost() {
            return perLiveCost;
        }

        public Float getTax() {
            return tax;
        }

        public String getDurationLeft() {
            return durationLeft;
        }

        public String getText() {
            return text;
        }
    }
}
