/*
 * Receives UDP broadcast packets and decodes each one into a TuyaFrame. It parses the frame data
 * as JSON into an HgwBean, stamps it with the receive time and reports it to IBroadcastMonitor.
 * Frames that fail to decode or parse are logged and ignored.
 */
package com.tuya.smart.security.hardware.handler;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.hardware.service.IBroadcastMonitor;
import com.tuya.smart.security.hardware.utils.HardwareUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class UDPBroadcastHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    private IBroadcastMonitor mBroadcastMonitor;

    public static final String TAG = "UDPBroadcastHandlerggg";
    public UDPBroadcastHandler(IBroadcastMonitor broadcastMonitor) {
        // Passing true makes the base class release each packet after messageReceived returns.
        super(true);
        mBroadcastMonitor = broadcastMonitor;
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, DatagramPacket msgDatagram) throws Exception {
        // Decodes from a copy of the packet, not from the original that the base class releases,
        // and releases the copy once decoded.
        ByteBuf byteBuf = msgDatagram.copy().content();
        TuyaFrame frame = HardwareUtil.decodeUDP(byteBuf);
        byteBuf.release();
        if (frame != null) {
            try {
                String content = new String(frame.getData());
                HgwBean hgwBean = JSONObject.parseObject(content, HgwBean.class);
                // The last-seen time is this device's clock at receipt, not a value carried in the
                // packet.
                hgwBean.setLastSeenTime(System.currentTimeMillis());
                // Calls to the monitor are serialized on this handler instance.
                synchronized (this) {
                    mBroadcastMonitor.dataReceived(hgwBean);
                }
            } catch (Exception e){
                L.e(TAG , "UDP decode error: " + e.getMessage());
            }
        } else {
            L.e(TAG , "UDP decode error");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Errors are only logged; this handler does not close the channel.
        L.e(TAG, "udp exceptionCaught" + cause.getMessage());
    }

}
