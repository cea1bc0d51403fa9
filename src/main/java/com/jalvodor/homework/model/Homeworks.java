/*
 * Keeps a list of Homework items, built either empty or from an ArrayList whose elements are
 * cloned, with lookup by task id and a deep clone that copies each element.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Homeworks extends DatumList<Homework> implements Serializable{

	private static final long serialVersionUID = 4329193366019053727L;
	
	public Homeworks()
	{
		
	}
	
	/**
	 * The list must not be null; each element is cloned, so later edits to the source items do not
	 * reach this list.
	 */
	public Homeworks(ArrayList<Homework> homework)
	{
		super();
		int nCount = homework.size();
		for (int nIndex = 0; nIndex < nCount; ++nIndex) {
			this.add((Homework)homework.get(nIndex).clone());
		}
	}
	
	/**
	 * Returns a clone of the first item whose task id equals strTaskId, or null when the id is
	 * null or nothing matches.
	 */
	public Homework existSheet(String strTaskId)
	{
		Homework result = null;
		if (strTaskId != null) {
			int nCount = this.size();
            for (int nIndex = 0; nIndex < nCount; ++nIndex) {
                Homework tempSheet = this.get(nIndex);
                if (strTaskId.equals(tempSheet.getTaskId())) {
                	result = (Homework)tempSheet.clone();
                    break;
                }
            }
		}
		
		return result;
	}

	@Override
	public Object clone()
	{
		Homeworks newList = new Homeworks();
        int nCount = this.size();
        for (int nIndex = 0; nIndex < nCount; ++nIndex) {
        	Homework srcElem = this.get(nIndex);
        	Homework newElem = (Homework)srcElem.clone();
            newList.add(newElem);
        }

        return newList;
    }
    
	@Override
    protected Homework newDatum() {
        return new Homework();
    }
}
