/*
 * Computes MD5 digests of strings, byte arrays, files and streams. Most methods turn the 16-byte
 * result into hex through a helper here: byteArrayToHex and toHex give uppercase, and getString
 * gives lowercase. getByte parses hex back into bytes. Missing-algorithm and I/O failures become a
 * null or empty return instead of an exception, and the stream and file variants close their
 * inputs themselves.
 */
package com.torbedor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Uppercase digit table indexed by a nibble value from 0 to 15; toHex reads it, while
     * byteArrayToHex and paramMD5 build their own equal tables.
     */
    public static final char[] HEX_DIGITS =
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Encodes each byte as two uppercase hex digits, high nibble first, so 16 digest bytes give 32
     * characters.
     */
    public static String byteArrayToHex(final byte[] array) {
        final char[] hexDigits = "0123456789ABCDEF".toCharArray();
        final char[] resultCharArray = new char[array.length * 2];
        int index = 0;
        for (final byte b : array) {
            // b is sign-extended to int, so the mask is needed after the shift: byte 0xA5 (-91)
            // becomes 0xFFFFFFA5, shifts to 0x0FFFFFFA and masks to 0xA, and the next line adds
            // '5'.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }

    /**
     * Hashes the whole stream and returns uppercase hex, or null on any exception; the caller's
     * stream is closed before returning, so it cannot be reused.
     */
    public static String fileMD5(InputStream inputStream) {
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(inputStream, messageDigest);
            byte[] buffer = new byte[256 * 1024];
            // DigestInputStream feeds every byte it reads into the digest, so the loop only drains
            // the stream; read returns -1 at end of stream, which ends it.
            while (true) {
                if (digestInputStream.read(buffer) <= 0) {
                    break;
                }
            }
            byte[] resultByteArray = digestInputStream.getMessageDigest().digest();
            return byteArrayToHex(resultByteArray);
        } catch (Exception e) {
            return null;
        } finally {
            // Each close has its own try, so a failure in the first does not skip the second,
            // including when digestInputStream is still null because getInstance threw.
            try {
                digestInputStream.close();
            } catch (Exception e) {
            }
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Parses hex two characters at a time into bytes, the reverse of the encoders here: "0aFF"
     * gives {0x0A, -1}; the input is expected to have an even length.
     */
    public static byte[] getByte(String key) {
        StringBuffer sb = new StringBuffer(key);
        byte[] bytes = new byte[sb.length() / 2];
        for (int i = 0; i < sb.length(); i += 2) {
            int start = i;
            int end = start + 2;
            BigInteger value = new BigInteger(sb.substring(start, end), 16);
            // byteValue keeps the low 8 bits, so "FF" (255) is stored as -1.
            bytes[i / 2] = value.byteValue();
        }
        return bytes;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * when STR.isEmptyNull is true or MD5 is unavailable; for non-empty input it matches
     * md5(String).
     */
    public static String getMD5(String toEncrypt) {
        if (STR.isEmptyNull(toEncrypt)) {
            return "";
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
			return "";
		}
        messageDigest.update(toEncrypt.getBytes());
        return getString(messageDigest.digest());
    }

    /**
     * Same digest as getMD5(String) but as raw bytes; null input or a missing algorithm gives
     * null, while an empty string is still hashed.
     */
    public static byte[] getMD5Bytes(String toEncrypt) {
        if (toEncrypt == null) {
            return null;
        } else {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
				return null;
			}

            messageDigest.update(toEncrypt.getBytes());
            return messageDigest.digest();
        }
    }

    /**
     * Lowercase counterpart of byteArrayToHex: "%02x" formats a Byte as unsigned, so -91 prints
     * "a5" with no sign.
     */
    public static String getString(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(String.format("%02x", bytes[i]));
        }
        return stringBuffer.toString();
    }


    /**
     * Reads the file through MD5 1 KB at a time and returns the 16-byte digest, or logs and
     * returns null if the file is missing or unreadable, or if MD5 is unavailable.
     */
    public static byte[] md5(File file) {

        FileInputStream fileInputStream = null;
        try {
            //拿到一个MD5转换器,如果想使用SHA-1或SHA-256，则传入SHA-1,SHA-256
            MessageDigest messagedigest = MessageDigest.getInstance("md5");
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fileInputStream.read(buffer)) > -1) {
                //update(byte[] input, int offset, int len)中的len表示实际读取的长度，
                //否则会和原文件不一致
                messagedigest.update(buffer, 0, len);
            }

            //信息摘要，16字节长度的
            return messagedigest.digest();

        } catch (NoSuchAlgorithmException e) {
            LOG.E("log", e.getMessage());
        } catch (FileNotFoundException e) {
            LOG.E("log", e.getMessage());
        } catch (IOException e) {
            LOG.E("log", e.getMessage());
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                LOG.E("log", e.getMessage());
            }
        }
        return null;
    }


    /**
     * Uppercase hex MD5 of s in the platform default charset; a null s makes getBytes throw, and
     * the catch logs that and returns null.
     */
    public static final String paramMD5(String s) {
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] input = s.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input);
            byte[] digest = messageDigest.digest();
            int length = digest.length;
            char hex[] = new char[length * 2];
            int index = 0;
            for (int i = 0; i < length; i++) {
                byte b = digest[i];
                hex[index++] = hexDigits[b >>> 4 & 0xf];
                hex[index++] = hexDigits[b & 0xf];
            }
            return new String(hex);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    /**
     * Same uppercase output as byteArrayToHex; masking with 0xf0 before the shift also drops
     * sign-extended bits, and the builder is sized at two characters per byte.
     */
    public static final String toHex(final byte[] bytearr) {
        StringBuilder hex = new StringBuilder(bytearr.length << 1);

        for (int i = 0; i < bytearr.length; i++) {
            hex.append(HEX_DIGITS[(bytearr[i] & 0xf0) >>> 4]);
            hex.append(HEX_DIGITS[bytearr[i] & 0xf]);
        }

        return hex.toString();
    }

    
    /**
     * Lowercases the toHex output, so the result equals getMD5(String) for non-empty input;
     * errors, including a null srcString, are logged and give "".
     */
    public static final String md5(final String srcString)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(srcString.getBytes());
            return toHex(md.digest()).toLowerCase();
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
            return "";
        }
    }
    
    /**
     * Byte-array form of getMD5: null input returns null but a missing algorithm returns "", so
     * callers must check for both.
     */
    public static String getMD5(byte[] data)
    {
        if(data==null){
            return null;
        }
        MessageDigest messageDigest = null;
        try{
            messageDigest = MessageDigest.getInstance("MD5");
        }catch(NoSuchAlgorithmException e){
			return "";
		}
        messageDigest.update(data);
        return getString(messageDigest.digest());
    }
    
}
