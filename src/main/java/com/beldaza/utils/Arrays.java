/*
 * Reports whether any element of an array equals a given object; null or empty arrays give false.
 */
package com.beldaza.utils;

public class Arrays
{
	/**
	 * 判断 Object[] 类型的数组的对象值中是否含有 Object 对象
	 */
	public static boolean contain(Object[] array, Object element) {
		if (array == null || array.length == 0) {
			return false;
		}
		for (Object ele : array) {
			if (ele.equals(element)) {
				return true;
			}
		}
		
		return false;
	}
}
