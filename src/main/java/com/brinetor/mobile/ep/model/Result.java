package com.brinetor.mobile.ep.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @className Result.java
 * @description 结果
 */
@DatabaseTable
public class Result implements Serializable {

	@NoValue
	@DatabaseField(generatedId = true)
	public int id;

	/**
	 * 序列化
	 */
	@NoValue
	private static final long serialVersionUID = -4577029541402455084L;
	// ====================================测试控制

	/**
	 * 测试智能体类型
	 * 
	 * 终端智能体类型 0：终端未知类型 1：录音笔(BR307) 2：音响盒子
	 */
	@DatabaseField
	public int aptp = 3;
	/**
	 * 测试触发类型
	 */
	@DatabaseField
	public int tetp = 8;
	/**
	 * 测试命令类型
	 * 
	 * 命令类型 0：命令未知类型 1：上报测试结果 2：上报接收结果
	 */
	@DatabaseField
	public int cmdtp = 1;
	/**
	 * 话机类型
	 * 
	 * 0：话机未知类型 1：单卡单待机 2：双卡单待机 3：双卡双待机
	 */
	@DatabaseField
	public int phtp = 2;

	/*
	 * 智能体标识
	 */
	@DatabaseField
	public String imei;

	/*
	 * 纬度
	 */
	@DatabaseField
	public float lat = DEFAULT_VALUE;

	/**
	 * 属性说明： 0：定位失败 1：定位成功 定位标志, 是否成功取得地理位置信息
	 */
	@DatabaseField
	public int ltgt = 1;

	/**
	 * 经度
	 */
	@DatabaseField
	public float lng = DEFAULT_VALUE;

	/*
	 * 经纬度精度
	 */
	@DatabaseField
	public float acur = DEFAULT_VALUE;

	/*
	 * 高度,相对于地理而言(海拔)
	 */
	@DatabaseField
	public float atud = DEFAULT_VALUE;
	/**
	 * 速度
	 */
	@DatabaseField
	public float sped = DEFAULT_VALUE;

	/*
	 * 方位角
	 */
	@DatabaseField
	public int tanc = DEFAULT_VALUE;

	/**
	 * 终端软件版本 非空
	 */
	@DatabaseField
	public String vsin = "2.0.2c";

	/**
	 * 属性说明： 0：未锁定，1：锁定 判断GPS是否刚刚启动
	 */
	@DatabaseField
	public int lfix = 1;

	/**
	 * 网络类型 0：wifi 1表示LTE 2TDS 3gsm 4wcdma 5cdma 6ltea 属性说明 当前网络类型
	 */
	@NoValue
	@DatabaseField
	public int netType;

	/**
	 * 是否为wifi网络
	 */
	@NoValue
	@DatabaseField
	public boolean isWifi;

	/**
	 * 手机号码
	 */
	@DatabaseField
	public String phone;

	/**
	 * 是否已经上传（0-未上传，1-已上传）
	 */
	@DatabaseField
	public int curl = 1;

	/**
	 * 测试开始时间戳
	 */
	@DatabaseField
	public long sti;
	/**
	 * 测试结束时间戳
	 */
	@DatabaseField
	public long eti;

	/**
	 * 属性说明：0：失败 1：主动成功 2：被动成功二项 安全测试结果
	 */
	@DatabaseField
	public int secr;

	/**
	 * 文件传输传输方式 0：wifi 1表示LTE 2TDS 3gsm 4wcdma 5cdma 6ltea 属性说明： 当前网络类型
	 */
	@DatabaseField
	public int fttp = 3;

	/**
	 * 上行最大速率(字节/s)
	 */
	@DatabaseField
	public double fumxp = DEFAULT_VALUE;
	/**
	 * 上行最小速率(字节/s)
	 */
	@DatabaseField
	public double fumip = DEFAULT_VALUE;
	/**
	 * 上行平均速率(字节/s)
	 */
	@DatabaseField
	public double fuavp = DEFAULT_VALUE;

	/**
	 * 下行最大速率(字节/s)
	 */
	@DatabaseField
	public double fdmxp = DEFAULT_VALUE;
	/**
	 * 下行最小速率(字节/s)
	 */
	@DatabaseField
	public double fdmip = DEFAULT_VALUE;
	/**
	 * 下行平均速率(字节/s)
	 */
	@DatabaseField
	public double fdavp = DEFAULT_VALUE;

	/**
	 * http最大时延ms
	 */
	@DatabaseField
	public int hmxt = DEFAULT_VALUE;
	/**
	 * http最小时延
	 */
	@DatabaseField
	public int hmit = DEFAULT_VALUE;

	/**
	 * http平均时延
	 */
	@DatabaseField
	public int havt = DEFAULT_VALUE;

	/**
	 * http代理比率/全程时延低速率占比?
	 */
	@DatabaseField
	public double hpcr = DEFAULT_VALUE;

	/**
	 * http下载最大速率/用过最大速度?
	 */
	@DatabaseField
	public double hdmx = DEFAULT_VALUE;
	/**
	 * http下载最小速率
	 */
	@DatabaseField
	public double hdmi = DEFAULT_VALUE;

	/**
	 * http下载平均速率
	 */
	@DatabaseField
	public double hdav = DEFAULT_VALUE;

	/**
	 * http上传最大速率
	 */
	@DatabaseField
	public double humx = DEFAULT_VALUE;
	/**
	 * http上传最小速率
	 */
	@DatabaseField
	public double humi = DEFAULT_VALUE;

	/**
	 * http上传平均速率
	 */
	@DatabaseField
	public double huav = DEFAULT_VALUE;

	/**
	 * 
	 * ping最大时延
	 */
	@DatabaseField
	public int pmxd = DEFAULT_VALUE;
	/**
	 * ping最小时延
	 */
	@DatabaseField
	public int pmid = DEFAULT_VALUE;
	/**
	 * ping平均时延
	 */
	@DatabaseField
	public int pavd = DEFAULT_VALUE;

	/**
	 * ping丢包率
	 */
	@DatabaseField
	public double plost = DEFAULT_VALUE;

	/**
	 * This is also the starting value of the measurement fields above.
	 */
	@NoValue
	public static final int DEFAULT_VALUE = -9999;

	@NoValue
	public List<KpiResult> listKpiResult;

	/**
	 * RUNTIME retention is required; without it getAnnotation returns null and every marked field
	 * would be serialized.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	public static @interface NoValue {
	}

	/**
	 * 
	 * 返回JSONObject
	 * 
	 * @return JSONObject
	 */
	public JSONObject toJsonObject() {
		// getDeclaredFields returns only this class's own fields, in no guaranteed order. Private
		// fields must carry @NoValue, or the read throws and the empty catch cuts the output
		// short.
		Field[] mFields = this.getClass().getDeclaredFields();
		JSONObject mJsonObject = new JSONObject();
		int i = 0;
		try {
			// Put first, so a field named datsor would overwrite it.
			mJsonObject.put("datsor", "wnms");
			for (i = 0; i < mFields.length; i++) {
				Field mField = mFields[i];
				NoValue mNoValue = mField.getAnnotation(NoValue.class);
				// =========判断是否有自定义的注解,没有添加在json中
				if (mNoValue == null) {
					// With org.json, putting a null value removes the key, so a null imei or phone
					// is left out.
					mJsonObject.put(mField.getName(), mField.get(this));
				}
			}
			// ========指标
			JSONArray mJsonArray = new JSONArray();
			// A null listKpiResult gives an empty "tcc".
			for (int j = 0; listKpiResult != null && j < listKpiResult.size(); j++) {
				KpiResult mKpiResult = listKpiResult.get(j);
				mJsonArray.put(mKpiResult.toJsonObject());
			}
			mJsonObject.put("tcc", mJsonArray);
		} catch (Exception e) {
		}
		return mJsonObject;
	}

}
