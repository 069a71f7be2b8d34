/*
 * Loads the list of sites (id, name, URL, logo) from a configuration entry, falling back to a
 * bundled default string resource. The parsed list is cached in a static field. getSites parses on
 * first use, and parseSites turns each array element into a SiteConfig.
 */
package com.jalronor.android.media;

import com.molibaby.android.R;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SiteConfig
{
  private static ArrayList<SiteConfig> sites = null;
  public int siteId;
  public String siteLogo;
  public String siteName;
  public String siteUrl;

  public static ArrayList<SiteConfig> getSites()
  {
    // The cache is filled only when parsing yields a list, so a null result leaves sites null and
    // the next call tries again.
    if (sites == null)
    {
      String defaultSites = Utility.getContext() != null ? Utility.getContext().getResources().getString(R.string.default_sites) : "";
      String config = ApiUrls.getConfig("config_settingsite", defaultSites);
      if ((config != null) && (config.length() > 0))
        sites = parseSites((JSONArray)JsonParser.parseJSONObject(config));
    }
    return sites;
  }

  private static ArrayList<SiteConfig> parseSites(JSONArray array)
  {
    ArrayList<SiteConfig> list;
    if ((array != null) && (array.length() != 0))
    {
      list = new ArrayList<SiteConfig>();
      try
      {
        int length = array.length();
        for (int i = 0; i < length; i++)
        {
          JSONObject json = array.getJSONObject(i);
          SiteConfig site = new SiteConfig();
          // All four keys are required. A missing key or a non-object element throws
          // JSONException, which ends the loop and returns only the sites parsed before it.
          site.siteId = Utility.parseInt(json.get("siteId"));
          site.siteName = json.getString("siteName");
          site.siteUrl = json.getString("siteUrl");
          site.siteLogo = json.getString("siteLogo");
          list.add(site);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      list = null;
    }
    return list;
  }
}
