/*
 * Adapts a PlayList of live channels to a list that repeats the channels 200 times once there are
 * 11 or more. Row positions map back to channels by modulo. getVirtualCount gives the row of the
 * current channel inside the middle copy, and getView marks that channel as current.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.molibaby.android.R;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.player.LiveChannelItemView;

public final class LiveChannelAdapter extends BaseDataAdapter {

    public LiveChannelAdapter() {
        liveList = null;
    }

    @Override
    public final Object getData() {
        return liveList;
    }

    @Override
    public final void setData(Object obj) {
        liveList = (PlayList) obj;
        notifyDataSetChanged();
    }

    public final PlayList getLiveList() {
        return liveList;
    }

    @Override
    public final boolean isItemEnabled(int i) {
        return true;
    }

    public final int getChannelCount() {
        int i;
        if (liveList == null)
            i = 0;
        else
            i = liveList.size();
        return i;
    }

    public final int getVirtualCount() {
        byte byte0 = 0;
        int i;
        if (liveList == null)
            i = 0;
        else
            i = liveList.getCurrentIndex();
        // A negative current index is clamped to 0. With 11 or more channels the row moves into
        // copy 100 of 200; for example, 12 channels and index 3 give 3 + 1200 = 1203, which maps
        // back to channel 3.
        if (i < 0)
            i = 0;
        if (getChannelCount() >= 11)
            byte0 = 1;
        if (byte0 != 0)
            i += 100 * getChannelCount();
        return i;
    }

    // Long lists are repeated so that they can be scrolled around endlessly
    @Override
    public final int getCount() {
        // For example, 12 channels give 2400 rows, while 10 channels give 10 rows with no
        // repetition.
        int i = getChannelCount();
        if (i >= 11)
            i *= 200;
        return i;
    }

    @Override
    public final Object getItem(int i) {
        Object obj;
        if (getChannelCount() == 0) {
            obj = null;
        } else {
            // Any row position wraps to a channel index, so every copy shows the same channels.
            int j = i % getChannelCount();
            if (liveList == null)
                obj = null;
            else
                obj = liveList.getItemAt(j);
        }
        return obj;
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertview, ViewGroup viewgroup) {
        boolean flag = true;
        View view;
        LiveChannel livechannel;
        if (convertview == null)
            view = LayoutInflater.from(viewgroup.getContext()).inflate(
                    R.layout.livechannel_item, null);
        else
            view = convertview;
        // In touch mode the selected look compares selectedPosition with the raw row position, not
        // the wrapped channel index.
        if (viewgroup.isInTouchMode() && (view instanceof FunctionItemBaseView))
            ((FunctionItemBaseView) view).setItemSelected(position == selectedPosition);
        if (liveList != null && getChannelCount() != 0) {
            // The row position is reduced to a channel index, and getItem's own modulo then leaves
            // it unchanged. The row counts as current when this index equals the playlist's
            // current index, and the inflated row must be a LiveChannelItemView for the cast.
            int channelcount = position % getChannelCount();
            livechannel = (LiveChannel) getItem(channelcount);
            if (livechannel != null) {
                LiveChannelItemView livechannelitemview;
                if (channelcount == liveList.getCurrentIndex())
                    flag = true;
                else
                    flag = false;
                livechannelitemview = (LiveChannelItemView) view;
                livechannelitemview.bindChannel(livechannel);
                livechannelitemview.setCurrent(flag);
                livechannelitemview.setItemEnabled(enabled);
                livechannelitemview.setPressedState(pressed);
            }
        }
        return view;
    }

    /**
     * The bound playlist, or null; a null playlist makes every count 0.
     */
    private PlayList liveList;
}
