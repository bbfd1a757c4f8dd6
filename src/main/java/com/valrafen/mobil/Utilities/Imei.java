/*
 * Returns the device id that the telephony service reports for the given context; the lint
 * suppression covers reading this hardware id.
 */
package com.valrafen.mobil.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class Imei {
    @SuppressLint("HardwareIds")
    public static String getImei(Context mContext){
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
