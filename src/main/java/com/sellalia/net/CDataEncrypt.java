/*
 * Encrypts and decrypts packet bodies with AES-CBC, and derives session keys from random text by
 * MD5. Encrypt and Decrypt both go through doCipher, which builds a new Cipher on every call and
 * copies its output into the caller's buffer, so calls share no state.
 */
package com.sellalia.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 包体加解密: AES/CBC/PKCS5Padding, 密钥取 key 的前16字节, IV 为16个0, 每个包体单独加密(长度补齐到16的倍数, 增加1-16字节).
 * 交易连接 146/0 密钥交换: 客户端用 CreateRandData 生成1024字节随机串, 作为字段21(1025字节, 末尾补0)用 DEFAULT_KEY 加密发送;
 * 双方随后用 Kc = GetKeyFromRandData(这1024字节, 1024) 作为密钥. 服务端应答 146/0(用 Kc 加密或不加密), 字段21 为服务端
 * CreateRandData 生成的随机串(ASCII, 不含0); 双方再取 Ks = GetKeyFromRandData(该串, 其长度), 之后所有 146 包双向都用 Ks.
 * GetKeyFromRandData = MD5(随机数据). 行情/认证连接及 144/20、144/21 使用 HQ_DEFAULT_KEY; 心跳不加密.
 */
public class CDataEncrypt {

	public static final byte[] DEFAULT_KEY = "TRADE-DEFAULTKEY".getBytes();
	public static final byte[] HQ_DEFAULT_KEY = "HQ--DEFAULT-KEY!".getBytes();

	private static final String RAND_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private CDataEncrypt() {
	}

	/**
	 * 加密(可原地)
	 * 
	 * @return 加密后长度, 负数: 失败或 dst 空间不够
	 */
	public static int Encrypt(byte[] src, int srcOffset, int srcLen, byte[] dst, int dstOffset, int dstLen, byte[] key) {
		return doCipher(Cipher.ENCRYPT_MODE, src, srcOffset, srcLen, dst, dstOffset, dstLen, key);
	}

	/**
	 * 解密(可原地)
	 * 
	 * @return 解密后长度, 负数: 失败
	 */
	public static int Decrypt(byte[] src, int srcOffset, int srcLen, byte[] dst, int dstOffset, int dstLen, byte[] key) {
		return doCipher(Cipher.DECRYPT_MODE, src, srcOffset, srcLen, dst, dstOffset, dstLen, key);
	}

	private static int doCipher(int mode, byte[] src, int srcOffset, int srcLen, byte[] dst, int dstOffset, int dstLen, byte[] key) {
		byte[] out;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Only the first 16 bytes of key are used. A key shorter than 16 bytes makes
			// SecretKeySpec throw, and the catch turns that into -1.
			cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
			// doFinal returns a new array, so src and dst may be the same buffer. PKCS5 always
			// adds padding: 20 bytes encrypt to 32, and exactly 16 also give 32.
			out = cipher.doFinal(src, srcOffset, srcLen);
		} catch (Exception e) {
			return -1;
		}
		// dstLen is compared with the output length alone, and on -2 dst is left unchanged.
		if (out.length > dstLen)
			return -2;
		System.arraycopy(out, 0, dst, dstOffset, out.length);
		return out.length;
	}

	/**
	 * 生成 len 个随机字符(0-9A-Za-z)
	 */
	public static void CreateRandData(byte[] data, int len) {
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < len; i++) {
			// Picks among 62 letters and digits, so the output never contains a 0 byte.
			data[i] = (byte) RAND_CHARS.charAt(random.nextInt(RAND_CHARS.length()));
		}
	}

	/**
	 * 由随机数据生成密钥: MD5(data[0..len)) 的前 keylen(<=16) 字节写入 key
	 */
	public static void GetKeyFromRandData(byte[] data, int len, byte[] key, int keylen) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		md.update(data, 0, len);
		// An MD5 digest is 16 bytes, so a keylen above 16 makes arraycopy throw.
		System.arraycopy(md.digest(), 0, key, 0, keylen);
	}
}
