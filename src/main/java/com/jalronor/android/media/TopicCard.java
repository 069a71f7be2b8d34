/*
 * Builds a layout card from a JSON object: title, type, argument, tag, position and size, an
 * optional background and an image. It catches no errors. A missing "title", "tag" or "layout", a
 * malformed number or a bad color all propagate to the caller.
 */
package com.jalronor.android.media;

import android.graphics.Color;

import com.belnovio.android.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicCard
{
  public String arg;
  public int backgroundEnd;
  public int backgroundStart;
  public int backgroundType;
  public String cardKey;
  public int cardIndex;
  public TopicCardType cardType;
  public String desc;
  public String image;
  public float layoutHeight;
  public float layoutWidth;
  public float layoutX;
  public float layoutY;
  public int tag;
  public String title;

  public TopicCard(JSONObject json, TopicCardType cardType)
    throws JSONException
  {
    this.cardType = cardType;
    this.title = json.getString("title");
    if (json.has("desc"))
      this.desc = json.getString("desc");
    if (json.has("type"))
    {
      // type is an index into TopicCardType, so 2 selects Episode. A value outside the enum keeps
      // the type passed in.
      int typeIndex = Utility.parseInt(json.get("type"));
      TopicCardType[] types = TopicCardType.values();
      if ((typeIndex >= 0) && (typeIndex < types.length))
        this.cardType = types[typeIndex];
    }
    if (json.has("arg"))
      this.arg = json.getString("arg");
    this.tag = Utility.parseInt(json.get("tag"));
    // layout is "x,y,width,height"
    String[] layout = json.getString("layout").split(",");
    // Any other number of parts leaves all four layout values at 0; "10,20,100,50" gives x 10, y
    // 20, width 100 and height 50.
    if (layout.length == 4)
    {
      this.layoutX = Float.parseFloat(layout[0]);
      this.layoutY = Float.parseFloat(layout[1]);
      this.layoutWidth = Float.parseFloat(layout[2]);
      this.layoutHeight = Float.parseFloat(layout[3]);
    }
    if (json.has("bg"))
    {
      // bg has the form "start,end,type", and a bad color here throws out of the constructor.
      String[] background = json.getString("bg").split(",");
      if (background.length > 0)
        this.backgroundStart = Color.parseColor(background[0]);
      if (background.length > 1)
        this.backgroundEnd = Color.parseColor(background[1]);
      if (background.length > 2)
        this.backgroundType = Utility.parseInt(background[2]);
    }
    if (json.has("image"))
      this.image = json.getString("image");
  }
}
