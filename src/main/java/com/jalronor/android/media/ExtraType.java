/*
 * Two kinds of extra content: official movie and featurette.
 */
package com.jalronor.android.media;

public enum ExtraType {
	OfficialMovie,
	Featurette
}
