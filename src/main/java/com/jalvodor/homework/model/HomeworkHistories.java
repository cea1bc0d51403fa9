/*
 * Typed DatumList of HomeworkHistory entries. Its constructor and clone copy elements by clone,
 * and replace either swaps in an entry with the same class code and task date or appends it.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkHistories extends DatumList<HomeworkHistory> implements Serializable 
{
	private static final long serialVersionUID = -8172913979824813112L;

	
	public HomeworkHistories()
	{
		
	}
	
	
	public HomeworkHistories(ArrayList<HomeworkHistory> objHomeworkHistories)
	{
		int	nCount = objHomeworkHistories.size();
		for(int i = 0; i < nCount; i++)
		{
			HomeworkHistory objHomeworkHistory = objHomeworkHistories.get(i);
			add((HomeworkHistory) objHomeworkHistory.clone());
		}
	}
	
	
	/**
	 * Finds the first element whose class code and task date both equal the argument's, removes
	 * it, and inserts the argument at the same index so the order is kept. If nothing matches, the
	 * argument is appended. The argument is stored without a clone() call. A stored element with a
	 * null class code or task date throws NullPointerException when it is compared.
	 */
	public void replace(HomeworkHistory objHomeworkHistory)
	{
		boolean bHistoryExist = false;
		
		int nCount = size();
		for(int i = 0; i < nCount; i++)
		{
			HomeworkHistory objHomeworkHistoryOld = get(i);
			if (objHomeworkHistoryOld.getClassCode().equals(objHomeworkHistory.getClassCode()) == true && 
					objHomeworkHistoryOld.getTaskDate().equals(objHomeworkHistory.getTaskDate()) == true)
			{
				bHistoryExist = true;
				remove(i);
				add(i, objHomeworkHistory);
				break;
			}
		}
		
		if (bHistoryExist == false)
		{
			add(objHomeworkHistory);
		}
	}

	
	@Override
	public Object clone()
	{
		HomeworkHistories clonedObj = new HomeworkHistories();
		
		int	nCount = size();
		for(int i = 0; i < nCount; i++)
		{
			HomeworkHistory objMaterial = get(i);
			clonedObj.add((HomeworkHistory) objMaterial.clone());
		}
		
		return clonedObj;
	}


	@Override
	protected HomeworkHistory newDatum() 
	{
		return new HomeworkHistory();
	}
}
