/*
 * Encrypts a UTF-8 string with DES in ECB mode and PKCS5 padding under the class's fixed key, and
 * returns the result as Base64 without line breaks. Any failure is logged and yields an empty
 * string.
 */
package com.galnovik.wireless.jiayu.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传收集数据时的DES加密
 */
public class DES {
	private static final String KEY = "jiayu@14";

	public static String encryptForDES(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Lg.e("DES", e.toString());
			return "";
		}
	}
}
