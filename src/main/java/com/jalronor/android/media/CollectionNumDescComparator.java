/*
 * Orders VideoCollection items by their num field, largest first, so a sorted list of collections
 * runs from the highest num down.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class CollectionNumDescComparator implements Comparator
{
	/**
	 * The constructor fixes this at false, so only the second branch below runs, and equal nums
	 * compare as 0.
	 */
	final boolean ascending;
	
	CollectionNumDescComparator()
	{
		this.ascending = false;
	}
	
	@Override
	public final int compare(Object o1, Object o2)
	{
		VideoCollection item1 = (VideoCollection)o1;
		VideoCollection item2 = (VideoCollection)o2;
		
		if(this.ascending)
		{
			if(item1.num > item2.num)
				return 1;
			else if(item1.num < item2.num)
				return -1;
			return 0;
		}
		else
		{
			if(item1.num > item2.num)
				return -1;
			else if(item1.num < item2.num)
				return 1;
			return 0;
		}
	}
}
