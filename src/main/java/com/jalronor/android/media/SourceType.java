/*
 * How a play item's url is reached; PlayItem picks Local or Http from the url prefix.
 */
package com.jalronor.android.media;

public enum SourceType {
    Local,
    Http,
    Download,
    Unknown
}
