/*
 * Stand-in for the kwad OAID helper (com.kwad.sdk.oaid), which no registry serves: a device that
 * supports OAID, whose OAID is the one that DeviceIdentifier keeps. The callback comes on the main
 * thread.
 */
package com.kwad.sdk.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duoyou.api.oaid.DeviceIdentifier;

public class OADIDSDKHelper {

    public interface a {
        void dH(String oaid);
    }

    public static boolean isSupport() {
        return true;
    }

    public static void getOAId(Context context, a callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.dH(DeviceIdentifier.getOAID(context)));
    }
}
