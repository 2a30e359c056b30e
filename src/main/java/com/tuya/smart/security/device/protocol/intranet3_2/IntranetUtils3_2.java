/*
 * Builds encrypted control frames for the 3.2 local protocol and unpacks the binary frames a
 * gateway sends back. control fills a bean with device id, data points, timestamp and user id,
 * serializes it to JSON and AES-encrypts it with the local key. It then prepends the version, a
 * four-byte signature and the S and O values. On the way in, dealHgwData reads the version and the
 * S/O pair from fixed offsets and asks TuyaSmartDeviceManager whether that pair is dated. Only if
 * it is not does it decrypt the bytes after offset 15 and hand the data points to the device
 * manager.
 */
package com.tuya.smart.security.device.protocol.intranet3_2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.hardware.event.HgwResponseEventModel;
import com.tuya.smart.android.hardware.intranet.api.response.HDpResponse;
import com.tuya.smart.android.hardware.intranet.bean.ControlBean3_2;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.security.device.TuyaSmartDeviceManager;
import com.tuya.smart.security.device.protocol.intranet3_2.bean.ResponseSRBean3_2;
import com.tuya.smart.security.device.request.HRequest2;
import com.tuya.smart.security.device.utils.ByteUtlis;
import com.tuya.smart.security.device.utils.PublishMapper;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class IntranetUtils3_2 {
    private static final String TAG = "IntranetUtils3_2 gggggg";

    /**
     * Stores the AES cipher bytes of originalData as the request data. With an empty key, or if
     * encryption throws, the data is not set here; control treats that as failure through its
     * getData() null check.
     */
    private static HRequest2 encryptRequestWithLocalKey(HRequest2 request, String originalData, String localKey) {
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                request.setData(aes.encryptWithBytes(originalData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    /**
     * 3.2 version; currently returns a placeholder signature of four zero bytes.
     */
    private static byte[] generateIntranetSignature(String lpv, byte[] data, SandO sandR, String localKey) {
        return new byte[4];
    }

    /**
     * 3.2协议
     */
    public static HRequest2 control(String devId, String localKey, String lpv, Map<String, Object> data, SandO sandR) {
        ControlBean3_2 controlBean = new ControlBean3_2();
        controlBean.setDevId(devId);
        controlBean.setDps(data);
        User user = TuyaUser.getUserInstance().getUser();
        controlBean.setT(TimeStampManager.instance().getCurrentTimeStamp());
        // Without a logged-in user there is no uid for the bean, so no frame is built and null is
        // returned.
        if (user == null) {
            return null;
        }
        controlBean.setUid(user.getUid());
        HRequest2 request = buildRequest3_2(devId, FrameTypeEnum.CONTROL);
        // WriteMapNullValue keeps null-valued fields in the JSON instead of dropping them.
        request = encryptRequestWithLocalKey(request, JSONObject.toJSONString(controlBean, SerializerFeature.WriteMapNullValue), localKey);
        // Null here means the local key was empty or encryption failed.
        if (request.getData() == null) {
            return null;
        }
        //生成数据签名
        byte [] crc32sign = generateIntranetSignature(lpv, request.getData(), sandR, localKey);

        // Frame order is version bytes, signature, S, O, then cipher text; the signature call
        // receives the cipher text before this header is prepended. lpv and sandR must be
        // non-null.
        request.setData(ByteUtlis.contact(lpv.getBytes(), crc32sign, ByteUtlis.intToBytes2(sandR.getS()), ByteUtlis.intToBytes2(sandR.getO()), request.getData()));
        return request;
    }

    /**
     * Addresses the request to devId as the gateway id; the uid is filled only when a user is
     * logged in.
     */
    private static HRequest2 buildRequest3_2(String devId, FrameTypeEnum type) {
        HRequest2 hTuyaRequest = new HRequest2();
        hTuyaRequest.setGwId(devId);
        User user = TuyaUser.getUserInstance().getUser();
        if (user != null) {
            hTuyaRequest.setUid(user.getUid());
        }
        hTuyaRequest.setType(type.type);
        return hTuyaRequest;
    }


    /**
     * Reads an incoming frame header: the version is the first three bytes decoded as UTF-8, S is
     * read at offset 7 and O at offset 11. Offsets 3 to 6 are skipped.
     */
    public static ResponseSRBean3_2 getVersionAndSR(byte[] data) {
        ResponseSRBean3_2 responseSRBean3_2 = new ResponseSRBean3_2();
        responseSRBean3_2.setS(ByteUtlis.bytesToInt2(data, 7));
        responseSRBean3_2.setO(ByteUtlis.bytesToInt2(data, 11));
        byte[] vb = new byte[3];
        System.arraycopy(data, 0, vb, 0, 3);
        try {
            responseSRBean3_2.setVersion(new String(vb, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return responseSRBean3_2;
    }

    public static void dealHgwData(HgwResponseEventModel event, GwWrapperBean gw, String gwId) {
        byte[] data = event.getResponse().getDataBinary();
        if (data == null) {
            L.e(TAG, "dealHgw data is null");
        } else {
            ResponseSRBean3_2 versionAndSR = getVersionAndSR(data);
            // A dated S/O pair for this gateway drops the frame before any decryption.
            boolean dated = TuyaSmartDeviceManager.isDataDated(gwId, versionAndSR.getS(),versionAndSR.getO());
            if (dated) {
                L.d(TAG,"Data is Updated");
            } else {
                // Strips the 15-byte header, so frames must be at least 15 bytes long; for example
                // a 47-byte frame leaves 32 bytes of cipher text.
                int aesLen = data.length - 15;
                byte[] aesdata = new byte[aesLen];
                System.arraycopy(data, 15,  aesdata, 0, aesLen);
                String localKey = gw.getGwBean().getLocalKey();
                HDpResponse hDpResponse = decryptControlBeanWithLocalKey3_2(aesdata, localKey);
                if (hDpResponse != null) {
                    TuyaSmartDeviceManager.updateDpFromSource(gwId, hDpResponse.getDevId(), hDpResponse.getDps(), false);
                } else {
                    L.d(TAG, "Aes 解析失败");
                }
            }

        }
    }

    /**
     * Decrypts raw AES bytes with the local key and parses the plaintext JSON as an HDpResponse.
     * Returns null when the key is empty or when decryption or parsing throws.
     */
    public static HDpResponse decryptControlBeanWithLocalKey3_2(byte[] aesBt, String localKey) {
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                String str = aes.decrypt(aesBt);
                return JSONObject.parseObject(str, HDpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Handles a text payload of at least 16 characters, whose first 16 are a signature and whose
     * rest is Base64 AES cipher text. Data points are applied only when
     * generateIntranetSignature2_0 over that cipher text, pv and local key yields the same 16
     * characters.
     */
    private static void dealWithHgwResponseStatus_3_1(String gwId, String pv , GwWrapperBean gw, String data) {
            String sign = data.substring(0, 16);
            String aes = data.substring(16);
            String localKey = gw.getGwBean().getLocalKey();
            HDpResponse hDpResponse = PublishMapper.decryptControlBeanWithLocalKey2_0(aes, localKey);
            if (hDpResponse == null) {
                L.d(TAG,"hdpResponse == null");
            } else {
                L.d(TAG,"S: "+hDpResponse.getS());
                String signature21 = PublishMapper.generateIntranetSignature2_0(pv, aes, localKey);
                if (sign.equals(signature21)) {
                    TuyaSmartDeviceManager.updateDpFromSource(gwId,  hDpResponse.getDevId(),hDpResponse.getDps(),false);
                } else {
                    L.d(TAG,"The sign is invaild");
                }
            }
    }
}
