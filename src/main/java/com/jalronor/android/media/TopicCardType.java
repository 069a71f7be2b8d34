/*
 * Card kinds; TopicCard maps a JSON "type" index onto this order.
 */
package com.jalronor.android.media;

public enum TopicCardType
{
  Topic, WebVideoInfo, Episode, WebVideo, Live, User, Setting, LiveChannel, Star, MediaUrl, PageUrl, VideoUrl, LiveUrl, App
}
