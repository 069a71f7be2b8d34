/*
 * Turns a click on a play list row into a new current item on the PlayList and reports the
 * PlayList to the controller under code 1012.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.widget.AdapterView;

import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;

final class PlayListItemClickListener implements AdapterView.OnItemClickListener
{
    final PlayListView listView;
    
    PlayListItemClickListener(final PlayListView listView)
    {
        this.listView = listView;
    }
    
    public final void onItemClick(final AdapterView<?> parent, final View view, int position, final long id)
    {
        // Controller, playList and adapter must all be set and the source count nonzero; the count
        // check also keeps the modulo below from dividing by zero.
        if((this.listView.controller != null) && (this.listView.playList != null) && (this.listView.adapter != null) && ((this.listView.adapter.getSourceCount() != 0)))
        {
            // The row position is reduced modulo the source count, so with 5 sources a click on
            // row 7 selects index 2.
            this.listView.playList.setCurrentIndex(position % this.listView.adapter.getSourceCount());
            PlayItem item = this.listView.playList.getCurrentItem();
            // A live channel takes this list's style as its primaryCategory before the controller
            // is told.
            if((item != null) && ((item instanceof LiveChannel)))
            {
                ((LiveChannel)item).primaryCategory = this.listView.style;
            }
            (this.listView.controller).onValueChanged(1012, this.listView.playList);
        }
    }
}
