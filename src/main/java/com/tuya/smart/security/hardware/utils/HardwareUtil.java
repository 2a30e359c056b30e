package com.tuya.smart.security.hardware.utils;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

import java.util.zip.CRC32;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Frames of the LAN protocol: the older layout, the 3.2 layout and the UDP announcements.
 * A frame is prefix, seq, type, length, code, data, check sum (CRC32 of all before it) and suffix,
 * each number 4 bytes big-endian; length counts the bytes after it. The 3.2 layout has its own prefix.
 */
public class HardwareUtil {

    private static final int PREFIX = 0x000055AA;
    private static final int PREFIX3_2 = 0x000066AA;
    private static final int SUFFIX = 0x0000AA55;
    /** Prefix, seq, type and length. */
    public static final int HEAD_LENGTH = 16;
    /** Offset of the length field. */
    public static final int LENGTH_OFFSET = 12;
    /** Code, check sum and suffix. */
    private static final int TAIL = 12;

    public static ByteBuf encode(TuyaFrame frame) {
        return encode(frame, PREFIX);
    }

    public static ByteBuf encode3_2(TuyaFrame frame) {
        return encode(frame, PREFIX3_2);
    }

    public static TuyaFrame decode(ByteBuf in) {
        return decode(in, PREFIX);
    }

    public static TuyaFrame decode3_2(ByteBuf in) {
        return decode(in, PREFIX3_2);
    }

    /** An announcement is a frame of the older layout with the type UDP. */
    public static TuyaFrame decodeUDP(ByteBuf in) {
        TuyaFrame frame = decode(in, PREFIX);
        return frame != null && frame.getType() == FrameTypeEnum.UDP.getType() ? frame : null;
    }

    private static ByteBuf encode(TuyaFrame frame, int prefix) {
        byte[] data = frame.getData() == null ? new byte[0] : frame.getData();
        ByteBuf out = Unpooled.buffer(HEAD_LENGTH + data.length + TAIL);
        out.writeInt(prefix).writeInt(frame.getSeq()).writeInt(frame.getType()).writeInt(data.length + TAIL)
                .writeInt(frame.getCode()).writeBytes(data);
        out.writeInt(checkSum(out, 0, out.writerIndex()));
        return out.writeInt(SUFFIX);
    }

    /** Null for a frame with a wrong prefix, length, check sum or suffix. */
    private static TuyaFrame decode(ByteBuf in, int prefix) {
        int start = in.readerIndex();
        if (in.readableBytes() < HEAD_LENGTH + TAIL || in.getInt(start) != prefix) {
            return null;
        }
        int length = in.getInt(start + LENGTH_OFFSET);
        int end = start + HEAD_LENGTH + length;
        if (length < TAIL || in.readableBytes() != HEAD_LENGTH + length || in.getInt(end - 4) != SUFFIX
                || in.getInt(end - 8) != checkSum(in, start, end - 8 - start)) {
            return null;
        }
        TuyaFrame frame = new TuyaFrame();
        frame.setSeq(in.getInt(start + 4));
        frame.setType(in.getInt(start + 8));
        frame.setCode(in.getInt(start + HEAD_LENGTH));
        byte[] data = new byte[length - TAIL];
        in.getBytes(start + HEAD_LENGTH + 4, data);
        frame.setData(data);
        in.readerIndex(end);
        return frame;
    }

    private static int checkSum(ByteBuf buf, int from, int length) {
        byte[] bytes = new byte[length];
        buf.getBytes(from, bytes);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }
}
