/*
 * Immutable value built only inside this package: on failure output is "" and message holds the
 * error; on success message is null.
 */
package com.belnovio.android.util;

/**
 * Outcome of a LuaEngine call: the string the script returned, or the error message.
 */
public final class ExecResult {
	private final boolean success;
	public final String output;
	public final String message;

	ExecResult(boolean success, String output, String message) {
		this.success = success;
		this.output = output;
		this.message = message;
	}

	public final boolean isSuccess() {
		return this.success;
	}
}
