/*
 * Topic entry that plays media. It turns the "media" array into a MediaList with one MediaEntry
 * per object element, taking the title, page URL and media URL from each.
 */
package com.jalronor.android.media;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicPlayItem extends TopicEntry
{
  private MediaList mediaList;

  public TopicPlayItem(JSONObject json)
  {
    if ((json == null) || (json.length() == 0))
      return;
    try
    {
      if (json.has("media"))
      {
        JSONArray array = json.getJSONArray("media");
        if ((array != null) && (array.length() > 0))
        {
          MediaList list = new MediaList();
          int length = array.length();
          for (int i = 0; i < length; i++)
          {
            Object item = array.get(i);
            if ((item != null) && ((item instanceof JSONObject)))
            {
              JSONObject mediaJson = (JSONObject)item;
              MediaEntry entry = new MediaEntry();
              if (mediaJson.has("title"))
                entry.description = mediaJson.getString("title");
              if (mediaJson.has("pageUrl"))
                entry.sourceName = mediaJson.getString("pageUrl");
              if (mediaJson.has("mediaUrl"))
                entry.url = mediaJson.getString("mediaUrl");
              list.sources.add(entry);
            }
          }
          // Assigned only after the loop finishes, so an exception on any element leaves mediaList
          // null, as does an absent or empty array.
          this.mediaList = list;
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  public final MediaList getMediaList()
  {
    return this.mediaList;
  }

  public final void setTitle(String title)
  {
    // Does nothing until a media list exists; TopicEntry.parseEntries calls this after
    // construction.
    if (this.mediaList != null)
      this.mediaList.title = title;
  }
}
