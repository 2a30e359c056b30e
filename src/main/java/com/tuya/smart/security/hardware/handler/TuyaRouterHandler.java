/*
 * Receives decoded TuyaFrames and reports them to the ITCPConnect callback. channelActive hands
 * over the context once the connection is up. channelRead builds an HResponse through either the
 * 3.2 binary path or the legacy string path, depending on the gateway version. Any exception in
 * the pipeline is logged and the channel is closed.
 */
package com.tuya.smart.security.hardware.handler;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.hardware.service.ITCPConnect;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

public class TuyaRouterHandler extends ChannelHandlerAdapter {
    private final HgwBean mGw;
    private ITCPConnect mTCPConnect;
    private static final String TAG = "TuyaRouterHandler ggg";
    public TuyaRouterHandler(ITCPConnect tcpConnect, HgwBean gw) {
        this.mTCPConnect = tcpConnect;
        this.mGw = gw;
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        mTCPConnect.active(ctx);
    }

    @Override
    public void close(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        ctx.close(promise);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (TuyaUtil.checkHgwVersion(mGw.getVersion(), 3.2F))
            channelReadNew(ctx, msg);
        else
            channelReadOld(ctx, msg);
    }

    /**
     * A non-zero code is only logged. For code 0, only STATUS frames whose data has at least 3
     * bytes reach response3_2; every other frame type is dropped.
     */
    private void channelReadNew(ChannelHandlerContext ctx, Object msg) {
        TuyaFrame frame = (TuyaFrame) msg;

        if (frame.getCode() != 0) {
            if (frame.getData() != null)
                L.e(TAG, "error code"+ frame.getCode() + new String(frame.getData()));
            else
                L.d(TAG, "error code: " + frame.getCode());
        } else {
            HResponse response = new HResponse();
            response.setCode(frame.getCode());
            response.setSeq(frame.getSeq());
            response.setType(frame.getType());
            try {
                if (frame.getType() == FrameTypeEnum.STATUS.getType()){
                    byte[] data = frame.getData();
                    // Null or short status payloads, for example 2 bytes, are logged and never
                    // reach the callback.
                    if ( data == null || data.length < 3){
                        L.e(TAG, "TCPConnect response data == null ");
                    } else {
                        response.setDataBinary(data);
                        mTCPConnect.response3_2(response);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                L.d(TAG, "TCPConnect handler Exception" + e.getMessage());
            }
        }
    }

    /**
     * The legacy path forwards every frame, including ones with error codes, to
     * mTCPConnect.response.
     */
    public void channelReadOld(ChannelHandlerContext ctx, Object msg) throws Exception {
        TuyaFrame frame = (TuyaFrame) msg;
        HResponse response = new HResponse();
        response.setCode(frame.getCode());
        try {
            // If the data is null, new String throws; the exception is logged, and the response is
            // still sent with no data set.
            response.setData(new String(frame.getData()));
        }catch (Exception e){
            e.printStackTrace();
            L.d(TAG, "TCPConnect handler Exception" + e.getMessage());
        }
        response.setSeq(frame.getSeq());
        response.setType(frame.getType());
        mTCPConnect.response(response);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        L.d("TCPConnectggg", "TCPConnect handler Exception  "+cause.getMessage());
        // Closing here ends the connection after any handler error, so no further frames are read
        // on it.
        ctx.close();
    }



}
