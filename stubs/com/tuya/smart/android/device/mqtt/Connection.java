/* Stand-in for the base SDK's Connection (not to be had here): one Paho client, its options and its status, which the device cache follows. */
package com.tuya.smart.android.device.mqtt;

import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.MqttStatusEventModel;
import com.tuya.smart.android.device.TuyaSmartDevice;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class Connection {

    public enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR, NONE
    }

    private final String mClientHandle;
    private final String mClientId;
    private final String mHost;
    private final int mPort;
    private final Context mContext;
    private final MqttAndroidClient mClient;
    private final boolean mSsl;
    private MqttConnectOptions mConnectionOptions;
    private ConnectionStatus mStatus = ConnectionStatus.NONE;

    public Connection(String clientHandle, String clientId, String host, int port, Context context,
                      MqttAndroidClient client, boolean ssl) {
        mClientHandle = clientHandle;
        mClientId = clientId;
        mHost = host;
        mPort = port;
        mContext = context;
        mClient = client;
        mSsl = ssl;
    }

    public void changeConnectionStatus(ConnectionStatus status) {
        boolean was = isConnected();
        mStatus = status;
        if (was != isConnected()) {
            TuyaSmartDevice.getInstance().setMqttConnect(isConnected());
            TuyaSmartSdk.getEventBus().post(new MqttStatusEventModel(isConnected()));
        }
    }

    public boolean isConnected() {
        return mStatus == ConnectionStatus.CONNECTED;
    }

    public MqttAndroidClient getClient() {
        return mClient;
    }

    public MqttConnectOptions getConnectionOptions() {
        return mConnectionOptions;
    }

    public void addConnectionOptions(MqttConnectOptions connectOptions) {
        mConnectionOptions = connectOptions;
    }
}
