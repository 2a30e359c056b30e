/* Stand-in for the base SDK's TuyaSmartHardwareManager (not to be had here): the LAN side, gateway discovery over UDP and one TCP connection a gateway. */
package com.tuya.smart.android.hardware;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandO;
import com.tuya.smart.android.device.event.DevUpdateEventModel;
import com.tuya.smart.android.device.event.DeviceFindEventModel;
import com.tuya.smart.android.device.event.GwUpdateEventModel;
import com.tuya.smart.android.hardware.event.HgwResponseEventModel;
import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.android.hardware.intranet.api.response.HDpResponse;
import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.hardware.model.ITransferModel;
import com.tuya.smart.android.hardware.service.IBroadcastMonitor;
import com.tuya.smart.android.hardware.service.ITCPConnect;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.security.device.TuyaSmartDeviceManager;
import com.tuya.smart.security.device.protocol.intranet3_2.IntranetUtils3_2;
import com.tuya.smart.security.device.request.HRequest2;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;
import com.tuya.smart.security.hardware.handler.TuyaRequestHandler;
import com.tuya.smart.security.hardware.handler.TuyaResponseHandler;
import com.tuya.smart.security.hardware.handler.TuyaRouterHandler;
import com.tuya.smart.security.hardware.handler.UDPBroadcastHandler;
import com.tuya.smart.security.hardware.model.ControlModel;
import com.tuya.smart.security.hardware.utils.HardwareUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class TuyaSmartHardwareManager implements IBroadcastMonitor, ITransferModel {
    private static final String TAG = "TuyaSmartHardwareManager";
    private static final long CONNECT_TIMEOUT = 3000;
    private static TuyaSmartHardwareManager sInstance;

    private final EventLoopGroup mGroup = new NioEventLoopGroup(2);
    private final Map<String, ChannelFuture> mConnects = new ConcurrentHashMap<>();
    private final AtomicInteger mSeq = new AtomicInteger();
    private final ControlModel mControlModel = new ControlModel(this);
    /** The cache and the listeners are served on the main looper. */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Channel mUdpChannel;

    public static synchronized TuyaSmartHardwareManager getInstance() {
        if (sInstance == null) {
            sInstance = new TuyaSmartHardwareManager();
        }
        return sInstance;
    }

    /** Starts listening for the gateways' UDP announcements, once. */
    public synchronized void checkServiceAndStart() {
        if (mUdpChannel != null) {
            return;
        }
        try {
            mUdpChannel = new Bootstrap().group(mGroup).channel(NioDatagramChannel.class)
                    .handler(new UDPBroadcastHandler(this))
                    .bind(TuyaSmartNetWork.mUdpHost, TuyaSmartNetWork.mUdpPort).sync().channel();
        } catch (Exception e) {
            L.e(TAG, "udp bind failed: " + e.getMessage());
        }
    }

    /** A gateway announced itself: kept in the cache; a new one is told about and connected, a change of its active flag told. */
    @Override
    public void dataReceived(final HgwBean hgwBean) {
        mMainHandler.post(() -> found(hgwBean));
    }

    private void found(HgwBean hgwBean) {
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(hgwBean.getGwId());
        boolean found = gw == null || gw.getHgwBean() == null;
        boolean changed = found || gw.getHgwBean().getActive() != hgwBean.getActive();
        TuyaSmartDevice.getInstance().updateHgw(hgwBean);
        if (found) {
            connect(hgwBean);
            TuyaSmartSdk.getEventBus().post(new DeviceFindEventModel(hgwBean));
        }
        if (changed) {
            TuyaSmartSdk.getEventBus().post(new GwUpdateEventModel(hgwBean.getGwId()));
        }
    }

    private void connect(final HgwBean hgwBean) {
        final String gwId = hgwBean.getGwId();
        if (mConnects.containsKey(gwId)) {
            return;
        }
        final ITCPConnect tcpConnect = new GwConnect(gwId);
        ChannelFuture future = new Bootstrap().group(mGroup).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(65536, HardwareUtil.LENGTH_OFFSET, 4),
                                new TuyaResponseHandler(hgwBean), new TuyaRequestHandler(hgwBean),
                                new TuyaRouterHandler(tcpConnect, hgwBean));
                    }
                }).connect(hgwBean.getIp(), TuyaSmartNetWork.mGwTcpPort);
        mConnects.put(gwId, future);
        // A failed connect's channel never fires its close future.
        future.addListener((ChannelFutureListener) f -> {
            if (!f.isSuccess()) {
                lost(gwId, future);
            }
        });
        future.channel().closeFuture().addListener((ChannelFutureListener) f -> lost(gwId, future));
    }

    /**
     * The connection closed or never opened: the gateway is off the LAN until it announces itself
     * again; its device is then offline, or gone when the cloud does not know it.
     */
    private void lost(String gwId, ChannelFuture connect) {
        L.d(TAG, "lost " + gwId);
        mConnects.remove(gwId, connect);
        TuyaSmartDeviceManager.forget(gwId);
        mMainHandler.post(() -> {
            GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(gwId);
            if (gw != null) {
                gw.setHgwBean(null);
                TuyaSmartSdk.getEventBus().post(new DevUpdateEventModel(gwId, gwId));
            }
        });
    }

    @Override
    public boolean control(HRequest request) {
        return send(request.getGwId(), request.getType(), request.getData().getBytes());
    }

    @Override
    public boolean control(HRequest2 request) {
        return send(request.getGwId(), request.getType(), request.getData());
    }

    private boolean send(String gwId, int type, byte[] data) {
        ChannelFuture connect = mConnects.get(gwId);
        if (connect == null || !connect.awaitUninterruptibly(CONNECT_TIMEOUT) || !connect.isSuccess()) {
            L.e(TAG, "no connection to " + gwId);
            return false;
        }
        TuyaFrame frame = new TuyaFrame();
        frame.setSeq(mSeq.incrementAndGet());
        frame.setType(type);
        frame.setData(data);
        connect.channel().writeAndFlush(frame);
        return true;
    }

    public boolean active(String gwId, String apiUrl, String[] mqttUrls) {
        return mControlModel.active(gwId, apiUrl, mqttUrls);
    }

    public boolean configAp(String gwId, String ssid, String password) {
        return mControlModel.configAp(gwId, ssid, password);
    }

    public boolean queryDp(String gwId, String devId) {
        return mControlModel.queryDp(gwId, devId);
    }

    public boolean controlDevice(String gwId, String devId, Map<String, Object> dps, SandO sandO) {
        DeviceBean dev = TuyaSmartDevice.getInstance().getDev(devId);
        return dev != null && mControlModel.control(gwId, devId, dev.getLocalKey(), dps, sandO);
    }

    /** Answers of one gateway: a status goes into the device cache, on the main looper. */
    private class GwConnect implements ITCPConnect {
        private final String mGwId;

        GwConnect(String gwId) {
            mGwId = gwId;
        }

        @Override
        public void active(ChannelHandlerContext ctx) {
            L.d(TAG, "connected " + mGwId);
        }

        @Override
        public void response(HResponse response) {
            if (response.getType() == FrameTypeEnum.STATUS.getType() && response.getData() != null) {
                HDpResponse dp = JSON.parseObject(response.getData(), HDpResponse.class);
                mMainHandler.post(() -> TuyaSmartDeviceManager.updateDpFromSource(mGwId, dp.getDevId(), dp.getDps(), false));
            }
        }

        @Override
        public void response3_2(HResponse response) {
            mMainHandler.post(() -> {
                GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(mGwId);
                if (gw != null && gw.getGwBean() != null) {
                    IntranetUtils3_2.dealHgwData(new HgwResponseEventModel(mGwId, response), gw, mGwId);
                }
            });
        }
    }
}
