package com.syratra.tb_h5.utils;

import android.content.Context;

public class PhoneUtils {

    /**
     * The IMEI of slot 0, "" where the device refuses.
     */
    public static String getPhoneImei(Context context) {
        return AppUtils.getIMEI(context, 0);
    }
}
