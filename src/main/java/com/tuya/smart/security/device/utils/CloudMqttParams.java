package com.tuya.smart.security.device.utils;

import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.SandO;

import java.util.zip.CRC32;

/**
 * Signatures of the payloads published to gateways through the cloud.
 */
public class CloudMqttParams {

    public static String generateSignature(PublishBean publishBean, String localKey) {
        String data = publishBean.getData() + "||gwId=" + publishBean.getGwId() + "||protocol="
                + publishBean.getProtocol() + "||t=" + publishBean.getT();
        return PublishMapper.generateIntranetSignature2_0(publishBean.getPv(), data, localKey);
    }

    public static String generateSignature2_1(String pv, String data, String localKey) {
        return PublishMapper.generateIntranetSignature2_0(pv, data, localKey);
    }

    /** A CRC32 over s, o and the encrypted payload, as four bytes. */
    public static byte[] generateSignature2_2(SandO sandO, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(ByteUtlis.intToBytes2(sandO.getS()));
        crc.update(ByteUtlis.intToBytes2(sandO.getO()));
        crc.update(data);
        return ByteUtlis.intToBytes2((int) crc.getValue());
    }
}
