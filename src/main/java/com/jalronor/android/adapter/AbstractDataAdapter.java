/*
 * Abstract base for the adapters in this package; it adds nothing to BaseAdapter itself.
 */
package com.jalronor.android.adapter;

import android.widget.BaseAdapter;

public abstract class AbstractDataAdapter extends BaseAdapter
{
}
