/*
 * Wraps an Android SharedPreferences file as a key-value store with nestable transactions.
 * beginTransaction pushes a fresh Editor onto the front of a list. Every write, remove or clear
 * goes to that front editor when one exists; otherwise it goes to a one-off editor that commits at
 * once. commit and rollback pop the front editor, writing or discarding its changes, so calls must
 * pair with beginTransaction in last-in, first-out order. Reads always go straight to the
 * preferences, so values written inside an open transaction stay invisible until commit.
 */
package com.jalvodor.active.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jalvodor.data.IKvRepertory;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class KvPreferencer implements IKvRepertory 
{
	private SharedPreferences m_Preference;
	/**
	 * Stack of open transactions with the newest at index 0. The editors are independent, so
	 * committing an inner one persists its changes even if an outer one is later rolled back.
	 */
	private ArrayList<Editor> m_Editors;
	
	public KvPreferencer(Context context, String name) 
	{
		m_Preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		m_Editors = new ArrayList<Editor>();
	} 
	
	@Override
	public synchronized void beginTransaction() 
	{
		m_Editors.add(0, m_Preference.edit());
	}

	@Override
	public synchronized void commit() 
	{
		// With no open transaction, commit and rollback both do nothing.
		if(m_Editors.size() != 0)
		{
			Editor edit = m_Editors.remove(0);
			
			// Synchronous commit; its boolean result is dropped, so a failed write is not reported
			// to the caller.
			edit.commit();
		}
	}

	@Override
	public synchronized void rollback() 
	{
		if(m_Editors.size() != 0)
		{
			m_Editors.remove(0);
		}
	}

	@Override
	public String[] readKeys() 
	{
		Map<String, ?> map = m_Preference.getAll();
		Set<String> set = map.keySet();
		// An empty preferences file yields a zero-length array.
		String[] keys = set.toArray(new String[set.size()]);
		return keys;
	}

	@Override
	public boolean readBoolean(String key, boolean defValue) 
	{
		return m_Preference.getBoolean(key, defValue);
	}

	@Override
	public synchronized boolean writeBoolean(String key, boolean value) 
	{
		boolean result = false;
		
		// Inside a transaction the value is only staged, so true means queued, not stored. Outside
		// one, the result is Editor.commit's success flag.
		if(m_Editors.size() > 0)
		{
			Editor edt = m_Editors.get(0);
			
			edt.putBoolean(key, value);
			
			result = true;
		}
		else
		{
			Editor edt = m_Preference.edit();
			
			edt.putBoolean(key, value);
			
			result = edt.commit();
		}
		
		return result;
	}

	@Override
	public float readFloat(String key, float defValue) 
	{
		return m_Preference.getFloat(key, defValue);
	}

	@Override
	public synchronized boolean writeFloat(String key, float value) 
	{
		boolean result = false;
		
		if(m_Editors.size() > 0)
		{
			Editor edt = m_Editors.get(0);
			
			edt.putFloat(key, value);
			
			result = true;
		}
		else
		{
			Editor edt = m_Preference.edit();
			
			edt.putFloat(key, value);
			
			result = edt.commit();
		}
		
		return result;
	}

	@Override
	public int readInt(String key, int defValue) 
	{
		return m_Preference.getInt(key, defValue);
	}

	@Override
	public synchronized boolean writeInt(String key, int value) 
	{
		boolean result = false;
		
		if(m_Editors.size() > 0)
		{
			Editor edt = m_Editors.get(0);
			
			edt.putInt(key, value);
			
			result = true;
		}
		else
		{
			Editor edt = m_Preference.edit();
			
			edt.putInt(key, value);
			
			result = edt.commit();
		}
		
		return result;
	}

	@Override
	public long readLong(String key, long defValue) 
	{
		return m_Preference.getLong(key, defValue);
	}

	@Override
	public synchronized boolean writeLong(String key, long value) 
	{
		boolean result = false;
		
		if(m_Editors.size() > 0)
		{
			Editor edt = m_Editors.get(0);
			
			edt.putLong(key, value);
			
			result = true;
		}
		else
		{
			Editor edt = m_Preference.edit();
			
			edt.putLong(key, value);
			
			result = edt.commit();
		}
		
		return result;
	}

	@Override
	public String readString(String key, String defValue) 
	{
		return m_Preference.getString(key, defValue);
	}

	@Override
	public synchronized boolean writeString(String key, String value) 
	{
		boolean result;
		
		if(m_Editors.size() > 0)
		{
			Editor edt = m_Editors.get(0);
			
			edt.putString(key, value);
			
			result = true;
		}
		else
		{
			Editor edt = m_Preference.edit();
			
			// Android treats putString with a null value as removing the key.
			edt.putString(key, value);
			
			result = edt.commit();
		}
		
		return result;
	}

	@Override
	public synchronized void remove(String key) 
	{
		if(m_Editors.size() > 0)
		{
			m_Editors.get(0).remove(key);
		}
		else
		{
			Editor edt = m_Preference.edit();
			edt.remove(key);
			edt.commit();
		}
	}

	@Override
	public synchronized void clear()
	{
		if(m_Editors.size() > 0)
		{
			// Editor.commit applies clear before any puts, so values staged in this transaction
			// before or after clear() still end up stored.
			m_Editors.get(0).clear();
		}
		else
		{
			Editor edt = m_Preference.edit();
			edt.clear();
			edt.commit();
		}
	}
}
