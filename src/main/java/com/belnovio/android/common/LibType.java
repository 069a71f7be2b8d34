/*
 * Holds the single flavour, Libv7aneon; renaming it changes what is logged and requested.
 */
package com.belnovio.android.common;

/**
 * The native library flavour the device loads; the name is logged and sent as the "type" of the
 * library upgrade request.
 */
public enum LibType {
	Libv7aneon
}
