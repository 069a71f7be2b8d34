/*
 * Ordered video quality levels, with helpers that convert to and from stored ordinals and fold
 * near-equal levels together. valueOfInt and intValue map stored values to constants and tolerate
 * bad input, while merge groups levels for comparing against the user's preference.
 */
package com.belnovio.android.model;

/**
 * Video definitions from lowest to highest. The ordinal is what the database column
 * VideoDefinition, the setting config_videodefinition and the JSON "vd" hold, and callers compare
 * ordinals numerically, so the order must not change. None (0) means unknown or no preference.
 */
public enum VideoDefinition {
	VideoDefinition_None,
	VideoDefinition_SD,
	VideoDefinition_HD,
	VideoDefinition_HD2,
	VideoDefinition_720P,
	VideoDefinition_1080P,
	VideoDefinition_BluRay,
	VideoDefinition_4K;

	/**
	 * An ordinal outside the enum gives None.
	 */
	public static VideoDefinition valueOfInt(int value) {
		VideoDefinition[] values = values();
		// Example: 9 or -1 gives None, and 4 gives 720P.
		if (value < 0 || value >= values.length)
			return VideoDefinition_None;
		return values[value];
	}

	/**
	 * Null gives None's value, 0.
	 */
	public static int intValue(VideoDefinition definition) {
		return definition == null ? VideoDefinition_None.ordinal() : definition.ordinal();
	}

	/**
	 * Folds the definitions the user chooses between into one: 720P counts as HD2 and 1080P as
	 * BluRay, the four levels the settings offer besides 4K. The folding keeps the order, so
	 * merged values still compare as the definitions do.
	 */
	public static VideoDefinition merge(VideoDefinition definition) {
		// Example: merge(720P) is HD2 (ordinal 3) and merge(1080P) is BluRay (6); other values,
		// null included, come back unchanged.
		if (definition == VideoDefinition_720P)
			return VideoDefinition_HD2;
		if (definition == VideoDefinition_1080P)
			return VideoDefinition_BluRay;
		return definition;
	}

	public static int merge(int value) {
		// Unlike valueOfInt, this returns an out-of-range value unchanged instead of mapping it to
		// 0; e.g. merge(5) gives 6 and merge(9) gives 9.
		if (value < 0 || value >= values().length)
			return value;
		return merge(values()[value]).ordinal();
	}
}
