/*
 * Renaming a constant also changes the folder name its files are kept under.
 */
package com.jalronor.android;

/**
 * Kinds of cached files. CacheManager keeps each kind in a folder of the cache path named after
 * the constant, with its own expiry.
 */
public enum CacheType {
	WebVideoData,
	Image
}
