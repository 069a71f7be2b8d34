/*
 * A plain holder: all fields are public, set directly, and start as zero or null.
 */
package com.jalronor.android.media;

/**
 * One scrolling message of a ScrollBarrageConfig, with the look it is drawn in.
 */
public final class BarrageItem {
	public int backgroundEnd;
	public int backgroundRadius;
	public int backgroundStart;
	public int color;
	public int fontSize;
	public int margin;
	public String message;
	public String position;
}
