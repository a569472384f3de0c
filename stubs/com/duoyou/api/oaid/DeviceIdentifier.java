/*
 * Stand-in for the duoyou OAID library (com.duoyou.api.oaid), which no registry serves. The device's
 * OAID, which all the OAID stand-ins hand out, is a random UUID made on first use and kept in the
 * app's SharedPreferences; the other ids are read from Android and are "" where the device refuses.
 */
package com.duoyou.api.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.UUID;

public class DeviceIdentifier {

    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getWidevineID() {
        try {
            MediaDrm drm = new MediaDrm(WIDEVINE);
            try {
                return Base64.encodeToString(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), Base64.NO_WRAP);
            } finally {
                drm.release();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPseudoID() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String getGUID(Context context) {
        return kept(context, "guid");
    }

    public static String getOAID(Context context) {
        return kept(context, "oaid");
    }

    private static String kept(Context context, String key) {
        SharedPreferences ids = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String id = ids.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ids.edit().putString(key, id).apply();
        }
        return id;
    }
}
