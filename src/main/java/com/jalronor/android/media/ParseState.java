/*
 * Parse stages that a ParseTask stores and turns into status text.
 */
package com.jalronor.android.media;

public enum ParseState
{
	None,
    SwitchSource,
    UrlParsing,
    Failed,
    Success;
}
