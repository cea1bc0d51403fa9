/*
 * Holds an ordered list of Question items on top of DatumList. The copy constructor and clone add
 * each element's clone rather than the element itself, so the new list does not hold the source's
 * element references. newDatum gives DatumList a fresh, empty Question.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Questions extends DatumList<com.jalvodor.homework.model.Question>
								implements Serializable
{
	public Questions() { }
	
	public Questions(ArrayList<com.jalvodor.homework.model.Question> list)
	{
		int count = list.size();
		for (int i=0; i<count; i++)
			add((com.jalvodor.homework.model.Question)list.get(i).clone());
	}

	@Override
	public Object clone()
	{
		// Items are copied one at a time through Question.clone, so a copy of an empty list is an
		// empty Questions.
		Questions list = new Questions();
		int count = size();
		for (int i=0; i<count; i++)
		{
			com.jalvodor.homework.model.Question item = get(i);
			list.add((com.jalvodor.homework.model.Question)item.clone());
		}
		return list;
	}

	@Override
	protected com.jalvodor.homework.model.Question newDatum() { return new com.jalvodor.homework.model.Question(); }

	private static final long serialVersionUID = 105303196919837083L;
	
}
