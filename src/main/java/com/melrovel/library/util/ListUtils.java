/*
 * Null-tolerant list checks: a null list counts as empty, has size 0, and makes every index out of
 * bounds.
 */
package com.melrovel.library.util;

import java.util.List;

/**
 * List工具类
 */
public class ListUtils {

	/**
	 * 判断List是否为null or 长度为0
     */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() <= 0;
	}

	/**
	 * 扩展list，直接返回0如果list为null
     */
	public static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}

	/**
	 * 判断索引是否越界
     */
	public static boolean isIndexOutOfBounds(List<?> list, int index) {
		return list == null || index < 0 || index >= list.size();
	}
}
