/*
 * Typed DatumList of AssignHomework records. Its list constructor and clone copy each element
 * through AssignHomework.clone, in order, so the copy holds new record objects rather than its
 * source's.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class AssignHomeworks extends DatumList<AssignHomework> implements Serializable 
{
	private static final long serialVersionUID = -5925560912607654402L;

	
	public AssignHomeworks()
	{
		
	}
	
	/**
	 * A null list throws NullPointerException at size(), and an empty list gives an empty
	 * collection.
	 */
	public AssignHomeworks(ArrayList<AssignHomework> objHomeworkHistories)
	{
		int	nCount = objHomeworkHistories.size();
		for(int i = 0; i < nCount; i++)
		{
			AssignHomework objHomeworkHistory = objHomeworkHistories.get(i);
			add((AssignHomework) objHomeworkHistory.clone());
		}
	}
	
	@Override
	public Object clone() 
	{
		AssignHomeworks clonedObj = new AssignHomeworks();
		
		int	nCount = size();
		for(int i = 0; i < nCount; i++)
		{
			AssignHomework objMaterial = get(i);
			clonedObj.add((AssignHomework) objMaterial.clone());
		}
		
		return clonedObj;
	}


	/**
	 * Gives DatumList a new, empty AssignHomework whenever it asks for a fresh element.
	 */
	@Override
	protected AssignHomework newDatum() 
	{
		return new AssignHomework();
	}
}
