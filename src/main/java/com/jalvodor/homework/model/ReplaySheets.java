/*
 * Keeps a list of ReplaySheet entries and can look one up by replier. Copies made by the ArrayList
 * constructor and by clone hold cloned sheets, but existStudent returns the stored sheet itself.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplaySheets extends DatumList<com.jalvodor.homework.model.ReplaySheet>
								implements Serializable							
{
	public ReplaySheets() { }
	
	public ReplaySheets(ArrayList<com.jalvodor.homework.model.ReplaySheet> list)
	{
		int count = list.size();
		for (int i=0; i<count; i++)	
			add((com.jalvodor.homework.model.ReplaySheet)list.get(i).clone());
	}
	
	/**
	 * Returns the first sheet, scanning from index 0, whose replier equals the argument. It is the
	 * list's own object, not a clone, so changes to it show in the list. A null student, or no
	 * match, returns null.
	 */
	public com.jalvodor.homework.model.ReplaySheet existStudent(String student)
	{
		if (student != null)
		{
			int count = size();
			for (int i=0; i<count; i++)
			{
				com.jalvodor.homework.model.ReplaySheet item = get(i);
				// Calling equals on the argument means a sheet with a null replier never matches.
				if (student.equals(item.getReplier()))
					return item;
			}			
		}
		return null;
	}

	@Override
	public Object clone()
	{
		// Each sheet is cloned through the ReplaySheet copy constructor, so the copy holds its own
		// sheets.
		com.jalvodor.homework.model.ReplaySheets list = new com.jalvodor.homework.model.ReplaySheets();
		int count = size();
		for (int i=0; i<count; i++)
		{
			com.jalvodor.homework.model.ReplaySheet item = get(i);
			list.add((com.jalvodor.homework.model.ReplaySheet)item.clone());
		}
		return list;
	}

	@Override
	protected com.jalvodor.homework.model.ReplaySheet newDatum() { return new com.jalvodor.homework.model.ReplaySheet(); }

	private static final long serialVersionUID = -5809746006922513010L;
}
