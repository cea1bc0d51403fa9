/*
 * Typed DatumList of Sheet objects. The ArrayList constructor and clone both add a clone of each
 * element in order, so the new list shares no Sheet instances with its source.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sheet 集合
 */
public class Sheets extends DatumList<Sheet>
		implements Serializable
{
	private static final long serialVersionUID = 3579403714289340540L;
	
	public Sheets()
	{
	}
	
	public Sheets(ArrayList<Sheet> al)
	{
		// al must not be null, because its size is read first. An empty al gives an empty Sheets.
		int n = al.size();
		for (int i = 0; i < n; ++i)
		{
			Sheet o = al.get(i);
			add((Sheet)o.clone());
		}
	}
	
	@Override
	public Object clone()
	{
		Sheets o = new Sheets();
		int n = size();
		for (int i = 0; i < n; ++i)
		{
			Sheet it = get(i);
			o.add((Sheet)it.clone());
		}
		return o;
	}
	
	/**
	 * Supplies DatumList with a new, empty Sheet as its element type.
	 */
	@Override
	protected Sheet newDatum()
	{
		return (new Sheet());
	}
}
