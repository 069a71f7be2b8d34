/*
 * A row that shows one site's name and icon. `setSite` stores the site, fills both views and
 * resets the name to enabled and unselected. Callers can then toggle those two states. The child
 * views are found on inflate, dropped on detach and looked up again on attach, so a reattached row
 * still works.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.media.SiteSource;

public class UrlParserItemView extends LinearLayout {
	private ImageView iconView;
	private TextView nameView;
	private SiteSource site;

	public UrlParserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UrlParserItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public UrlParserItemView(Context context) {
		super(context);
	}

	public final SiteSource getSite() {
	    return site;
	}

	public final void setSite(SiteSource site) {
	    // A null site is ignored, so the previous site and its text stay in place.
	    if (site != null) {
	        this.site = site;
	        if (nameView != null) {
                nameView.setText(site.getSiteName());
            }
	        if (iconView != null) {
	            // The site key is used as a drawable resource id.
	            iconView.setImageResource(site.getSiteKey());
	        }
	        setNameEnabled(true);
	        setNameSelected(false);
	    }
	}
	
	public final void setNameEnabled(boolean enabled) {
	    if (nameView != null) {
	        nameView.setEnabled(enabled);
	    }
	}
	
	public final void setNameSelected(boolean selected) {
	    if (nameView != null) {
	        nameView.setSelected(selected);
	    }
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores the references that `onDetachedFromWindow` cleared; if either one is missing,
		// both are looked up again.
		if(!this.isInEditMode() && (iconView == null || nameView == null)) {
			iconView = (ImageView) findViewById(R.id.siteImg);
			nameView = (TextView) findViewById(R.id.siteName);
		}
	}
	
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        iconView = null;
        nameView = null;
    }    

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		if(!this.isInEditMode()) {
			iconView = (ImageView) findViewById(R.id.siteImg);
			nameView = (TextView) findViewById(R.id.siteName);
		}
	}	
}
