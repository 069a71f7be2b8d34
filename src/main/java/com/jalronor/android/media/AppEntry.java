/*
 * Describes an app parsed from a URL query string of UTF-8 key=value pairs, and launches that app.
 * The public three-argument constructor hands parsing to the private one, then fills in id and
 * title from defaults when the query gave none. The nested "extras" query becomes a Bundle of
 * strings. launch finds a launcher activity when none was given, caches it in activityName, then
 * starts that component in a new task with the extras and optional data.
 */
package com.jalronor.android.media;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.belnovio.android.util.UrlParams;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class AppEntry implements Serializable {
	private static int FLAG_LOW = 1, FLAG_MID = 1<<1, FLAG_HIGH = 1<<2;
	public int id;
	public String title;
	public String desc;
	public String thumbnail;
	public String url;
	public String packageName;
	public String activityName;
	public String version;
	
	public boolean recommend;
	public int sdk;
	public int device;
	
	public Bundle extras;
	public Uri intentData;
	public String intentDataType;

	public 	AppEntry(){
		
	}
	
	/**
	 * Defaults apply whenever parsing left id at 0 or title empty, so a query with "id=0" also
	 * takes defaultId.
	 */
	public AppEntry(int defaultId, String defaultTitle, String packagInfo)
	{
		this(packagInfo);
		if (this.id == 0)
			this.id = defaultId;
		if (Utility.stringIsEmpty(this.title))
			this.title = defaultTitle;
	}
	
	/**
	 * If parsing throws, info stays null and every field keeps its Java default (0, false or
	 * null).
	 */
	private AppEntry(String packageInfo)
	{
		Map<String, String> info = null;
		try {
			info = UrlParams.parseQuery(packageInfo, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();					
		}
		if (info != null)
		{
			this.id = Utility.parseInt(info.get("id"));
			this.title = info.get("title");
			this.desc = info.get("desc");
			this.thumbnail = info.get("thumbnail");
			
			this.url = info.get("url");
			this.packageName = info.get("package");
			this.activityName = info.get("activity");
			// Only a value that parses to 1 sets recommend; any other value leaves it false.
			this.recommend = Utility.parseInt(info.get("recommend")) == 1;
			this.sdk = Utility.parseInt(info.get("sdk"));
			this.device = Utility.parseInt(info.get("device"));
			this.version = info.get("version");
			this.extras = parseExtras(info.get("extras"));
			
			String intentData = info.get("intentdata");
			this.intentData = Utility.stringIsEmpty(intentData) ? null : Uri.parse(intentData);
			
			String intentDataType = info.get("intentdatatype");
			this.intentDataType = Utility.stringIsEmpty(intentDataType) ? null : intentDataType;
		}			
	}
	
	/**
	 * Returns null for an empty string, but an empty Bundle when the nested query fails to parse.
	 * Entries with empty keys are dropped. Example: "a=1&b=2" yields a Bundle holding the strings
	 * a→"1" and b→"2".
	 */
	private static Bundle parseExtras(String extrasStr)
	{
		if (!Utility.stringIsEmpty(extrasStr))
		{
			Bundle extras = new Bundle();			
			Map<String, String> extrasInfo = null;
			try {
				extrasInfo = UrlParams.parseQuery(extrasStr, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (extrasInfo != null)
			{
				for(Map.Entry<String, String> entry: extrasInfo.entrySet())
					if (!Utility.stringIsEmpty(entry.getKey()))
						extras.putString(entry.getKey(), entry.getValue());
			}
			return extras;
		}
		else return null;
	}
	
	/**
	 * Does nothing when context is null or packageName is empty.
	 */
	public final void launch(Context context)
	{
		if (context != null)
		{
			if (Utility.stringIsEmpty(this.packageName))
				return;

			// Queries the launcher activities of the installed package and takes the first one. On
			// an empty result, iterator().next() throws and the catch swallows it, so activityName
			// stays empty and nothing is started. A name that is found is stored in the field, so
			// later calls skip this lookup.
			if (Utility.stringIsEmpty(activityName))
			{
				PackageInfo packageInfo = Utility.getPackageInfo(context, this.packageName);
				if (packageInfo != null)
					try
					{
						Intent intent = new Intent(Intent.ACTION_MAIN, null);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setPackage(packageInfo.packageName);
						ResolveInfo resolveInfo = (ResolveInfo)context.getPackageManager().queryIntentActivities(intent, 0).iterator().next();
						if (resolveInfo != null)
							activityName = resolveInfo.activityInfo.name;
					} catch(Exception e){
						
					}						
			}
			if (!Utility.stringIsEmpty(activityName))
			{
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(packageName, activityName));
				// Extras are attached only when the bundle is non-empty. A "packageName" key, if
				// present, is overwritten with ApiUrls.getPackageName() in place of the parsed
				// value.
				if (extras != null && extras.size() > 0)
				{
					intent.putExtras(extras);
					if (extras.containsKey("packageName"))
						intent.putExtra("packageName", ApiUrls.getPackageName());
				}
				if (intentData != null)
					intent.setDataAndType(intentData, intentDataType);
				// A missing component only logs a stack trace; any other exception from
				// startActivity propagates.
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
