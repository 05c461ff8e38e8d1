/*
 * Finds the end-of-central-directory record of a ZIP file and reads fields from it. readEocdRecord
 * reads the file's tail into a little-endian buffer, scans backwards for the record, and returns a
 * slice starting at the record together with the record's file offset. The two readers at the end
 * take such a slice, and hasZip64Locator checks the bytes just before the record.
 */
package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZipReader {
    private static int readUnsignedShort(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset) & 0xffff;
    }

    private static int findEocdOffset(ByteBuffer buffer) {
        checkLittleEndian(buffer);
        int capacity = buffer.capacity();
        if (capacity < 22) {
            return -1;
        }
        int lastRecordOffset = capacity - 22;
        int maxCommentLength = Math.min(lastRecordOffset, 65535);
        // i is the comment length being tried. A signature at lastRecordOffset - i is accepted
        // only if the 16-bit comment length at +20 equals i, so the record ends exactly at the
        // buffer end. For example, a 10-byte comment in a 100-byte buffer matches at i = 10,
        // offset 68.
        for (int i = 0; i <= maxCommentLength; i++) {
            int recordOffset = lastRecordOffset - i;
            if (buffer.getInt(recordOffset) == 101010256) {
                int actualCommentSize = readUnsignedShort(buffer, recordOffset + 20);
                if (actualCommentSize == i) {
                    return recordOffset;
                }
            }
        }
        return -1;
    }

    static ObjectPair readEocdRecord(RandomAccessFile raf) throws IOException {
        if (raf.length() < 22) {
            return null;
        }

        // Size 0 reads only the last 22 bytes, which covers a file with no comment. Only on a miss
        // are up to 65535 + 22 bytes read.
        ObjectPair result = readEocdRecordWithComment(raf, 0);
        if (result != null) {
            return result;
        }

        return readEocdRecordWithComment(raf, 65535);
    }

    private static long readUnsignedInt(ByteBuffer buffer, int offset) {
        return buffer.getInt(offset) & 4294967295L;
    }

    private static ObjectPair readEocdRecordWithComment(RandomAccessFile raf, int maxCommentSize) throws IOException {
        if (maxCommentSize < 0 || maxCommentSize > 65535) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
        }
        long rafLength = raf.length();
        if (rafLength < 22) {
            return null;
        }
        // Capped by the file length. For example, a 100-byte file with max 65535 reads min(65535,
        // 78) + 22 = 100 bytes from offset 0.
        int bufferSize = (int) Math.min(maxCommentSize, rafLength - 22) + 22;
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long bufferFileOffset = rafLength - (long) buffer.capacity();
        raf.seek(bufferFileOffset);
        raf.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        int eocdOffset = findEocdOffset(buffer);
        if (eocdOffset == -1) {
            return null;
        }
        ((Buffer) buffer).position(eocdOffset);
        // The slice starts at the record because position was just moved there. Its order is set
        // again because a new slice is big-endian by default.
        ByteBuffer slice = buffer.slice();
        slice.order(ByteOrder.LITTLE_ENDIAN);
        long eocdFileOffset = bufferFileOffset + eocdOffset;
        return ObjectPair.of(slice, eocdFileOffset);
    }

    private static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }


    public static boolean hasZip64Locator(RandomAccessFile raf, long eocdOffset) throws IOException {
        long locatorOffset = eocdOffset - 20;
        if (locatorOffset < 0) {
            return false;
        }
        raf.seek(locatorOffset);
        // RandomAccessFile.readInt is big-endian, so the constant is matched against the four
        // bytes in file order.
        return raf.readInt() == 1347094023;
    }

    static long readCentralDirOffset(ByteBuffer ecdr) {
        checkLittleEndian(ecdr);
        // Offsets are relative to position, so a slice from readEocdRecord, whose position is 0,
        // reads from the record start.
        return readUnsignedInt(ecdr, ecdr.position() + 16);
    }

    static long readCentralDirSize(ByteBuffer ecdr) {
        checkLittleEndian(ecdr);
        return readUnsignedInt(ecdr, ecdr.position() + 12);
    }
}
