/* Stand-in for the kwad OAID helper (com.kwad.sdk.oaid), which no registry serves: as OADIDSDKHelper. */
package com.kwad.sdk.oaid;

import android.content.Context;

public class OADIDSDKHelper25 {

    public interface a {
        void dH(String oaid);
    }

    public static boolean isSupport() {
        return OADIDSDKHelper.isSupport();
    }

    public static void getOAId(Context context, a callback) {
        OADIDSDKHelper.getOAId(context, callback::dH);
    }
}
