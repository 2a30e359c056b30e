/*
 * Builds requests for a local gateway and sends them through the injected ITransferModel.
 * Activation, AP configuration and DP queries serialize a bean to JSON inside an HRequest. Device
 * control picks an encoding from the gateway's reported protocol version: 3.2 through
 * IntranetUtils3_2 and HRequest2, 3.1 with encryption plus a version and signature prefix, and
 * otherwise encryption with the local key alone. Each public method returns the transfer model's
 * boolean result, or false when nothing is sent.
 */
package com.tuya.smart.security.hardware.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.hardware.intranet.bean.ActiveBean;
import com.tuya.smart.android.hardware.intranet.bean.ControlBean;
import com.tuya.smart.android.hardware.intranet.bean.DpQueryBean;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.model.IControlModel;
import com.tuya.smart.android.hardware.model.ITransferModel;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.security.device.protocol.intranet3_2.IntranetUtils3_2;
import com.tuya.smart.security.device.request.HRequest2;
import com.tuya.smart.security.device.utils.PublishMapper;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

import java.util.Map;

public class ControlModel extends BaseModel implements IControlModel {

    private static final String TAG = "ControlModel gggg";
    private ITransferModel mGwTransferModel;

    public ControlModel(ITransferModel gwTransferModel) {
        super(null);
        mGwTransferModel = gwTransferModel;
    }

    @Override
    public boolean active(String gwId, String apiUri, String[] mqttUrls) {

        ActiveBean activeBean = new ActiveBean();
        activeBean.setUid(TuyaSmartUserManager.getInstance().getUser().getUid());
        activeBean.setToken(TuyaSmartUserManager.getInstance().getUser().getEcode());
        activeBean.setHttpUrl(apiUri);
        // Only the first MQTT address is sent, so mqttUrls needs at least one entry.
        activeBean.setMqUrl(mqttUrls[0]);
        activeBean.setTimeZone(TyCommonUtil.getTimeZone());
        return control(buildRequest(gwId, FrameTypeEnum.ACTIVE, activeBean));
    }

    @Override
    public boolean configAp(String gwId, String ssid, String password) {
        APConfigBean apConfigBean = new APConfigBean();
        apConfigBean.setSsid(ssid);
        apConfigBean.setPasswd(password);
        return control(buildRequest(gwId, FrameTypeEnum.AP_CONFIG, apConfigBean));
    }

    @Override
    public boolean control(String gwId, String devId, String localKey, Map<String, Object> data, SandO sandR) {
        boolean result = false;
        GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(gwId);
        if (null != gwWrapperBean) {
            HgwBean hgwBean = gwWrapperBean.getHgwBean();
            if (null != hgwBean) {
                String lpv = hgwBean.getVersion();
                // Because 3.2 is tested first, a version that passes both checks uses the 3.2
                // encoding.
                if (TuyaUtil.checkHgwVersion(lpv, 3.2F))
                    result = control(IntranetUtils3_2.control(devId, localKey, lpv, data, sandR));
                else if (TuyaUtil.checkHgwVersion(lpv, 3.1F))
                    result = control3_1(gwId, devId, localKey, lpv, data);
                else
                    result = control1_0(gwId, devId, localKey, data);
            }
        }
        return result;
    }

    /**
     * Sends a JSON ControlBean encrypted with the local key, with no timestamp and no signature.
     */
    public boolean control1_0(String gwId, String devId, String localKey, Map<String, Object> data) {
        ControlBean controlBean = new ControlBean();
        controlBean.setUid(TuyaSmartUserManager.getInstance().getUser().getUid());
        controlBean.setDevId(devId);
        controlBean.setDps(data);
        return control(
                PublishMapper.encryptRequestWithLocalKey(buildRequest(gwId, FrameTypeEnum.CONTROL, controlBean), localKey));
    }

    public boolean control3_1(String gwId, String devId, String localKey, String lpv, Map<String, Object> data) {
        ControlBean controlBean = new ControlBean();
        controlBean.setUid(TuyaSmartUserManager.getInstance().getUser().getUid());
        controlBean.setDevId(devId);
        controlBean.setDps(data);
        // The 3.1 bean adds a timestamp from TimeStampManager, which the 1.0 bean does not carry.
        controlBean.setT(TimeStampManager.instance().getCurrentTimeStamp());
        HRequest hRequest = PublishMapper.encryptRequestWithLocalKey2_0(buildRequest(gwId, FrameTypeEnum.CONTROL, controlBean), localKey);
        String signature = PublishMapper.generateIntranetSignature2_0(lpv, hRequest.getData(), localKey);
        // An empty or null signature aborts the call and returns false.
        if(TextUtils.isEmpty(signature)){
            return false;
        }
        // The signature is computed over the encrypted data first; the final data is the version
        // string, then the signature, then the encrypted body, joined with no separators.
        hRequest.setData(lpv+signature+hRequest.getData());
        return control(hRequest);
    }

    @Override
    public boolean queryDp(String gwId, String devId) {
        L.d(TAG, "queryDp");
        DpQueryBean dpQueryBean = new DpQueryBean();
        dpQueryBean.setGwId(gwId);
        dpQueryBean.setDevId(devId);
        return control(buildRequest(gwId, FrameTypeEnum.DP_QUERY, dpQueryBean));
    }

    /**
     * WriteMapNullValue keeps unset fields as explicit nulls; for example, an APConfigBean without
     * a password serializes that field as null instead of omitting it.
     */
    private HRequest buildRequest(String gwId, FrameTypeEnum type, Object data) {
        HRequest hTuyaRequest = new HRequest();
        hTuyaRequest.setGwId(gwId);
        hTuyaRequest.setType(type.getType());
        hTuyaRequest.setData(
                JSONObject.toJSONString(data, SerializerFeature.WriteMapNullValue));
        return hTuyaRequest;
    }

    /**
     * Passes the HRequest through unchecked and returns the transfer model's result unchanged.
     */
    private boolean control(HRequest hTuyaRequest) {
        return mGwTransferModel.control(hTuyaRequest);
    }

    /**
     * A null request, or null data, from the 3.2 encoder is logged and returns false without
     * sending.
     */
    private boolean control(HRequest2 hTuyaRequest) {
        boolean flag;
        if (null != hTuyaRequest && null != hTuyaRequest.getData()) {
            flag = mGwTransferModel.control(hTuyaRequest);
        } else {
            L.d(TAG, "数据非法");
            flag = false;
        }
        return flag;
    }

    /**
     * Holds nothing to release beyond the transfer model reference.
     */
    @Override
    public void onDestroy() {

    }
}
