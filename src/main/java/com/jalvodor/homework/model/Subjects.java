/*
 * Typed DatumList of Subject with a lookup by subject code. The copying constructor and clone
 * duplicate every element, and the lookup also returns a copy rather than the stored object.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subject 集合
 */
public class Subjects extends DatumList<Subject>
		implements Serializable
{
	private static final long serialVersionUID = 3732379416665169886L;
	
	public Subjects()
	{
	}
	
	public Subjects(ArrayList<Subject> al)
	{
		int n = al.size();
		for (int i = 0; i < n; ++i)
		{
			Subject o = al.get(i);
			add((Subject)o.clone());
		}
	}
	
	/**
	 * Scans in index order and returns a clone of the first Subject whose code equals the
	 * argument. It returns null when the argument is null or nothing matches. For codes "A", "B",
	 * "A", asking for "A" returns a copy of index 0. Changing that copy leaves the list unchanged.
	 */
	public Subject existSubjectCode(String strSubjectCode)
	{
		if (strSubjectCode != null)
		{
			int n = size();
			for (int i = 0; i < n; ++i)
			{
				Subject it = get(i);
				// equals is called on the argument, so elements whose code is null simply fail to
				// match.
				if (strSubjectCode.equals(it.getSubjectCode()))
					return (Subject)it.clone();
			}
		}
		
		return null;
	}
	
	@Override
	public Object clone()
	{
		Subjects o = new Subjects();
		int n = size();
		for (int i = 0; i < n; ++i)
		{
			Subject it = get(i);
			o.add((Subject)it.clone());
		}
		return o;
	}
	
	/**
	 * Supplies DatumList with a new, empty Subject as its element type.
	 */
	@Override
	protected Subject newDatum()
	{
		return (new Subject());
	}
}
