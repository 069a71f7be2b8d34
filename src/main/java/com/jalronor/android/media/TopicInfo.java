/*
 * Describes one topic read from JSON: id, title, poster, thumbnail, background and a new flag.
 * parseTopics builds one TopicInfo per object in the "list" array. The topics field is never read
 * from JSON and changes only through setTopics. Errors are swallowed silently, and fields read
 * before the error are kept.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicInfo
{
  private boolean isNew;
  private String posterImage;
  private String thumbnail;
  private String title;
  private ArrayList topics;
  private String topicBackground;
  private int topicId;

  public TopicInfo(JSONObject json)
  {
    if ((json == null) || (json.length() == 0))
      return;
    try
    {
      // Every key is optional. "posterImg" and "topicBg" map to posterImage and topicBackground,
      // and "new" goes through Utility.parseBoolean.
      if (json.has("topicId"))
        this.topicId = Utility.parseInt(json.get("topicId"));
      if (json.has("title"))
        this.title = json.getString("title");
      if (json.has("posterImg"))
        this.posterImage = json.getString("posterImg");
      if (json.has("thumbnail"))
        this.thumbnail = json.getString("thumbnail");
      if (json.has("topicBg"))
        this.topicBackground = json.getString("topicBg");
      if (json.has("new"))
        this.isNew = Utility.parseBoolean(json.get("new"));
    }
    catch (Exception e)
    {
    }
  }

  public static ArrayList<TopicInfo> parseTopics(JSONObject json)
  {
    ArrayList<TopicInfo> list = null;
    // Returns null for null, empty or list-less input. It returns an empty list when "list" exists
    // but holds nothing or cannot be read as an array.
    if ((json != null) && (json.length() != 0) && (json.has("list")))
    {
      list = new ArrayList<TopicInfo>();
      try
      {
        JSONArray array = json.getJSONArray("list");
        if ((array != null) && (array.length() > 0))
        {
          int length = array.length();
          for (int i = 0; i < length; i++)
          {
            Object item = array.get(i);
            // Elements that are not objects are skipped, and an exception partway keeps the topics
            // added before it.
            if ((item != null) && ((item instanceof JSONObject)))
              list.add(new TopicInfo((JSONObject)item));
          }
        }
      }
      catch (Exception e)
      {
      }
    }
    return list;
  }

  public final ArrayList getTopics()
  {
    return this.topics;
  }

  public final int getTopicId()
  {
    return this.topicId;
  }

  public final String getTopicBackground()
  {
    return this.topicBackground;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final String getThumbnail()
  {
    return this.thumbnail;
  }

  public final String getPosterImage()
  {
    return this.posterImage;
  }

  public final boolean isNew()
  {
    return this.isNew;
  }

  public final void setTopics(ArrayList topics)
  {
    this.topics = topics;
  }
}
