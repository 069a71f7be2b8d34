/*
 * A filter-condition chip that shows the `displayName` of a `QueryParam` in an `MRTextView`. The
 * text view is found on inflate, cleared on detach and found again on attach. Enabled and selected
 * states are mirrored onto the text, together with a "current selected" flag.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.jalronor.android.media.QueryParam;
import com.jalronor.android.view.widget.MRTextView;

public class WebVideoConditionView extends LinearLayout {	
	private MRTextView conditionText;
	
	public WebVideoConditionView(Context context) {
		super(context);
	}
	
	public WebVideoConditionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WebVideoConditionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setCondition(QueryParam q) {
		if (q != null && conditionText != null) {
			conditionText.setText(q.displayName);
		}
	}
	
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        conditionText = null;
    }    

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (conditionText == null && !this.isInEditMode()) {
			conditionText = (MRTextView) findViewById(R.id.filterconditiontext);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(!this.isInEditMode()) {
			conditionText = (MRTextView) findViewById(R.id.filterconditiontext);
		}
	}
	
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (conditionText != null) {
            conditionText.setEnabled(enabled);
            // A disabled chip is marked current and an enabled one is not.
            conditionText.setCurrentSelected(!enabled);
        }        
    }
    
    @Override
    public void setSelected(boolean selected) {
    	if (conditionText != null) {
    		conditionText.setSelected(selected);
    		// Selected gives true, while unselected gives true only when the text is disabled; for
    		// example, selected false on an enabled chip gives false.
    		conditionText.setCurrentSelected(selected ? selected : !conditionText.isEnabled());
    	}
    	super.setSelected(selected);
    }	
}
