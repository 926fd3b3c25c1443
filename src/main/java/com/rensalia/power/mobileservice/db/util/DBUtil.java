/*
 * Short entry points onto the shared DBHelper; RuntimeExceptionDao turns SQLException into
 * unchecked exceptions, so callers handle no checked errors.
 */
package com.rensalia.power.mobileservice.db.util;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.rensalia.power.mobileservice.db.pojos.ModelData;

import java.util.List;

/**
 * 测试服务数据库的常用操作
 */
public class DBUtil {

	public static <T> RuntimeExceptionDao<T, Integer> getDao(Context context, Class<T> clazz) {
		return DBHelper.getHelper(context).getRuntimeExceptionDao(clazz);
	}

	/**
	 * 取注册时分配的某类服务模块，没有时返回 null
	 */
	public static ModelData getModelData(Context context, int type) {
		return getDao(context, ModelData.class).queryForId(type);
	}

	/**
	 * 是否已向服务器注册(已保存服务模块)
	 */
	public static boolean isRegist(Context context) {
		return getDao(context, ModelData.class).countOf() > 0;
	}

	/**
	 * 以新的注册结果替换已保存的服务模块
	 */
	public static void saveModelData(Context context, List<ModelData> list) {
		RuntimeExceptionDao<ModelData, Integer> dao = getDao(context, ModelData.class);
		// Old rows go first, so a module type missing from the new list is no longer found; type
		// is the primary key, so each type may appear only once in the list.
		dao.delete(dao.queryForAll());
		for (ModelData m : list) {
			dao.create(m);
		}
	}
}
