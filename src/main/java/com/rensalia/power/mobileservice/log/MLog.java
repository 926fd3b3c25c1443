package com.rensalia.power.mobileservice.log;

/**
 * 测速服务模块使用的日志名；与应用的 {@link com.brinetor.mobile.utils.MLog} 是同一个日志工具。
 */
public class MLog extends com.brinetor.mobile.utils.MLog {
}
