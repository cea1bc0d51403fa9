package com.jalvodor.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 整数与字节序列的互相转换；bigEndian为true时使用网络字节序
 */
public final class BitConvert {

    private static ByteBuffer wrap(byte[] data, int offset, int length, boolean bigEndian) {
        // Only length bytes from offset are touched. If offset plus length exceeds the array,
        // IndexOutOfBoundsException is thrown.
        return ByteBuffer.wrap(data, offset, length).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    public static void int16ToBytes(int value, boolean bigEndian, byte[] data, int offset) {
        // Only the low 16 bits are written. Example: 0x12345 writes 0x2345, as 23 45 big-endian or
        // 45 23 little-endian.
        wrap(data, offset, 2, bigEndian).putShort((short) value);
    }

    public static void int32ToBytes(int value, boolean bigEndian, byte[] data, int offset) {
        wrap(data, offset, 4, bigEndian).putInt(value);
    }

    public static byte[] int32ToBytes(int value, boolean bigEndian) {
        byte[] data = new byte[4];
        int32ToBytes(value, bigEndian, data, 0);
        return data;
    }

    public static void int64ToBytes(long value, boolean bigEndian, byte[] data, int offset) {
        wrap(data, offset, 8, bigEndian).putLong(value);
    }

    public static byte[] int64ToBytes(long value, boolean bigEndian) {
        byte[] data = new byte[8];
        int64ToBytes(value, bigEndian, data, 0);
        return data;
    }

    public static short bytesToInt16(byte[] data, int offset, boolean bigEndian) {
        // The result is signed, so bytes FF FF read as -1.
        return wrap(data, offset, 2, bigEndian).getShort();
    }

    public static int bytesToInt32(byte[] data, int offset, boolean bigEndian) {
        return wrap(data, offset, 4, bigEndian).getInt();
    }

    public static long bytesToInt64(byte[] data, int offset, boolean bigEndian) {
        return wrap(data, offset, 8, bigEndian).getLong();
    }
}
