/*
 * Joins collection elements into one string, in the collection's iteration order, rendering each
 * through toString or an optional ObjectParamGener, with a comma unless another separator is
 * given.
 */
package cn.jalvodor.java.utils;

import java.util.Collection;

/**
 * 集合类的一些功能
 * 
 * 
 */
public class CollectionUtil {

	private static final String DEFAULT_SEPARATOR = ",";

	public interface ObjectParamGener<T> {
		Object genParam(T baseCell);
	}

	/**
	 * 获取集合分隔字符串
	 * 
	 * @param list
	 * @return
	 */
	public static <T> String separateToString(Collection<T> list) {
		return separateToString(list, null, DEFAULT_SEPARATOR);
	}

	public static <T> String separateToString(Collection<T> list,
			ObjectParamGener<T> paramGener) {
		return separateToString(list, paramGener, DEFAULT_SEPARATOR);
	}

	public static <T> String separateToString(Collection<T> list,
			ObjectParamGener<T> paramGener, String separator) {
		StringBuffer sb = new StringBuffer();
		// The separator goes only between elements: [a, b] gives "a,b", and an empty collection
		// gives "".
		for (T e : list) {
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
