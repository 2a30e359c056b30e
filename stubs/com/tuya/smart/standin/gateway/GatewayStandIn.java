/*
 * The gateway stand-in: a device on a loopback address (127.0.0.x) in place of a real Wi-Fi gateway,
 * which is not to be had here. It announces itself over UDP to this machine and serves TCP with
 * HardwareUtil's frames. Once activated (or started when the cloud has it bound already) it connects to
 * the broker, takes the cloud's commands on its out-topic and reports its dps on its in-topic, at its pv.
 * Old firmware may instead wait on the radio stand-in (TuyaEZConfig) and join the LAN only once it
 * hears its own Wi-Fi name and password.
 */
package com.tuya.smart.standin.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.bean.CloudControlBean;
import com.tuya.smart.android.device.bean.CloudControlBean2_1;
import com.tuya.smart.android.device.bean.CloudControlBean2_2;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.device.mqtt.TuyaMqttCallback;
import com.tuya.smart.android.hardware.intranet.api.response.HDpResponse;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.hardware.intranet.bean.ActiveBean;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.config.TuyaEZConfig;
import com.tuya.smart.security.device.protocol.intranet3_2.IntranetUtils3_2;
import com.tuya.smart.security.device.utils.ByteUtlis;
import com.tuya.smart.security.device.utils.CloudMqttParams;
import com.tuya.smart.security.device.utils.PublishMapper;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;
import com.tuya.smart.security.hardware.utils.HardwareUtil;
import com.tuya.smart.standin.cloud.CloudServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.ReferenceCountUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class GatewayStandIn {
    private static final String TAG = "GatewayStandIn";
    private static final long ANNOUNCE_PERIOD = 300;
    /** The running gateways connected to the broker, by id. */
    private static final Map<String, GatewayStandIn> sConnected = new ConcurrentHashMap<>();

    private final String mGwId;
    private final String mIp;
    private final String mVersion;
    private final String mLocalKey;
    private final String mProductId;
    private final String mSchema;
    /** The dps of its schema, each starting at false, 0 or "" by type. */
    private final Map<String, Object> mDps = new ConcurrentHashMap<>();
    private volatile int mActive;
    private volatile String mSsid;
    private volatile String mPasswd;
    /** The (s, o) of the 3.2 answers: s of the last command, o counts the answers. */
    private int mS;
    private int mO;
    private EventLoopGroup mGroup;
    private DatagramSocket mSocket;
    private volatile Timer mTimer;
    private TuyaEZConfig.Receiver mReceiver;
    private volatile MqttAsyncClient mMqtt;
    /** The pv the cloud has for it, which its cloud messages are framed at. */
    private String mPv;

    /**
     * @param version the LAN protocol version it announces: "" (1.0), "3.1" or "3.2"
     */
    public GatewayStandIn(String gwId, String ip, String version, String localKey, String productId, String schema) {
        mGwId = gwId;
        mIp = ip;
        mVersion = version;
        mLocalKey = localKey;
        mProductId = productId;
        mSchema = schema;
        for (Object item : JSON.parseArray(schema)) {
            JSONObject dp = (JSONObject) item;
            String type = dp.getString("type");
            mDps.put(dp.getString("id"), "bool".equals(type) ? (Object) false : "value".equals(type) ? (Object) 0 : "");
        }
    }

    /** Starts announcing over UDP and serving TCP. */
    public void start() {
        mGroup = new NioEventLoopGroup(1);
        new ServerBootstrap().group(mGroup).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(65536, HardwareUtil.LENGTH_OFFSET, 4),
                                new ChannelHandlerAdapter() {
                                    @Override
                                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                        try {
                                            ByteBuf in = (ByteBuf) msg;
                                            TuyaFrame frame = is3_2() ? HardwareUtil.decode3_2(in) : HardwareUtil.decode(in);
                                            if (frame != null) {
                                                handle(ctx, frame);
                                            }
                                        } catch (Exception e) {
                                            L.e(TAG, "request failed: " + e);
                                        } finally {
                                            ReferenceCountUtil.release(msg);
                                        }
                                    }
                                });
                    }
                }).bind(mIp, TuyaSmartNetWork.mGwTcpPort).syncUninterruptibly();
        if (CloudServer.getInstance().device(mGwId) != null) {
            connectCloud(TuyaSmartNetWork.getGwMqttUrl()[0]);
            mActive = 1;
        }
        try {
            mSocket = new DatagramSocket(new InetSocketAddress(mIp, 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                announce();
            }
        }, 0, ANNOUNCE_PERIOD);
    }

    /** Old firmware's EZ pairing: starts once it hears this Wi-Fi on the radio stand-in. */
    public void waitForPairing(String ssid, String password) {
        mReceiver = (heardSsid, heardPassword, token) -> {
            if (ssid.equals(heardSsid) && password.equals(heardPassword)) {
                TuyaEZConfig.getInstance().unlisten(mReceiver);
                start();
            }
        };
        TuyaEZConfig.getInstance().listen(mReceiver);
    }

    public void stop() {
        TuyaEZConfig.getInstance().unlisten(mReceiver);
        if (mTimer == null) {
            return;
        }
        MqttAsyncClient mqtt = mMqtt;
        if (mqtt != null) {
            sConnected.remove(mGwId, this);
            try {
                mqtt.disconnect().waitForCompletion();
                mqtt.close();
            } catch (MqttException e) {
                L.e(TAG, "disconnect failed: " + e.getMessage());
            }
        }
        mTimer.cancel();
        mSocket.close();
        mGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** The running gateway with this id that is connected to the broker; null when none is. */
    public static GatewayStandIn connected(String gwId) {
        return sConnected.get(gwId);
    }

    public Map<String, Object> getDps() {
        return new LinkedHashMap<>(mDps);
    }

    public String getSsid() {
        return mSsid;
    }

    public String getPasswd() {
        return mPasswd;
    }

    private boolean is3_2() {
        return TuyaUtil.checkHgwVersion(mVersion, 3.2F);
    }

    private void announce() {
        HgwBean hgwBean = new HgwBean();
        hgwBean.setGwId(mGwId);
        hgwBean.setIp(mIp);
        hgwBean.setVersion(mVersion);
        hgwBean.setProductKey(mProductId);
        hgwBean.setActive(mActive);
        TuyaFrame frame = new TuyaFrame();
        frame.setType(FrameTypeEnum.UDP.getType());
        frame.setData(JSON.toJSONString(hgwBean).getBytes());
        ByteBuf buf = HardwareUtil.encode(frame);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        try {
            mSocket.send(new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(TuyaSmartNetWork.mUdpHost), TuyaSmartNetWork.mUdpPort));
        } catch (IOException e) {
            L.e(TAG, "announce failed: " + e.getMessage());
        }
    }

    private void handle(ChannelHandlerContext ctx, TuyaFrame frame) throws Exception {
        String text = new String(frame.getData());
        if (frame.getType() == FrameTypeEnum.ACTIVE.getType()) {
            ActiveBean active = JSON.parseObject(text, ActiveBean.class);
            String pv = is3_2() ? "2.2" : TuyaUtil.checkHgwVersion(mVersion, 3.1F) ? "2.1" : "2.0";
            CloudServer.getInstance().activate(mGwId, active.getUid(), active.getToken(), mLocalKey, mProductId, pv, mSchema);
            connectCloud(active.getMqUrl());
            mActive = 1;
        } else if (frame.getType() == FrameTypeEnum.AP_CONFIG.getType()) {
            APConfigBean config = JSON.parseObject(text, APConfigBean.class);
            mSsid = config.getSsid();
            mPasswd = config.getPasswd();
        } else if (frame.getType() == FrameTypeEnum.CONTROL.getType()) {
            HDpResponse command = decryptControl(frame.getData());
            if (command == null) {
                L.e(TAG, "command refused");
                return;
            }
            command(command.getDps());
            answer(ctx, frame.getSeq());
        } else if (frame.getType() == FrameTypeEnum.DP_QUERY.getType()) {
            answer(ctx, frame.getSeq());
        }
    }

    private void connectCloud(String host) {
        mPv = CloudServer.getInstance().device(mGwId).pv;
        try {
            MqttAsyncClient mqtt = new MqttAsyncClient("tcp://" + host + ":1883", MqttAsyncClient.generateClientId(), new MemoryPersistence());
            mqtt.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    sConnected.remove(mGwId, GatewayStandIn.this);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    byte[] payload = message.getPayload();
                    CloudControlBean command = TuyaMqttCallback.decode(mPv, mLocalKey, payload);
                    if (command == null) {
                        L.e(TAG, "cloud command refused");
                        return;
                    }
                    if (TuyaUtil.checkPvVersion(mPv, 2.2f)) {
                        mS = ByteUtlis.bytesToInt2(payload, mPv.length() + 4);
                    }
                    command(command.getDps());
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            mqtt.connect().waitForCompletion();
            mqtt.subscribe("smart/mb/out/" + mGwId, 1).waitForCompletion();
            mMqtt = mqtt;
            sConnected.put(mGwId, this);
        } catch (MqttException e) {
            L.e(TAG, "no broker: " + e.getMessage());
        }
    }

    /** Applies the dps that fit its schema and reports all its dps to the cloud. */
    public void command(Map<String, Object> command) {
        Map<String, Object> dps = new LinkedHashMap<>(command);
        dps.keySet().retainAll(mDps.keySet());
        mDps.putAll(dps);
        Map<String, Object> all = getDps();
        CloudServer.getInstance().report(mGwId, all);
        MqttAsyncClient mqtt = mMqtt;
        if (mqtt == null || !mqtt.isConnected()) {
            return;
        }
        try {
            mqtt.publish("smart/mb/in/" + mGwId, report(all), 1, false);
        } catch (Exception e) {
            L.e(TAG, "report failed: " + e);
        }
    }

    /** Its dps framed as CloudControlModel frames a command at its pv. */
    private byte[] report(Map<String, Object> dps) throws Exception {
        long t = TimeStampManager.instance().getCurrentTimeStamp();
        if (TuyaUtil.checkPvVersion(mPv, 2.2f)) {
            CloudControlBean2_2 bean = new CloudControlBean2_2();
            bean.setDevId(mGwId);
            bean.setDps(dps);
            byte[] aes = PublishMapper.encryptPublishWithLocalKey2_2(PublishMapper.buildPublishBean2_2(t, 5, bean), mLocalKey);
            SandO sandO = new SandO();
            sandO.setS(mS);
            sandO.setO(++mO);
            return ByteUtlis.contact(mPv.getBytes(), CloudMqttParams.generateSignature2_2(sandO, aes),
                    ByteUtlis.intToBytes2(sandO.getS()), ByteUtlis.intToBytes2(sandO.getO()), aes);
        } else if (TuyaUtil.checkPvVersion(mPv, 2.1f)) {
            CloudControlBean2_1 bean = new CloudControlBean2_1();
            bean.setDevId(mGwId);
            bean.setDps(dps);
            String body = PublishMapper.encryptPublishWithLocalKey2_1(PublishMapper.buildPublishBean2_1(t, 5, bean), mLocalKey);
            return (mPv + CloudMqttParams.generateSignature2_1(mPv, body, mLocalKey) + body).getBytes();
        }
        CloudControlBean bean = new CloudControlBean();
        bean.setDevId(mGwId);
        bean.setGwId(mGwId);
        bean.setDps(dps);
        PublishBean publish = PublishMapper.encryptPublishWithLocalKey(PublishMapper.buildPublishBean(mGwId, t, mPv, 5, JSON.toJSONString(bean)), mLocalKey);
        publish.setSign(CloudMqttParams.generateSignature(publish, mLocalKey));
        return JSON.toJSONString(publish).getBytes();
    }

    /** A command as ControlModel sends it at this gateway's version; null when its signature is wrong. */
    private HDpResponse decryptControl(byte[] data) throws Exception {
        if (is3_2()) {
            mS = IntranetUtils3_2.getVersionAndSR(data).getS();
            return IntranetUtils3_2.decryptControlBeanWithLocalKey3_2(Arrays.copyOfRange(data, 15, data.length), mLocalKey);
        }
        String text = new String(data);
        if (TuyaUtil.checkHgwVersion(mVersion, 3.1F)) {
            String body = text.substring(19);
            if (!text.substring(3, 19).equals(PublishMapper.generateIntranetSignature2_0(mVersion, body, mLocalKey))) {
                return null;
            }
            return PublishMapper.decryptControlBeanWithLocalKey2_0(body, mLocalKey);
        }
        return JSON.parseObject(aes().decrypt(text), HDpResponse.class);
    }

    /** A STATUS frame with the dps: plain JSON in the older layout, signed and encrypted at 3.2. */
    private void answer(ChannelHandlerContext ctx, int seq) throws Exception {
        HDpResponse status = new HDpResponse();
        status.setGwId(mGwId);
        status.setDevId(mGwId);
        status.setDps(getDps());
        String json = JSON.toJSONString(status);
        TuyaFrame frame = new TuyaFrame();
        frame.setSeq(seq);
        frame.setType(FrameTypeEnum.STATUS.getType());
        if (is3_2()) {
            frame.setData(ByteUtlis.contact(mVersion.getBytes(), new byte[4], ByteUtlis.intToBytes2(mS),
                    ByteUtlis.intToBytes2(++mO), aes().encryptWithBytes(json)));
            ctx.writeAndFlush(HardwareUtil.encode3_2(frame));
        } else {
            frame.setData(json.getBytes());
            ctx.writeAndFlush(HardwareUtil.encode(frame));
        }
    }

    private AESUtil aes() {
        AESUtil aes = new AESUtil();
        aes.setKeyValue(mLocalKey.getBytes());
        return aes;
    }
}
