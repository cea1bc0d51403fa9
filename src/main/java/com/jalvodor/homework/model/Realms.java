/*
 * Stores one realm entry with a code, a name and a disabled flag, and maps them to and from a
 * keyed JSON object. Copying and clone go through the copy constructor, which copies the three
 * fields.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class Realms extends Datum implements Serializable
{
	public Realms()
	{
		m_strRealmCode = null;
		m_strRealmName = null;
		m_bDisabled = false;
	}

	/**
	 * A null source is accepted and gives the same defaults as the no-argument constructor: null
	 * code and name, not disabled.
	 */
	public Realms(Realms realm)
	{
		m_strRealmCode = (realm == null) ? null : realm.getRealmCode();
		m_strRealmName = (realm == null) ? null : realm.getRealmName();
		m_bDisabled = (realm == null) ? false : realm.getDisabled();
	}

	public String getRealmCode() { return m_strRealmCode; }
	public void setRealmCode(String code) { m_strRealmCode = code; }

	public String getRealmName() { return m_strRealmName; }
	public void setRealmName(String name) { m_strRealmName = name; }

	public boolean getDisabled() { return m_bDisabled; }
	public void setDisabled(boolean disabled) { m_bDisabled = disabled; }

	@Override
	protected void jsonLoad(String name, JsonMap object) throws Exception
	{		
		// Absent keys fall back to empty strings and false, so a realm loaded from JSON gets ""
		// where a new one starts with null.
		m_strRealmCode = object.getString(KEY_REALM_CODE, "");		
		m_strRealmName = object.getString(KEY_REALM_NAME, "");
		m_bDisabled = object.getBoolean(KEY_DISABLED, false);		
	}

	@Override
	protected void jsonSave(String name, JsonMap object)
	{
		// The keys written here are the same constants that jsonLoad reads, so a save followed by
		// a load gives back the same three values.
		object.setString(KEY_REALM_CODE, m_strRealmCode);
		object.setString(KEY_REALM_NAME, m_strRealmName);
		object.setBoolean(KEY_DISABLED, m_bDisabled);		
	}	

	@Override
	public Object clone() { return new Realms(this); }
	
	private final String KEY_REALM_CODE = "realmcode";
	private final String KEY_REALM_NAME = "realmname";
	private final String KEY_DISABLED = "disabled";	
	
	private String m_strRealmCode;
	private String m_strRealmName;
	private boolean m_bDisabled;
	
	private static final long serialVersionUID = 4781005883958243989L;
}
