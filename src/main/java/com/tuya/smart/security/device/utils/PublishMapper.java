/*
 * Builds publish beans for several local protocol versions and moves their payloads through AES
 * with the device's local key. The plain variants produce encrypted strings, the 2.0 and 2.1
 * variants Base64 text and the 2.2 variants raw bytes. The plain and 2.0 request variants encrypt
 * only the data field in place, while 2.1 and 2.2 serialize the whole bean to JSON first. The
 * in-place encryptors keep plaintext on an empty key or error, and the bean-returning variants
 * return null. generateIntranetSignature2_0 derives the 16-character MD5-based signature used by
 * version 2.0.
 */
package com.tuya.smart.security.device.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.device.bean.CloudControlBean2_1;
import com.tuya.smart.android.device.bean.CloudControlBean2_2;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.PublishBean2_1;
import com.tuya.smart.android.device.bean.PublishBean2_2;
import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.android.hardware.intranet.api.response.HDpResponse;

public class PublishMapper {
    /**
     * Stores data as given; encryption is a separate step through encryptPublishWithLocalKey.
     */
    public static PublishBean buildPublishBean(String gwId, long time,String pv,int protocol,String data){
        PublishBean publishBean = new PublishBean();
        publishBean.setPv(pv);
        publishBean.setT(time);
        publishBean.setGwId(gwId);
        publishBean.setProtocol(protocol);
        publishBean.setData(data);
        return publishBean;
    }

    /**
     * 使用LocalKey加密终端请求数据
     */
    public static PublishBean encryptPublishWithLocalKey(PublishBean publishBean, String localKey) {
        // On an empty key or a thrown exception the data stays plaintext and the same bean is
        // returned, so the result alone does not show whether encryption happened.
        String data = publishBean.getData();
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                String str = aes.encrypt(data);
                publishBean.setData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishBean;
    }

    /**
     * 使用LocalKey解密网关应答的数据
     */
    public static PublishBean decryptPublishWithLocalKey(PublishBean publishBean, String localKey) {
        // An empty key leaves the data unchanged, while a failed decryption sets it to null, so a
        // null data field marks the failure.
        String data = publishBean.getData();

        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                String str = aes.decrypt(data);
                publishBean.setData(str);
            } catch (Exception e) {
                e.printStackTrace();
                publishBean.setData(null);
            }
        }
        return publishBean;
    }

    public static String  encryptPublishWithLocalKey2_1(PublishBean2_1 publishBean, String localKey) {
        // Serializes the whole bean, null fields included, and returns Base64 cipher text; null
        // means an empty key or a failed encryption.
        String data = JSONObject.toJSONString(publishBean, SerializerFeature.WriteMapNullValue);
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                return aes.encryptWithBase64(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PublishBean2_1 decryptPublishWithLocalKey2_1(String aesStr, String localKey) {
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                // Reverses encryptPublishWithLocalKey2_1: Base64 decode and decrypt, then parse
                // the JSON back into a bean.
                String str = aes.decryptWithBase64(aesStr);
                return JSONObject.parseObject(str, PublishBean2_1.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static PublishBean2_1 buildPublishBean2_1(long currentTimeStamp, int protocol, CloudControlBean2_1 data){
       PublishBean2_1 publishBean = new PublishBean2_1();
       publishBean.setData(data);
       publishBean.setProtocol(protocol);
       publishBean.setT(currentTimeStamp);
       return publishBean;
    }


    /**
     * 使用LocalKey加密终端请求数据
     */
    public static HRequest encryptRequestWithLocalKey(HRequest request, String localKey) {
        String data = request.getData();
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                // Same fallback as encryptPublishWithLocalKey: plaintext is kept on an empty key
                // or error.
                String str = aes.encrypt(data);
                request.setData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    /**
     * 使用LocalKey加密终端请求数据 (Base64)
     */
    public static HRequest encryptRequestWithLocalKey2_0(HRequest request, String localKey) {
        String data = request.getData();
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                // This Base64 text is the form decryptControlBeanWithLocalKey2_0 reads back.
                String str = aes.encryptWithBase64(data);
                request.setData(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    /**
     * 使用LocalKey解密网关应答的数据
     */
    public static HDpResponse decryptControlBeanWithLocalKey2_0(String aesStr, String localKey) {
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                String str = aes.decryptWithBase64(aesStr);
                return JSONObject.parseObject(str, HDpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 生成数据签名 2.0
     * @param data  aes操作后的数据
     * @param lpv 版本号
     */
    public static String generateIntranetSignature2_0(String lpv, String data, String localKey) {
        // Example: data "abc" and lpv "2.1" give "data=abc||lpv=2.1||" followed by the local key
        // as the MD5 input, so both ends need the same key for signatures to match.
        String toSign = "data=" + data + "||lpv=" + lpv + "||" + localKey;
        String strSign = MD5.md5(toSign);
        // A null digest makes the signature null as well.
        if (strSign == null) {
            return null;
        }
        // Keeps characters 8 through 23 of the lowercased digest, 16 characters, the length
        // IntranetUtils3_2 splits off the front of a payload as its signature.
        return strSign.toLowerCase().substring(8, 24);
    }


    public static PublishBean2_2 buildPublishBean2_2(long currentTimeStamp, int protocol, CloudControlBean2_2 data) {
        PublishBean2_2 publishBean = new PublishBean2_2();
        publishBean.setData(data);
        publishBean.setProtocol(protocol);
        publishBean.setT(currentTimeStamp);
        return publishBean;
    }
    public static byte[] encryptPublishWithLocalKey2_2(PublishBean2_2 publishBean, String localKey) {
        String data = JSONObject.toJSONString(publishBean, SerializerFeature.WriteMapNullValue);
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                // Raw cipher bytes for binary framing; null on an empty key or failure.
                return aes.encryptWithBytes(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PublishBean2_2 decryptPublishWithLocalKey2_2(byte[] aesStr, String localKey) {
        if (!TextUtils.isEmpty(localKey)) {
            AESUtil aes = new AESUtil();
            aes.setALGO("AES");
            aes.setKeyValue(localKey.getBytes());
            try {
                // Decrypts raw bytes into JSON text and parses a PublishBean2_2; null on an empty
                // key or failure.
                String str = aes.decrypt(aesStr);
                return JSONObject.parseObject(str, PublishBean2_2.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
