/*
 * Computes MD5 digests of files or strings and renders them as uppercase hex, returning null when
 * hashing fails.
 */
package org.bradalix.lib;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5CaculateUtil {
	private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

	// 16進位をprintするメソッド
	public static String toHexString(byte[] data) {
		// Each byte becomes two hex digits, high nibble first; for example 0xA5 gives "A5" and
		// 0x0F gives "0F".
		StringBuilder r = new StringBuilder(data.length * 2);
		for (byte b : data) {
			r.append(hexCode[(b >> 4) & 0xF]);
			r.append(hexCode[(b & 0xF)]);
		}
		return r.toString();
	}

	// ファイルをmd5でハッシュ化するメソッド
	public static String getMD5(File file) {

		FileInputStream fis = null;
		try {

			// MD5算出用のMessageDigestオブジェクトを作成する
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			// ハッシュ計算対象ファイルを読み込む
			fis = new FileInputStream(file);

			// 8kバイトごとに処理する
			byte[] buffer = new byte[8192];
			int len = 0;
			// Reads the file in 8192-byte chunks and feeds each one to the digest, so large files
			// are never held in memory whole.
			while ((len = fis.read(buffer)) != -1) {
				// ハッシュ値を部分的に更新していく
				md5.update(buffer, 0, len);
			}

			// 16進数に変換
			return toHexString(md5.digest());

		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				Log.e("xgame-log", e.toString());
			}
		}
		// Reached only when an exception was caught above.
		return null;
	}

	public static String MD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The string is turned into bytes with the platform default charset.
			md.update(s.getBytes(), 0, s.getBytes().length);
			return toHexString(md.digest());
		} catch (Exception e) {
			Log.e("xgame-log", e.toString());
			return null;
		}

	}
}
