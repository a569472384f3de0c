/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: a device that supports
 * OAID, whose OAID is the one that DeviceIdentifier keeps. The listener is called on the main thread.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.duoyou.api.oaid.DeviceIdentifier;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, () -> DeviceIdentifier.getOAID(context)));
    }
}
