/*
 * Groups a PermissionType with a title, a text and an int image value; the constructor sets all
 * four, and no method changes them afterwards.
 */
package co.valmera.app.data.model.base;

import permissions.runtime.PermissionType;

public class Permissions {
    private String permissionTitle;
    private String permissionText;
    private PermissionType permissionType;
    private int permissionImage;

    /**
     * The parameter order is type, title, text, image; both middle arguments are Strings, so
     * swapping them still compiles and silently swaps the values.
     */
    public Permissions(PermissionType permissionType, String permissionTitle, String permissionText, int permissionImage) {
        this.permissionType = permissionType;
        this.permissionTitle = permissionTitle;
        this.permissionText = permissionText;
        this.permissionImage = permissionImage;
    }

    public String getPermissionTitle() {
        return permissionTitle;
    }

    public String getPermissionText() {
        return permissionText;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public int getPermissionImage() {
        return permissionImage;
    }
}
