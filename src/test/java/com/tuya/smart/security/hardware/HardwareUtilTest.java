/*
 * Checks HardwareUtil's frame encoders and decoders and TuyaSmartDeviceManager.isDataDated. Each
 * decoder accepts only frames from its own encoder and returns null for another layout, a wrong
 * checksum, a short buffer or a length field that disagrees. isDataDated keeps, per key, the last
 * number pair it accepted and reports any pair that is not newer as dated.
 */
package com.tuya.smart.security.hardware;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.security.device.TuyaSmartDeviceManager;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;
import com.tuya.smart.security.hardware.utils.HardwareUtil;

import org.junit.Test;

import io.netty.buffer.ByteBuf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HardwareUtilTest {

    /**
     * Fixed seq 7 and code 1 with a small JSON body, so a decoded frame can be compared field by
     * field.
     */
    private static TuyaFrame frame(FrameTypeEnum type) {
        TuyaFrame frame = new TuyaFrame();
        frame.setSeq(7);
        frame.setType(type.getType());
        frame.setCode(1);
        frame.setData("{\"1\":true}".getBytes());
        return frame;
    }

    @Test
    public void eachLayoutDecodesOnlyItsOwnWholeFrames() {
        TuyaFrame got = HardwareUtil.decode3_2(HardwareUtil.encode3_2(frame(FrameTypeEnum.STATUS)));
        assertEquals(7, got.getSeq());
        assertEquals(FrameTypeEnum.STATUS.getType(), got.getType());
        assertEquals(1, got.getCode());
        assertArrayEquals("{\"1\":true}".getBytes(), got.getData());
        assertEquals(7, HardwareUtil.decode(HardwareUtil.encode(frame(FrameTypeEnum.CONTROL))).getSeq());

        // Mixing layouts in either direction gives null rather than a misread frame.
        assertNull(HardwareUtil.decode(HardwareUtil.encode3_2(frame(FrameTypeEnum.STATUS))));
        assertNull(HardwareUtil.decode3_2(HardwareUtil.encode(frame(FrameTypeEnum.STATUS))));
        // decodeUDP also refuses this frame, which is encoded by encode but typed STATUS.
        assertNull(HardwareUtil.decodeUDP(HardwareUtil.encode(frame(FrameTypeEnum.STATUS))));

        ByteBuf badSum = HardwareUtil.encode(frame(FrameTypeEnum.UDP));
        // Overwriting a single byte at offset 21 of a UDP frame is enough for decodeUDP to refuse
        // it.
        badSum.setByte(21, 'x');
        assertNull(HardwareUtil.decodeUDP(badSum));
        ByteBuf truncated = HardwareUtil.encode(frame(FrameTypeEnum.UDP));
        // One byte short of the whole frame also gives null, so partial frames are never returned.
        assertNull(HardwareUtil.decodeUDP(truncated.slice(0, truncated.readableBytes() - 1)));
        ByteBuf badLength = HardwareUtil.encode(frame(FrameTypeEnum.UDP));
        // Lowering the int at offset 12 by one makes the declared length disagree with the bytes
        // present.
        badLength.setInt(12, badLength.getInt(12) - 1);
        assertNull(HardwareUtil.decodeUDP(badLength));
    }

    @Test
    public void onlyNewerSAndOPairsOfAGatewayAreTaken() {
        // Key "dated" starts empty, so (1,5) is new; repeated, it is dated. (1,4) is lower and
        // (0,9) has a lower first number, so both are dated. (1,6) and (2,0) are newer, and a
        // fresh key "dated2" starts over.
        assertFalse(TuyaSmartDeviceManager.isDataDated("dated", 1, 5));
        assertTrue(TuyaSmartDeviceManager.isDataDated("dated", 1, 5));
        assertTrue(TuyaSmartDeviceManager.isDataDated("dated", 1, 4));
        assertTrue(TuyaSmartDeviceManager.isDataDated("dated", 0, 9));
        assertFalse(TuyaSmartDeviceManager.isDataDated("dated", 1, 6));
        assertFalse(TuyaSmartDeviceManager.isDataDated("dated", 2, 0));
        assertFalse(TuyaSmartDeviceManager.isDataDated("dated2", 0, 0));
    }
}
