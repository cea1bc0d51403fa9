/*
 * Typed list of DiscussDraft whose ArrayList constructor and clone fill a new list with a clone of
 * each element in order.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscussDrafts extends DatumList<DiscussDraft> implements Serializable {

	private static final long serialVersionUID = -6536354954433873436L;

	public DiscussDrafts() {
	}

	public DiscussDrafts(ArrayList<DiscussDraft> discussdrafts) {
		int count = discussdrafts.size();

		for (int i = 0; i < count; i++) {
			add((DiscussDraft) discussdrafts.get(i).clone());
		}
	}


	@Override
	public Object clone() {
		
		DiscussDrafts groups = new DiscussDrafts();
		
		int count = size();
		
		for (int i = 0; i < count; i++) {
			
			DiscussDraft discussDraft = get(i);
			
			// The cloned draft still shares its image byte array with the original draft.
			groups.add((DiscussDraft)discussDraft.clone());
		}
		
		return(groups);
	}

	@Override
	protected DiscussDraft newDatum() {
		return (new DiscussDraft());
	}

}
