/*
 * Builds an episode entry from the object under the "media" key of a JSON record. It reads the
 * video id, parent id, episode id ("eid"), episode type and number as integers, and any key that
 * is absent leaves its value at zero.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import org.json.JSONObject;

public final class EpisodeItem extends TopicEntry
{
  private int episodeId;
  private int episodeType;
  private int number;
  private int parentId;
  private int vid;

  public EpisodeItem(JSONObject json)
  {
    if ((json == null) || (json.length() == 0))
      return;
    try
    {
      // getJSONObject throws when "media" is missing or is not an object, and the empty catch then
      // leaves every field at zero.
      JSONObject media = json.getJSONObject("media");
      if ((media != null) && (media.length() != 0))
      {
        if (media.has("vid"))
          this.vid = Utility.parseInt(media.get("vid"));
        if (media.has("parentId"))
          this.parentId = Utility.parseInt(media.get("parentId"));
        if (media.has("eid"))
          this.episodeId = Utility.parseInt(media.get("eid"));
        if (media.has("episodeType"))
          this.episodeType = Utility.parseInt(media.get("episodeType"));
        if (media.has("number"))
          this.number = Utility.parseInt(media.get("number"));
      }
    }
    catch (Exception e)
    {
    }
  }

  public final int getNumber()
  {
    return this.number;
  }

  public final int getEpisodeId()
  {
    return this.episodeId;
  }

  public final int getParentId()
  {
    return this.parentId;
  }

  public final int getVid()
  {
    return this.vid;
  }
}
