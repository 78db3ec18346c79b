/*
 * Asks the package manager for the app's own package and copies the requested permissions into a
 * new list on every call. The list is empty when the manifest requests none or the lookup fails.
 */
package components;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seldelin.shared.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The permissions the app's manifest requests.
 */
public final class PermissionList {

    private PermissionList() {
    }

    public static ArrayList<String> getAll() {
        ArrayList<String> permissions = new ArrayList<>();
        try {
            PackageInfo info = BaseApplication.instance.getPackageManager()
                    .getPackageInfo(BaseApplication.instance.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null, not an empty array, when the manifest requests no
            // permissions.
            if (info.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is logged and the empty list is returned instead of throwing.
            BaseApplication.logException("getRequestedPermissions", e);
        }
        return permissions;
    }
}
