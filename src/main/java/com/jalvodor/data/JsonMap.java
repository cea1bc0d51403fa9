package com.jalvodor.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>JSON object. These objects are stored as key-value pairs and key values
 * can only be one of six basic types, {@link Boolean Boolean} (primitive boolean),
 * {@link Number Number} (primitive int, long, float or double), {@link String String}, and
 * {@link JsonMap JsonMap} and {@link JsonList JsonList}. A key value of null
 * will otherwise be considered an empty key.</p>
 */
public class JsonMap implements Cloneable {

	/**
	 * Internal key pair list.
	 */
	private ArrayList<String> m_Keys;

	/**
	 * Internal value pair list.
	 */
	private ArrayList<Object> m_Values;

	/**
	 * <p>Constructor.</p>
	 */
	public JsonMap() {
		// Keys and values live in two parallel lists, so index i of one always pairs with index i
		// of the other; every add and remove must touch both lists to keep them aligned.
		m_Keys = new ArrayList<String>();
		m_Values = new ArrayList<Object>();
	}

	/**
	 * <p>Deep copy constructor.</p>
	 */
	protected JsonMap(JsonMap reference) {

		// Both lists are allocated first, so a null reference gives an empty map rather than a
		// half-built one.
		this();

		if(reference != null) {

			int configCount = reference.size();
			for(int configId = 0; configId < configCount; ++configId) {

				// Copy key pair and value pair.
				String key = reference.getKey(configId);
				Object value = reference.getValue(configId);

				// Nested maps and lists are cloned so the copy shares no mutable children; other
				// values are stored by reference as they are.
				if(value instanceof JsonMap) {
					value = ((JsonMap)value).clone();
				} else if(value instanceof JsonList) {
					value = ((JsonList)value).clone();
				}

				m_Keys.add(key);
				m_Values.add(value);

			}

		}

	}

	/**
	 * <p>Returns a deep copy of the current JSON object.</p>
	 */
	@Override
	public Object clone() {
		return new JsonMap(this);
	}

	/**
	 * <p>Retrieves the number of key pairs in the list.</p>
	 */
	public int size() {
		// The size is taken from the key list, which holds because both lists always grow and
		// shrink together.
		return m_Keys.size();
	}

	/**
	 * <p>Returns true if the specified key exists in the configuration list.</p>
	 *
	 * @param key the key to search for
	 */
	public boolean contains(String key) {
		return m_Keys.contains(key);
	}

	/**
	 * <p>Retrieves the key located at a specific index in the configuration list.</p>
	 *
	 * @param index the index
	 */
	public String getKey(int index) {
		// An index out of range returns null instead of throwing, which is how the copy loop and
		// merge stay safe with any count.
		return (index >= 0 && index < m_Keys.size()) ? m_Keys.get(index) : null;
	}

	/**
	 * <p>Retrieves the value located at a specific index in the configuration list.</p>
	 *
	 * @param index the index
	 */
	public Object getValue(int index) {
		return (index >= 0 && index < m_Values.size()) ? m_Values.get(index) : null;
	}

	/**
	 * <p>Gets a configuration value with the specified key and expected type
	 * without a default value. If the default value is not specified, then an
	 * exception is thrown if the a key given a specific type cannot be found.</p>
	 *
	 * <p><b>NOTE:</b> Every call to this method will force type casting and type
	 * checking. For better performance, it is wise to store a copy of the
	 * configuration value under a local variable when it is used frequently.</p>
	 *
	 * @param key the key to search for
	 * @param nullable true if the return value can be null
	 */
	Object get(String key, Class<?> type, boolean nullable) throws Exception {

		Object returnValue = null;
		boolean returnReady = false;

		// The lookup is a linear scan, and because set never adds a key twice, the first match is
		// the only one.
		int index = m_Keys.indexOf(key);
		if(index != -1) {

			returnValue = m_Values.get(index);
			// A stored null counts as a hit only when the caller allows null;
			// type.isInstance(null) is false, so otherwise a null value throws.
			returnReady = (nullable && returnValue == null);

			if(!returnReady && type.isInstance(returnValue)) {
				returnReady = true;
			}

		}

		if(!returnReady) {
			// A missing key and a value of the wrong type both end up here, and the exception
			// carries no message.
			throw new IllegalArgumentException();
		}

		return returnValue;

	}

	/**
	 * <p>Retrieves a boolean value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @throws IllegalArgumentException key does not exist or value is not boolean
	 */
	public boolean getBoolean(String key) throws Exception {
		// The lookup passes nullable as false, so the unboxing cast never sees null.
		return ((Boolean)get(key, Boolean.class, false));
	}

	/**
	 * <p>Retrieves a number value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @throws IllegalArgumentException key does not exist or value is not a number
	 */
	public Number getNumber(String key) throws Exception {
		return ((Number)get(key, Number.class, false));
	}

	/**
	 * <p>Retrieves a string value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @throws IllegalArgumentException key does not exist or value is not a string
	 */
	public String getString(String key) throws Exception {
		// String, map and list getters pass nullable as true, so a key stored with null returns
		// null rather than throwing.
		return ((String)get(key, String.class, true));
	}

	/**
	 * <p>Retrieves a JSON object value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @throws IllegalArgumentException key does not exist or value is not a JSON object
	 */
	public JsonMap getMap(String key) throws Exception {
		return ((JsonMap)get(key, JsonMap.class, true));
	}

	/**
	 * <p>Retrieves a JSON array value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @throws IllegalArgumentException key does not exist or value is not a JSON array
	 */
	public JsonList getList(String key) throws Exception {
		return ((JsonList)get(key, JsonList.class, true));
	}

	/**
	 * <p>Gets a value with the specified key and expected type with a default
	 * value. The default value is returned if the key does not exist or the
	 * value type is not the expected value.</p>
	 *
	 * @param key the key to search for
	 * @param nullable true if the return value can be null
	 * @param defValue the default value
	 */
	Object get(String key, Class<?> type, boolean nullable, Object defValue) {

		Object returnValue = defValue;

		int index = m_Keys.indexOf(key);
		if(index != -1) {

			returnValue = m_Values.get(index);
			// A stored null is returned as null even when a default is given, so getString, getMap
			// and getList can return null for a key that exists.
			if(nullable && returnValue == null) {
				return null;
			} else if(!type.isInstance(returnValue)) {
				// A value of the wrong type falls back to the default, exactly as if the key were
				// absent.
				returnValue = defValue;
			}

		}

		return returnValue;

	}

	/**
	 * <p>Retrieves a boolean value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @param defValue default value to return by default or on error
	 */
	public boolean getBoolean(String key, boolean defValue) {
		// If a null Boolean or Number were passed as the default and the key missed, the result
		// would be null, and for getBoolean the unboxing would throw.
		return ((Boolean)get(key, Boolean.class, false, defValue));
	}

	/**
	 * <p>Retrieves a number value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @param defValue default value to return by default or on error
	 */
	public Number getNumber(String key, Number defValue) {
		return ((Number)get(key, Number.class, false, defValue));
	}

	/**
	 * <p>Retrieves a string value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @param defValue default value to return by default or on error
	 */
	public String getString(String key, String defValue) {
		return ((String)get(key, String.class, true, defValue));
	}

	/**
	 * <p>Retrieves a JSON object value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @param defValue default value to return by default or on error
	 */
	public JsonMap getMap(String key, JsonMap defValue) {
		return ((JsonMap)get(key, JsonMap.class, true, defValue));
	}

	/**
	 * <p>Retrieves a JSON array value from the JSON object.</p>
	 *
	 * @param key key of the value to search for
	 * @param defValue default value to return by default or on error
	 */
	public JsonList getList(String key, JsonList defValue) {
		return ((JsonList)get(key, JsonList.class, true, defValue));
	}

	/**
	 * <p>Sets a key-value pair. If the key does not exist, the key pair is
	 * added. If the value is null, an empty key is created.</p>
	 *
	 * @param key the key; ignored if null
	 * @param value the value
	 */
	void set(String key, Object value) {

		// A null key is dropped without notice, so a map can never hold a null key.
		if(key != null) {

			int index = m_Keys.indexOf(key);
			if(index != -1) {
				// An existing key keeps its position, so insertion order stays stable when a value
				// is overwritten.
				m_Values.set(index, value);
			} else {
				m_Keys.add(key);
				m_Values.add(value);
			}

		}

	}

	/**
	 * <p>Sets a boolean value.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setBoolean(String key, boolean value) {
		set(key, value);
	}

	/**
	 * <p>Sets a number value.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setNumber(String key, Number value) {
		set(key, value);
	}

	/**
	 * <p>Sets a string value.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setString(String key, String value) {
		set(key, value);
	}

	/**
	 * <p>Sets a JSON object value.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setMap(String key, JsonMap value) {
		set(key, value);
	}

	/**
	 * <p>Sets a JSON array value.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setList(String key, JsonList value) {
		set(key, value);
	}

	/**
	 * <p>Removes a key pair at a specific index.</p>
	 *
	 * @param index the index of the key pair
	 */
	public void remove(int index) {
		// An index of -1, as from a failed indexOf in remove(String), is ignored, so removing an
		// absent key does nothing.
		if(index >= 0 && index < m_Keys.size()) {
			m_Keys.remove(index);
			m_Values.remove(index);
		}
	}

	/**
	 * <p>Removes a key pair with the specified key.</p>
	 *
	 * @param key the key of the key pair
	 */
	public void remove(String key) {
		remove(m_Keys.indexOf(key));
	}

	/**
	 * <p>Merges another JSON object into this JSON object. Duplicate key pairs
	 * are overwritten by the other JSON object.</p>
	 *
	 * @param map the JSON object to be merged
	 */
	public void merge(JsonMap map) {
		if(map != null) {
			int count = map.size();
			for(int index = 0; index < count; ++index) {
				set(map.getKey(index), map.getValue(index));
			}
		}
	}

	/**
	 * <p>Flushes the JSON object of all key pairs.</p>
	 */
	public void clear() {
		m_Keys.clear();
		m_Values.clear();
	}

	/**
	 * <p>Converts the JSON structure into HashMap structure containing only
	 * fully boxed objects.</p>
	 */
	public HashMap<String, Object> toHashMap() {

		HashMap<String, Object> map = new HashMap<String, Object>();

		int count = size();
		for(int index = 0; index < count; ++index) {
			// Values go in unchanged, so nested JsonMap and JsonList objects stay as they are; a
			// null value becomes a mapping to null.
			map.put(m_Keys.get(index), m_Values.get(index));
		}

		return map;

	}

}
