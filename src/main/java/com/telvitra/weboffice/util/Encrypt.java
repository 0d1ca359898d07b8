package com.telvitra.weboffice.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.telvitra.weboffice.controller.Manager;

public class Encrypt {

	/** The key of the page links when the setting url-key names none; a site sets a secret one of its own there. */
	private static final String URL_KEY = "weboffice-url";
	private static final SecureRandom m_Random = new SecureRandom();

	/** Encrypts a page path (with its query) into URL-safe Base64 without padding, fit for a query parameter. */
	public static String encodeUrl(String sUrl) {
		try {
			byte[] btCode = getCipher(Cipher.ENCRYPT_MODE, Manager.getConfigFileValue("url-key", URL_KEY)).doFinal(sUrl.getBytes("UTF-8"));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(btCode);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decodeUrl(String sCode) {
		return decodeText(sCode, Manager.getConfigFileValue("url-key", URL_KEY));
	}

	/** Decrypts text encrypted with the key (AES, URL-safe Base64); null when it cannot. */
	public static String decodeText(String sCode, String sKey) {
		try {
			byte[] btText = getCipher(Cipher.DECRYPT_MODE, sKey).doFinal(Base64.getUrlDecoder().decode(sCode));
			return new String(btText, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher getCipher(int nMode, String sKey) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(nMode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(sKey.getBytes("UTF-8")), "AES"));
		return cipher;
	}

	/** MD5 of the text in the given charset, as 32 lower-case hex digits. */
	public static String getEncodedMD5(String sText, String sCharset) {
		try {
			byte[] btDigest = MessageDigest.getInstance("MD5").digest(sText.getBytes(sCharset));
			StringBuffer sbHex = new StringBuffer();
			for (int i = 0; i < btDigest.length; i++) {
				sbHex.append(String.format("%02x", btDigest[i] & 0xFF));
			}
			return sbHex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** A random hex id of nLen characters, hashed from the key, a secure random number and the time. */
	public static String getUniqueId(String sKey, int nLen) {
		StringBuffer sbId = new StringBuffer();
		while (sbId.length() < nLen) {
			sbId.append(getEncodedMD5(sKey + "-" + m_Random.nextLong() + "-" + System.nanoTime(), "UTF-8"));
		}
		return sbId.substring(0, nLen);
	}
}
