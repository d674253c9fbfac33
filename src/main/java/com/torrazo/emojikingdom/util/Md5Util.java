/*
 * Computes MD5 digests of strings as hex text. md5 hashes the UTF-8 bytes of the text and returns
 * null if the algorithm or the encoding is unavailable.
 */
package com.torrazo.emojikingdom.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * 使用md5算法计算摘要
     */
    public static String md5(String plainText) {
        String re_md5 = null;

        //返回的是一个实现指定摘要算法的 MessageDigest 对象。
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要。
            md.update(plainText.getBytes("utf-8"));
            //digest()最后确定返回md5 hash值，返回值为byte[]
            re_md5 = toHexString(md);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    /**
     * digest() completes and resets md, so each MessageDigest yields one result. Each byte becomes
     * two lowercase hex digits, padded with a leading 0: byte 0x0a gives "0a" and -1 gives "ff".
     * MD5's 16 bytes therefore give 32 characters.
     */
    public static String toHexString(MessageDigest md) {
        if(md == null) {
            return null;
        }

        byte b[] = md.digest();
        int len = b.length;
        int temp;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            temp = b[i];
            if (temp < 0){
                temp += 256;
            }
            if (Integer.toHexString(temp & 0XFF).length() == 1)
            {
                sb.append("0");
                sb.append(Integer.toHexString(temp & 0XFF));
            }
            else
            {
                sb.append(Integer.toHexString(temp & 0XFF));
            }
        }

        return sb.toString();
    }
}
