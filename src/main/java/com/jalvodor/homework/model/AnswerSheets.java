/*
 * Keeps an ordered list of AnswerSheet objects and copies it deeply. The ArrayList constructor and
 * clone both add a clone of each element, so a copy's sheets are separate objects from the
 * source's.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerSheets extends DatumList<AnswerSheet> implements Serializable
{
	private static final long serialVersionUID = 796251415251775876L;
	
	public AnswerSheets()
	{
		
	}

	/**
	 * A null array throws NullPointerException at size().
	 */
	public AnswerSheets( ArrayList<AnswerSheet> array )
	{
		int i;
		int count = array.size();

		for( i = 0; i < count; i++ )
		{
			add( (AnswerSheet)array.get( i ).clone() );
		}
	}
	
	@Override
	public Object clone()
	{
		int count;
		int i;
		AnswerSheet reference;

		AnswerSheets answersheets = new AnswerSheets();
		count = size();
		for ( i = 0; i < count; i++ )
		{
			reference = (AnswerSheet) get( i );
			answersheets.add( (AnswerSheet) reference.clone() );
		}
		return answersheets;
	}
	
	@Override
	protected AnswerSheet newDatum()
	{
		return new AnswerSheet();
	}
}
