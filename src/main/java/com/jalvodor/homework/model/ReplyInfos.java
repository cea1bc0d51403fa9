/*
 * Keeps a list of ReplyInfo entries. Both the ArrayList constructor and clone add clones of the
 * entries, and newDatum hands DatumList an empty ReplyInfo.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyInfos extends DatumList<ReplyInfo> implements Serializable
{
	public ReplyInfos() { }
	
	public ReplyInfos(ArrayList<ReplyInfo> list)
	{
		int count = list.size();
		for (int i=0; i<count; i++)
			add((ReplyInfo)list.get(i).clone());
	}

	@Override
	public Object clone()
	{
		// Builds the copy element by element, so cloning an empty list gives an empty one.
		ReplyInfos list = new ReplyInfos();
		int count = size();
		for (int i=0; i<count; i++)
		{
			ReplyInfo item = get(i);
			list.add((ReplyInfo)item.clone());
		}
		return list;
	}

	@Override
	protected ReplyInfo newDatum() { return new ReplyInfo(); }

	private static final long serialVersionUID = -5137558052448705090L;
}
