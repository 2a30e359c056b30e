/*
 * Netty outbound encoder that turns each TuyaFrame into bytes. It picks the 3.2 wire format or the
 * older one from the protocol version that the gateway bean reports.
 */
package com.tuya.smart.security.hardware.handler;

import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.security.hardware.utils.HardwareUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class TuyaRequestHandler extends MessageToByteEncoder<TuyaFrame> {

    private final HgwBean mGw;

    public TuyaRequestHandler( HgwBean gw) {
        this.mGw = gw;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, TuyaFrame msg, ByteBuf out) {
        // Encoding errors are printed and swallowed, so nothing is written to out for that frame.
        try{
            ByteBuf byteBuf;
            // The version is read on every frame, so the format follows whatever mGw reports at
            // encode time.
            if (TuyaUtil.checkHgwVersion(mGw.getVersion(), 3.2F))
                byteBuf = HardwareUtil.encode3_2(msg);
            else
                byteBuf = HardwareUtil.encode(msg);
            out.writeBytes(byteBuf);
        }catch (Exception e) {e.printStackTrace();}

    }
}
