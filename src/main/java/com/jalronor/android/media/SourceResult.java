/*
 * Pairs a SiteSource with the items obtained for it and whether that attempt succeeded.
 */
package com.jalronor.android.media;

import java.util.List;

public final class SourceResult
{
	public SiteSource site;
	public List items;
	public boolean succeeded;

	public SourceResult(SiteSource siteSource, List list, boolean flag)
	{
		site = siteSource;
		items = list;
		succeeded = flag;
	}
}
