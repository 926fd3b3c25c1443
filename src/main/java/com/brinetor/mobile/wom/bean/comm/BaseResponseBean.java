/*
 * Parses the response text lazily, once, into a JSONObject that is never null, and reads stt and
 * msg from it in the constructor. Subclasses then read their own keys from the same object.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * response Bean 基类：解析服务器返回的 JSON，读取公共字段 stt（0 为成功，1 为令牌失效）与 msg（提示信息）。
 * 子类在构造时从 {@link #getJson()} 读取自己的字段。
 */
public class BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	protected static final String TAG = "BaseResponseBean";
	/** 成功的状态值 */
	private static final int STT_SUCCESS = 0;

	private final String jsonStr;
	/**
	 * Transient, so after deserialization it is rebuilt from jsonStr on the next getJson call.
	 */
	private transient JSONObject json;
	/**
	 * A missing stt or bad JSON leaves -1, so isSuccess is false; stt 1 is not success either.
	 */
	private int stt = -1;
	/** 提示信息 */
	public String msg = "";

	/**
	 * @param jsonStr 服务器返回的 JSON 文本；为空或无法解析时 stt 为 -1（失败），getJson 为空对象
	 */
	public BaseResponseBean(String jsonStr) {
		this.jsonStr = jsonStr;
		JSONObject jsonObject = getJson();
		stt = jsonObject.optInt("stt", -1);
		msg = jsonObject.optString("msg", "");
	}

	/** 解析后的 JSON，永不为 null */
	public JSONObject getJson() {
		if (json == null) {
			try {
				json = new JSONObject(jsonStr);
			} catch (Exception e) {
				Log.e(TAG, "bad json: " + jsonStr);
				json = new JSONObject();
			}
		}
		return json;
	}

	public boolean isSuccess() {
		return stt == STT_SUCCESS;
	}

	public void setSuccess(boolean success) {
		// Failure is stored as -1, not as the token-expired value 1.
		stt = success ? STT_SUCCESS : -1;
	}

	public String getMessage() {
		return msg;
	}
}
