/*
 * Stand-in for the duoyou OAID library (com.duoyou.api.oaid), which no registry serves: a device that
 * supports OAID, whose OAID is the one that DeviceIdentifier keeps. The getter is called on the main
 * thread.
 */
package com.duoyou.api.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DeviceID {

    public static boolean supportedOAID(Context context) {
        return true;
    }

    public static void getOAID(Context context, IGetter getter) {
        new Handler(Looper.getMainLooper()).post(() -> getter.onOAIDGetComplete(DeviceIdentifier.getOAID(context)));
    }
}
