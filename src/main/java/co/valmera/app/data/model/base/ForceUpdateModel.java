/*
 * Wraps a ForceUpdate record that holds an int target, a version name, two boolean switches, and a
 * title and message; nothing here assigns or interprets them.
 */
package co.valmera.app.data.model.base;

public class ForceUpdateModel {
    private ForceUpdate forceUpdate;

    public ForceUpdate getForceUpdate() {
        return forceUpdate;
    }

    public static class ForceUpdate {
        private int toUpdate;
        private String versionName;
        /**
         * Has the same name as the outer model's field, but the two live in different classes;
         * this one is the boolean that isForceUpdate returns.
         */
        private boolean forceUpdate;
        private boolean enableInAppUpdate;
        private String title;
        private String message;

        public int getToUpdate() {
            return toUpdate;
        }

        public String getVersionName() {
            return versionName;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public boolean isEnableInAppUpdate() {
            return enableInAppUpdate;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
