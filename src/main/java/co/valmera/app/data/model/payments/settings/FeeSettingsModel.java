/*
 * Read-only holder for the fee settings nested under feeSettings. The inner FeeSettings carries a
 * tax figure, the EMI availability flags as ints, and a message string. No setters exist, so the
 * values can't be changed through this class.
 */
package co.valmera.app.data.model.payments.settings;

public class FeeSettingsModel {
    private FeeSettings feeSettings;

    public FeeSettings getFeeSettings() {
        return feeSettings;
    }

    public static class FeeSettings {
        private int id;
        /**
         * Held as a float here, while the instalment and transaction models keep taxValue as a
         * double.
         */
        private float tax;
        private int orgEMIAllowed;
        private int ezEMIAvailable;
        private String ezEMIMsg;

        public int getId() {
            return id;
        }

        public float getTax() {
            return tax;
        }

        public int getOrgEMIAllowed() {
            return orgEMIAllowed;
        }

        public int getEzEMIAvailable() {
            return ezEMIAvailable;
        }

        public String getEzEMIMsg() {
            return ezEMIMsg;
        }
    }
}
