package com.brinetor.mobile.ep.util;

/**
 * 封包用的字节工具，与测试服务的 ByteUtil 相同(网络字节序)
 */
public class ByteUtil extends com.rensalia.power.mobileservice.util.ByteUtil {
}
