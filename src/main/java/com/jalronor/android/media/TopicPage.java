/*
 * Parses a paged topic response into a total count and the topic list.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicPage
{
  public int total;
  public ArrayList<TopicInfo> items;

  public static TopicPage parseTopicPage(JSONObject json)
  {
    TopicPage page;
    if (json == null)
    {
      page = null;
    }
    else
    {
      page = new TopicPage();
      try
      {
        if (json.has("total"))
          page.total = Utility.parseInt(json.get("total"));
        // The whole object is passed on because parseTopics looks up "list" itself; page is null
        // only for null input.
        if (json.has("list"))
          page.items = TopicInfo.parseTopics(json);
      }
      catch (JSONException e)
      {
      }
    }
    return page;
  }
}
