/*
 * A database row of radio and location measurements that is also turned into JSON by reflection.
 * toJsonObject puts every declared field into the object under its own name, except the fields
 * marked Result.NoValue. Measurement fields start at DEFAULT_VALUE so an unset reading can be told
 * apart from a real zero.
 */
package com.brinetor.mobile.ep.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 
 * @className KpiResult.java
 * @description 结果
 */
@DatabaseTable
public class KpiResult implements Serializable {

	@Result.NoValue
	@DatabaseField(generatedId = true)
	public Integer id; 
	/**
	 * 序列化
	 */
	@Result.NoValue
	private static final long serialVersionUID = 990888650955082114L;
	/**
	 * 业务流水号
	 */
	@Result.NoValue
	@DatabaseField
	public int resultId;

	/**
	 * Marked NoValue, like id, resultId and serialVersionUID, so none of them appear in the JSON.
	 */
	@Result.NoValue
	public static final int DEFAULT_VALUE = -9999;

	// ====================================指标

	/**
	 * 上行速率(字节/s)
	 */
	@DatabaseField
	public double fups = DEFAULT_VALUE;
	/**
	 * 下行速率(字节/s)
	 */
	@DatabaseField
	public double fdns = DEFAULT_VALUE;

	// 本机发送时延（毫秒）
	@DatabaseField
	public double hd = DEFAULT_VALUE;
	// 本机接收时延（毫秒）
	@DatabaseField
	public double hu = DEFAULT_VALUE;
	/*
	 * 公共指标
	 */
	// ping RTD
	@DatabaseField
	public int pd = DEFAULT_VALUE;
	// GSM接收电平，gsm不存在
	@DatabaseField
	public int rxp = DEFAULT_VALUE;
	/**
	 * psc（待定）
	 */
	@DatabaseField
	public int psc = DEFAULT_VALUE;
	/**
	 * rssi
	 */
	@DatabaseField
	public int rssi = DEFAULT_VALUE;
	/**
	 * rsrp
	 */
	@DatabaseField
	public int rsrp = DEFAULT_VALUE;
	/**
	 * rsrq
	 */
	@DatabaseField
	public int rsrq = DEFAULT_VALUE;
	/**
	 * sinr
	 */
	@DatabaseField
	public int sinr = DEFAULT_VALUE;
	/**
	 * pci
	 */
	@DatabaseField
	public int pci = DEFAULT_VALUE;
	/**
	 * cqi
	 */
	@DatabaseField
	public int cqi = DEFAULT_VALUE;
	/*
	 * wcdma指标
	 */
	// rxl
	@DatabaseField
	public int rxl = DEFAULT_VALUE;
	// rsp
	@DatabaseField
	public int rsp = DEFAULT_VALUE;
	/**
	 * 当前小区的质量 ecno
	 */
	@DatabaseField
	public int ecno = DEFAULT_VALUE;
	/**
	 * 信道质量 ecio
	 */
	@DatabaseField
	public int ecio = DEFAULT_VALUE;
	/**
	 * arf
	 */
	@DatabaseField
	public int arf = DEFAULT_VALUE;

	/**
	 * snr
	 */
	@DatabaseField
	public int snr = DEFAULT_VALUE;
	
	/**为cdma的独特指标*/
	@DatabaseField
	public int cdma = DEFAULT_VALUE;
	
	
	/**
	 * 此代码在wcdma上称为rnc，在表中仿cid进行共用，解析数据的时候更改
	 */
	@DatabaseField
	public int ci = DEFAULT_VALUE;
	
	/**
	 * 经度
	 */
	@DatabaseField
	public float lng = DEFAULT_VALUE;
	/**
	 * 纬度
	 */
	@DatabaseField
	public float lat = DEFAULT_VALUE;
	
	/**
	 * These fields have no initializer, so an unset int or long is sent as 0 and an unset wfna
	 * string as null.
	 */
	@DatabaseField
	public int lac;
	
	@DatabaseField
	public int cid;
	
	@DatabaseField
	public int datp;
	
	@DatabaseField
	public long mbtm;
	
	@DatabaseField
	public int ntst;
	
	@DatabaseField
	public String wfna;
	
	@DatabaseField
	public int wfst;
	
	 
	/**
	 * 
	 * 返回JSONObject
	 * 
	 * @return JSONObject
	 */
	public JSONObject toJsonObject() {
		// getDeclaredFields also returns the static fields, which are all marked NoValue; its
		// order is not specified, so key order is not fixed.
		Field[] mFields = this.getClass().getDeclaredFields();
		JSONObject mJsonObject = new JSONObject();
		try {
			for (int i = 0; i < mFields.length; i++) {
				Field mField = mFields[i];
				Result.NoValue mNoValue = mField.getAnnotation(Result.NoValue.class);
				// =========判断是否有自定义的注解,没有添加在json中
				if (mNoValue == null) {
					// JSONObject.put with a null value removes the key, so a null wfna leaves the
					// JSON without that key.
					mJsonObject.put(mField.getName(), mField.get(this));
				}
			}
		} catch (Exception e) {
		}
		// Any exception inside the loop ends it, and the fields added so far are returned.
		return mJsonObject;
	}

}
