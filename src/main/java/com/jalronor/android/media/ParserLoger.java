/*
 * Logger given to the plugin through ParserContext.getLoger; log accepts JSON records and does
 * nothing with them.
 */
package com.jalronor.android.media;

import com.belnovio.android.plugin.IPluginLoger;

import org.json.JSONObject;

final class ParserLoger extends IPluginLoger
{
	final ParserContext parserContext;
	
	ParserLoger(ParserContext parserContext)
	{
		super(null);
		this.parserContext = parserContext;
	}
	
	public final void log(JSONObject jsonObject)
	{
	}
}
