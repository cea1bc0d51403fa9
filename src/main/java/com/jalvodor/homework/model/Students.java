/*
 * Typed DatumList of Student. The ArrayList constructor and clone each add a clone of every
 * element in order, so the result owns its own Student objects.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Student 集合
 */
public class Students extends DatumList<Student>
		implements Serializable
{
	private static final long serialVersionUID = -6265224091837948680L;
	
	public Students()
	{
	}
	
	public Students(ArrayList<Student> al)
	{
		// A null al throws when its size is read. An empty al gives an empty Students.
		int n = al.size();
		for (int i = 0; i < n; ++i)
		{
			Student o = al.get(i);
			add((Student)o.clone());
		}
	}
	
	@Override
	public Object clone()
	{
		Students o = new Students();
		int n = size();
		for (int i = 0; i < n; ++i)
		{
			Student it = get(i);
			o.add((Student)it.clone());
		}
		return o;
	}
	
	/**
	 * Supplies DatumList with a new, empty Student as its element type.
	 */
	@Override
	protected Student newDatum()
	{
		return (new Student());
	}
}
