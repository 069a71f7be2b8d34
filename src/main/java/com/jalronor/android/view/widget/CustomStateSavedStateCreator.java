/*
 * The Parcelable creator for MRCustomStateTextView.SavedState; it rebuilds the state from a Parcel
 * and allocates arrays of it.
 */
package com.jalronor.android.view.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of MRCustomStateTextView's saved state.
 */
final class CustomStateSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new MRCustomStateTextView.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MRCustomStateTextView.SavedState[size];
    }
}
