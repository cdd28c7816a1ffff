// Stand-in for the runtime-permission helper: whether a permission is held.
package permissions.runtime;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean isGranted(Context context, PermissionType type) {
        return type != null
                && ContextCompat.checkSelfPermission(context, type.toString()) == PackageManager.PERMISSION_GRANTED;
    }
}
