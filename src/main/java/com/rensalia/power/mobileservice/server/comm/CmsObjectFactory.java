/*
 * Turns a reply body into a CommandBean; only TYPE_SCORE is known and any other type throws.
 */
package com.rensalia.power.mobileservice.server.comm;

import com.rensalia.power.mobileservice.server.comm.bean.score.CMSScoreTlv;
import com.rensalia.power.mobileservice.server.exception.CommandExecErrorException;

/**
 * 按类型把服务器回包的包体解析成对象
 */
public class CmsObjectFactory {
	/** 评分应答 */
	public static final int TYPE_SCORE = 0;

	public static CommandBean createObject(int type, byte[] body) throws CommandExecErrorException {
		if (type == TYPE_SCORE) {
			// Length and tag are checked first so CMSScoreTlv.toObject can read its fixed offsets
			// without going past the array.
			if (body == null || body.length < CMSScoreTlv.LENGTH
					|| com.rensalia.power.mobileservice.util.ByteUtil.getShort(body, 0) != CommandBean.TT_SCORE_ACK) {
				throw new CommandExecErrorException("评分应答格式错误");
			}
			return new CMSScoreTlv().toObject(body);
		}
		throw new CommandExecErrorException("未知的类型: " + type);
	}
}
