/*
 * Typed DatumList of Chapter entries. The ArrayList constructor and clone both copy each Chapter
 * through its clone and keep the original order.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Chapters extends DatumList<Chapter> implements Serializable 
{
	private static final long serialVersionUID = -5323911248474775212L;


	public Chapters()
	{
		
	}
	
	
	/**
	 * A null list throws NullPointerException at size(), and an empty one gives an empty Chapters.
	 */
	public Chapters(ArrayList<Chapter> objChapterList)
	{
		int	nCount = objChapterList.size();
		for(int i = 0; i < nCount; i++)
		{
			Chapter objChapter = objChapterList.get(i);
			add((Chapter) objChapter.clone());
		}
	}


	@Override
	public Object clone() 
	{
		Chapters clonedObj = new Chapters();
		
		int	nCount = size();
		for(int i = 0; i < nCount; i++)
		{
			Chapter objChapter = get(i);
			clonedObj.add((Chapter) objChapter.clone());
		}
		
		return clonedObj;
	}


	@Override
	protected Chapter newDatum()
	{
		return new Chapter();
	}
}
