/*
 * A list adapter that also drives the shared ImageLoader from scroll events. Loading is locked
 * during a fling and unlocked, with the visible index range, once the list settles. Construction
 * clears the loader queue, caps it at the given size and starts the loader.
 */
package com.jalronor.android.adapter;

import android.widget.AbsListView;

import com.belnovio.android.util.ImageLoader;
import com.jalronor.android.view.widget.ListScrollCallback;

import java.util.List;

public class ImageLoadScrollListener extends ListDataAdapter implements
        ListScrollCallback {

    public ImageLoadScrollListener(int i) {
        scrollState = 0;
        ImageLoader imageloader = ImageLoader.getInstance();
        if (imageloader != null) {
            imageloader.clearQueue();
            imageloader.setMaxQueueSize(i);
            imageloader.start();
        }
    }

    public static void clearImageQueue() {
        ImageLoader.getInstance().clearQueue();
    }

    /**
     * The first non-null list is adopted as the backing list itself, so later calls add into that
     * same list object. A null list is ignored.
     */
    public final void appendItems(List list) {
        if (list != null) {
            if (items == null)
                items = list;
            else
                items.addAll(list);
        }
    }

    @Override
    public final void onRangeChanged(int first, int last) {
        ImageLoader.getInstance().setIndexRange(first, last);
        ImageLoader.getInstance().unlock();
    }

    @Override
    public final void onScrollEnd() {
        ImageLoader.getInstance().lock();
    }

    @Override
    public final void onScrollState(AbsListView view, int state) {
        // States follow AbsListView: 0 is idle, 1 touch scroll and 2 fling. When a fling ends, the
        // visible range is set and loading is unlocked. When a touch scroll ends, only the range
        // is updated, because loading was already unlocked when the touch began.
        switch (state) {
        case 0:
            if (scrollState == 2) {
                ImageLoader.getInstance().setIndexRange(
                        view.getFirstVisiblePosition(),
                        view.getLastVisiblePosition());
                ImageLoader.getInstance().unlock();
            } else if (scrollState == 1) {
                ImageLoader.getInstance().setIndexRange(
                        view.getFirstVisiblePosition(),
                        view.getLastVisiblePosition());
            }
            scrollState = 0;
            break;

        case 1:
            scrollState = state;
            ImageLoader.getInstance().unlock();
            break;

        case 2:
            ImageLoader.getInstance().lock();
            scrollState = state;
            break;
        }
    }

    /**
     * The last seen scroll state, used to tell how the list came to rest.
     */
    private int scrollState;
}
