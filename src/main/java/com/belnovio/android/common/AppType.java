/*
 * Constants naming the app flavour; BaseSetting.getAppArg sends the current one's name with every
 * request.
 */
package com.belnovio.android.common;

/**
 * Which app this build runs as. AppContentProvider picks it from the package name; the name is
 * sent in logs and in the callback bundle under "app".
 */
public enum AppType {
	Unknown,
	JalroNor,
	JalroNorBaby,
	JalroNorBabyHD,
	MoliTVHD,
	MoliNetTest
}
