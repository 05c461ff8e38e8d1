/*
 * Wraps a long and writes its low 32 bits as four little-endian bytes; equality compares the full
 * 64-bit value.
 */
package com.tencent.ysdk.shell;

/**
 * 小端序long
 *
 */
public final class LittleEndianLong implements Cloneable {
    private long value;

    public LittleEndianLong(long value) {
        this.value = value;
    }

    // 转换成小端序四字节
    public byte[] toBytes() {
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}. Bits above 32 are dropped, so
        // 0x100000001 gives the same bytes as 1, which is {1, 0, 0, 0}.
        byte ret[] = new byte[4];
        ret[0] = (byte) (value & 0xFF); // 最低有效字节
        ret[1] = (byte) ((value & 0xFF00) >> 8);
        ret[2] = (byte) ((value & 0xFF0000) >> 16);
        ret[3] = (byte) ((value & 0xFF000000L) >> 24); // 最高有效字节
        return ret;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof LittleEndianLong)) {
            return false;
        } else {
            final LittleEndianLong other = (LittleEndianLong) o;
            return value == other.getValue();
        }
    }

    @Override
    public int hashCode() {
        // Uses the low 32 bits of value, so equal values always share a hash code.
        return (int) value;
    }
}
