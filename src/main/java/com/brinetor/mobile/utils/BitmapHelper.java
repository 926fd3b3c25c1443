/*
 * Decodes a local image file with RGB_565, which uses two bytes per pixel instead of the four of
 * ARGB_8888.
 */
package com.brinetor.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片读取工具
 */
public class BitmapHelper {

	/**
	 * 以省内存的方式（RGB_565）读取本地图片文件
	 * 
	 * @param path 图片文件的完整路径
	 * @return 文件不存在或无法解码时返回 null
	 */
	public static Bitmap readBitMap(String path) {
		// isFile rules out both missing paths and directories before decoding is tried.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}
}
