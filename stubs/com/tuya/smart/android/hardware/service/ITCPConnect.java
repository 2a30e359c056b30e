/* Stand-in for the base SDK's ITCPConnect (not to be had here): one TCP connection to a gateway. */
package com.tuya.smart.android.hardware.service;

import com.tuya.smart.android.hardware.intranet.api.response.HResponse;

import io.netty.channel.ChannelHandlerContext;

public interface ITCPConnect {
    void active(ChannelHandlerContext ctx);

    void response(HResponse response);

    void response3_2(HResponse response);
}
