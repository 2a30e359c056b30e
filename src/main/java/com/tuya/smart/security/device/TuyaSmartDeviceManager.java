package com.tuya.smart.security.device;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.event.DpUpdateEventModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes dps that gateways report and keeps the device cache up to date.
 */
public class TuyaSmartDeviceManager {

    private static final Map<String, int[]> sLastSAndO = new HashMap<>();

    /**
     * True when (s, o) is not newer than the last pair taken from this gateway; a newer pair is taken.
     */
    public static synchronized boolean isDataDated(String gwId, int s, int o) {
        int[] last = sLastSAndO.get(gwId);
        if (last != null && (s < last[0] || (s == last[0] && o <= last[1]))) {
            return true;
        }
        sLastSAndO.put(gwId, new int[]{s, o});
        return false;
    }

    /** Forgets the gateway's last pair, as a gateway that reconnects counts from the start again. */
    public static synchronized void forget(String gwId) {
        sLastSAndO.remove(gwId);
    }

    /**
     * Writes the dps into the device cache and tells the listeners.
     */
    public static void updateDpFromSource(String gwId, String devId, Map<String, Object> dps, boolean fromCloud) {
        if (dps == null) {
            return;
        }
        TuyaSmartDevice.getInstance().updateDps(devId, dps);
        TuyaSmartSdk.getEventBus().post(new DpUpdateEventModel(gwId, devId, JSON.toJSONString(dps)));
    }
}
