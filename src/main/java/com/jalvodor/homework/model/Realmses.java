/*
 * Keeps a list of Realms with a lookup by realm code. Building from an ArrayList, cloning and
 * lookups all hand out clones, so callers never receive or share the stored Realms objects.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Realmses extends DatumList<com.jalvodor.homework.model.Realms>
								implements Serializable
{
	public Realmses() { }
	
	public Realmses(ArrayList<com.jalvodor.homework.model.Realms> list)
	{
		int count = list.size();
		for (int i=0; i<count; i++)
			add((com.jalvodor.homework.model.Realms)list.get(i).clone());
	}
	
	/**
	 * Scans from index 0 and returns a clone of the first entry whose code equals the argument.
	 * Editing the result does not change the list. A null code, or no match, returns null.
	 */
	public com.jalvodor.homework.model.Realms existRealmCode(String code)
	{
		com.jalvodor.homework.model.Realms item = null;
		if (code != null)
		{
			int count = size();
			for (int i=0; i<count; i++)
			{
				item = get(i);
				// Calling equals on the argument means an entry whose own code is null simply
				// fails to match.
				if (code.equals(item.getRealmCode()))
					return (com.jalvodor.homework.model.Realms)item.clone();
			}			
		}
		return null;
	}
	
	@Override
	public Object clone()
	{
		com.jalvodor.homework.model.Realmses list = new com.jalvodor.homework.model.Realmses();
		int count = size();
		for (int i=0; i<count; i++)
		{
			com.jalvodor.homework.model.Realms item = get(i);
			list.add((com.jalvodor.homework.model.Realms)item.clone());
		}
		return list;
	}

	@Override
	protected com.jalvodor.homework.model.Realms newDatum() { return new com.jalvodor.homework.model.Realms(); }

	private static final long serialVersionUID = -1450411168638621432L;	
}
