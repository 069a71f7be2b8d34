/*
 * Holds one episode row's child views plus the position the row was last bound to.
 */
package com.jalronor.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.android.view.RoundProgressBar;

final class WebVideoItemHolder 
{
    TextView title;
    TextView desc;
    ImageView thumbnail;
    RoundProgressBar progress;
    int position;
}
