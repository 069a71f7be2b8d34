/*
 * Reads a person's id, name, country, image URL, background image URL and description from a JSON
 * object into read-only fields. Every key is optional, and a missing key leaves its field null or
 * zero.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import org.json.JSONObject;

public final class PersonDetail
{
  private String bgImageUrl;
  private String country;
  private String desc;
  private String imageUrl;
  private String name;
  private int startId;

  public PersonDetail(JSONObject json)
  {
    if ((json == null) || (json.length() == 0))
      return;
    try
    {
      // The id comes from "startId" and the background image from "bgImgUrl". A failure on one key
      // stops the keys after it from being read, but fields already set are kept.
      if (json.has("startId"))
        this.startId = Utility.parseInt(json.get("startId"));
      if (json.has("name"))
        this.name = json.getString("name");
      if (json.has("country"))
        this.country = json.getString("country");
      if (json.has("imageUrl"))
        this.imageUrl = json.getString("imageUrl");
      if (json.has("bgImgUrl"))
        this.bgImageUrl = json.getString("bgImgUrl");
      if (json.has("desc"))
        this.desc = json.getString("desc");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final String getBgImageUrl()
  {
    return this.bgImageUrl;
  }

  public final String getCountry()
  {
    return this.country;
  }

  public final String getDesc()
  {
    return this.desc;
  }

  public final String getImageUrl()
  {
    return this.imageUrl;
  }

  public final String getName()
  {
    return this.name;
  }

  public final int getStartId()
  {
    return this.startId;
  }
}
