/*
 * Encrypts or decrypts one file into another with AES in CFB mode, reporting success as a boolean.
 * The input is read in chunks of up to 1024 bytes, and each chunk passes through doFinal. doFinal
 * resets the cipher to the same fixed IV, so each chunk is processed on its own. CFB without
 * padding keeps the output length equal to the input length.
 */
package com.tencent.ysdk.shell;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HadesPatcher {

    private byte[] toKeyBytes(String str)
    {
        return FileUtil.stringToBytes(str);
    }

    /**
     * Any mode other than the two Cipher constants returns false without opening either file. Any
     * exception, such as a key length AES rejects, is printed and yields false. Both files are
     * opened and the output truncated before init, so a failed init leaves an empty output.
     */
    public boolean cryptFile(int mode, File input, File output, String key)
    {
        if(mode == Cipher.ENCRYPT_MODE || mode == Cipher.DECRYPT_MODE) {
            FileChannel fin = null;
            FileChannel fout = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
                byte[] raw = toKeyBytes(key);
                fin = new RandomAccessFile(input, "r").getChannel();
        		fout = new RandomAccessFile(output, "rw").getChannel();
        		// Clears an existing, longer output so no stale tail remains after the new
        		// content.
        		fout.truncate(0);
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        		cipher.init(mode, skeySpec, iv);
                ByteBuffer inBuffer=ByteBuffer.allocate(1024);
                byte[] data = null;
                while(fin.read(inBuffer)!=-1){
	                    inBuffer.flip();
	                    data = new byte[inBuffer.remaining()];
	                    inBuffer.get(data, 0, data.length);
	                    ByteBuffer outBuffer = ByteBuffer.wrap(cipher.doFinal(data));
	                    fout.write(outBuffer);
	                    inBuffer.clear();
                }
                return  true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
            	try {
	            	if(fin != null)
	            		fin.close();
	            	if(fout != null)
	            		fout.close();
            	}catch(Exception ex){
            		ex.printStackTrace();
            	}

            }
        }
        return false;
    }

}
