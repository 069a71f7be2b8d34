/*
 * The setting stores ordinals, so inserting or reordering constants changes which levels it
 * enables.
 */
package com.jalronor.android;

/**
 * Log levels by ordinal. The "loglevel" setting lists the enabled ordinals as digits, and its
 * default "345" enables info, warning and error.
 */
public enum LogLevel {
	verbose_level,
	debug_level,
	trace_level,
	info_level,
	warning_level,
	error_level
}
