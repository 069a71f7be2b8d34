/*
 * Shows the choices of one SelectOption as rows. The row count comes from labels, and each row's
 * name comes from values or else labels. An optional tag appears in a second text view, and the
 * row at config.selectedIndex is highlighted. getOptionValue returns the payload behind a row.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;
import com.jalronor.android.view.widget.MRTextView;

public final class OptionListAdapter extends BaseDataAdapter {

    public OptionListAdapter() {
        config = null;
    }

    @Override
    public final Object getData() {
        return config;
    }

    @Override
    public final void setData(Object obj) {
        config = (SelectOption) obj;
        notifyDataSetChanged();
    }

    public final SelectOption getConfig() {
        return config;
    }

    @Override
    public final boolean isItemEnabled(int i) {
        return true;
    }

    public final Object getOptionValue(int i) {
        Object obj;
        // Bounds-checked: returns null when there is no config, no payloads or an index outside
        // them.
        if (config != null && config.payloads != null && i >= 0
                && i < config.payloads.length) {
            obj = config.payloads[i];
        } else {
            obj = null;
        }
        return obj;
    }

    @Override
    public final int getCount() {
        int i = 0;
        // With no config or no labels there are zero rows, which also keeps getView from running
        // without a config.
        if (config != null && config.labels != null)
            i = config.labels.length;
        return i;
    }

    @Override
    public final Object getItem(int i) {
        Object obj;
        // values win over labels at the same index. For example, 2 values and 3 labels make row 2
        // show labels[2]. An index outside both gives "".
        if (config != null && config.values != null && i >= 0
                && i < config.values.length)
            obj = config.values[i];
        else if (config != null && config.labels != null && i >= 0
                && i < config.labels.length)
            obj = config.labels[i];
        else
            obj = "";
        return obj;
    }

    @Override
    public final long getItemId(int i) {
        // Row ids are the positions.
        return (long)i;
    }

    @Override
    public final View getView(int position, View convertview, ViewGroup viewgroup) {
        boolean flag = true;
        View view;
        String item;
        String s;
        MRTextView mrtextview;
        TextView textview1;
        if (convertview == null)
            view = LayoutInflater.from(viewgroup.getContext()).inflate(
                    R.layout.settingitemopt, null);
        else
            view = convertview;
        if (viewgroup.isInTouchMode() && (view instanceof FunctionItemBaseView))
            ((FunctionItemBaseView) view).setItemSelected(position == selectedPosition);
        mrtextview = (MRTextView) view.findViewById(R.id.NameTextView);
        textview1 = (TextView) view.findViewById(R.id.ValueTextView);
        // The cast requires values and labels to hold Strings.
        item = (String) getItem(position);
        // Tags are optional per row. A missing or empty tag hides the value view, so a recycled
        // row does not keep an old tag.
        if (config != null && config.tags != null && position >= 0 && position < config.tags.length) {
            s = config.tags[position];
        } else {
            s = "";
        }
        if (mrtextview != null) {
            if (item == null)
                item = "";
            mrtextview.setText(item);
            mrtextview.setEnabled(enabled);
            boolean flag1;
            // config is used without a null check here, which relies on getCount returning 0 when
            // config is null.
            if (position == config.selectedIndex)
                flag1 = flag;
            else
                flag1 = false;
            mrtextview.setHighlight(flag1);
        }
        if (textview1 != null) {
            if (Utility.stringIsEmpty(s)) {
                textview1.setVisibility(View.GONE);
            } else {
                textview1.setVisibility(View.VISIBLE);
                textview1.setText(s);
            }
            textview1.setEnabled(enabled);
        }
        View view2 = view.findViewById(R.id.ContentContainer);
        if (view2 != null)
            view2.setEnabled(enabled);
        // The pressed state is forwarded only when the row is the custom-state layout.
        if (view != null && (view instanceof MRCustomStateRelativelayout))
            ((MRCustomStateRelativelayout) view).setCustomPressed(pressed);
        return view;
    }

    private SelectOption config;
}
