/*
 * Typed list of AsWriteResult whose ArrayList constructor and clone both fill a new list with a
 * clone of each element in order, so the copied list does not hold the same result objects.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class AsWriteResultList extends DatumList<AsWriteResult> implements Serializable {

	private static final long serialVersionUID = -6200702770279440342L;
	
	public AsWriteResultList() { }
    public AsWriteResultList(ArrayList<AsWriteResult> practives) {

    	int count = practives.size();

    	for (int i = 0; i < count; i++) {

    		add((AsWriteResult)practives.get(i).clone());
    	}
    }
	@Override
	public Object clone() {
		
		AsWriteResultList practives = new AsWriteResultList();
		
		int count = size();
		
		for (int i = 0; i < count; i++) {
			
			AsWriteResult practive = get(i);
			
			// Each cloned result still shares its comment list with the source element, so
			// comments added to one appear in the other.
			practives.add((AsWriteResult)practive.clone());
		}
		
		return(practives);
	}

	@Override
	protected AsWriteResult newDatum() {
		return (new AsWriteResult());
	}

}
