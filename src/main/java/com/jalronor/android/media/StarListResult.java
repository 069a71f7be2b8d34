/*
 * Holds one page of star results: a total count and the stars parsed by StarInfo.parseStars. The
 * parser never sets loaded or pageTitle.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StarListResult
{
  public ArrayList<StarInfo> list;
  public boolean loaded;
  public String pageTitle;
  public int total;

  public static StarListResult parseStarResult(JSONObject json)
  {
    StarListResult result;
    // Only a null input yields null. An empty object still gives a result with total 0 and list
    // null.
    if (json == null)
    {
      result = null;
    }
    else
    {
      result = new StarListResult();
      try
      {
        if (json.has("total"))
          result.total = Utility.parseInt(json.get("total"));
        if (json.has("list"))
        {
          JSONArray array = json.getJSONArray("list");
          if ((array != null) && (array.length() > 0))
            result.list = StarInfo.parseStars(array);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return result;
  }
}
