/*
 * Thin helpers over ActivityCompat that check runtime permissions and start a permission request.
 */
package com.galvanix.webrtc.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionX {

    public static final int REQ_CODE_CAMERA = 2768;

    public static final int REQ_CODE_AUDIO = 4581;

    public static final int REQ_CODE_BOTH = 7586;

    /**
     * Stops at the first denied permission; an empty argument list returns true, since nothing in
     * it is denied.
     */
    public static boolean hasAllPermissions(Context context, String... permission) {
        for (String p : permission) {
            if (ActivityCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first granted permission; an empty argument list returns false.
     */
    public static boolean hasAnyPermissions(Context context, String... permission) {
        for (String p : permission) {
            if (ActivityCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // The answer arrives later in the activity's onRequestPermissionsResult, together with the
        // requestCode passed here to identify the request.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


}
