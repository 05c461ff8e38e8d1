/*
 * Holds a 16-bit value and converts it to and from two bytes, low byte first; equality and hash
 * use the stored int.
 */
package com.tencent.ysdk.shell;

public final class ShortValue implements Cloneable {
    
    private int value;

    public ShortValue(int value) {
        this.value = value;
    }

    public ShortValue(byte buf[]) {
        this(buf, 0);
    }

    public ShortValue(byte buf[], int offset) {
        // Masks stop negative bytes from sign-extending: {0x34, 0x12} gives 0x1234, and {0xFF,
        // 0xFF} gives 65535, not -1.
        value = ((buf[offset + 1]) << 8 & 0xFF00)
                + ((buf[offset + 0]) & 0x00FF) ;
    }

    public byte[] toBytes() {
        byte [] bytes = new byte[2] ;
        bytes[0] = (byte) (value & 0x000000FF) ;
        bytes[1] = (byte) ((value & 0x0000FF00) >> 8) ;
        return bytes ;
    }

    public int getValue() {
        return value ;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ShortValue))
            return false ;

        return value == ((ShortValue)obj).getValue() ;
    }

    @Override
    public int hashCode() { return value ; }
}
