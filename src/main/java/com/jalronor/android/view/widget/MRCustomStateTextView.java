package com.jalronor.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.molibaby.android.R;

/**
 * TextView that adds two custom drawable states, highlight and current-selected, for state-list
 * drawables and colors to match. Their values come from XML attributes at construction and change
 * through the setters, which rebuild the drawable state. They survive instance-state saving
 * through SavedState, which writes and reads both flags in the same order.
 */
public class MRCustomStateTextView extends TextView {

    private static final int[] HIGHLIGHT_STATE = new int[] { R.attr.state_highlight };

    private static final int[] CURRENT_SELECTED_STATE = new int[] { R.attr.state_currentselected };
    
    private boolean highlight = false;
    
    private boolean currentSelected = false;

    public MRCustomStateTextView(Context context) {
        this(context, null);
    }
    
    public MRCustomStateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MRCustomStateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Styleable index 0 drives highlight and index 1 drives current-selected. An attribute
            // not set in XML leaves its false default.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MRCustomState);
            if (typedArray != null) {
                if (typedArray.hasValue(0))
                    setHighlight(typedArray.getBoolean(0, 
                            false));
                if (typedArray.hasValue(1))
                    setCurrentSelected(typedArray.getBoolean(1, 
                            false));
                // The TypedArray is recycled only after both values have been read.
                typedArray.recycle();
            }
        }
    }
    
    public final void setHighlight(boolean value) {
        // An unchanged value returns early. A change forces both a redraw and a rebuild of the
        // drawable state.
        if (this.highlight != value) {
            this.highlight = value;
            invalidate();
            refreshDrawableState();
        }
    }

    public final void setCurrentSelected(boolean value) {
        if (this.currentSelected != value) {
            this.currentSelected = value;
            invalidate();
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved, one for each custom state that may be merged below.
        int[] drawableStates = super.onCreateDrawableState(extraSpace + 2);
        // Highlight is merged only while the view is also selected; current-selected is merged
        // regardless of selection.
        if (highlight && isSelected())
            mergeDrawableStates(drawableStates, HIGHLIGHT_STATE);
        if (currentSelected)
            mergeDrawableStates(drawableStates, CURRENT_SELECTED_STATE);
        return drawableStates;
    }

    @Override
    public void onRestoreInstanceState (Parcelable state) {
        // Expects the object produced by onSaveInstanceState below. The superclass state is
        // restored first, then both flags through the setters.
        MRCustomStateTextView.SavedState savedState = (MRCustomStateTextView.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setHighlight(savedState.highlight);
        setCurrentSelected(savedState.currentSelected);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState () {
        Parcelable parcelable = super.onSaveInstanceState();
        MRCustomStateTextView.SavedState savedState = new MRCustomStateTextView.SavedState(parcelable);
        savedState.highlight = highlight;
        savedState.currentSelected = currentSelected;
        return savedState;
    }

    /**
     * After the superclass data, the parcel holds highlight and then currentSelected, both written
     * with writeValue as boxed Booleans.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new CustomStateSavedStateCreator();
        
        boolean highlight = false;
        
        boolean currentSelected = false;

        private SavedState(Parcel parcel) {
            super(parcel);
            // The read order must match writeToParcel. The casts unbox the values written there.
            highlight = (Boolean) parcel.readValue(null);
            currentSelected = (Boolean) parcel.readValue(null);
        }

        SavedState(Parcel parcel, byte unused) {
            this(parcel);
        }

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }
        
        @Override
        public String toString() {
            return "MRCustomStateTextView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " highLight=" + highlight + " currentSelected=" +
                    currentSelected;
        }

        @Override
        public void writeToParcel (Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(highlight);
            out.writeValue(currentSelected);
        }
    }
}
