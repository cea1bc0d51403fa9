package com.jalvodor.web;

import com.jalvodor.common.StringUtility;

import java.awt.Color;
import java.util.Locale;

/**
 * 描述Html实用类
 * 
 */
public class HtmlUtility {

	/**
	 * Html编码
	 * 
	 * @param source
	 *            源字符串
	 * @return 编码后的字符串
	 */
	public static String htmlEncode(String source) {

		if (source == null || source.isEmpty()) {
			return source;
		}

		int length = source.length();
		StringBuilder builder = new StringBuilder(length);

		char c;
		String name;
		for (int i = 0; i < length; i++) {
			c = source.charAt(i);
			name = HtmlEntity.name(c);
			if (name == null) {
				builder.append(c);
			} else {
				builder.append('&');
				builder.append(name);
				builder.append(';');
			}
		}

		return builder.toString();
	}

	/**
	 * Html解码
	 * 
	 * @param source
	 *            源字符串
	 * @return 解码后的字符串
	 */
	public static String htmlDecode(String source) {

		if (source == null || source.isEmpty()) {
			return source;
		}

		int amperCurIndex = source.indexOf('&');
		if (amperCurIndex == -1) {
			return source;
		}

		char nextChar;
		int entityValue;
		int semiCurIndex;
		int nextAmperCurIndex;
		int unfiledValue = 0;

		int length = source.length();
		StringBuilder builder = new StringBuilder(length);

		while (amperCurIndex != -1) {
			semiCurIndex = source.indexOf(';', amperCurIndex + 1);
			if (semiCurIndex == -1) {
				break;
			}
			nextAmperCurIndex = source.indexOf('&', amperCurIndex + 1);
			while (nextAmperCurIndex != -1 && nextAmperCurIndex < semiCurIndex) {
				amperCurIndex = nextAmperCurIndex;
				nextAmperCurIndex = source.indexOf('&', amperCurIndex + 1);
			}

			if (amperCurIndex + 1 == semiCurIndex) {
				amperCurIndex = nextAmperCurIndex;
				continue;
			}

			nextChar = source.charAt(amperCurIndex + 1);
			if (nextChar == '#') {
				if (amperCurIndex + 2 == semiCurIndex) {
					amperCurIndex = nextAmperCurIndex;
					continue;
				}
				nextChar = source.charAt(amperCurIndex + 2);
				if (nextChar == 'X' || nextChar == 'x') {
					if (amperCurIndex + 3 == semiCurIndex) {
						amperCurIndex = nextAmperCurIndex;
						continue;
					}
					try {
						entityValue = Integer.parseInt(
								source.substring(amperCurIndex + 3,
										semiCurIndex), 16);
					} catch (Exception e) {
						amperCurIndex = nextAmperCurIndex;
						continue;
					}
				} else {
					try {
						entityValue = Integer.parseInt(
								source.substring(amperCurIndex + 2,
										semiCurIndex), 10);
					} catch (Exception e) {
						amperCurIndex = nextAmperCurIndex;

						continue;
					}
				}
			} else {
				entityValue = HtmlEntity.value(source.substring(
						amperCurIndex + 1, semiCurIndex));
				if (entityValue == -1) {
					amperCurIndex = nextAmperCurIndex;
					continue;
				}
			}

			if (amperCurIndex > unfiledValue) {
				builder.append(source.subSequence(unfiledValue, amperCurIndex));
			}

			if (Character.isValidCodePoint(entityValue)) {
				builder.appendCodePoint(entityValue);
			} else {
				builder.append((char) entityValue);
			}

			unfiledValue = semiCurIndex + 1;
			amperCurIndex = nextAmperCurIndex;
		}

		if (unfiledValue == 0) {
			return source;
		}

		if (unfiledValue < length) {
			builder.append(source.substring(unfiledValue));
		}

		return builder.toString();
	}

	/**
	 * Javascript编码
	 * @param source 源字符串
	 * @param single 是否编码单引号
	 * @param slash 是否编码斜杠
	 * @return 编码后的字符串
	 */
	public static String jsEncode(String source, boolean single, boolean slash) {

		if (source == null || source.isEmpty()) {
			return source;
		}

		char c;
		int length = source.length();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			c = source.charAt(i);
			if (c > 127) {
				builder.append(c);
			} else if (c < ' ') {
				switch (c) {
				case '\b':
					builder.append('\\');
					builder.append('b');
					break;
				case '\t':
					builder.append('\\');
					builder.append('t');
					break;
				case '\n':
					builder.append('\\');
					builder.append('n');
					break;
				case '\f':
					builder.append('\\');
					builder.append('f');
					break;
				case '\r':
					builder.append('\\');
					builder.append('r');
					break;
				default:
					if (c > 0x0F) {
						builder.append("\\u00");
					} else {
						builder.append("\\u000");
					}
					builder.append(Integer.toHexString(c).toUpperCase(
							Locale.ENGLISH));
					break;
				}
			} else {
				switch (c) {
				case '\"':
					builder.append('\\');
					builder.append('\"');
					break;
				case '\\':
					builder.append('\\');
					builder.append('\\');
					break;
				case '/':
					if (slash) {
						builder.append('\\');
					}
					builder.append('/');
					break;
				case '\'':
					if (single) {
						builder.append('\\');
					}
					builder.append('\'');
					break;
				default:
					builder.append(c);
					break;
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Javascript解码
	 * 
	 * @param source
	 *            源字符串
	 * @return 解码后的字符串
	 */
	public static String jsDecode(String source) {

		if (source == null || source.isEmpty()) {
			return source;
		}

		char c;
		char nextChar;
		int value = 0;
		boolean unicode;

		int index = 0;
		int length = source.length();
		StringBuilder builder = new StringBuilder(length);

		StringBuffer buffer = new StringBuffer(4);

		while (index < length) {

			nextChar = source.charAt(index++);
			if (nextChar != '\\') {
				builder.append(nextChar);
				continue;
			}

			if (index == length) {
				builder.append('\\');
				break;
			}

			nextChar = source.charAt(index++);

			switch (nextChar) {
			case 'b':
				builder.append('\b');
				break;
			case 't':
				builder.append('\t');
				break;
			case 'n':
				builder.append('\n');
				break;
			case 'f':
				builder.append('\f');
				break;
			case 'r':
				builder.append('\r');
				break;
			case 'u':
				if (index + 4 <= length) {
					for (int i = 0; i < 4; i++) {
						c = source.charAt(index + i);
						if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z'))
							break;
						buffer.append(c);
					}
				}
				unicode = false;
				if (buffer.length() == 4) {
					try {
						value = Integer.parseInt(source.substring(index, index + 4),16);
						unicode = true;
					} catch (Exception e) {
					}
				}
				buffer.setLength(0);
				if (unicode) {
					builder.append((char) value);
					index += 4;
				} else {
					builder.append('\\');
					builder.append('u');
				}
				break;
			default:
				builder.append(nextChar);
				break;
			}
		}

		return builder.toString();
	}

	/**
	 * Html Javascript编码
	 * 
	 * @param source
	 *            源字符串
	 * @param single
	 *            是否编码单引号
	 * @param slash
	 *            是否编码斜杠
	 * @return 编码后的字符串
	 */
	public static String htmlJsEncode(String source, boolean single,
			boolean slash) {
		return htmlEncode(jsEncode(source, single, slash));
	}

	/**
	 * Html Javascript解码
	 * 
	 * @param source
	 *            源字符串
	 * @return 解码后的字符串
	 */
	public static String htmlJsDecode(String source) {
		return jsDecode(htmlDecode(source));
	}

	/**
	 * 颜色编码
	 * 
	 * @param rgb
	 *            RGB值
	 * @return Html颜色格式,#XXXXXX
	 */
	public static String colorEncode(int rgb) {

		String result = Integer.toHexString(rgb & 0xFFFFFF);
		int userOffset = 6 - result.length();
		if (userOffset == 0) {
			result = "#" + result;
		} else {
			result = "#"
					+ StringUtility.duplicate('0', userOffset) + result;
		}
		return result;
	}

	/**
	 * 颜色编码
	 * 
	 * @param color
	 *            颜色
	 * @return Html颜色格式,#XXXXXX
	 */
	public static String colorEncode(Color color) {
		return colorEncode(color.getRGB() & 0xFFFFFF);
	}

	/**
	 * 颜色解码
	 * 
	 * @param color
	 *            Html颜色值,#RRGGBB或者#RGB
	 * @return 颜色
	 */
	public static Color colorDecode(String color) {

		Color result = null;
		boolean success = false;

		if (color != null) {
			color = color.trim();
			if (!color.isEmpty()) {
				if (color.charAt(0) == '#') {
					StringBuilder builder = new StringBuilder(6);
					int length = color.length();
					if (length == 7) {
						builder.append(color.substring(1));
						success = true;
					} else if (length == 4) {
						builder.append(color.charAt(1));
						builder.append(color.charAt(1));
						builder.append(color.charAt(2));
						builder.append(color.charAt(2));
						builder.append(color.charAt(3));
						builder.append(color.charAt(3));
						success = true;
					}
					if (success) {
						if (builder.length() >= 0) {
							try {
								result = new Color(Integer.parseInt(
										builder.toString(), 16));
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * 单行Html转换
	 * 
	 * @param source
	 *            源字符串
	 * @return 编码后的字符串
	 */
	public static String toSingleHtml(String source) {

		if (source == null || source.isEmpty()) {
			return source;
		}

		char c;
		String name;

		int length = source.length();
		StringBuilder builder = new StringBuilder(length);

		for (int i = 0; i < length; i++) {
			c = source.charAt(i);
			if (c == ' ') {
				builder.append("&nbsp");
				continue;
			}
			name = HtmlEntity.name(c);
			if (name == null) {
				builder.append(c);
			} else {
				builder.append('&');
				builder.append(name);
				builder.append(';');
			}
		}
		return builder.toString();
	}

	/**
	 * 多行Html转换
	 * 
	 * @param source
	 *            源字符串
	 * @return 编码后的字符串
	 */
	public static String toMultiplyHtml(String source) {

		if (source == null || source.isEmpty()) {
			return source;
		}

		char c;
		String name;

		int length = source.length();
		StringBuilder builder = new StringBuilder(length);

		for (int i = 0; i < length; i++) {
			c = source.charAt(i);
			if (c == ' ') {
				builder.append("&nbsp");
				continue;
			}
			if (c == '\n') {
				builder.append("<br/>");
				continue;
			}
			if (c == '\r') {
				if (i + 1 < length) {
					if (source.charAt(i + 1) == '\n') {
						i++;
					}
				}
				builder.append("<br/>");
				continue;
			}
			name = HtmlEntity.name(c);
			if (name == null) {
				builder.append(c);
			} else {
				builder.append('&');
				builder.append(name);
				builder.append(';');
			}
		}
		return builder.toString();
	}

}
