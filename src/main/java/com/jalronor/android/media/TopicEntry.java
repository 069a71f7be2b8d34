/*
 * Serves as the base entry for topic lists and as the factory that turns a JSON array into typed
 * entries. parseEntries picks a subclass from the integer "type" and fills its id from a key that
 * depends on the type. It then sets the shared title, new flag, definition and thumbnail. Elements
 * without a known type are skipped, and the list keeps the array's order.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicEntry
{
  public boolean isNew;
  public int definition;
  public String title;
  public String thumbnail;
  public int id;
  public int type;

  public static ArrayList<TopicEntry> parseEntries(JSONArray array)
  {
    ArrayList<TopicEntry> list;
    if ((array != null) && (array.length() != 0))
    {
      list = new ArrayList<TopicEntry>();
      // Any exception ends parsing without logging; entries added so far are returned and the rest
      // of the array is skipped. A null or empty array returns null.
      try
      {
        int length = array.length();
        for (int i = 0; i < length; i++)
        {
          Object item = array.get(i);
          if ((item != null) && (item instanceof JSONObject))
          {
            JSONObject json = (JSONObject)item;
            TopicEntry entry;
            // The type is matched against TopicEntryType ordinals: 1 builds a TopicPlayItem, 2 an
            // EpisodeItem, 3 a WebVideo, 4 a live channel, 5 a StarInfo, 6 a child topic and 7 a
            // PackageSource. A type of 0, a missing type or any other value drops the element.
            if (json.has("type"))
            {
              int entryType = Utility.parseInt(json.get("type"));
              if (entryType == TopicEntryType.TOPICPLAYITEM.ordinal())
              {
                entry = new TopicPlayItem(json);
              }
              else if (entryType == TopicEntryType.TOPICWEBVIDEOITEM.ordinal())
              {
                entry = new EpisodeItem(json);
              }
              else if (entryType == TopicEntryType.TOPICWEBVIDEO.ordinal())
              {
                WebVideo webVideo = WebVideo.fromJson(json);
                entry = webVideo;
                // A null from WebVideo.fromJson drops the element; otherwise the id comes from
                // "vid".
                if ((entry != null) && (json.has("vid")))
                  webVideo.id = Utility.parseInt(json.get("vid"));
              }
              else if (entryType == TopicEntryType.TOPICSTAR.ordinal())
              {
                entry = new StarInfo();
                if (json.has("starId"))
                  entry.id = Utility.parseInt(json.get("starId"));
              }
              else if (entryType == TopicEntryType.TOPICLIVECHANNEL.ordinal())
              {
                entry = new TopicEntry();
                if (json.has("liveChannelId"))
                  entry.id = Utility.parseInt(json.get("liveChannelId"));
              }
              else if (entryType == TopicEntryType.TOPIC.ordinal())
              {
                entry = new TopicEntry();
                if (json.has("childTopicId"))
                  entry.id = Utility.parseInt(json.get("childTopicId"));
              }
              else if (entryType == TopicEntryType.MARKET.ordinal())
              {
                entry = new PackageSource(json);
              }
              else
              {
                entry = null;
              }
              if (entry != null)
                entry.type = entryType;
            }
            else
            {
              entry = null;
            }
            if (entry != null)
            {
              // Title defaults to the empty string. A TopicPlayItem also copies it into its media
              // list, which exists only if one was built from "media".
              entry.title = "";
              if (json.has("title"))
              {
                entry.title = json.getString("title");
                if ((entry instanceof TopicPlayItem))
                  ((TopicPlayItem)entry).setTitle(entry.title);
              }
              if (json.has("new"))
                entry.isNew = json.getBoolean("new");
              if (json.has("vd"))
                entry.definition = Utility.parseInt(json.get("vd"));
              if (json.has("thumbnail"))
                entry.thumbnail = json.getString("thumbnail");
              list.add(entry);
            }
          }
        }
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      list = null;
    }
    return list;
  }
}
