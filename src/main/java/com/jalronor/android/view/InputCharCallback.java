/*
 * Callback for a character-input view: append text, delete, and show a loading popup.
 */
package com.jalronor.android.view;

public interface InputCharCallback {
     void showLoadingPopup();

     void appendText(CharSequence text);

     void onDelete();
 }
