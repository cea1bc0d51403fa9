/*
 * Splits a header value such as "text/html; charset=UTF-8" into a main part and a map of
 * lowercased parameter keys to values. It can also rebuild the text from those parts. Setters mark
 * the parts as changed, and reconstitute reports that flag once and then clears it.
 */
package com.jalvodor.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpHeaderComplex extends HttpHeaderField {

	public HttpHeaderComplex(String name, String value) {
		super(name, value);
		m_Changed = false;
		m_Superior = null;
		m_Inferiors = new HashMap<String, String>();
		revise(value);
	}

	private void resetInfo() {
		m_Changed = false;
		m_Superior = null;
		m_Inferiors.clear();
	}

	/**
	 * The text is split at every ';'. The first piece is the untrimmed main part, and pieces
	 * without '=' are dropped. Keys are trimmed and lowercased but values are kept as written, so
	 * "charset= UTF-8" stores " UTF-8". A repeated key keeps its last value. A null value leaves
	 * the main part null and the map empty.
	 */
	@Override
	protected void revise(String value) {
		resetInfo();
		if(value != null) {
			if(value.length() == 0) {
				m_Superior = "";
			} else {
				String[] subValues = value.split(";");
				m_Superior = subValues[0];
				for(int i = 1; i < subValues.length; ++i) {
					String subValue = subValues[i];
					String key = null;
					String subKey = null;
					String subValnm = null;
					int pos = subValue.indexOf('=');
					if(pos == -1) {
						continue;
					}
					key = subValue.substring(0, pos).trim();
					subKey = key.toLowerCase();
					int from = pos + 1;
					subValnm = from == subValue.length() ? "" : subValue.substring(from);
					m_Inferiors.put(subKey, subValnm);
				}
			}
		}
	}

	/**
	 * Returns whether any setter ran since the last call, then clears the flag.
	 */
	@Override
	protected boolean reconstitute() {
		boolean changed = m_Changed;
		m_Changed = false;
		return changed;
	}

	/**
	 * Returns null when there is nothing to write. Otherwise each part is followed by ';', so a
	 * main part "text/html" with charset "UTF-8" gives "text/html;charset=UTF-8;". Parameters come
	 * out in HashMap order, not in their original order.
	 */
	@Override
	protected String constitute() {
		if(m_Superior == null && m_Inferiors.size() == 0)
			return null;
		StringBuilder item = new StringBuilder();
		if(m_Superior != null)
			item.append(m_Superior);
		item.append(";");
		Iterator<Map.Entry<String, String>> iterator = m_Inferiors.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			item.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
		}
		return item.toString();
	}

	@Override
	protected void purge() {
		resetInfo();
	}

	public String getSuperior() {
		return m_Superior;
	}

	public void setSuperior(String superior) {
		m_Superior = superior;
		m_Changed = true;
	}

	/**
	 * The key is trimmed and lowercased the same way keys were stored, so "Charset " finds
	 * "charset".
	 */
	public String getInferior(String key) {
		return key == null ? null : m_Inferiors.get(key.trim().toLowerCase());
	}

	public void setInferior(String key, String value) {
		if(key == null)
			throw new IllegalArgumentException();
		String subKey = key.trim().toLowerCase();
		m_Inferiors.put(subKey, value);
		m_Changed = true;
	}

	public void clearInferior() {
		m_Inferiors.clear();
		m_Changed = true;
	}

	private boolean m_Changed = false;

	private String m_Superior;

	private HashMap<String, String> m_Inferiors;

}
