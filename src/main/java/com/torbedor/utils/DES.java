/*
 * Encrypts and decrypts with DES, using a key built from a string. The IPS pair uses CBC with
 * PKCS5 padding and reuses the key bytes as the IV. The two encrypt overloads use the plain "DES"
 * transformation, so the provider's default mode and padding apply. Every method logs any failure
 * and returns null instead of throwing, so callers must check for null.
 */
package com.torbedor.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@Deprecated
public class DES
{
     /**
      * DES加密
      * */ 
     public static byte[] encryptIPS(byte[] src, String keyString)  
     {  
         try 
         {  
             // DESKeySpec takes the first eight bytes of the key and throws if there are fewer.
             DESKeySpec desKeySpec = new DESKeySpec(keyString.getBytes());  
             SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
             SecretKey secretKey = keyFactory.generateSecret(desKeySpec);  
             Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");  
             // The IV is the whole encoded key, and CBC DES needs an eight-byte IV, so the key
             // string must encode to exactly eight bytes. Otherwise init throws and null is
             // returned.
             IvParameterSpec ivSpec = new IvParameterSpec(keyString.getBytes("UTF-8")); 
             cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);                
             // The result is raw ciphertext, but decryptIPS expects Base64 text, so callers must
             // encode it before passing it back.
             return cipher.doFinal(src);  
         }
         catch (Throwable e) 
         {  
             LOG.e(e);
         }  
         return null;
     } 
     
     /**
      * DES解密
      * */
     public static String decryptIPS(String src, String keyString)
     {
         try 
         {
             DESKeySpec desKeySpec = new DESKeySpec(keyString.getBytes());  
             SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
             SecretKey secretKey = keyFactory.generateSecret(desKeySpec);  
             Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");  
             IvParameterSpec ivSpec = new IvParameterSpec(keyString.getBytes("UTF-8")); 
             cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);  
             // The input is Base64-decoded first, and the key must match the one given to
             // encryptIPS, since the IV comes from it.
             byte[] encrypted = BASE64.decode(src);
             byte[] decrypted = cipher.doFinal(encrypted);  
             // The plaintext bytes are read as UTF-8, which matches callers that encoded UTF-8
             // text before encryptIPS.
             return new String(decrypted,"UTF-8");                
         } 
         catch (Exception e) 
         {
             LOG.e(e);
         }
         return null;
     }
    /**
     * DES加密
     */
    public static byte[] encrypt(byte[] src, String keyString)
    {
        try
        {
            // 生成一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密钥数据创建DESKeySpec对象
            DESKeySpec desKeySpec = new DESKeySpec(keyString.getBytes());
            // 创建一个密匙工厂，然后用它 把DESKeySpec对象转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // No mode or padding is named, so whatever decrypts this output must use the same
            // "DES" transformation on the same provider.
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
            // 现在，获取数据并加密，正式执行加密操作
            return cipher.doFinal(src);
        }
        catch (Throwable e)
        {
            LOG.e(e);
        }
        return null;
    }

    /**
     * 加密方法
     * 
     * @param key
     *            加密所需的key,需要是8个字节长度
     * @param text
     *            加密的数据
     */
    public static byte[] encrypt(String text, String key)
    {
        try
        {
            // 生成一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密钥数据创建DESKeySpec对象
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂，然后用它 把DESKeySpec对象转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Same key handling as the byte overload; the key string is encoded with the platform
            // default charset.
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
            // 现在，获取数据并加密，正式执行加密操作
            return cipher.doFinal(text.getBytes("UTF-8"));
        }
        catch (Throwable e)
        {
            LOG.e(e);
        }
        return null;
    }

}
