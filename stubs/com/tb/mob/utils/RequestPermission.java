/*
 * Stand-in for the TB ad SDK's permission helper (com.tb.mob), which no registry serves: asks for the
 * manifest's dangerous permissions that are not granted yet.
 */
package com.tb.mob.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class RequestPermission {

    public static void RequestPermissionIfNecessary(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        List<String> wanted = new ArrayList<>();
        try {
            for (String permission : pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (isDangerous(pm, permission) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    wanted.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!wanted.isEmpty()) {
            activity.requestPermissions(wanted.toArray(new String[0]), 1);
        }
    }

    /** A permission that this device does not know is not asked for. */
    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            return pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
