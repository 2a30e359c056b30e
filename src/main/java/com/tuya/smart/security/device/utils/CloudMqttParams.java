package com.tuya.smart.security.device.utils;

import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.SandO;

/**
 * Signatures of the payloads published to gateways through the cloud.
 */
public class CloudMqttParams {

    public static String generateSignature(PublishBean publishBean, String localKey) {
        throw new UnsupportedOperationException("issue 6");
    }

    public static String generateSignature2_1(String pv, String data, String localKey) {
        throw new UnsupportedOperationException("issue 6");
    }

    public static byte[] generateSignature2_2(SandO sandO, byte[] data) {
        throw new UnsupportedOperationException("issue 6");
    }
}
