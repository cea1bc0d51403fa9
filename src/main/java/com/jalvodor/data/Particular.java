package com.jalvodor.data;

/**
 * <p>Database JSON content table entry.</p>
 */
public class Particular extends Datum {

	/**
	 * <p>JSON content.</p>
	 */
	private JsonMap m_Content;

	/**
	 * <p>Constructor.</p>
	 */
	public Particular() {
		super();
		m_Content = new JsonMap();
	}

	/**
	 * <p>Deep copy constructor.</p>
	 */
	protected Particular(Particular reference) {
		// Super is called first, as Java requires; the null check that follows mirrors JsonMap's
		// copy constructor.
		super(reference);
		if(reference == null) {
			m_Content = new JsonMap();
		} else {
			// JsonMap's copy constructor also copies the nested maps and lists.
			m_Content = new JsonMap(reference.m_Content);
		}
	}

	/**
	 * <p>Internal for saving JSON data to the specified parent.</p>
	 */
	@Override
	protected void jsonSave(String parent, JsonMap element) {
		String jkey = getJsonKey();
		// A null from getJsonKey falls back to "content", so subclasses override getJsonKey only
		// to change the name.
		if(jkey == null) jkey = "content";
		String key = meld(parent, jkey);
		// The live content map is stored, not a copy, so later edits to this entry also change the
		// saved element.
		element.setMap(key, m_Content);
	}

	/**
	 * <p>Internal for loading JSON data from the specified parent.</p>
	 */
	@Override
	protected void jsonLoad(String parent, JsonMap element) throws Exception {
		String jkey = getJsonKey();
		if(jkey == null) jkey = "content";
		String key = meld(parent, jkey);
		// This throws if the key is missing or its value is not a map; an explicit null value is
		// accepted and leaves m_Content null, after which size and the getters throw.
		m_Content = element.getMap(key);
	}

	/**
	 * <p>Returns a deep copy of the current object.</p>
	 */
	@Override
	public Object clone() {
		return new Particular(this);
	}

	/**
	 * <p>Returns the name of the key when saving to JSON. By default, the key
	 * is specified as "content". A null key value will be substituted with the
	 * default value.</p>
	 */
	protected String getJsonKey() {
		return null;
	}

	/**
	 * <p>Returns the number of elements in the entry.</p>
	 */
	public int size() {
		return m_Content.size();
	}

	/**
	 * <p>Gets the key of a JSON element at a specified index.</p>
	 *
	 * @param index element index
	 */
	public String getKey(int index) {
		return m_Content.getKey(index);
	}

	/**
	 * <p>Gets the value of a JSON element at a specified index.</p>
	 *
	 * @param index element index
	 */
	public Object getValue(int index) {
		return m_Content.getValue(index);
	}

	/**
	 * <p>Gets a boolean value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param defValue default value
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return m_Content.getBoolean(key, defValue);
	}

	/**
	 * <p>Gets a number value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param defValue default value
	 */
	public Number getNumber(String key, Number defValue) {
		return m_Content.getNumber(key, defValue);
	}

	/**
	 * <p>Gets a string value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param defValue default value
	 */
	public String getString(String key, String defValue) {
		return m_Content.getString(key, defValue);
	}

	/**
	 * <p>Gets a JSON object value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param defValue default value
	 */
	public JsonMap getMap(String key, JsonMap defValue) {
		return m_Content.getMap(key, defValue);
	}

	/**
	 * <p>Gets a JSON array value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param defValue default value
	 */
	public JsonList getList(String key, JsonList defValue) {
		return m_Content.getList(key, defValue);
	}

	/**
	 * <p>Sets a boolean value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setBoolean(String key, boolean value) {
		m_Content.setBoolean(key, value);
	}

	/**
	 * <p>Sets a number value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setNumber(String key, Number value) {
		m_Content.setNumber(key, value);
	}

	/**
	 * <p>Sets a string value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setString(String key, String value) {
		m_Content.setString(key, value);
	}

	/**
	 * <p>Sets a JSON object value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setMap(String key, JsonMap value) {
		m_Content.setMap(key, value);
	}

	/**
	 * <p>Sets a JSON array value at the specified key.</p>
	 *
	 * @param key key of the value
	 * @param value value of the type
	 */
	public void setList(String key, JsonList value) {
		m_Content.setList(key, value);
	}

	/**
	 * <p>Copies the content to another JSON object. Existing entries will be
	 * overridden.</p>
	 */
	public void copyTo(JsonMap content) {
		int count = size();
		for(int index = 0; index < count; ++index) {
			String key = getKey(index);
			Object value = getValue(index);
			// set goes through JsonMap's overwrite rule, so matching keys in the target are
			// replaced in place and the rest are appended.
			content.set(key, value);
		}
	}

}
