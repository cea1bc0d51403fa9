/*
 * Keeps a list of ReplayClass entries. Because each ReplayClass clone also clones its own classes
 * list, copying this list duplicates two levels of objects. newDatum supplies an empty
 * ReplayClass, which already holds an empty classes list.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable list of ReplayClass; each element is cloned together with its classes list.
 */
public class ReplayClasses extends DatumList<com.jalvodor.homework.model.ReplayClass>
								implements Serializable
{
	public ReplayClasses() { }
	
	public ReplayClasses(ArrayList<com.jalvodor.homework.model.ReplayClass> list)
	{
		int count = list.size();
		for (int i=0; i<count; i++)
			add((com.jalvodor.homework.model.ReplayClass)list.get(i).clone());
	}

	@Override
	public Object clone()
	{
		// The ReplayClass copy constructor clones each element's ReplayClassInfos, so editing the
		// copy's classes does not touch the original's.
		com.jalvodor.homework.model.ReplayClasses list = new com.jalvodor.homework.model.ReplayClasses();
		int count = size();
		for (int i=0; i<count; i++)
		{
			com.jalvodor.homework.model.ReplayClass item = get(i);
			list.add((com.jalvodor.homework.model.ReplayClass)item.clone());
		}
		return list;
	}

	@Override
	protected com.jalvodor.homework.model.ReplayClass newDatum() { return new com.jalvodor.homework.model.ReplayClass(); }

	private static final long serialVersionUID = -6590229796082875626L;
}
