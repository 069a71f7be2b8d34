/*
 * Status block parsed from the info object of a video reply.
 */
package com.jalronor.android.media;

public final class VideoInfoStatus {
	public String label;
	public String message;
	public int code;
}
