package com.velvitix.common;

/**
 * 数组工具
 */
public class Arrays {
	/**
	 * 数组转为"[a, b]"形式的字符串，null数组为"null"
	 */
	public static String toString(String[] array) {
		if (array == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(array[i]);
		}
		return sb.append("]").toString();
	}
}
