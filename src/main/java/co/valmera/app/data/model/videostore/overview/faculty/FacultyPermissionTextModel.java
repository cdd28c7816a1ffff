/*
 * Pairs one permission line with a flag saying whether it is allowed, so do and don't items can
 * sit together in a single list.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

public class FacultyPermissionTextModel {
    private String permissionText;
    private boolean isAllowed;

    public FacultyPermissionTextModel(String permissionText, boolean isAllowed) {
        this.permissionText = permissionText;
        this.isAllowed = isAllowed;
    }

    public String getPermissionText() {
        return permissionText;
    }

    public boolean getIsAllowed() {
        return isAllowed;
    }
}
