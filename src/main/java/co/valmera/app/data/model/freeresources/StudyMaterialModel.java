/*
 * A named study-material link with its creator's name. It is read-only, with getters and no
 * setters, and is nested inside MultilevelFolderResponse.
 */
package co.valmera.app.data.model.freeresources;

public class StudyMaterialModel {
    private String name;
    private String batchStudyMaterialUrl;
    private String createdByName;

    public String getName() {
        return name;
    }

    public String getBatchStudyMaterialUrl() {
        return batchStudyMaterialUrl;
    }

    public String getCreatedByName() {
        return createdByName;
    }
}
