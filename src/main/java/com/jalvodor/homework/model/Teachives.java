/*
 * An ordered list of Teachive records that supports lookup by material code. Both the list
 * constructor and clone() store clones of the source elements.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Teachives extends DatumList<Teachive> implements Serializable {
	private static final long serialVersionUID = -471110921277952090L;

	public Teachives() {
		
	}
	
	public Teachives(ArrayList<Teachive> teachives) {
		int count = teachives.size();
		for (int i = 0; i < count; i++) {
			Teachive teachive = teachives.get(i);
			add((Teachive) teachive.clone());
		}
	}

	/**
	 * Returns the clone() of the first element whose material code equals the argument. It returns
	 * null when the code is null or when no element matches.
	 */
	public Teachive existTeachive(String strMaterialCode) {
		Teachive teachive = null;
		
		if (strMaterialCode != null) {
			int count = this.size();
			for (int i = 0; i < count; i++) {
				Teachive t = get(i);
				if (strMaterialCode.equals(t.getMaterialCode())) {
					return (Teachive) t.clone();
				}
			}
		}
		
		return teachive;
	}
	
	@Override
	public Object clone() {
		Teachives teachives = new Teachives();
		
		int count = this.size();
		for (int i = 0; i < count; i++) {
			Teachive t = get(i);
			teachives.add((Teachive) t.clone());
		}
		
		return teachives;
	}

	@Override
	protected Teachive newDatum() {
		return new Teachive();
	}
}
