/*
 * Typed DatumList of TeacReplaySubjective, used as the nested list inside TeacReplay. The
 * ArrayList constructor and clone add a clone of each element, so TeacReplay's copy constructor
 * gets entries that are independent of the source's entries.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * TeacReplaySubjective 集合
 */
public class TeacReplaySubjectives
		extends DatumList<TeacReplaySubjective>
		implements Serializable
{
	private static final long serialVersionUID = 6717831089130405179L;

	public TeacReplaySubjectives()
	{
	}
	
	public TeacReplaySubjectives(ArrayList<TeacReplaySubjective> al)
	{
		// A null al throws when its size is read. An empty al gives an empty list.
		int n = al.size();
		for (int i = 0; i < n; ++i)
		{
			TeacReplaySubjective o = al.get(i);
			add((TeacReplaySubjective)o.clone());
		}
	}
	
	/**
	 * Deep copy of every element.
	 */
	@Override
	public Object clone()
	{
		TeacReplaySubjectives o = new TeacReplaySubjectives();
		int n = size();
		for (int i = 0; i < n; ++i)
		{
			TeacReplaySubjective it = get(i);
			o.add((TeacReplaySubjective)it.clone());
		}
		return o;
	}
	
	/**
	 * Supplies DatumList with a new, empty TeacReplaySubjective as its element type.
	 */
	@Override
	protected TeacReplaySubjective newDatum()
	{
		return (new TeacReplaySubjective());
	}
}
