/*
 * The nested Data groups free resources into three separate lists: FolderModel folders, Attachment
 * files and ResourceItem videos. Each getter returns its list directly, not a copy, and returns
 * null when the list was never populated.
 */
package co.valmera.app.data.model.resources;

import co.valmera.app.data.model.freeresources.FolderModel;
import co.valmera.app.data.model.notices.history.Attachment;
import java.util.ArrayList;

public class FreeResourceV2ApiModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<FolderModel> folders;
        private ArrayList<Attachment> attachments;
        private ArrayList<ResourceItem> videos;

        public ArrayList<FolderModel> getFolders() {
            return folders;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }

        public ArrayList<ResourceItem> getVideos() {
            return videos;
        }
    }
}
