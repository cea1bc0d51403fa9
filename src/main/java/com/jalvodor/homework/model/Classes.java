/*
 * Typed DatumList of Class records with a lookup by class code. The lookup and the copy methods
 * hand out clones rather than the stored elements.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Classes extends DatumList<Class> implements Serializable 
{
	private static final long serialVersionUID = -7167415117779976402L;
	

	public Classes()
	{
		
	}
	
	
	public Classes(ArrayList<Class> objClassList)
	{
		int	nCount = objClassList.size();
		for(int i = 0; i < nCount; i++)
		{
			Class objClass = objClassList.get(i);
			add((Class) objClass.clone());
		}
	}
	
	
	/**
	 * Scans in order and returns a clone of the first Class whose code equals strClassCode. It
	 * returns null when nothing matches or when strClassCode is null, and elements with a null
	 * code never match. Changes to the returned object leave the list unchanged.
	 */
	public Class existClass(String strClassCode)
	{
		Class objClassRet = null;
		
		if (strClassCode != null)
		{
			int	nCount = size();
			for(int i = 0; i < nCount; i++)
			{
				Class objClass = get(i);
				if (strClassCode.equals(objClass.getClassCode()))
				{
					objClassRet = (Class) objClass.clone();
					break;
				}
			}
		}
		
		return objClassRet;
	}


	@Override
	public Object clone() 
	{
		Classes clonedObj = new Classes();
		
		int	nCount = size();
		for(int i = 0; i < nCount; i++)
		{
			Class objClass = get(i);
			clonedObj.add((Class) objClass.clone());
		}
		
		return clonedObj;
	}


	@Override
	protected Class newDatum()
	{
		return new Class();
	}
}
