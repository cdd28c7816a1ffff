// Stand-in for the runtime-permission helper: asks the system for permissions and reports granted / denied /
// denied-for-good / asked lists to the listener once the Activity or Fragment hands the result back.
package permissions.runtime;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionsRequest {

    public interface Listener {
        void onResult(ArrayList<PermissionType> granted, ArrayList<PermissionType> denied,
                      ArrayList<PermissionType> deniedForever, ArrayList<PermissionType> asked);
    }

    private static final SparseArray<PermissionsRequest> PENDING = new SparseArray<>();
    private static int nextRequestCode = 0x4D00;

    private final ArrayList<PermissionType> asked = new ArrayList<>();
    private Listener listener;

    public static PermissionsRequest getInstance() {
        return new PermissionsRequest();
    }

    public PermissionsRequest withPermissions(PermissionType... permissions) {
        asked.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionsRequest setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void request(Activity activity) {
        String[] missing = missing(activity);
        if (missing.length == 0) {
            deliver(activity, new String[0], new int[0]);
        } else {
            ActivityCompat.requestPermissions(activity, missing, register());
        }
    }

    public void request(Fragment fragment) {
        String[] missing = missing(fragment.requireActivity());
        if (missing.length == 0) {
            deliver(fragment.requireActivity(), new String[0], new int[0]);
        } else {
            fragment.requestPermissions(missing, register());
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionsRequest request = take(requestCode);
        if (request != null) request.deliver(activity, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        PermissionsRequest request = take(requestCode);
        if (request != null && fragment.getActivity() != null) request.deliver(fragment.getActivity(), permissions, grantResults);
    }

    private String[] missing(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionType type : asked) {
            if (!PermissionUtils.isGranted(activity, type) && !missing.contains(type.toString())) missing.add(type.toString());
        }
        return missing.toArray(new String[0]);
    }

    private int register() {
        synchronized (PENDING) {
            int code = nextRequestCode++ & 0xFFFF;
            PENDING.put(code, this);
            return code;
        }
    }

    private static PermissionsRequest take(int requestCode) {
        synchronized (PENDING) {
            PermissionsRequest request = PENDING.get(requestCode);
            PENDING.remove(requestCode);
            return request;
        }
    }

    private void deliver(Activity activity, String[] permissions, int[] grantResults) {
        ArrayList<PermissionType> granted = new ArrayList<>();
        ArrayList<PermissionType> denied = new ArrayList<>();
        ArrayList<PermissionType> deniedForever = new ArrayList<>();
        for (PermissionType type : asked) {
            int index = Arrays.asList(permissions).indexOf(type.toString());
            boolean isGranted = index >= 0 && index < grantResults.length
                    ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(activity, type.toString()) == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                granted.add(type);
            } else {
                denied.add(type);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, type.toString())) deniedForever.add(type);
            }
        }
        if (listener != null) listener.onResult(granted, denied, deniedForever, new ArrayList<>(asked));
    }
}
