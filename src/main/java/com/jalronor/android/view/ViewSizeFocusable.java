/*
 * A view that reports its width, height and location and can take focus.
 */
package com.jalronor.android.view;

import android.graphics.Point;

public interface ViewSizeFocusable {
     int getWidthValue();

     int getHeightValue();

     Point getLocation();

     boolean requestFocus();
 }
