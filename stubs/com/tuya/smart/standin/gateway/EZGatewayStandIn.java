/* The pairing side of a gateway stand-in: a gateway that waits for EZ pairing on the radio stand-in (TuyaEZConfig), joins the Wi-Fi it was set up for and registers with the cloud stand-in under the token it heard. */
package com.tuya.smart.standin.gateway;

import com.tuya.smart.config.TuyaEZConfig;
import com.tuya.smart.standin.cloud.CloudServer;
import com.tuya.smart.standin.cloud.GwApi;

public class EZGatewayStandIn implements TuyaEZConfig.Receiver {
    private final String mGwId;
    private final String mSsid;
    private final String mPassword;
    private final String mLocalKey;
    private final String mProductId;
    private final String mSchema;

    /** @param ssid and password: the Wi-Fi that it can join */
    public EZGatewayStandIn(String gwId, String ssid, String password, String localKey, String productId, String schema) {
        mGwId = gwId;
        mSsid = ssid;
        mPassword = password;
        mLocalKey = localKey;
        mProductId = productId;
        mSchema = schema;
    }

    public void waitForPairing() {
        TuyaEZConfig.getInstance().listen(this);
    }

    public void stop() {
        TuyaEZConfig.getInstance().unlisten(this);
    }

    /** The token heard is the region name, then the token, then the secret. It waits on until the cloud takes it. */
    @Override
    public void onHear(String ssid, String password, String token) {
        int end = token.length() - GwApi.SECRET_LENGTH;
        if (mSsid.equals(ssid) && mPassword.equals(password) && CloudServer.getInstance().gws.register(
                token.substring(end - GwApi.TOKEN_LENGTH, end), mGwId, mLocalKey, mProductId, "2.0", mSchema)) {
            stop();
        }
    }
}
