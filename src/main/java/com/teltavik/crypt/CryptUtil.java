package com.teltavik.crypt;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede, ECB, PKCS5 padding) then Base64. The 24-byte key is the MD5 of the key text
 * followed by its first 8 bytes. Each encrypted piece ends with a line break, so pieces can be
 * appended to one file and decrypted at once: decryption takes every piece in turn and joins
 * their plain texts.
 */
public class CryptUtil {
	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
		byte[] keyBytes = Arrays.copyOf(md5, 24);
		System.arraycopy(md5, 0, keyBytes, 16, 8);
		return new SecretKeySpec(keyBytes, "DESede");
	}

	public static String encryptBy3DesAndBase64(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP) + "\n";
	}

	public static String decryptBy3DesAndBase64(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
		StringBuilder plain = new StringBuilder();
		for (String piece : data.trim().split("\\s+")) {
			if (piece.length() > 0) {
				plain.append(new String(cipher.doFinal(Base64.decode(piece, Base64.DEFAULT)), "utf-8"));
			}
		}
		return plain.toString();
	}
}
