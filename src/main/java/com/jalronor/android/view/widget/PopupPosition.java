/*
 * MenuPopup's constructor reads this, and only HeightWrapContentBottom changes the height it uses.
 */
package com.jalronor.android.view.widget;

/**
 * Where and how tall a MenuPopup shows: at the bottom with a given height, or at the bottom as
 * tall as its content.
 */
public enum PopupPosition {
    Bottom,
    HeightWrapContentBottom
}
