/*
 * Keeps one process-wide MQTT session for the logged-in user, using the Paho Android client.
 * initConnect builds the client and connect options once per login. connect starts an asynchronous
 * connect whose result arrives in ConnectMqttActionListener, which subscribes the user topic and
 * reports to the registered IMqttCallback. Losses, failures, timeouts and network events all go
 * through onConnectionLost, which schedules main-thread Handler messages to retry. initConnect,
 * connectting and lastConnectting are shared between these paths, and mSubscribedTopics records
 * which gateway topics the broker has confirmed since the last connect.
 */
package com.tuya.smart.security.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.config.ControlModeConfig;
import com.tuya.smart.android.device.model.IMqttManager;
import com.tuya.smart.android.device.model.IMqttModel;
import com.tuya.smart.android.device.mqtt.Connection;
import com.tuya.smart.android.device.mqtt.IMqttCallback;
import com.tuya.smart.android.device.mqtt.TuyaMqttCallback;
import com.tuya.smart.android.device.mqtt.TuyaMqttTraceHandler;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.security.device.model.SdkMqttManager;
import com.tuya.smart.security.device.model.TuyaMqttManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.LogManager;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

/**
 * The type Mqtt model.
 */
public class MqttModel extends BaseModel implements Handler.Callback
        , NetWorkStatusEvent, IMqttModel {
    /**
     * Created by initConnect; every other use of it first checks initConnect, except subscribe,
     * getConnection and disablePahoLogging.
     */
    private Connection mConnection;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * onDestroy sets it back to null.
     */
    private static volatile MqttModel mMqttModel;

    public static final String TAG = "MqttModel ggggg";
    private static final int WHAT_RECONNECT = 1;
    private static final int WHAT_WAITFOR_RECONNECT = 2;
    private static final int WHAT_RECONNECT_TIMEOUT = 3;
    /**
     * True once a client and its connect options exist; close resets it so the next connect builds
     * a new client.
     */
    private AtomicBoolean initConnect;
    /**
     * True from the start of connect until the connect listener reports success or failure;
     * checkConnectting uses it to avoid starting a second attempt.
     */
    private AtomicBoolean connectting;
    private IMqttActionListener mConnectActionListener;
    private TuyaMqttCallback mTuyaMqttCallback;
    private IMqttCallback mMqttCallback;
    private SafeHandler mHandler;
    /**
     * Time in milliseconds when the current connect attempt began; an attempt older than 60000 ms
     * counts as stale in checkConnectting.
     */
    private long lastConnectting;
    /**
     * Topics the broker confirmed in doSubscribeDevs, removed in doUnsubscribeDevs and cleared on
     * each connect success, because a clean session drops all broker-side subscriptions.
     */
    private ArrayList<String> mSubscribedTopics;
    private IMqttManager mMqttManager;
    // default
    private int mainServerIndex = 0;

    /**
     * The manager that supplies the username, password and user topic depends on
     * TuyaSmartNetWork.mSdk. onCreate runs here, so a connection may be prepared during
     * getInstance.
     */
    private MqttModel(Context ctx) {
        super(ctx, new SafeHandler(Looper.getMainLooper()));
        if (TuyaSmartNetWork.mSdk) {
            this.mMqttManager = new SdkMqttManager();
        } else {
            this.mMqttManager = new TuyaMqttManager();
        }
        onCreate();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static MqttModel getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from both creating one.
        if (mMqttModel == null) {
            synchronized (MqttModel.class) {
                if (mMqttModel == null) {
                    mMqttModel = new MqttModel(TuyaSmartNetWork.getAppContext());
                }
            }
        }
        return mMqttModel;
    }

    /**
     * On create.
     */
    public void onCreate() {
        // Sets up the state every other method reads, then registers for network events. It only
        // tries initConnect when both the app id and the app secret are set.
        initConnect = new AtomicBoolean(false);
        connectting = new AtomicBoolean(false);
        mSubscribedTopics = new ArrayList<>(3);
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        TuyaSmartSdk.getEventBus().register(this);
        mTuyaMqttCallback = new TuyaMqttCallback(mContext, this);
        mConnectActionListener = new ConnectMqttActionListener();
        if (!TextUtils.isEmpty(TuyaSmartNetWork.mAppSecret) && !TextUtils.isEmpty(TuyaSmartNetWork.mAppId)) {
            initConnect();
        }
    }

    /**
     * On destroy.
     */
    @Override
    public void onDestroy() {
        // Also clears the singleton, so a later getInstance builds a new model, and makes a
        // pending onConnectionLost return early.
        close();
        TuyaSmartSdk.getEventBus().unregister(this);
        mMqttCallback = null;
        mMqttModel = null;
    }

    /**
     * Close.
     */
    @Override
    public void close() {
        // Pending reconnect and timeout messages are removed before the handler is destroyed, so
        // none can restart a connection after close.
        if (mHandler != null) {
            clearMessage();
            mHandler.destroy();
        }
        disconnect();
        // Resources are only unregistered when a client was created, since mConnection is only set
        // by initConnect.
        if (initConnect.get()) {
            mConnection.getClient().unregisterResources();
        }
        initConnect.set(false);
    }

    /**
     * Is real connect boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isRealConnect() {
        // Checks initConnect first, so mConnection is never touched before initConnect has created
        // it.
        return initConnect.get() && mConnection.isConnected();
    }

    /**
     * Synchronized because onCreate and connect can both call it. It does nothing unless a user is
     * logged in and no client exists yet. It also does nothing if the manager returns an empty
     * username or password, which leaves initConnect false so connect reports error 1.
     */
    private synchronized void initConnect() {

        if (TuyaSmartUserManager.getInstance().isLogin() && !initConnect.get()) {
            MqttConnectOptions conOpt = new MqttConnectOptions();
            String[] gwMqttUrl = TuyaSmartNetWork.getMqttUrl();
            String server = gwMqttUrl[mainServerIndex];
            int port = 8883;
            boolean ssl = true;
            String ssl_key = "";
            String sid = TuyaSmartUserManager.getInstance().getUser().getSid();
            // For example, package "com.app" and sid "abc" give the client id "com.app_mb_abc".
            // The same id is put into the will payload.
            String clientId = String.format("%s_mb_%s", TuyaSmartSdk.getContext().getPackageName(), sid);
            String topic = "tuya/smart/will";
            int qos = 1;
            boolean retained = false;
            String username = mMqttManager.getUsername();
            String password = mMqttManager.getPassword();
            String message = String.format("{\"clientId\":\"%s\",\"deviceType\":\"ANDROID\",\"message\":\"\",\"userName\":\"%s\"}", clientId, sid);
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                String protocol;
                if (ssl) {
                    L.i(TAG, "Doing an SSL Connect");
                    protocol = "ssl://";
                } else {
                    protocol = "tcp://";
                }
                String uri = protocol + server + ":" + port;
                MqttAndroidClient client = createClient(mContext, uri, clientId);
                // A custom socket factory is only installed when a key file path is given;
                // failures are logged and the default SSL setup is kept.
                if (ssl && ssl_key != null) {
                    try {
                        if (!ssl_key.equalsIgnoreCase("")) {
                            FileInputStream key = new FileInputStream(ssl_key);
                            conOpt.setSocketFactory(client.getSSLSocketFactory(key, ""));
                        }
                    } catch (MqttSecurityException e) {
                        L.e(TAG, "MqttException Occured: " + e.getMessage());
                    } catch (FileNotFoundException e) {
                        L.e(TAG, "MqttException Occured: SSL Key file not found" + e.getMessage());
                    }
                }
                String clientHandle = uri + clientId;
                mConnection = new Connection(clientHandle, clientId, server, port,
                        mContext, client, ssl);
                mConnection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING);
                // A clean session means the broker keeps no subscriptions across connects, which
                // is why the success listener clears mSubscribedTopics and subscribes again.
                conOpt.setCleanSession(true);
                int timeout = 15;
                conOpt.setConnectionTimeout(timeout);
                int keepalive = 60;
                conOpt.setKeepAliveInterval(keepalive);

                for (int i = 0; i < gwMqttUrl.length; i++) {
                    gwMqttUrl[i] = protocol + gwMqttUrl[i] + ":" + port;
                }
                conOpt.setServerURIs(gwMqttUrl);
                if (!TextUtils.isEmpty(username)) {
                    conOpt.setUserName(username);
                }
                if (!TextUtils.isEmpty(password)) {
                    conOpt.setPassword(password.toCharArray());
                }
                try {
                    // Both values are always set here, so the will is always registered. If the
                    // client drops without a clean disconnect, the broker publishes this payload
                    // to the will topic at QoS 1, not retained.
                    if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(topic)) {
                        conOpt.setWill(topic, message.getBytes(), qos, retained);
                    }
                } catch (Exception e) {
                    L.e(TAG, "Exception Occured" + e.getMessage());
                }
                client.setCallback(mTuyaMqttCallback);
                // 调用mqtt的TraceCallback接口，设置日志输出handle实现类
                client.setTraceCallback(new TuyaMqttTraceHandler());
                mConnection.addConnectionOptions(conOpt);
                // Paho tracing follows the SDK debug flag.
                if (TuyaSmartSdk.DEBUG) {
                    enablePahoLogging();
                } else {
                    disablePahoLogging();
                }
                initConnect.set(true);
            }
        }
    }

    private MqttAndroidClient createClient(Context context, String serverURI, String clientId) {
        return new MqttAndroidClient(context, serverURI, clientId);
    }

    /**
     * Sets callback.
     *
     * @param callback the callback
     * @return the callback
     */
    @Override
    public IMqttModel setCallback(IMqttCallback callback) {
        this.mMqttCallback = callback;
        return this;
    }

    /**
     * Connect.
     */
    @Override
    public void connect() {
        if (!initConnect.get()) {
            if (!TextUtils.isEmpty(TuyaSmartNetWork.mAppSecret) && !TextUtils.isEmpty(TuyaSmartNetWork.mAppId)) {
                initConnect();
            }
            if (!initConnect.get()) {
                if (mMqttCallback != null) {
                    mMqttCallback.onConnectError(1, "need login first");
                }
            }
        }
        if (!initConnect.get()) {
            return;
        }
        if (mConnection.isConnected()) {
            if (mMqttCallback != null) {
                mMqttCallback.onConnectSuccess();
            }
            return;
        }
        L.d(TAG, "connect");
        // The flag and timestamp are set before the connect call so that a concurrent
        // onConnectionLost sees an attempt in progress.
        connectting.set(true);
        lastConnectting = System.currentTimeMillis();
        mHandler.sendEmptyMessageDelayed(WHAT_RECONNECT_TIMEOUT, 60 * 1000);
        mConnection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING);
        try {
            mConnection.getClient().connect(mConnection.getConnectionOptions(), null, mConnectActionListener);
        } catch (MqttException e) {
            L.e(TAG, "Failed to connect the client with the handle: " + e.getMessage());
        }
    }


    /**
     * Only disconnects an initialized, connected client. The status is set to DISCONNECTED before
     * the asynchronous disconnect, and its outcome is only logged.
     */
    private void disconnect() {
        if (!initConnect.get() || !mConnection.isConnected()) {
            return;
        }
        try {
            mConnection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            mConnection.getClient().disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    L.d(TAG, "disconnect success");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    L.d(TAG, "disconnect failure");
                }
            });
        } catch (MqttException e) {
            L.e(TAG, "Failed to disconnect the client with the handle: " + e.getMessage());
        }
    }

    /**
     * Subscribe.
     *
     * @param topic the topic
     */
    @Override
    public void subscribe(final String topic) {

        // Subscribes at QoS 1. On success it notifies the callback and then calls
        // queryGwListWithOutLimit on the device singleton. On failure it reports error 3, with
        // exceptions from the message lookup and the callback swallowed. Unlike doSubscribeDevs,
        // it does not check the connection first.
        try {
            L.d(TAG, "subscribe: " + topic);
            mConnection.getClient()
                    .subscribe(topic, 1, null, new IMqttActionListener() {


                        @Override
                        public void onSuccess(IMqttToken iMqttToken) {
                            L.d(TAG, "subscribe success");
                            if (mMqttCallback != null) {
                                mMqttCallback.onSubscribeSuccess(topic);
                            }
                            TuyaSmartDevice.getInstance().queryGwListWithOutLimit();
                        }

                        @Override
                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                            try {
                                L.d(TAG, "subscribe error: " + throwable.getMessage());

                            } catch (Exception e) {
                            }

                            if (mMqttCallback != null) {
                                try {
                                    mMqttCallback.onSubscribeError(topic, 3, throwable.getMessage());
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

        } catch (MqttSecurityException e) {
            L.e(TAG, "Failed to subscribe: " + e.getMessage());
        } catch (MqttException e) {
            L.e(TAG, "Failed to subscribe: " + e.getMessage());
        }
    }

    /**
     * Publish.
     *
     * @param devId   the dev id
     * @param message the message
     * @param callback the callback
     */
    public void publish(String devId, String message, IControlCallback callback) {
        // The string is turned into bytes with the platform default charset.
        publish(devId, message.getBytes(), callback);
    }

    /**
     * Publishes at QoS 1, not retained, to "smart/mb/out/" plus the device id. When not connected,
     * the callback gets "Network Error" at once. A failure passes the token's message id as the
     * error code, falling back to "null" if building that error throws.
     */
    public void publish(String devId, byte[] message, final IControlCallback callback) {

        if (!initConnect.get() || !mConnection.isConnected()) {
            if (callback != null) {
                callback.onError("Network Error", "network error");
            }
            return;
        }
        try {
            mConnection.getClient()
                    .publish("smart/mb/out/" + devId, message, 1, false, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            Log.d(TAG, "publish success");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                            try {
                                if (callback != null) {
                                    callback.onError(String.valueOf(iMqttToken.getMessageId()), throwable.getMessage());
                                }

                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onError("null", "Null Exception");
                                }
                            }
                        }
                    });

        } catch (MqttSecurityException e) {
            L.e(TAG, "Failed to publish a messged: " + e.getMessage());
        } catch (MqttException e) {
            L.e(TAG, "Failed to publish a messged: " + e.getMessage());
        }
    }

    private void enablePahoLogging() {
        // Reads java.util.logging settings from the assets file and turns on client tracing. A
        // missing or unreadable file is logged, and tracing then stays off.
        try (InputStream logPropStream = mContext.getResources().getAssets().open("jsr47android.properties")) {
            LogManager.getLogManager().readConfiguration(logPropStream);
            mConnection.getClient().setTraceEnabled(true);
        } catch (IOException e) {
            L.e(TAG, "Paho logging not enabled: " + e.getMessage());
        }
    }

    private void disablePahoLogging() {
        // Resetting the global LogManager removes handlers from every java.util.logging logger in
        // the process, not only Paho's.
        LogManager.getLogManager().reset();
        mConnection.getClient().setTraceEnabled(false);
    }

    /**
     * Gets connection.
     *
     * @return the connection
     */
    public Connection getConnection() {
        return mConnection;
    }


    /**
     * Returns the live flag, so a caller that changes it changes this model's state.
     */
    public AtomicBoolean getInitConnect() {
        return initConnect;
    }

    @Override
    public void onEvent(NetWorkStatusEventModel eventModel) {
        if (eventModel.isAvailable()) {
            onConnectionLost();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_RECONNECT:
                connect();
                break;
            case WHAT_RECONNECT_TIMEOUT:
            case WHAT_WAITFOR_RECONNECT:
                onConnectionLost();
                break;
        }
        return false;
    }

    /**
     * Subscribes all topics at QoS 1 in one request, and records them in mSubscribedTopics only
     * after the broker confirms. Failures are only logged.
     */
    private void doSubscribeDevs(String[] topics) {

        try {
            if (!isRealConnect()) {
                return;
            }
            L.d(TAG, "subscribe:Devs " + Arrays.toString(topics));
            int[] qos = new int[topics.length];
            Arrays.fill(qos, 1);
            mConnection.getClient()
                    .subscribe(topics, qos, null, new IMqttActionListener() {

                        @Override
                        public void onSuccess(IMqttToken iMqttToken) {
                            mSubscribedTopics.addAll(Arrays.asList(topics));
                            L.d(TAG, "subscribe success devs");
                        }

                        @Override
                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                            try {
                                L.d(TAG, "subscribe error: " + throwable.getMessage());
                            } catch (Exception e) {
                            }
                        }


                    });

        } catch (MqttSecurityException e) {
            L.e(TAG, "Failed to subscribe: " + e.getMessage());
        } catch (MqttException e) {
            L.e(TAG, "Failed to subscribe: " + e.getMessage());
        }
    }

    /**
     * Subscribe dev.
     *
     * @param gwId the gw id
     */
    public void subscribeDev(String gwId) {
        subscribeDevs(new String[]{gwId});
    }

    /**
     * Skipped in LAN control mode and for null or empty input. All topics are sent again if any
     * one is missing from mSubscribedTopics. For example, ids g1 and g2 with only "smart/mb/in/g1"
     * recorded send both topics.
     */
    private void subscribeDevs(String[] gwIds) {
        if (ControlModeConfig.getInstance().isInLanControl() || gwIds == null || gwIds.length <= 0) {
            return;
        }
        boolean needSubscribe = false;

        String[] topics = new String[gwIds.length];
        for (int i = 0; i < gwIds.length; i++) {
            topics[i] = "smart/mb/in/" + gwIds[i];
            // Once one missing topic is found, the rest of the loop only fills in topic names.
            if (needSubscribe) {
                continue;
            }
            if (!mSubscribedTopics.contains(topics[i])) {
                needSubscribe = true;
            }
        }
        if (needSubscribe) {
            doSubscribeDevs(topics);
        }

    }

    /**
     * Un subscrible devs.
     *
     * @param gwIds the gw ids
     */
    public void unSubscribleDevs(String[] gwIds) {
        // Maps each gateway id to its "smart/mb/in/" topic and unsubscribes them all, with no
        // check against mSubscribedTopics.
        if (gwIds == null || gwIds.length <= 0) {
            return;
        }
        String[] topics = new String[gwIds.length];
        for (int i = 0; i < gwIds.length; i++) {
            topics[i] = "smart/mb/in/" + gwIds[i];
        }
        doUnsubscribeDevs(topics);
    }

    /**
     * Un subscrible dev.
     *
     * @param gwId the gw id
     */
    public void unSubscribleDev(String gwId) {
        unSubscribleDevs(new String[]{gwId});
    }

    /**
     * Does nothing unless connected. Topics are removed from the record only after the broker
     * confirms.
     */
    private void doUnsubscribeDevs(String[] topics) {

        try {
            if (!isRealConnect()) {
                return;
            }
            L.d(TAG, "unsubscribe:Devs " + Arrays.toString(topics));
            mConnection.getClient()
                    .unsubscribe(topics, null, new IMqttActionListener() {

                        @Override
                        public void onSuccess(IMqttToken iMqttToken) {
                            L.d(TAG, "unsubscribe success devs");
                            mSubscribedTopics.removeAll(Arrays.asList(topics));
                        }

                        @Override
                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                            try {
                                L.d(TAG, "unsubscribe error: " + throwable.getMessage());
                            } catch (Exception e) {
                            }
                        }


                    });

        } catch (MqttSecurityException e) {
            L.e(TAG, "Failed to unsubscribe: " + e.getMessage());
        } catch (MqttException e) {
            L.e(TAG, "Failed to unsubscribe: " + e.getMessage());
        }
    }

    /**
     * Receives the result of each connect. Both callbacks cancel the pending timeout, and both
     * ignore the result if close has run since the attempt started.
     */
    class ConnectMqttActionListener implements IMqttActionListener {

        private ConnectMqttActionListener() {
        }

        /**
         * This method is invoked when an action has completed successfully.
         *
         * @param iMqttToken
         */
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            L.d(TAG, "connect onSuccess");
            mHandler.removeMessages(WHAT_RECONNECT_TIMEOUT);
            if (!initConnect.get()) {
                return;
            }
            connectting.set(false);
            mConnection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
            // The record is emptied before subscribing again, because the clean session has
            // dropped all earlier subscriptions.
            mSubscribedTopics.clear();
            doUserSubscribe();
            if (mMqttCallback != null) {
                mMqttCallback.onConnectSuccess();
            }

        }

        /**
         * This method is invoked when an action fails for some reason.
         *
         * @param iMqttToken
         * @param throwable
         */
        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            // Reports error 2 with the throwable's message, or an empty string when it is null.
            // connectting is cleared first, so the following onConnectionLost treats the attempt
            // as finished and schedules a retry.
            L.d(TAG, "connect onFailure");
            mHandler.removeMessages(WHAT_RECONNECT_TIMEOUT);
            if (!initConnect.get()) {
                return;
            }
            connectting.set(false);
            mConnection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            if (mMqttCallback != null) {
                String message = "";
                if (throwable != null) {
                    message = throwable.getMessage();
                }
                mMqttCallback.onConnectError(2, message);
            }
            onConnectionLost();

        }

    }

    /**
     * On connection lost.
     */
    public void onConnectionLost() {
        if (mMqttModel == null || !checkConnectting()) {
            return;
        }
        if (mMqttCallback != null) {
            mMqttCallback.onConnectError(5, "connect lost.");
        }
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            reConnect();
        } else {
            waitForConnect();
        }
    }

    /**
     * Clears every pending message first, so only one retry is queued, then calls connect after 3
     * s.
     */
    private void reConnect() {
        L.d(TAG, "retry connect mqtt");
        clearMessage();
        mHandler.sendEmptyMessageDelayed(WHAT_RECONNECT, 3000);
    }

    /**
     * With no network it does not connect, but re-runs onConnectionLost after 30 s to check again.
     * The timeout message is left in place.
     */
    private void waitForConnect() {
        L.d(TAG, "retry connect mqtt with no network");
        mHandler.removeMessages(WHAT_RECONNECT);
        mHandler.removeMessages(WHAT_WAITFOR_RECONNECT);
        mHandler.sendEmptyMessageDelayed(WHAT_WAITFOR_RECONNECT, 30 * 1000);
    }

    private boolean checkConnectting() {

        // True when there is no client yet, or when the client is not connected and either no
        // attempt is running or the running one began at least 60000 ms ago.
        return !initConnect.get() //没有连接
                || (!mConnection.getClient().isConnected() //连接失败
                && (!connectting.get() //没在连接中
                || System.currentTimeMillis() - lastConnectting >= 60000)); //连接中超时
    }


    /**
     * Gets connectting.
     *
     * @return the connectting
     */
    public AtomicBoolean getConnectting() {
        return connectting;
    }


    private void clearMessage() {
        mHandler.removeMessages(WHAT_RECONNECT);
        mHandler.removeMessages(WHAT_RECONNECT_TIMEOUT);
        mHandler.removeMessages(WHAT_WAITFOR_RECONNECT);
    }

    /**
     * Called after each successful connect to subscribe to the user topic from the manager, since
     * the clean session has dropped it.
     */
    private void doUserSubscribe() {
        if (!isRealConnect()) {
            return;
        }
        if (mMqttManager != null) {
            subscribe(mMqttManager.getUserTopic());
        }
    }
}
