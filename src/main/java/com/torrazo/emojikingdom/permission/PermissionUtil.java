/*
 * Checks runtime permissions and asks for any that are not yet granted. Both request methods
 * return true only when everything is already granted. A false result means a system dialog was
 * launched, and the answer arrives later in the Activity's permission result callback with the
 * given request code.
 */
package com.torrazo.emojikingdom.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * When any one permission is missing, the whole array is requested again, not just the missing
     * ones.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null array counts as fully granted, and so does an empty array.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if(permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

}
