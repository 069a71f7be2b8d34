/*
 * Renaming a constant changes the name that later log lines carry.
 */
package com.jalronor.android;

/**
 * The subject of a MoliLogHelper line; its name is written into every line.
 */
public enum LogCategory {
	common,
	data,
	parser,
	play,
	qos
}
