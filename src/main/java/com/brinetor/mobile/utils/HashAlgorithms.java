/*
 * Computes a 32-bit int hash of a string using the variant documented on FNVHash1. The result can
 * be negative.
 */
package com.brinetor.mobile.utils;

/**
 * 哈希算法。
 */
public class HashAlgorithms {

	/**
	 * 改进的32位 FNV 算法（FNV-1a 加末尾混合），用于请求参数校验值 hsey 及推送别名：
	 * hash 初值 2166136261，逐个字符（UTF-16 char）hash = (hash ^ c) * 16777619，
	 * 然后 hash += hash << 13; hash ^= hash >> 7; hash += hash << 3; hash ^= hash >> 17;
	 * hash += hash << 5（int 运算，右移为算术右移）。
	 */
	public static int FNVHash1(String data) {
		final int p = 16777619;
		// The offset basis is larger than Integer.MAX_VALUE, so it is written as a long and cast,
		// keeping its low 32 bits as a negative int.
		int hash = (int) 2166136261L;
		for (int i = 0; i < data.length(); i++) {
			// The int multiplication overflows silently, which gives the mod 2^32 product the
			// algorithm needs. An empty string skips the loop, so only the final mixing is applied
			// to the offset basis.
			hash = (hash ^ data.charAt(i)) * p;
		}
		hash += hash << 13;
		hash ^= hash >> 7;
		hash += hash << 3;
		hash ^= hash >> 17;
		hash += hash << 5;
		return hash;
	}
}
