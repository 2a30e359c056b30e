/*
 * Inbound Netty handler that decodes each received ByteBuf into a TuyaFrame and passes it on down
 * the pipeline. It uses the 3.2 decoder or the legacy decoder according to the gateway's reported
 * version.
 */
package com.tuya.smart.security.hardware.handler;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.security.hardware.utils.HardwareUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

/**
 * 解析返回数据，转为TuyaFrame
 */
public class TuyaResponseHandler extends ChannelHandlerAdapter {

    private final HgwBean mGw;
    private static final String TAG = "TuyaResponseHandler ggg";
    public TuyaResponseHandler(HgwBean gw) {
        this.mGw = gw;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        try {
            // The stage before this one must deliver a ByteBuf; any other type throws
            // ClassCastException, which the catch below logs.
            ByteBuf in = (ByteBuf) msg;
            TuyaFrame response = null;
            if (TuyaUtil.checkHgwVersion(mGw.getVersion(), 3.2F)) {
                response = HardwareUtil.decode3_2(in);
            } else
                response = HardwareUtil.decode(in);

            // A null decode result forwards nothing, so that input is skipped without an error.
            if (response != null)
                ctx.fireChannelRead(response);
        } catch (Exception e) {
            L.d(TAG, e.getMessage());
            e.printStackTrace();
        }  finally {
            // The raw buffer is released on every path, including decode failure, because only the
            // decoded frame travels further.
            ReferenceCountUtil.release(msg);
        }
    }

}
