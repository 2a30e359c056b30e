/* Stand-in for the base SDK's TuyaMqttCallback (not to be had here): what the broker sends the client. */
package com.tuya.smart.android.device.mqtt;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.CloudControlBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.PublishBean2_1;
import com.tuya.smart.android.device.bean.PublishBean2_2;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.security.device.MqttModel;
import com.tuya.smart.security.device.TuyaSmartDeviceManager;
import com.tuya.smart.security.device.utils.ByteUtlis;
import com.tuya.smart.security.device.utils.CloudMqttParams;
import com.tuya.smart.security.device.utils.PublishMapper;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.Arrays;

public class TuyaMqttCallback implements MqttCallback {
    private static final String TAG = "TuyaMqttCallback";
    private static final String IN_TOPIC = "smart/mb/in/";
    private final Context mContext;
    private final MqttModel mMqttModel;

    public TuyaMqttCallback(Context context, MqttModel mqttModel) {
        mContext = context;
        mMqttModel = mqttModel;
    }

    @Override
    public void connectionLost(Throwable cause) {
        L.d(TAG, "connectionLost " + cause);
        mMqttModel.getConnection().changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
        mMqttModel.onConnectionLost();
    }

    /** A gateway's report on its in-topic, framed as the commands to its out-topic at its pv. */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(topic.replace(IN_TOPIC, ""));
        if (!topic.startsWith(IN_TOPIC) || gw == null || gw.getGwBean() == null) {
            return;
        }
        CloudControlBean data = decode(gw.getGwBean().getPv(), gw.getGwBean().getLocalKey(), message.getPayload());
        if (data == null) {
            L.e(TAG, "dropped a report from " + gw.getGwId());
            return;
        }
        TuyaSmartDeviceManager.updateDpFromSource(gw.getGwId(), data.getDevId(), data.getDps(), true);
    }

    /** The device id and dps of a payload framed as CloudControlModel frames at pv; null when its signature is wrong. */
    public static CloudControlBean decode(String pv, String key, byte[] bytes) {
        int n = pv.length();
        CloudControlBean data = new CloudControlBean();
        if (TuyaUtil.checkPvVersion(pv, 2.2f)) {
            SandO sandO = new SandO();
            sandO.setS(ByteUtlis.bytesToInt2(bytes, n + 4));
            sandO.setO(ByteUtlis.bytesToInt2(bytes, n + 8));
            byte[] aes = Arrays.copyOfRange(bytes, n + 12, bytes.length);
            PublishBean2_2 bean = PublishMapper.decryptPublishWithLocalKey2_2(aes, key);
            if (bean == null || !Arrays.equals(Arrays.copyOfRange(bytes, n, n + 4), CloudMqttParams.generateSignature2_2(sandO, aes))) {
                return null;
            }
            data.setDevId(bean.getData().getDevId());
            data.setDps(bean.getData().getDps());
        } else if (TuyaUtil.checkPvVersion(pv, 2.1f)) {
            String text = new String(bytes);
            String body = text.substring(n + 16);
            PublishBean2_1 bean = PublishMapper.decryptPublishWithLocalKey2_1(body, key);
            if (bean == null || !text.substring(n, n + 16).equals(CloudMqttParams.generateSignature2_1(pv, body, key))) {
                return null;
            }
            data.setDevId(bean.getData().getDevId());
            data.setDps(bean.getData().getDps());
        } else {
            PublishBean bean = JSON.parseObject(new String(bytes), PublishBean.class);
            if (!CloudMqttParams.generateSignature(bean, key).equals(bean.getSign())) {
                return null;
            }
            data = JSON.parseObject(PublishMapper.decryptPublishWithLocalKey(bean, key).getData(), CloudControlBean.class);
        }
        return data;
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
