/*
 * Context handed to the parser plugin with each ParseManager.parseSource call, supplying a class
 * loader, the Android context, a logger and a map of video, app and device details. Video keys are
 * read from the manager at call time and are left out after the manager is released.
 */
package com.jalronor.android.media;

import android.content.Context;

import com.belnovio.android.player.CpuInfo;
import com.belnovio.android.plugin.IParserContext;
import com.belnovio.android.plugin.IPluginLoger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

final class ParserContext implements IParserContext
{
	final ParseManager controller;
	
	ParserContext(ParseManager controller)
	{
		super();
		this.controller = controller;
	}
	
	/**
	 * URL testing is reported as enabled on every call.
	 */
	public final boolean enableUrlTest()
	{
		return true;
	}
	
	/**
	 * Returns the class loader that loaded ParseManager.
	 */
	public final ClassLoader getClassLoader()
	{
		return ParseManager.class.getClassLoader();
	}
	
	public final Context getContext()
	{
		return Utility.getContext();
	}
	
	/**
	 * Builds a fresh map on every call; cid carries the season number, and CPU details come from a
	 * new CpuInfo each time. Numeric ids are stored as boxed ints, not strings.
	 */
	public final Map getExtraInfo()
	{
		HashMap hashmap = new HashMap();
		if(controller.videoInfo != null)
		{
			hashmap.put("vid", controller.videoInfo.getVideoId());
			hashmap.put("cid", controller.videoInfo.getSeason());
			hashmap.put("epid", controller.videoInfo.getEpisodeId());
			hashmap.put("session", controller.videoInfo.getUuid());
		}
		hashmap.put("logdomain", ApiUrls.getLogDomain());
		hashmap.put("version", AppHelper.getVersionLabel());
		hashmap.put("uuid", ApiUrls.getMyUUID());
		hashmap.put("os", android.os.Build.VERSION.RELEASE);
		hashmap.put("device", "android");
		hashmap.put("deviceid", ApiUrls.getDeviceID());
		hashmap.put("userid", ApiUrls.getUserID());
		hashmap.put("app", ApiUrls.getAppArg());
		hashmap.put("region", ApiUrls.getIpInfoEncoded());
		hashmap.put("model", android.os.Build.MODEL);
		hashmap.put("buildboard", android.os.Build.BOARD);
		hashmap.put("buildbrand", android.os.Build.BRAND);
		hashmap.put("buildcpuabi", android.os.Build.CPU_ABI);
		hashmap.put("builddevice", android.os.Build.DEVICE);
		hashmap.put("builddisplay", android.os.Build.DISPLAY);
		hashmap.put("buildfingerprint", android.os.Build.FINGERPRINT);
		hashmap.put("buildhost", android.os.Build.HOST);
		hashmap.put("buildid", android.os.Build.ID);
		hashmap.put("buildmanufacturer", android.os.Build.MANUFACTURER);
		hashmap.put("buildproduct", android.os.Build.PRODUCT);
		hashmap.put("buildtags", android.os.Build.TAGS);
		hashmap.put("buildtype", android.os.Build.TYPE);
		hashmap.put("builduser", android.os.Build.USER);
		CpuInfo cpuinfo = new CpuInfo();
		hashmap.put("cpuprocessor", cpuinfo.getProcessor());
		hashmap.put("cpufeature", cpuinfo.getFeatures());
		return hashmap;
	}
	
	/**
	 * Returns a new ParserLoger on each call.
	 */
	public final IPluginLoger getLoger()
	{
		return new ParserLoger(this);
	}
}
