/*
 * Parses a scrolling barrage configuration from JSON into list-wide settings for timing, size and
 * a background gradient, plus a list of items. Top-level position, color, font size and margin
 * serve as per-item defaults. Color strings go through Color.parseColor, and a bad color is logged
 * and skipped instead of ending the parse. Any other JSON error stops parsing at that point, and
 * whatever was already filled in is kept.
 */
package com.jalronor.android.media;

import android.graphics.Color;
import android.text.TextUtils;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScrollBarrageConfig {
	public int backgroundEnd;
	public int backgroundRadius;
	public int backgroundStart;
	public int height;
	public ArrayList items;
	public int next;
	public int offset;
	public int repeat;
	public int speed;

	public ScrollBarrageConfig(JSONObject json){
		// Set before the null check, so next stays -1 when the JSON is null, empty or has no
		// "next" key.
		this.next = -1;
		
		if(json == null || json.length() == 0){
			return;
		}
		
		try {
			if(json.has("next")){
				this.next = Utility.parseInt(json.get("next"));
			}
			if (json.has("speed")){
				this.speed = Utility.parseInt(json.get("speed"));
			}
			if(json.has("repeat")){
				this.repeat = Utility.parseInt(json.get("repeat"));
			}
			if(json.has("height")){
				this.height = Utility.parseInt(json.get("height"));
			}
			String defaultPosition = json.has("position") ? json.getString("position") : null;
			if(json.has("background")){
				// The string is "start,end,radius", so "#FF0000,#0000FF,8" gives a red start, a
				// blue end and a radius of 8. If the first color fails to parse, the later parts
				// are never reached and stay zero.
				String backgroundColors = json.getString("background");
				if(!TextUtils.isEmpty(backgroundColors)){
					try {
						String[] colors = backgroundColors.split(",");
						if(colors.length > 0) {
							this.backgroundStart = Color.parseColor(colors[0]);
						}
						if(colors.length > 1) {
							this.backgroundEnd = Color.parseColor(colors[1]);
						}
						if(colors.length > 2) {
							this.backgroundRadius = Utility.parseInt(colors[2]);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			String defaultColor = json.has("color") ? json.getString("color") : null;
			int defaultFontSize = json.has("fontsize") ? Utility.parseInt(json.get("fontsize")) : 0;
			if(json.has("offset")){
				this.offset = Utility.parseInt(json.get("offset"));
			}
			// An item without "margin" gets this value, which is 0 when the top level has no
			// margin either.
			int defaultMargin = json.has("margin") ? Utility.parseInt(json.get("margin")) : 0;
			if(json.has("list")){
				JSONArray array = json.getJSONArray("list");
				
				// items stays null when "list" is missing or empty, and elements that are not
				// objects are skipped.
				if(array != null && array.length() > 0){
					this.items = new ArrayList();
					int len = array.length();
					for(int i=0; i<len; i++){
						Object obj = array.get(i);
						if(obj != null && obj instanceof JSONObject){
						    JSONObject itemJson = (JSONObject)obj;
						    BarrageItem barrageItem = new BarrageItem();
						    // item values fall back to the values given for the whole list
						    barrageItem.position = itemJson.has("position") ? itemJson.getString("position") : defaultPosition;
						    if (itemJson.has("background")){
						    	String background = itemJson.getString("background");
						    	if(!TextUtils.isEmpty(background)){
						    		try {
										String[] itemColors = background.split(",");
										if(itemColors.length > 0) {
											barrageItem.backgroundStart = Color.parseColor(itemColors[0]);
										}
										if(itemColors.length > 1) {
											barrageItem.backgroundEnd = Color.parseColor(itemColors[1]);
										}
										if(itemColors.length > 2) {
											barrageItem.backgroundRadius = Utility.parseInt(itemColors[2]);
										}
									}catch (Exception e){
										e.printStackTrace();
									}
						    	}
							}
							barrageItem.margin = itemJson.has("margin") ? Utility.parseInt(itemJson.get("margin")) : defaultMargin;
							String color = itemJson.has("color") ? itemJson.getString("color") : defaultColor;
							// An item color that is empty or fails to parse leaves the item's
							// color unset, and the error is only logged.
							if (!Utility.stringIsEmpty(color)){
								try {
									barrageItem.color = Color.parseColor(color);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							barrageItem.fontSize = itemJson.has("fontsize") ? Utility.parseInt(itemJson.get("fontsize")) : defaultFontSize;
							if (itemJson.has("message")){
							    barrageItem.message = Utility.decode(itemJson.getString("message"));
							}
							// Items are added in list order. An exception in a later item ends the
							// outer try, so earlier items stay in the list and the rest are lost.
							this.items.add(barrageItem);
						}
					}
				}
			}
	   	}catch(Exception e){
	   		e.printStackTrace();
	   	}
	}
}
