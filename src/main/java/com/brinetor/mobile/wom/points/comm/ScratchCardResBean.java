/*
 * Wraps a scratch-card reply with only the base response parsing, because nothing else is read
 * from it.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 刮开刮刮卡的响应，只有结果和提示
 */
public class ScratchCardResBean extends BaseResponseBean {

	public ScratchCardResBean(String jsonStr) {
		super(jsonStr);
	}
}
