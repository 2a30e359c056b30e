/*
 * Publishes data point commands for a gateway over MQTT, encoding them by the device's protocol
 * version. control picks the 2.2, 2.1 or 2.0 builder. Each builder wraps the dps map in a bean,
 * encrypts it with the local key through PublishMapper, signs it through CloudMqttParams and hands
 * the result to MqttModel. The private control overloads differ only by payload type: a bean is
 * first serialized to JSON, a string is published as is, and a byte array goes out raw with the
 * publish time logged. remove unsubscribes one or several gateways.
 */
package com.tuya.smart.security.device.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.bean.CloudControlBean;
import com.tuya.smart.android.device.bean.CloudControlBean2_1;
import com.tuya.smart.android.device.bean.CloudControlBean2_2;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.PublishBean2_1;
import com.tuya.smart.android.device.bean.PublishBean2_2;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.device.model.ICloudControlModel;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.security.device.MqttModel;
import com.tuya.smart.security.device.utils.ByteUtlis;
import com.tuya.smart.security.device.utils.CloudMqttParams;
import com.tuya.smart.security.device.utils.PublishMapper;

import java.util.Map;

public class CloudControlModel extends BaseModel implements ICloudControlModel {
    private static final String TAG = "CloudControlModel gggggg";

    public CloudControlModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public CloudControlModel(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The 2.2 path lands here because byte[] is more specific than Object in overload resolution.
     * The elapsed milliseconds of the publish call are logged.
     */
    private void control(String gwId, byte[] bytes, IControlCallback callback) {
        long s = System.currentTimeMillis();
        MqttModel.getInstance().publish(gwId, bytes,  callback);
        long e = System.currentTimeMillis();
        L.d(TAG,"cloud control control " +(e - s));
    }

    public void control2_0(String gwId, String devId, String pv, String localKey, Map<String, Object> dpsMap, IControlCallback callback) {

        CloudControlBean cloudControlBean = new CloudControlBean();
        cloudControlBean.setDevId(devId);
        cloudControlBean.setGwId(gwId);
        cloudControlBean.setDps(dpsMap);

        // The 2.0 message is a PublishBean built from the gateway id, the timestamp from
        // TimeStampManager, pv and the JSON of the control bean. WriteMapNullValue keeps dps
        // entries whose value is null in that JSON instead of dropping them.
        PublishBean bean = PublishMapper.buildPublishBean(gwId, TimeStampManager.instance().getCurrentTimeStamp(), pv, 5, JSONObject.toJSONString(cloudControlBean, SerializerFeature.WriteMapNullValue));
        PublishBean publishBean = PublishMapper.encryptPublishWithLocalKey(bean, localKey);
        // The signature is computed over the already encrypted bean, so setSign must come after
        // encryption. The signed bean is then serialized to JSON by the Object overload.
        String signature = CloudMqttParams.generateSignature(publishBean, localKey);

        publishBean.setSign(signature);
        control(gwId, publishBean, callback);
    }

    @Override
    public void control(String gwId, String devId, String pv, String localKey, Map<String, Object> dpsMap, SandO sandO, IControlCallback callback) {

        long s = System.currentTimeMillis();
        // Versions are tested from 2.2 down to 2.0, and the first test that passes selects the
        // encoding. If none passes, nothing is published and only the timing is logged.
        if (TuyaUtil.checkPvVersion(pv, 2.2f)) {
            control2_2(gwId, pv, localKey, dpsMap, sandO, callback);
        } else if (TuyaUtil.checkPvVersion(pv, 2.1f)) {
            control2_1(gwId, devId, pv, localKey, dpsMap, callback);
        } else if (TuyaUtil.checkPvVersion(pv, 2.0f)) {
            control2_0(gwId, devId, pv, localKey, dpsMap, callback);
        }

        long e = System.currentTimeMillis();
        L.d(TAG,"control :" + (e - s));
    }

    private void control2_1(String gwId, String devId, String pv, String localKey, Map<String, Object> dpsMap, IControlCallback callback) {

        CloudControlBean2_1 cloudControlBean = new CloudControlBean2_1();
        cloudControlBean.setDevId(devId);
        cloudControlBean.setDps(dpsMap);

        PublishBean2_1 bean = PublishMapper.buildPublishBean2_1(TimeStampManager.instance().getCurrentTimeStamp(), 5, cloudControlBean);
        // An empty or null encryption result stops the send without any log, and so does a null
        // signature below.
        String base64Result = PublishMapper.encryptPublishWithLocalKey2_1(bean, localKey);
        if (!TextUtils.isEmpty(base64Result)) {

            String signature21 = CloudMqttParams.generateSignature2_1(pv, base64Result, localKey);
            if (signature21 != null) {
                // The 2.1 wire string is the pv text, then the signature, then the base64
                // ciphertext, joined with no separator.
                control(gwId, pv + signature21 + base64Result, callback);
            }
        }
    }

    private void control2_2(String gwId, String pv, String localKey, Map<String, Object> dpsMap, SandO sandO, IControlCallback callback) {

        CloudControlBean2_2 bean = new CloudControlBean2_2();
        bean.setDps(dpsMap);
        // This path takes no devId, so the bean's device id is filled with the gateway id.
        bean.setDevId(gwId);
        PublishBean2_2 publishBean2_2 = PublishMapper.buildPublishBean2_2(TimeStampManager.instance().getCurrentTimeStamp(), 5, bean);
        byte[] aesPayload = PublishMapper.encryptPublishWithLocalKey2_2(publishBean2_2, localKey);

        if (aesPayload == null) {
            L.d(TAG,"control2_2 bytes == null");
            return;
        }
        byte[] sign2_2 = CloudMqttParams.generateSignature2_2(sandO, aesPayload);

        if (sign2_2 == null) {
            L.d(TAG,"control2_2 sign == null");
            return;
        }
        long s = System.currentTimeMillis();
        // The 2.2 frame is a byte concatenation, in this order: pv bytes, signature, sandO's s and
        // o each converted by intToBytes2, and the AES payload.
        control(gwId, ByteUtlis.contact(pv.getBytes(), sign2_2, ByteUtlis.intToBytes2(sandO.getS()), ByteUtlis.intToBytes2(sandO.getO()), aesPayload), callback);
        long e = System.currentTimeMillis();
        L.d(TAG,"cloud control " + (e - s));
    }

    private void control(String gwId, Object obj, IControlCallback callback) {

        String payload = JSONObject.toJSONString(obj);
        control(gwId, payload, callback);
    }

    private void control(String gwId, String payload, IControlCallback callback) {
        MqttModel.getInstance().publish(gwId, payload, callback);
    }

    @Override
    public void remove(String gwId) {
        MqttModel.getInstance().unSubscribleDev(gwId);
    }

    @Override
    public void remove(String[] gwIds) {
        MqttModel.getInstance().unSubscribleDevs(gwIds);
    }
}
