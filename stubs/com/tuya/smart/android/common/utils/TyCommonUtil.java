/* Stand-in for the base SDK's TyCommonUtil (not to be had here): the phone's time zone as +hh:mm. */
package com.tuya.smart.android.common.utils;

import java.util.TimeZone;

public class TyCommonUtil {
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format("%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
