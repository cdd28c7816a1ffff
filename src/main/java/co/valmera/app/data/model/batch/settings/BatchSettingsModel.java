/*
 * Wraps a batch's settings: an Info holding the archive flag, owner and co-owner lists of
 * BatchOwner, and a list of BatchCoownerSettingsModel entries. None of these types is parcelled
 * here, and each getter returns null while its field is unset.
 */
package co.valmera.app.data.model.batch.settings;

import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel;
import java.util.ArrayList;

public class BatchSettingsModel {
    private BatchSettings batchSettings;

    public BatchSettings getBatchSettings() {
        return batchSettings;
    }

    public static class BatchSettings {
        private Info info;
        /**
         * owner and cowners share the BatchOwner type, so only the field they sit in tells the two
         * roles apart.
         */
        private ArrayList<BatchOwner> owner;
        private ArrayList<BatchOwner> cowners;
        private ArrayList<BatchCoownerSettingsModel> batchCoownerSettings;

        public Info getInfo() {
            return info;
        }

        public ArrayList<BatchOwner> getOwner() {
            return owner;
        }

        public ArrayList<BatchOwner> getCowners() {
            return cowners;
        }

        public ArrayList<BatchCoownerSettingsModel> getBatchCoownerSettings() {
            return batchCoownerSettings;
        }
    }

    public static class Info {
        private int isArchive;

        public int getIsArchive() {
            return isArchive;
        }
    }
}
