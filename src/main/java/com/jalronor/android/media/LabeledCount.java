/*
 * Holds a text label and a count in public mutable fields.
 */
package com.jalronor.android.media;

public final class LabeledCount {
	public String label;
	public int count;
	public LabeledCount(){}
	public LabeledCount(String label, int count)
	{
		this.label = label;
		this.count = count;
	}
}
