/*
 * Orders QueryParam items by sortOrder, smallest first. QueryParam.sortByOrder uses it.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class QueryParamAscComparator implements Comparator
{
	/**
	 * The constructor always sets this to true, so the first branch applies. Equal sortOrder
	 * values return 0, and Collections.sort keeps their existing order.
	 */
	final boolean ascending;
	
	QueryParamAscComparator()
	{
		this.ascending = true;
	}
	
	@Override
	public final int compare(Object o1, Object o2)
	{
		QueryParam item1 = (QueryParam)o1;
		QueryParam item2 = (QueryParam)o2;
		
		if(this.ascending)
		{
			if(item1.sortOrder > item2.sortOrder)
				return 1;
			else if(item1.sortOrder < item2.sortOrder)
				return -1;
			return 0;
		}
		else
		{
			if(item1.sortOrder > item2.sortOrder)
				return -1;
			else if(item1.sortOrder < item2.sortOrder)
				return 1;
			return 0;
		}
	}
}
