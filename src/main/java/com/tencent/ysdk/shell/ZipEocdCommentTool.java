package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public final class ZipEocdCommentTool {
    //END OF CENTRAL DIRECTORY RECORD
    //Field    Size    Description
    //end of central dir signature    4 bytes  (0x06054b50)
    //number of this disk    2 bytes
    //number of the disk with the start of the central directory  2 bytes
    //total number of entries in the central directory on this disk    2 bytes
    //total number of entries in the central directory  2 bytes
    //size of the central directory    4 bytes
    //offset of start of central directory with respect to the starting disk number    4 bytes
    //.ZIP file comment length        2 bytes
    //.ZIP file comment       (variable size)

    private static final LittleEndianLong eocdSignature = new LittleEndianLong(0x06054b50L);

    /**
     * Scans backward from the smallest EOCD position (22 bytes from the end) until the signature
     * matches, so a comment after the record is skipped over.
     */
    private static byte[] readComment(RandomAccessFile raf) throws IOException {
        long endOffset = raf.length() - 22;
        raf.seek(endOffset);
        byte[] eocdSig = eocdSignature.toBytes();
        int readByte;
        boolean found = false;
        while ((readByte = raf.read()) != -1) {
            if (readByte == eocdSig[0]) {
                if (raf.read() == eocdSig[1] && raf.read() == eocdSig[2]
                        && raf.read() == eocdSig[3]) {
                    found = true;
                    break;
                }
            }
            // Each failed probe steps one byte back; reaching offset -1 makes seek throw, ending
            // the search.
            raf.seek(--endOffset);
        }

        if (!found) {//未找到EOCD
            throw new ZipException("archive is not a ZIP archive");
        }

        // Skips the 4-byte signature and 16 bytes of fixed fields to reach the 2-byte comment
        // length.
        raf.seek(endOffset + 16 + 4);

        byte[] commentLengthBytes = new byte[2];
        raf.readFully(commentLengthBytes);
        int commentLength = new ShortValue(commentLengthBytes).getValue();
        // An empty comment returns null, not an empty array.
        if (commentLength == 0)
            return null;
        byte[] commentBytes = new byte[commentLength];
        // A single read may return fewer bytes than commentLength if the file is truncated.
        raf.read(commentBytes);
        return commentBytes;
    }

    /**
     * Null or empty file names and zero-length files yield null; a non-ZIP file throws
     * ZipException.
     */
    public static byte[] getComment(String fileName) throws IOException {
        if (null != fileName && fileName.length() > 0) {
            RandomAccessFile raf = new RandomAccessFile(fileName, "r");
            if (raf.length() == 0) {
                raf.close();
                System.out.println("ERROR:[ZipEocdCommentTool]Your file length is zero!");
                return null;
            }
            byte[] comment = readComment(raf);//does not contain length(contents only).
            raf.close();
            return comment;
        }
        return null;
    }
}
