package com.jalvodor.common;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/** 表示字符串工具类 */
public final class StringUtility {
	/** 获取一个唯一id */
	public static String getUniqueId() {
		// A random UUID with its hyphens removed: 32 lowercase hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 获取一个由指定字符及相应长度组成的新字符串
	 * 
	 * @param c
	 *                  指定字符
	 * @param length
	 *                  指定字符个数
	 * @return 返回一个由指定字符及相应长度组成的新字符串
	 * @throws IllegalArgumentException
	 *                                      当指定长度小于0时
	 */
	public static String duplicate(char c, int length) {
		if (length < 0)
			throw new IllegalArgumentException();

		if (length == 0)
			return "";

		StringBuilder b = new StringBuilder(length);

		for (int i = 0; i < length; i++)
			b.append(c);

		return b.toString();
	}

	/**
	 * 判断字符数组是否包含指定字符
	 * 
	 * @param array
	 *                      字符数组
	 * @param c
	 *                      指定字符
	 * @return 返回数组是否包含该字符
	 */
	public static boolean contains(char[] array, char c) {
		boolean b = false;

		if (array == null || array.length == 0)
			return b;

		for (int i = 0; i < array.length; i++) {
			if (array[i] == c) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * 判断字符串是否包含指定的部分字符
	 * 
	 * @param source
	 *                      要判断的字符串
	 * @param array
	 *                      字符数组
	 * @return 返回字符串是否包含该数组中的任意字符
	 */
	public static boolean contains(String source, char... array) {
		if (source == null || source.isEmpty() || array == null || array.length == 0)
			return false;

		for (int i = 0; i < array.length; i++) {
			if (source.indexOf(array[i]) != -1)
				return true;
		}

		return false;
	}

	/**
	 * 移除字符串中的指定字符
	 * 
	 * @param source
	 *                      要处理的字符串
	 * @param c
	 *                      指定的字符
	 * @return 返回已移除指定字符的字符串
	 */
	public static String remove(String source, char c) {
		if (source == null || source.isEmpty())
			return source;

		// Removes every occurrence, not just the first.
		return source.replace(String.valueOf(c), "");
	}

	/**
	 * 移除字符串中包含在字符数组中的字符
	 * 
	 * @param source
	 *                      要处理的字符串
	 * @param array
	 *                      字符数组
	 * @return 返回已移除指定字符数组中字符的字符串
	 */
	public static String remove(String source, char... array) {
		if (source == null || source.isEmpty() || array == null || array.length == 0)
			return source;

		// Keeps the original order, e.g. remove("a-b_c", '-', '_') gives "abc".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!contains(array, c))
				b.append(c);
		}
		source = b.toString();

		return source;
	}

	/**
	 * 从字符串开始移除指定字符
	 * 
	 * @param source
	 *                      要处理的字符串
	 * @param c
	 *                      指定的字符
	 * @return 返回已移除指定字符字符的字符串
	 */
	public static String removeStart(String source, char c) {
		if (source == null || source.isEmpty())
			return source;

		int i = 0;
		// Stops at the first other character; a string made only of c becomes "".
		while (i < source.length() && source.charAt(i) == c)
			i++;

		return source.substring(i);
	}

	/**
	 * 从字符串开始移除包含在字符数组中的字符
	 * 
	 * @param source
	 *                      要处理的字符串
	 * @param array
	 *                      字符数组
	 * @return 返回已移除指定字符数组字符的字符串
	 */
	public static String removeStart(String source, char... array) {
		if (source == null || source.isEmpty() || array == null || array.length == 0)
			return source;

		int i = 0;
		while (i < source.length() && contains(array, source.charAt(i)))
			i++;

		return source.substring(i);
	}

	/**
	 * 从字符串末尾移除指定字符
	 * 
	 * @param source
	 *                      要处理的字符串
	 * @param c
	 *                      指定的字符
	 * @return 返回已移除指定字符字符的字符串
	 */
	public static String removeEnd(String source, char c) {
		if (source == null || source.isEmpty())
			return source;

		int i = source.length();
		while (i > 0 && source.charAt(i - 1) == c)
			i--;

		return source.substring(0, i);
	}

	/**
	 * 从字符串末尾移除包含在字符数组中的字符
	 * 
	 * @param source
	 *                      要处理的字符串
	 * @param array
	 *                      字符数组
	 * @return 返回已移除指定字符数组字符的字符串
	 */
	public static String removeEnd(String source, char... array) {
		if (source == null || source.isEmpty() || array == null || array.length == 0)
			return source;

		int i = source.length();
		while (i > 0 && contains(array, source.charAt(i - 1)))
			i--;

		return source.substring(0, i);
	}

	/**
	 * 在字符串开始填充指定字符以达到指定的长度
	 * 
	 * @param source
	 *                      要填充的字符串
	 * @param width
	 *                      指定返回字符串的最小长度
	 * @param pad
	 *                      用以填充的字符
	 * @return 如果字符串的长度比指定要求的长度小，则返回在字符串前填充指定字符直到达到指定的长度的新字符串
	 */
	public static String padLeft(String source, int width, char pad) {
		if (source == null)
			return source;

		int len = source.length();

		if (width <= len)
			return source;

		len = width - len;

		// The width is the total length; a source already at least that long is returned
		// unchanged, never truncated.
		return duplicate(pad, len) + source;
	}

	/**
	 * 在字符串末尾填充指定的字符以达到指定的长度
	 * 
	 * @param source
	 *                      要填充的字符串
	 * @param width
	 *                      指定返回字符串的最小长度
	 * @param pad
	 *                      用以填充的字符
	 * @return 如果字符串的长度比指定要求的长度小，则返回在字符串后填充指定字符直到达到指定的长度的新字符串
	 */
	public static String padRight(String source, int width, char pad) {
		if (source == null)
			return source;

		int len = source.length();

		if (width <= len)
			return source;

		len = width - len;

		return source + duplicate(pad, len);
	}

	/**
	 * 在字符串的前后均匀填充指定的字符以达到指定的长度
	 * 
	 * @param source
	 *                      要填充的字符串
	 * @param width
	 *                      指定返回字符串的最小长度
	 * @param pad
	 *                      用以填充的字符
	 * @return 如果字符串的长度比指定要求的长度小，则返回在字符串的前后均匀填充指定字符直到达到指定的长度的新字符串
	 */
	public static String padBoth(String source, int width, char pad) {
		if (source == null)
			return source;

		int len = source.length();

		if (width <= len)
			return source;

		String head, tail;
		len = width - len;

		// An odd amount of padding puts the extra character at the end, e.g. "ab" at width 5 gives
		// one pad before and two after.
		int headLen = len / 2;
		int tailLen = len - headLen;

		if (headLen > 0)
			head = duplicate(pad, headLen);
		else
			head = "";

		if (tailLen > 0)
			tail = duplicate(pad, tailLen);
		else
			tail = "";

		return head + source + tail;
	}

	/**
	 * 指示字符串中的字符是否全部都为指定字符集中的指定字符
	 * 
	 * @param source
	 *                      要判断的字符串
	 * @param array
	 *                      字符集
	 * @return 返回字符串中的字符是否全部都为指定字符集中的字符
	 */
	public static boolean isComprise(String source, char... array) {
		// An empty source returns false, not true, even though it has no character outside the
		// set.
		if (source == null || source.isEmpty() || array == null || array.length == 0)
			return false;

		for (int i = 0; i < source.length(); i++) {
			if (!contains(array, source.charAt(i)))
				return false;
		}

		return true;
	}

	/**
	 * 指示字符串中的字符是否全部都为指定字符集中的指定字符
	 * 
	 * @param source
	 *                     要判断的字符串
	 * @param charSet
	 *                     字符集
	 * @return 返回字符串中的字符是否全部都为指定字符集中的字符
	 */
	public static boolean isComprise(String source, String charSet) {
		if (source == null || source.isEmpty() || charSet == null || charSet.isEmpty())
			return false;

		return isComprise(source, charSet.toCharArray());
	}

	/**
	 * 使用指定的分隔符来分割字符串 如果分隔符存在歧义，则优先当做分隔符 字符串的分隔是连续进行的 如果分割遇到分隔符相邻或源字符串开头或结尾
	 * 含有分隔符的情况，空字符串则将被附加到结果字符串数组列表中，如果指定移除空字符串，则结果末尾的空字符串将被移除
	 * 
	 * @param source
	 *                           要处理的字符串
	 * @param separator
	 *                           指定用于分割字符串的分隔符
	 * @param removeEmptyEntries
	 *                           指示是否移除结果中的空字符串
	 * @return 返回分割得到结果的字符串数组
	 * @throws NullPointerException
	 *                                  当分隔符字符串为null时
	 * @throws IllegalArgumentException
	 *                                  当分隔符字符串为空字符串时
	 * 
	 * @see #sculptEntireRegex(String)
	 */
	public static String[] split(String source, String separator, boolean removeEmptyEntries) {
		// Argument checks run before the source null check, so a bad separator throws even when
		// the source is null.
		if (separator == null)
			throw new NullPointerException();
		if (separator.isEmpty())
			throw new IllegalArgumentException();
		if (source == null)
			return null;
		if (source.isEmpty())
			return removeEmptyEntries ? (new String[0]) : (new String[] { source });

		// The separator is escaped and matched literally, so "." or "|" split on that character,
		// not as regex.
		separator = sculptEntireRegex(separator);
		// A limit of -1 keeps trailing empty strings, so "a,b," splits into ["a","b",""]. A limit
		// of 0 drops only trailing empties; empties between or before separators stay.
		int limit = removeEmptyEntries ? 0 : -1;

		return source.split(separator, limit);
	}

	/**
	 * 使用指定的分隔符来分割字符串 如果分隔符存在歧义，则优先当做分隔符 字符串的分隔是连续进行的 如果分割遇到分隔符相邻或源字符串开头或结尾
	 * 含有分隔符的情况，空字符串则将被附加到结果字符串数组列表中
	 * 
	 * @param source
	 *                       要处理的字符串
	 * @param separator
	 *                       指定用于分割字符串的分隔符
	 * @return 返回分割得到结果的字符串数组
	 * @throws NullPointerException
	 *                                  当分隔符字符串为null时
	 * @throws IllegalArgumentException
	 *                                  当分隔符字符串为空字符串时
	 * 
	 * @see #sculptEntireRegex(String)
	 */
	public static String[] split(String source, String separator) {
		return split(source, separator, false);
	}

	/**
	 * 获取字符串的倒序字符串
	 * 
	 * @param source
	 *                   要处理的字符串
	 * @return 返回字符串的倒序字符串 如果字符串为null或为空字符串则原样返回
	 */
	public static String reverse(String source) {
		if (source == null || source.isEmpty())
			return source;

		StringBuilder b = new StringBuilder(source);

		b.reverse();

		return b.toString();
	}

	/**
	 * 将字符串数组中的区间段合并到一个由指定字符串间隔的大字符串中
	 * 
	 * @param source
	 *                    要合并的字符串数组
	 * @param separator
	 *                    合并时在字符串间的间隔字符串
	 * @param start
	 *                    合并起始索引
	 * @param count
	 *                    合并长度
	 * @return 返回一个由指定字符串间隔的大字符串
	 * @throws NullPointerException
	 *                                       当源字符串数组为null时
	 * @throws IndexOutOfBoundsException
	 *                                       当索引越界时
	 */
	public static String join(String[] source, String separator, int start, int count) {
		if (source == null)
			throw new NullPointerException();

		// The range is checked before the empty test, so an empty array with count 0 and start 0
		// returns "".
		if (start < 0 || count < 0 || start + count > source.length)
			throw new IndexOutOfBoundsException();
		if (source.length == 0 || count == 0)
			return "";

		StringBuilder b = new StringBuilder();

		// A null separator joins with nothing between items; null items are appended as "null".
		if (separator == null)
			separator = "";

		int last = start + count;
		for (int i = start; i < last; i++) {
			if (i > start)
				b.append(separator);
			b.append(source[i]);
		}

		return b.toString();
	}

	/**
	 * 将字符串数组中的区间段合并到一个由指定字符串间隔的大字符串中
	 * 
	 * @param source
	 *                    要合并的字符串数组
	 * @param separator
	 *                    合并时在字符串间的间隔字符串
	 * @return 返回一个由指定字符串间隔的大字符串
	 * @throws NullPointerException
	 *                                  当源字符串数组为null时
	 */
	public static String join(String[] source, String separator) {
		if (source == null)
			throw new NullPointerException();

		return join(source, separator, 0, source.length);
	}

	/**
	 * 将字符串列表中的区间段合并到一个由指定字符串间隔的大字符串中
	 * 
	 * @param source
	 *                    要合并的字符串列表
	 * @param separator
	 *                    合并时在字符串间的间隔字符串
	 * @param start
	 *                    合并起始索引
	 * @param count
	 *                    合并长度
	 * @return 返回一个由指定字符串间隔的大字符串
	 * @throws NullPointerException
	 *                                       当源字符串列表为null时
	 * @throws IndexOutOfBoundsException
	 *                                       当索引越界时
	 */
	public static String join(List<String> source, String separator, int start, int count) {
		if (source == null)
			throw new NullPointerException();

		if (start < 0 || count < 0 || start + count > source.size())
			throw new IndexOutOfBoundsException();
		if (source.size() == 0 || count == 0)
			return "";

		StringBuilder b = new StringBuilder();

		if (separator == null)
			separator = "";

		int last = start + count;
		for (int i = start; i < last; i++) {
			if (i > start)
				b.append(separator);
			b.append(source.get(i));
		}

		return b.toString();
	}

	/**
	 * 将字符串列表中的区间段合并到一个由指定字符串间隔的大字符串中
	 * 
	 * @param source
	 *                    要合并的字符串数组
	 * @param separator
	 *                    合并时在字符串间的间隔字符串
	 * @return 返回一个由指定字符串间隔的大字符串
	 * @throws NullPointerException
	 *                                  当源字符串列表为null时
	 */
	public static String join(List<String> source, String separator) {
		if (source == null)
			throw new NullPointerException();

		return join(source, separator, 0, source.size());
	}

	/**
	 * 在字符数组中查找指定字符的索引值
	 * 
	 * @param source
	 *                          要在其中查找的字符数组
	 * @param search
	 *                          要查找的指定字符
	 * @param ignoreCase
	 *                          指示是否忽略大小写比较
	 * @return 如果找到要查找的字符，则返回首次找到该字符的索引位置,否则返回-1(即使数组为null)
	 */
	public static int find(char[] source, char search, boolean ignoreCase) {
		if (source == null || source.length == 0)
			return -1;

		if (ignoreCase) {
			// Both sides are lower-cased one character at a time, so matching is per char, with no
			// locale-aware mapping.
			search = Character.toLowerCase(search);
			for (int i = 0; i < source.length; i++) {
				if (Character.toLowerCase(source[i]) == search)
					return i;
			}
		} else {
			for (int i = 0; i < source.length; i++) {
				if (source[i] == search)
					return i;
			}
		}

		return -1;
	}

	/**
	 * 在字符数组中查找指定字符的索引值(区分字符大小写)
	 * 
	 * @param source
	 *                       要在其中查找的字符数组
	 * @param search
	 *                       要查找的指定字符
	 * @return 如果找到要查找的字符，则返回首次找到该字符的索引位置,否则返回-1(即使数组为null)
	 */
	public static int find(char[] source, char search) {
		return find(source, search, false);
	}

	/**
	 * 在字符串数组中查找文本的索引值
	 * 
	 * @param source
	 *                          要在其中查找的字符串数组
	 * @param search
	 *                          要查找的文本
	 * @param ignoreCase
	 *                          指示是否忽略大小写比较
	 * @return 如果找到要查找的文本，则返回首次找到该文本的索引位置,否则返回-1(即使数组为null)
	 */
	public static int find(String[] source, String search, boolean ignoreCase) {
		if (source == null || source.length == 0)
			return -1;

		for (int i = 0; i < source.length; i++) {
			// Null entries are compared through Utility.equate, so whether a null search matches a
			// null entry depends on that method.
			if (Utility.equate(source[i], search, ignoreCase))
				return i;
		}

		return -1;
	}

	/**
	 * 在字符串数组中查找文本的索引值(区分字符大小写)
	 * 
	 * @param source
	 *                       要在其中查找的字符串数组
	 * @param search
	 *                       要查找的文本
	 * @return 如果找到要查找的文本，则返回首次找到该文本的索引位置,否则返回-1(即使数组为null)
	 */
	public static int find(String[] source, String search) {
		return find(source, search, false);
	}

	/**
	 * 在字符串列表中查找文本的索引值
	 * 
	 * @param source
	 *                          要在其中查找的字符串列表
	 * @param search
	 *                          要查找的文本
	 * @param ignoreCase
	 *                          指示是否忽略大小写比较
	 * @return 如果找到要查找的文本，则返回首次找到该文本的索引位置,否则返回-1(即使列表为null)
	 */
	public static int find(List<String> source, String search, boolean ignoreCase) {
		if (source == null || source.size() == 0)
			return -1;

		for (int i = 0; i < source.size(); i++) {
			if (Utility.equate(source.get(i), search, ignoreCase))
				return i;
		}

		return -1;
	}

	/**
	 * 在字符串列表中查找文本的索引值(区分字符大小写)
	 * 
	 * @param source
	 *                       要在其中查找的字符串列表
	 * @param search
	 *                       要查找的文本
	 * @return 如果找到要查找的文本，则返回首次找到该文本的索引位置,否则返回-1(即使列表为null)
	 */
	public static int find(List<String> source, String search) {
		return find(source, search, false);
	}

	/**
	 * 在字符串数组中根据指定的选项选择字符串
	 * 
	 * @param source
	 *                            要处理的字符串数组
	 * @param trim
	 *                            指示是否去除字符串的首尾空白字符
	 * @param omitNull
	 *                            指示是否自动忽略空字符串
	 * @param omitEmpty
	 *                            指示是否自动忽略空白字符串
	 * @param omitRepeated
	 *                            指示是否自动忽略重复出现的字符串
	 * @return 返回根据指定选项处理后的字符串数组
	 */
	public static String[] choose(String[] source, boolean trim, boolean omitNull, boolean omitEmpty,
	                              boolean omitRepeated) {
		if (source == null)
			return null;

		AbstractCollection<String> collection;

		// 忽略重复时使用LinkedHashSet以便快速判断是否已包含，否则使用LinkedList
		if (omitRepeated)
			collection = new LinkedHashSet<String>();
		else
			collection = new LinkedList<String>();

		for (int i = 0; i < source.length; i++) {
			String temp = source[i];

			// Null entries are never trimmed or tested for emptiness; when kept, they still take
			// part in duplicate removal.
			if (temp == null) {
				if (omitNull)
					continue;
			} else {
				if (trim)
					temp = temp.trim();
				if (omitEmpty && temp.isEmpty())
					continue;
			}

			if (omitRepeated && collection.contains(temp))
				continue;

			collection.add(temp);
		}

		String[] result = new String[collection.size()];

		collection.toArray(result);

		return result;
	}

	/**
	 * 在字符串列表中根据指定的选项选择字符串
	 * 
	 * @param source
	 *                            要处理的字符串数组
	 * @param trim
	 *                            指示是否去除字符串的首尾空白字符
	 * @param omitNull
	 *                            指示是否自动忽略空字符串
	 * @param omitEmpty
	 *                            指示是否自动忽略空白字符串
	 * @param omitRepeated
	 *                            指示是否自动忽略重复出现的字符串
	 * @return 返回根据指定选项处理后的字符串数组
	 */
	public static String[] choose(List<String> source, boolean trim, boolean omitNull, boolean omitEmpty,
	                              boolean omitRepeated) {
		if (source == null)
			return null;

		AbstractCollection<String> collection;

		// 忽略重复时使用LinkedHashSet以便快速判断是否已包含，否则使用LinkedList
		if (omitRepeated)
			collection = new LinkedHashSet<String>();
		else
			collection = new LinkedList<String>();

		for (int i = 0; i < source.size(); i++) {
			String temp = source.get(i);

			if (temp == null) {
				if (omitNull)
					continue;
			} else {
				if (trim)
					temp = temp.trim();
				if (omitEmpty && temp.isEmpty())
					continue;
			}

			if (omitRepeated && collection.contains(temp))
				continue;

			collection.add(temp);
		}

		String[] result = new String[collection.size()];

		collection.toArray(result);

		return result;

	}

	/**
	 * 转译字符串中指定的字符
	 * 
	 * @param source
	 *                     要转译的字符串
	 * @param escape
	 *                     转译字符
	 * @param special
	 *                     特殊字符(转译字符本身总会被转译)
	 * @return 返回已转译的字符串
	 */
	public static String escapeString(String source, char escape, char... special) {
		if (source == null || source.isEmpty())
			return source;

		int length = source.length();
		StringBuilder result = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = source.charAt(i);
			// The escape character is always escaped, so escapeString("a\\b", '\\') gives
			// "a\\\\b". A null special list still escapes only the escape character.
			if (c == escape || find(special, c) != -1)
				result.append(escape);
			result.append(c);
		}

		return result.toString();
	}

	/**
	 * 构建用于匹配的(有效的)正则表达式语句
	 * 
	 * @param first
	 *                     指定的字符
	 * @param others
	 *                     指定的其它字符
	 * @return 由指定字符的组成的(有效的)正则表达式
	 */
	public static String sculptPartialRegex(char first, char... others) {
		// Each character is escaped if regex-special and joined with '|', e.g. ('.', '-') gives
		// "\\.|\\-", which matches either character.
		String special = "\\^$()?:=!|,.[]-{}*+";

		StringBuilder result = new StringBuilder();

		if (special.indexOf(first) != -1)
			result.append('\\');
		result.append(first);

		if (others != null) {
			for (int i = 0; i < others.length; i++) {
				char c = others[i];
				result.append('|');
				if (special.indexOf(c) != -1)
					result.append('\\');
				result.append(c);
			}
		}

		return result.toString();
	}

	/**
	 * 构建一个用于可以匹配指定正则表达式语句的字符串的正则表达式语句
	 * 
	 * @param expression
	 *                       要处理的正则表达式语句
	 * @return 返回用于可以匹配指定正则表达式语句的字符串的正则表达式语句
	 */
	public static String sculptEntireRegex(String expression) {
		if (expression == null || expression.isEmpty())
			return expression;

		String special = "\\\\|\\^|\\$|\\(|\\)|\\?|\\:|\\=|\\!|\\||\\,|\\.|\\[|\\]|\\-|\\{|\\}|\\*|\\+";

		// $0 reinserts the matched character after a backslash, so "a.b" becomes "a\\.b" and
		// matches the literal text.
		return expression.replaceAll(special, "\\\\$0");
	}

	/**
	 * 使用通配符匹配文本时
	 * 
	 * @param source
	 *                  文本
	 * @param wildcard
	 *                  通配符
	 * @return 如果文本满足通配符，则为true，否则为false
	 */
	public static boolean wildcardMatch(String source, String wildcard) {
		if (source == null || wildcard == null)
			return false;
		// An empty pattern matches any text, including an empty one.
		if (wildcard.isEmpty())
			return true;

		boolean result = false;
		// flag is true while a '*' is absorbing text. In that state, text is skipped until it
		// equals the next pattern character, and '?' matches any character there.
		boolean flag = false;

		int srcsize = source.length();
		int patsize = wildcard.length();

		int srci = 0, pati = 0;
		int backi = 0, backj = 0;

		while (srci < srcsize) {
			if (patsize <= pati) {
				// 回溯到上一个星号之后记录的位置重新匹配
				if (backi != 0) {
					flag = true;
					srci = backi;
					pati = backj;
					backi = backj = 0;
					continue;
				} else {
					result = false;
					break;
				}
			}

			char pc = wildcard.charAt(pati);
			if (pc != '*') {
				if (!flag) {
					if (pc != '?' && pc != source.charAt(srci))
						if (backi != 0) {
							flag = true;
							srci = backi;
							pati = backj;
							backi = backj = 0;
							continue;
						} else {
							result = false;
							break;
						}
					pati++;
				} else if (pc == '?' || pc == source.charAt(srci)) {
					flag = false;

					// backi and backj record where to resume if the rest fails after the star, so
					// the star can absorb one more character. A value of 0 means no resume point.
					backi = srci + 1;
					backj = pati;
					pati++;
				}
				srci++;
			} else if (pati != patsize - 1) {
				flag = true;
				pati++;
			} else {
				// A trailing '*' matches all remaining text at once.
				result = true;
				break;
			}
		}

		// 文本结束后剩余的星号可匹配空串
		if (srci == srcsize)
			while (pati < patsize && wildcard.charAt(pati) == '*')
				pati++;

		// 文本与通配符均已完全匹配
		if (srci == srcsize && pati == patsize)
			result = true;

		return result;
	}
}
