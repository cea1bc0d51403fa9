/*
 * Keeps a list of ReplayClassInfo entries. The ArrayList constructor and clone both add a clone of
 * each element, so the new list shares no entry objects with its source. newDatum gives DatumList
 * an empty entry.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplayClassInfos extends DatumList<com.jalvodor.homework.model.ReplayClassInfo>
									implements Serializable
{
	public ReplayClassInfos() { }
	
	public ReplayClassInfos(ArrayList<com.jalvodor.homework.model.ReplayClassInfo> list)
	{
		int count = list.size();
		for (int i=0; i<count; i++)
			add((com.jalvodor.homework.model.ReplayClassInfo)list.get(i).clone());
	}
	
	@Override
	public Object clone()
	{
		// Copies element by element, so cloning an empty list yields an empty list.
		com.jalvodor.homework.model.ReplayClassInfos list = new com.jalvodor.homework.model.ReplayClassInfos();
		int count = size();
		for (int i=0; i<count; i++)
		{
			com.jalvodor.homework.model.ReplayClassInfo item = get(i);
			list.add((com.jalvodor.homework.model.ReplayClassInfo)item.clone());
		}
		return list;
	}

	@Override
	protected com.jalvodor.homework.model.ReplayClassInfo newDatum() { return new com.jalvodor.homework.model.ReplayClassInfo(); }

	private static final long serialVersionUID = 5813822943236121839L;
}
