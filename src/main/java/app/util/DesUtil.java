/*
 * Decrypts Base64 text with Triple DES in CBC mode with PKCS5 padding. decryptString turns the key
 * and IV strings into bytes, decodes the message, and passes all three through decrypt3DES to the
 * general crypt routine, and any failure along the way hands back the input message unchanged.
 */
package app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	public static final String ALGORITHM_DES = "DES";
	public static final String ALGORITHM_DESEDE = "DESede";
	public static final String ENCODING = "UTF-8";

	/**
	 * @param opmode Cipher.ENCRYPT_MODE/Cipher.DECRYPT_MODE
	 * @param algorithm DES/DESede
	 * @param iv 偏移量
	 */
	public static byte[] crypt(int opmode, String algorithm, byte[] key, byte[] iv, byte[] data) {
		byte[] bResult = null;
		try {
			SecretKeySpec skc = new SecretKeySpec(key, algorithm);
			IvParameterSpec ivp = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
			cipher.init(opmode, skc, ivp);
			bResult = cipher.doFinal(data);
		} catch (Exception pkcsse) {
			throw new RuntimeException(pkcsse);
		}
		return bResult;
	}

	public static String decryptString(String key, String iv, String message) {
		return decryptString(key, iv, message, ENCODING);
	}

	public synchronized static String decryptString(String key, String iv,
			String message, String charsetName) {
		try {
			String result = new String(decrypt3DES(key.getBytes(charsetName),
					iv.getBytes(charsetName), decodeBase64(message)),
					charsetName);
			return result;
		} catch (Exception e) {
			return message;
		}
	}

	public static byte[] decodeBase64(String data) {
		return Base64.decode(data, 0);
	}

	/**
	 * @param iv
	 *            偏移量
	 */
	public static byte[] decrypt3DES(byte[] key, byte[] iv, byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, ALGORITHM_DESEDE, key, iv, data);
	}

}
