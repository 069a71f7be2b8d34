/*
 * Release tracks; getBuildType falls back to Official when the manifest names none.
 */
package com.belnovio.android.common;

/**
 * The release track of the build. The ordinal is sent to the server as "bt", so the order is
 * fixed.
 */
public enum BuildType {
	Dev,
	Beta,
	Official,
	WorldCup
}
