/*
 * Entry kinds whose ordinals are the "type" values in topic JSON.
 */
package com.jalronor.android.media;

public enum TopicEntryType
{
  None, TOPICPLAYITEM, TOPICWEBVIDEOITEM, TOPICWEBVIDEO, TOPICLIVECHANNEL, TOPICSTAR, TOPIC, MARKET
}
