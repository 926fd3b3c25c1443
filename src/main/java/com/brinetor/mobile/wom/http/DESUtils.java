/*
 * Encrypts and decrypts strings with a pair of DES ciphers built once from the key, and converts
 * ciphertext to hex text and back. Both Cipher objects are shared by every call, which is why the
 * two methods are synchronized.
 */
package com.brinetor.mobile.wom.http;

import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，请求参数值的加密方式（ect=1）。
 * <p>
 * 算法 DES/ECB/PKCS5Padding；密钥取 key 的 UTF-8 字节的前 8 个字节（不足 8 字节时补 0）；
 * 明文按 UTF-8 编码；密文输出为<b>大写十六进制</b>字符串（每字节两位，如 "0A1B..."）。
 * 服务器端按同样方式解密。
 */
public class DESUtils {
	private static final String TAG = "DESUtils";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public DESUtils(String key) {
		try {
			byte[] k = new byte[8];
			byte[] src = key.getBytes(UTF8);
			// Longer keys are cut to 8 bytes: "abcdefghij" uses "abcdefgh". Shorter keys are
			// followed by zero bytes.
			System.arraycopy(src, 0, k, 0, Math.min(8, src.length));
			javax.crypto.SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k));
			encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, secret);
			decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, secret);
		} catch (Exception e) {
			throw new IllegalStateException("DES init failed", e);
		}
	}

	/** 加密为大写十六进制串；出错时为 null */
	public synchronized String encryptStr(String str) {
		try {
			byte[] b = encryptCipher.doFinal(str.getBytes(UTF8));
			char[] out = new char[b.length * 2];
			for (int i = 0; i < b.length; i++) {
				// Masking with 0xF after the shift removes sign extension. Byte 0xA5 (-91) shifts
				// to -6, which masks to 10, and its low half is 5, so it is written as "A5".
				out[i * 2] = HEX[(b[i] >> 4) & 0xF];
				out[i * 2 + 1] = HEX[b[i] & 0xF];
			}
			return new String(out);
		} catch (Exception e) {
			Log.e(TAG, "encryptStr: " + e);
			return null;
		}
	}

	/** 解密十六进制密文（大小写均可）；出错时为 null */
	public synchronized String decryptStr(String hex) {
		try {
			// Two hex characters make one byte, so an odd-length input ignores its last character.
			// PKCS5 padding makes valid ciphertext a multiple of 8 bytes, which is 16 hex
			// characters.
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(decryptCipher.doFinal(b), UTF8);
		} catch (Exception e) {
			Log.e(TAG, "decryptStr: " + e);
			return null;
		}
	}
}
