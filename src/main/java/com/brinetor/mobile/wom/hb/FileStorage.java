/*
 * Stores byte data in files under the app's private files directory: write appends, read loads the
 * whole file into memory, and delete removes it. The methods are synchronized on the instance, so
 * only calls made through the same FileStorage object are serialized.
 */
package com.brinetor.mobile.wom.hb;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录下的文件存储：追加写入、整读、删除
 */
public class FileStorage {

	protected Context mContext;

	public FileStorage(Context mContext) {
		this.mContext = mContext.getApplicationContext();
	}

	/**
	 * 把数据追加到文件末尾，文件不存在时创建
	 */
	public synchronized void write(String fileName, byte[] data) throws IOException {
		// MODE_APPEND keeps earlier writes: writing "ab" and then "cd" leaves "abcd" in the file.
		FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_APPEND);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * 读出文件的全部内容
	 * @throws IOException 文件不存在或读取失败
	 */
	public synchronized byte[] read(String fileName) throws IOException {
		FileInputStream in = mContext.openFileInput(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 删除文件
	 * @return 是否删除
	 */
	public synchronized boolean delete(String fileName) {
		return mContext.deleteFile(fileName);
	}
}
