/*
 * Typed list of Group whose ArrayList constructor and clone each fill a new list with clones of
 * the elements, so changing a group in the copy leaves the source list's group unchanged.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class Groups extends DatumList<Group> implements Serializable {

	private static final long serialVersionUID = -1516531015621648358L;

	public Groups() {
	}

	public Groups(ArrayList<Group> groups) {
		int count = groups.size();

		for (int i = 0; i < count; i++) {
			add((Group)groups.get(i).clone());
		}
	}

	@Override
	public Object clone() {
		
		Groups groups = new Groups();
		
		int count = size();
		
		for (int i = 0; i < count; i++) {
			
			Group group = get(i);
			
			groups.add((Group)group.clone());
		}
		
		return(groups);
	}

	@Override
	protected Group newDatum() {
		return (new Group());
	}

}
