/*
 * Wraps SMS details under data: counts and costs as int, tax as a boxed Float, and a text string.
 */
package co.valmera.app.data.model.sms;

public class SmsDetailsModel {
    private SmsDetailsData data;

    public SmsDetailsData getData() {
        return data;
    }

    public static class SmsDetailsData {
        private int smsLeft;
        private int minimumSMS;
        private int perSmsCost;
        /**
         * tax is a Float rather than a float, so a missing value stays null; unboxing it without a
         * check throws NullPointerException.
         */
        private Float tax;
        private String text;

        public int getSmsLeft() {
            return smsLeft;
        }

        public int getMinimumSMS() {
            return minimumSMS;
        }

        public int getPerSmsCost() {
            return perSmsCost;
        }

        public Float getTax() {
            return tax;
        }

        public String getText() {
            return text;
        }
    }
}
