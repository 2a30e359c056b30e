/* Stand-in for the base SDK's DevUtil (not to be had here): checks and encodes dps against the device's schema. */
package com.tuya.smart.android.device.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

public class DevUtil {

    /**
     * True when the device's schema, a JSON array of {"id", "type"} (bool, value, string, raw as hex),
     * holds every dp with a value of its type.
     */
    public static boolean checkSendCommond(String gwId, String devId, Map<String, Object> dps) {
        DeviceBean dev = TuyaSmartDevice.getInstance().getDev(devId);
        if (dev == null || dev.getSchema() == null || dps == null) {
            return false;
        }
        Map<String, String> types = new HashMap<>();
        for (Object dp : JSONArray.parseArray(dev.getSchema())) {
            types.put(((JSONObject) dp).getString("id"), ((JSONObject) dp).getString("type"));
        }
        for (Map.Entry<String, Object> dp : dps.entrySet()) {
            String type = types.get(dp.getKey());
            Object value = dp.getValue();
            boolean ok = "bool".equals(type) ? value instanceof Boolean
                    : "value".equals(type) ? value instanceof Integer || value instanceof Long
                    : "string".equals(type) ? value instanceof String
                    : "raw".equals(type) && value instanceof String && ((String) value).matches("([0-9a-fA-F]{2})*");
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** The command to send: the checked dps in their order, raw dps as their hex strings. */
    public static String encodeRaw(String gwId, String devId, String command, Map<String, Object> dps) {
        return JSON.toJSONString(dps);
    }
}
