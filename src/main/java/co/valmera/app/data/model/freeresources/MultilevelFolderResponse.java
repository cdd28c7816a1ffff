/*
 * Wraps one level of a folder tree under data: the subfolders, the files at this level, their
 * counts and an optional study-material link. The outer class only unwraps; every value sits in
 * the nested MultilevelFolder.
 */
package co.valmera.app.data.model.freeresources;

import co.valmera.app.data.model.notices.history.Attachment;
import java.util.ArrayList;

public class MultilevelFolderResponse {
    private MultilevelFolder data;

    public MultilevelFolder getData() {
        return data;
    }

    public static class MultilevelFolder {
        private ArrayList<FolderModel> folders;
        private ArrayList<Attachment> attachments;
        /**
         * Both counts are separate fields rather than derived from the lists, so nothing here
         * keeps them equal to folders.size() or attachments.size().
         */
        private int foldersCount;
        private int attachmentsCount;
        private StudyMaterialModel studyMaterialUrl;

        public ArrayList<FolderModel> getFolders() {
            return folders;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }

        public int getFoldersCount() {
            return foldersCount;
        }

        public int getAttachmentsCount() {
            return attachmentsCount;
        }

        public StudyMaterialModel getStudyMaterialUrl() {
            return studyMaterialUrl;
        }
    }
}
