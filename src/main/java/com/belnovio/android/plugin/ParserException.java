/*
 * Unchecked, so it can leave any parse or search call without being declared. The code is fixed at
 * construction, while the source page can be set later through setSourcePage.
 */
package com.belnovio.android.plugin;

/**
 * Parse or search failure with a numeric code: 5 empty source, 6 engine or JSON error, 7 no parser
 * for the page, 10 empty keyword, 12 rejected by the pool, 13 empty search result, 65535 no
 * result at all.
 */
public class ParserException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorCode;
    /**
     * Not final so that setSourcePage can fill it in after construction; it is null with the
     * two-argument constructor until then.
     */
    private String sourcePage;

    public ParserException(int code, String msg) {
        super(msg);
        errorCode = code;
    }

    public ParserException(int code, String sourcePage, String msg) {
        super(msg);
        errorCode = code;
        this.sourcePage = sourcePage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }
}
