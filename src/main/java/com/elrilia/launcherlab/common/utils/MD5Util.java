/*
 * Computes MD5 digests of file contents and writes bytes as lower-case hex; a file that cannot be
 * read, or a missing MD5 algorithm, is logged and gives null.
 */
package com.elrilia.launcherlab.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具
 */
public class MD5Util {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 文件内容的MD5, 32 lower-case hex digits; null when the file can not be read
	 */
	public static String getFileMD5String(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Reads in 8 KB chunks, so a large file is hashed without holding it all in memory;
			// the loop ends when read reports the end of the stream.
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			return toHexString(digest.digest());
		} catch (IOException e) {
			LogUtil.e(MD5Util.class, "getFileMD5String", "Can not read " + file, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(MD5Util.class, "getFileMD5String", "No MD5", e);
			return null;
		} finally {
			// Closing in finally releases the stream on every exit, including the error returns; a
			// failed close is ignored because the result is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 字节数组转为小写十六进制字符串
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives two digits, high nibble first; masking with 0x0f removes the sign
			// extension of negative bytes, so byte -1 gives "ff".
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
