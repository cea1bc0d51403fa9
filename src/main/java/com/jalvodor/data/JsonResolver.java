package com.jalvodor.data;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * <p>Converts between JSON text and JsonMap / JsonList values. Objects become
 * JsonMap (key order kept), arrays JsonList, integral numbers Long, other
 * numbers Double, and null stays null.</p>
 */
public class JsonResolver {

	/**
	 * <p>Writes a JsonMap, JsonList, String, Number, Boolean or null as JSON text.
	 * Null values inside maps and lists are written as null.</p>
	 */
	public static String encode(Object value) {
		StringWriter writer = new StringWriter();
		JsonWriter jw = new JsonWriter(writer);
		// Without this, JsonWriter drops names whose value is null, so "a": null would vanish.
		jw.setSerializeNulls(true);
		try {
			write(jw, value);
			// close throws if the document is incomplete, and that becomes
			// IllegalArgumentException below.
			jw.close();
		} catch(IOException e) {
			throw new IllegalArgumentException(e);
		}
		return writer.toString();
	}

	private static void write(JsonWriter jw, Object value) throws IOException {
		if(value == null) {
			jw.nullValue();
		} else if(value instanceof JsonMap) {
			JsonMap map = (JsonMap)value;
			jw.beginObject();
			for(int i = 0; i < map.size(); i++) {
				// Indexed access writes the keys in the map's own order.
				jw.name(map.getKey(i));
				write(jw, map.getValue(i));
			}
			jw.endObject();
		} else if(value instanceof JsonList) {
			JsonList list = (JsonList)value;
			jw.beginArray();
			for(int i = 0; i < list.size(); i++) {
				write(jw, list.getValue(i));
			}
			jw.endArray();
		} else if(value instanceof Boolean) {
			jw.value((Boolean)value);
		} else if(value instanceof Number) {
			// NaN and infinite values throw IllegalArgumentException, since the writer is not
			// lenient.
			jw.value((Number)value);
		} else {
			// Any other type is written as a JSON string of its toString.
			jw.value(value.toString());
		}
	}

	/**
	 * <p>Parses JSON text; throws if the text is not well-formed JSON.</p>
	 */
	public static Object decode(String text) throws Exception {
		// Null text throws here; decodeJsonMap checks for null first.
		JsonReader reader = new JsonReader(new StringReader(text));
		Object value = read(reader);
		// Rejects text with more than one top-level value, such as "{} []".
		if(reader.peek() != JsonToken.END_DOCUMENT) {
			throw new IOException("Unexpected data after the JSON value");
		}
		reader.close();
		return value;
	}

	/**
	 * <p>Parses JSON text that holds an object; returns null for null, invalid
	 * text or any other kind of value.</p>
	 */
	public static JsonMap decodeJsonMap(String text) {
		if(text == null) return null;
		try {
			Object value = decode(text);
			// A valid top-level array, string or number also yields null.
			return (value instanceof JsonMap) ? (JsonMap)value : null;
		} catch(Exception e) {
			return null;
		}
	}

	private static Object read(JsonReader reader) throws IOException {
		switch(reader.peek()) {
		case BEGIN_OBJECT:
			JsonMap map = new JsonMap();
			reader.beginObject();
			while(reader.hasNext()) {
				String key = reader.nextName();
				map.set(key, read(reader));
			}
			reader.endObject();
			return map;
		case BEGIN_ARRAY:
			JsonList list = new JsonList();
			reader.beginArray();
			while(reader.hasNext()) {
				list.add(read(reader));
			}
			reader.endArray();
			return list;
		case STRING:
			return reader.nextString();
		case NUMBER:
			// Reading the literal keeps precision. "12" becomes Long 12, "1.5" and "1e3" become
			// Double, and an integer beyond the long range also falls back to Double.
			String number = reader.nextString();
			try {
				return Long.valueOf(number);
			} catch(NumberFormatException e) {
				return Double.valueOf(number);
			}
		case BOOLEAN:
			return reader.nextBoolean();
		case NULL:
			reader.nextNull();
			return null;
		default:
			throw new IOException("Unexpected JSON token " + reader.peek());
		}
	}
}
