/*
 * Builds star entries from JSON, mapping "imageUrl" to thumbnail, "startId" to id and "name" to
 * title. parseStars is the only route to the JSON constructor. The public empty constructor leaves
 * every field at its default for callers that set them directly.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StarInfo extends TopicEntry
{
  /**
   * Used by TopicEntry.parseEntries, which sets the id itself.
   */
  public StarInfo()
  {
  }

  private StarInfo(JSONObject json)
  {
    if ((json == null) || (json.length() == 0))
      return;
    try
    {
      if (json.has("imageUrl"))
        this.thumbnail = json.getString("imageUrl");
      if (json.has("startId"))
        this.id = Utility.parseInt(json.get("startId"));
      if (json.has("name"))
        this.title = json.getString("name");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static ArrayList<StarInfo> parseStars(JSONArray array)
  {
    ArrayList<StarInfo> list;
    if ((array != null) && (array.length() != 0))
    {
      list = new ArrayList<StarInfo>();
      try
      {
        int length = array.length();
        for (int i = 0; i < length; i++)
        {
          Object item = array.get(i);
          // Elements that are not objects are skipped, and a null or empty array yields null
          // instead of an empty list.
          if ((item != null) && (item instanceof JSONObject))
            list.add(new StarInfo((JSONObject)item));
        }
      }
      catch (Exception e)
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
