package com.jalronor.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.molibaby.android.R;

/**
 * RelativeLayout that finds a list and its top and bottom arrow views after inflation. It wires a
 * key listener, an item-selected listener and a scroll listener onto the list, each constructed
 * with this layout. The arrow views and the list are package-visible fields.
 */
public class MRArrowListView extends RelativeLayout {


    public MRArrowListView(Context context) {
        super(context);
    }

    public MRArrowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRArrowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    View topImage;

    View bottomImage;

    ListView listView;

    /**
     * Marks the bottom arrow as selected and clears the top one; either arrow may be missing from
     * the layout.
     */
    static void selectBottomArrow(MRArrowListView view) {
        if (view.bottomImage != null) {
            view.bottomImage.setSelected(true);
        }
        if (view.topImage != null) {
            view.topImage.setSelected(false);
        }
    }

    public final ListView getListView() {
        return listView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in layout previews. The listeners are attached only when a list with the
        // expected id exists.
        if (!isInEditMode()) {
            topImage = findViewById(R.id.list_topImg);
            listView = (ListView) findViewById(R.id.listview);
            bottomImage = findViewById(R.id.list_bottomImg);
            if (listView != null) {
                listView.setOnKeyListener(new ArrowListKeyListener(this));
                listView.setOnItemSelectedListener(new ArrowListItemSelectedListener(this));
                listView.setOnScrollListener(new ArrowListScrollListener(this));
            }
        }
    }

    /**
     * Created once per instance and bound to this layout.
     */
    Runnable updateArrowsTask = new UpdateArrowsTask(this);
}
