/*
 * Callbacks for parse-result cards: one for selecting a card with its task, and one for selection
 * changes with an animation flag.
 */
package com.jalronor.android.view;

import com.jalronor.android.media.ParseTask;

public interface ParseResultListener {
     void onItemSelected(WebVideoUrlParserView view, ParseTask item);

     void onItemChanged(boolean selected, WebVideoUrlParserView view, boolean animation);
 }
