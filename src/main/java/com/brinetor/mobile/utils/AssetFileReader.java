/*
 * Reads a whole file from the app's assets into a byte array. It never returns null: any read
 * failure is logged and gives an empty array.
 */
package com.brinetor.mobile.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 目录下的文件
 */
public class AssetFileReader {
	private static final String TAG = AssetFileReader.class.getSimpleName();

	/**
	 * 读取 assets 中的文件全部内容
	 * 
	 * @param context
	 * @param fileName assets 下的文件名
	 * @return 文件字节；文件不存在或读取失败时返回空数组
	 */
	public static byte[] read(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1, so the whole file ends up buffered
			// in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			MLog.e(TAG, "读取assets文件失败：" + fileName, e);
			// An empty array instead of null lets ShareContentUtils pass the result straight to
			// new String without a null check.
			return new byte[0];
		} finally {
			// in stays null when open itself throws, hence the check before closing.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 关闭失败无需处理
				}
			}
		}
	}
}
