// Stand-in for the runtime-permission helper (permissions.runtime): the permissions the app asks for.
package permissions.runtime;

import android.Manifest;

public enum PermissionType {
    SEND_SMS(Manifest.permission.SEND_SMS),
    RECEIVE_SMS(Manifest.permission.RECEIVE_SMS),
    CAMERA(Manifest.permission.CAMERA),
    WRITE_CONTACTS(Manifest.permission.WRITE_CONTACTS),
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String permission;

    PermissionType(String permission) {
        this.permission = permission;
    }

    /** The manifest permission string, e.g. "android.permission.CAMERA". */
    @Override
    public String toString() {
        return permission;
    }

    /** The type for a manifest permission string, or null if the app never asks for it. */
    public static PermissionType fromString(String permission) {
        for (PermissionType type : values()) {
            if (type.permission.equals(permission)) return type;
        }
        return null;
    }
}
