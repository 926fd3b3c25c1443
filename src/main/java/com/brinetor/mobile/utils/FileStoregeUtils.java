/*
 * Reads and deletes files in the app's private files directory. read buffers the whole file and
 * decodes it as UTF-8, returning null on absence or failure. close is a shared helper for finally
 * blocks.
 */
package com.brinetor.mobile.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 应用私有目录（files）下的文件读取和删除，如服务器下发的分享文案 share_msg.txt
 */
public class FileStoregeUtils {
	private static final String TAG = FileStoregeUtils.class.getSimpleName();

	/**
	 * 读取文件
	 * 
	 * @return 文件内容，文件不存在或读取失败时返回 null
	 */
	public static String read(Context context, String fileName) {
		// getFileStreamPath resolves the name inside the files directory, so a missing file
		// returns null before openFileInput could throw.
		if (!context.getFileStreamPath(fileName).exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
			// split across two 1024-byte chunks still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @return 文件存在且已删除时为 true
	 */
	public static boolean delete(Context context, String fileName) {
		// deleteFile returns false both when the file does not exist and when it cannot be
		// removed.
		return context.deleteFile(fileName);
	}

	/**
	 * Ignores null and close failures, so it can run in finally even when opening failed.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 关闭失败无需处理
			}
		}
	}
}
