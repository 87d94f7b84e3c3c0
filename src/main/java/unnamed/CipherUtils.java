/*
 * Symmetric encryption helpers that turn a string into Base64 ciphertext and back, using a
 * 16-character key's bytes directly as the key. Both methods print a message and return "" when
 * the key is null or not 16 characters long. They also return "" on any exception, so a failure
 * looks the same as an empty result. The transformation and algorithm names come from
 * StringLookup.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.obraren.vipgift.StringLookup;

public class CipherUtils {

	/**
	 * 加密
	 *
	 * @param key     密钥
	 * @param content 加密内容
	 * @return 密文
	 */
	public static String encrypt(String key, String content) {
		if (key == null) {
			System.out.print(StringLookup.lookupText("") );
			return "";
		}
		//判断秘钥是否为16位
		if (key.length() != 16) {
			System.out.print(StringLookup.lookupText("") );
			return "";
		}

		try {
			Cipher cipher = Cipher.getInstance(StringLookup.lookupText("") );
			// Key and content bytes use the platform default charset here, whereas decrypt uses
			// UTF-8 explicitly.
			byte[] raw = key.getBytes();
			SecretKeySpec secretKeySpec = new SecretKeySpec(raw, StringLookup.lookupText("") );
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			byte[] encrypted = cipher.doFinal(content.getBytes());
			// 把密文字节转成文本
			return Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
		}
		// This line is reached only after an exception inside the try block has been swallowed.
		return "";
	}
	/**
	 * @param text       加密的内容
	 * @param secrectKey 密钥
	 * @return 解密的内容
	 */
	public static String decrypt(String text, String secrectKey) {
		if (secrectKey == null) {
			System.out.print(StringLookup.lookupText("") );
			return "";
		}
		// 判断秘钥是否为16位
		if (secrectKey.length() != 16) {
			System.out.print(StringLookup.lookupText("") );
			return "";
		}
		try {
			byte[] raw = secrectKey.getBytes(StandardCharsets.UTF_8);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, StringLookup.lookupText("") );
			Cipher cipher = Cipher.getInstance(StringLookup.lookupText("") );
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// The text must be standard Base64 for java.util's decoder. Malformed or null text
			// throws, is caught, and yields "".
			byte[] original = cipher.doFinal(Base64.getDecoder().decode(text));
			return new String(original, StandardCharsets.UTF_8.name());
		} catch (Exception e) {
		}
		return "";
	}
}
