/*
 * Joins array elements into one string, rendering each through toString or through an optional
 * ObjectParamGener, with a comma unless another separator is given; the shorter overloads supply
 * those defaults.
 */
package cn.jalvodor.java.utils;

/**
 * 数组类的一些功能
 * 
 * 
 */
public class ArrayUtil {
	private static final String DEFAULT_SEPARATOR = ",";

	public interface ObjectParamGener<T> {
		Object genParam(T baseCell);
	}

	/**
	 * 获取数组分隔字符串
	 * 
	 * @param arr
	 * @return
	 */
	public static <T> String separateToString(T[] arr) {
		return separateToString(arr, null, DEFAULT_SEPARATOR);
	}

	public static <T> String separateToString(T[] arr,
			ObjectParamGener<T> paramGener) {
		return separateToString(arr, paramGener, DEFAULT_SEPARATOR);
	}

	public static <T> String separateToString(T[] arr,
			ObjectParamGener<T> paramGener, String separator) {
		StringBuffer sb = new StringBuffer();
		// The separator goes only between elements: {1, 2, 3} gives "1,2,3", and an empty array
		// gives "".
		for (T e : arr) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			// A null element, or a null returned by genParam, throws NullPointerException.
			sb.append(paramGener == null ? e.toString() : paramGener.genParam(e)
					.toString());
		}
		return sb.toString();
	}
}
