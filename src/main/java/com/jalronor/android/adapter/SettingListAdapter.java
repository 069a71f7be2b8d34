/*
 * Lists SelectOption settings, one row each, showing the title and, when the option has labels,
 * its selected label. A row is clickable when its own option is enabled. The row's drawn enabled
 * state also requires the adapter-level enabled flag from BaseDataAdapter.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

import java.util.ArrayList;

public final class SettingListAdapter extends BaseDataAdapter {

    public SettingListAdapter() {}

    @Override
    public final Object getData() {
        return data;
    }

    @Override
    public final void setData(Object obj) {
        data = (ArrayList) obj;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        int i = 0;
        if (data != null)
            i = data.size();
        return i;
    }

    @Override
    public final Object getItem(int i) {
        Object obj = null;
        if (data != null && i >= 0 && i < data.size())
            obj = data.get(i);
        return obj;
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final boolean isEnabled(int i) {
        boolean flag;
        // ListView uses this for clicks and focus. Unlike isItemEnabled it ignores the
        // adapter-level flag, and a position outside the data counts as disabled.
        SelectOption selectoption = (SelectOption) getItem(i);
        if (selectoption != null)
            flag = selectoption.enabled;
        else
            flag = false;
        return flag;
    }

    @Override
    public final boolean isItemEnabled(int i) {
        boolean flag = false;
        // True only when the position holds an option, the adapter is enabled and the option is
        // enabled.
        SelectOption selectoption = (SelectOption) getItem(i);
        if (selectoption != null && enabled && selectoption.enabled)
            flag = true;
        return flag;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        boolean flag = true;
        View view2;
        View view1;
        if (view == null)
            view1 = LayoutInflater.from(viewgroup.getContext()).inflate(
                    R.layout.settingitem, null);
        else
            view1 = view;
        // In touch mode the selected look compares the row position with selectedPosition.
        if (viewgroup.isInTouchMode() && (view1 instanceof FunctionItemBaseView))
            ((FunctionItemBaseView) view1).setItemSelected(i == selectedPosition);
        view2 = view1.findViewById(R.id.ContentContainer);
        TextView textview = (TextView) view1.findViewById(R.id.NameTextView);
        TextView textview1 = (TextView) view1.findViewById(R.id.ValueTextView);
        SelectOption selectoption = (SelectOption) getItem(i);
        if (selectoption != null) {
            boolean flag1;
            // flag1 is the row's effective enabled state. For example, a disabled adapter with an
            // enabled option gives false.
            if (enabled && selectoption.enabled)
                flag1 = flag;
            else
                flag1 = false;
            if (view2 != null)
                view2.setEnabled(flag1);
            if (selectoption != null && textview != null && textview1 != null) {
                textview.setEnabled(flag1);
                textview.setText(selectoption.title);
                // Text colours follow only the option's own flag. A row disabled just by the
                // adapter keeps the normal colour lists, and only setEnabled reflects the adapter
                // flag.
                if (selectoption.enabled)
                    textview.setTextColor(viewgroup.getContext().getResources()
                            .getColorStateList(R.color.color_functiontitle));
                else
                    textview
                            .setTextColor(viewgroup
                                    .getContext()
                                    .getResources()
                                    .getColorStateList(
                                            R.color.color_function_disabled));
                textview1.setEnabled(flag1);
                // The value view shows getSelectedLabel when the option has at least one label and
                // is hidden otherwise, so a recycled row does not keep an old value.
                if (selectoption.labels != null && selectoption.labels.length > 0) {
                    textview1.setText(selectoption.getSelectedLabel());
                    textview1.setVisibility(View.VISIBLE);
                    if (selectoption.enabled)
                        textview1
                                .setTextColor(viewgroup
                                        .getContext()
                                        .getResources()
                                        .getColorStateList(
                                                R.color.color_functionsubtitle));
                    else
                        textview1
                                .setTextColor(viewgroup
                                        .getContext()
                                        .getResources()
                                        .getColorStateList(
                                                R.color.color_function_disabled));
                } else {
                    textview1.setVisibility(View.GONE);
                }
            }
            // The pressed state is forwarded only for the custom-state layout.
            if (view1 != null && (view1 instanceof MRCustomStateRelativelayout))
                ((MRCustomStateRelativelayout) view1).setCustomPressed(pressed);
        }
        return view1;
    }

    /**
     * The settings shown, one SelectOption per row, or null for an empty list.
     */
    private ArrayList data;
}
