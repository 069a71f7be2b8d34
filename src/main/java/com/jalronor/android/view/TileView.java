/*
 * A focusable, resizable tile that shows one topic card. `getLayoutType` picks a style from the
 * card's layout span and from whether its card key and image are empty. `getLayoutResource` maps
 * that style to a layout, and `onFinishInflate` finds the child views and attaches focus, key and
 * click handlers to the content area. `bind` then applies colours and text and starts asynchronous
 * image loads whose callbacks hold this tile. On focus the tile grows around its centre by a
 * factor from `computeScale` and moves the shared border to itself. Some edge D-pad presses are
 * handed to the nearest enclosing `TileContainerView` instead of normal focus search.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.CachedImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.media.TopicCard;

public class TileView extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener, ViewSizeFocusable {
	private RelativeLayout contentLayout = null;
	TextView titleView = null;
	private TextView subTitleView = null;
	ImageView imageView = null;
    ImageView iconView = null;
    LinearLayout titleBgLayout = null;
    private View gradientLayout = null;
    TopicCard tileData = null;
    
    TileStyle layoutType;
    private boolean endOfRow;

    public WhiteBorderView borderView = null;
    
    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public static int getLayoutResource(TileStyle layoutType) {
    	return layoutType == TileStyle.V ? R.layout.tileview_v_layout : 
			   layoutType == TileStyle.H ? R.layout.tileview_h_layout : 
			   layoutType == TileStyle.Big ? R.layout.tileview_big_layout : 
			   layoutType == TileStyle.NoIcon ? R.layout.tileview_noicon_layout : R.layout.tileview_layout;    
    }
 
    /**
     * Cards wider than tall become NoIcon when the card key is empty, H when an image exists, and
     * Default otherwise; taller cards follow the same rule with V. Square cards of span 2 or more
     * are Big, whatever their key or image. For example, layoutX 2 and layoutY 1 with a key and an
     * image give H, and 1 by 1 with an empty key gives NoIcon.
     */
    public static TileStyle getLayoutType(TopicCard tileData) {
    	 TileStyle layoutType =  tileData.layoutX > tileData.layoutY ? 
    					(Utility.stringIsEmpty(tileData.cardKey) ? TileStyle.NoIcon : 
    					 !Utility.stringIsEmpty(tileData.image) ? 
    					 TileStyle.H : TileStyle.Default )  : 
    					tileData.layoutY > tileData.layoutX ? 
    					(Utility.stringIsEmpty(tileData.cardKey) ? TileStyle.NoIcon : 
    						(!Utility.stringIsEmpty(tileData.image) ?
    						 TileStyle.V : TileStyle.Default)) :  
    					(tileData.layoutY == tileData.layoutX && tileData.layoutX >= 2) ? TileStyle.Big :
    					(Utility.stringIsEmpty(tileData.cardKey) ? TileStyle.NoIcon : TileStyle.Default);
    	 return layoutType;
    }    
    
    public static int getIconBaseSize() {
		 // Multiplying before dividing keeps integer precision; a short side of 1080 gives 1080 *
		 // 200 / 720 = 300.
		 return (AppHelper.getScreenShortSide()) * 200 /720;
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(!this.isInEditMode()) {
	        // Any of these lookups may return null when the inflated layout lacks that id, which
	        // is why `bind` and `resize` check each view first.
	        contentLayout = (RelativeLayout) findViewById(R.id.TileContent);	
	        titleView = (TextView) findViewById(R.id.TileTitle);	
	        subTitleView = (TextView) findViewById(R.id.TileSubTitle);		
	        imageView  = (ImageView) findViewById(R.id.TileImage);			
	        iconView = (ImageView) findViewById(R.id.TileIcon);	
	        titleBgLayout = (LinearLayout) findViewById(R.id.TitleBg);
	        gradientLayout = findViewById(R.id.GradientLayout);

		        
			// Focus, keys and clicks are all taken on the content area, not on the tile itself, so
			// `onFocusChange` is driven by that child's focus.
			if( contentLayout != null ) {
				contentLayout.setFocusable(true); 
				contentLayout.setOnFocusChangeListener(this);
				contentLayout.setOnKeyListener(this);
				contentLayout.setOnClickListener(new TileClickListener(this));
			}
		}
	}    
    
    public final void bind(TopicCard aQueryItem, TileStyle aLayoutType, CachedImageLoader aImageLoader) {
    	tileData = aQueryItem;
    	layoutType = aLayoutType;
    	// With a null card the tile keeps its old text and images, and only the stored data and
    	// style are replaced.
    	if( tileData != null ) {
    		this.setTag(aQueryItem);		
    		
    		if(contentLayout != null) {
    			// A start colour of 0 means no background is set. A non-zero start with a zero end
    			// gives a solid colour; otherwise a linear gradient is built from both colours.
    			if( tileData.backgroundStart != 0 ) {
	    			if( tileData.backgroundEnd == 0 ) {	    				
	    				contentLayout.setBackgroundColor(tileData.backgroundStart);
	    			} else {
						GradientDrawable.Orientation[] oArray = GradientDrawable.Orientation.values();			
			    		// `backgroundType` is used directly as an index into the Orientation enum
			    		// order, so it must lie within that enum's range or the lookup throws.
			    		GradientDrawable.Orientation orientation = oArray[tileData.backgroundType];
			    		GradientDrawable drawable = new GradientDrawable(orientation, new int[] {tileData.backgroundStart, tileData.backgroundEnd});
			    		drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);	
			    		contentLayout.setBackgroundDrawable(drawable);
	    			}
    			}
    		}
			
			// An empty title leaves whatever text the view already shows.
			if( titleView != null && !Utility.stringIsEmpty(tileData.title)) {				
				titleView.setText(tileData.title);
			}		

			if ( subTitleView != null) {
				if( !Utility.stringIsEmpty(tileData.desc) ) {
					subTitleView.setText(tileData.desc);	
					subTitleView.setVisibility(View.VISIBLE);
				} else  {
					// Default and H tiles keep the subtitle's space
					if( aLayoutType == TileStyle.Default || aLayoutType == TileStyle.H) {
						subTitleView.setVisibility(View.INVISIBLE);
					} else {
						// V, Big and NoIcon tiles collapse the subtitle entirely so the other
						// views can take its space.
						subTitleView.setVisibility(View.GONE);
					}
				}
			}
			
			if( imageView != null && !Utility.stringIsEmpty(tileData.image)) {
				// When a background colour is set, the image view keeps the visibility it has in
				// the layout.
				if( tileData.backgroundStart == 0 ) {
					imageView.setVisibility(View.VISIBLE);
				}
				// The loader receives the source, its cache file path, the card's tag and a
				// callback bound to this tile; the result arrives later through that callback.
				String imagePath = CacheManager.getCacheFile(tileData.image, CacheType.Image);
				aImageLoader.load(tileData.image, imagePath, tileData.tag, new TileIconCallback(this));
			}        

			// A NoIcon tile that has an image hides the title bar so the image shows unobstructed.
			if( layoutType == TileStyle.NoIcon ) {
				if ( !Utility.stringIsEmpty(tileData.image) ) {
					if(titleBgLayout != null)
						titleBgLayout.setVisibility(View.GONE);
				}
			} else {
				if(iconView != null) {
					ViewGroup.LayoutParams iconSize = iconView.getLayoutParams();
					// Big tiles use 77% of the base size and every other style uses half; with a
					// base of 300 that is 231 or 150 pixels square.
					int iconWidth = (int) ((layoutType == TileStyle.Big) ? (TileView.getIconBaseSize() * 0.77f) : (TileView.getIconBaseSize() * 0.5f));
					iconSize.width = iconWidth;
					iconSize.height = iconWidth;
					iconView.setLayoutParams(iconSize);
					
					if( !Utility.stringIsEmpty(tileData.cardKey)) {
							String imagePath = CacheManager.getCacheFile(tileData.cardKey, CacheType.Image);
							aImageLoader.load(tileData.cardKey, imagePath, tileData.tag, new TileBackgroundCallback(this));
					}
				}
			}
    	}		
	}
    
	/**
	 * Empty titles are ignored; otherwise both the bound card and the on-screen text are updated
	 * so they stay in step.
	 */
	public final void setTitle(String title) {
		if (!Utility.stringIsEmpty(title)) {
			if (tileData != null) {
				tileData.title = title;
			}
			if (titleView != null) {
				titleView.setText(title);
			}
		}
	}
    
	/**
	 * Read by `dispatchKeyEvent` to decide whether a right press leaves the row.
	 */
	public final void setEndOfRow(boolean isEndOfRow) {
		this.endOfRow = isEndOfRow;
	}
	
	/**
	 * Cached zoom factor; 0 means not yet computed. Once set it is not recomputed, so a later
	 * `resize` keeps the first factor.
	 */
	private float scaleFactor = 0.0f;
	private float computeScale() {
		int tileWidth = contentLayout.getWidth();
		int tileHeight = contentLayout.getHeight();

		if (tileWidth == 0 || tileHeight == 0) {
			// Before layout the size is 0, so 0 is returned without caching and a later call tries
			// again.
			return 0;
		}
		
		if (scaleFactor == 0.0f) {
			// The factor limits growth to at most 40 px wide and 20 px high. A 400 by 200 tile
			// gives min(0.1, 0.1) = 0.1, and a 200 by 200 tile gives min(0.2, 0.1) = 0.1, so it
			// grows by 20 px each way.
			scaleFactor = Math.min(40.0f / contentLayout.getWidth(), 20.0f / contentLayout.getHeight());
		}
		
		return scaleFactor;
	}
	
    @Override
    public final int getWidthValue() {
    	// Reports the size the tile reaches when zoomed; a 400 px width with a factor of 0.1 gives
    	// 440.
    	return (contentLayout != null) ? (int)(contentLayout.getWidth() * (computeScale() + 1)) : 0;
    }
    
    @Override
    public final int getHeightValue() {
    	return (contentLayout != null) ? (int)(contentLayout.getHeight() * (computeScale() + 1)) : 0;
    }
    
    @Override
    public final Point getLocation() {
    	Point pt = new Point();
    	// The centre of the tile in its parent's coordinates.
    	pt.x= getLeft() + getWidth() / 2;
    	pt.y = getTop() + getHeight() /2;
    	return pt;
    }

    public final void resize(int width, int height, TileStyle layoutType) {
    	if (contentLayout != null) {
    		// Fresh layout params fix the content to the exact size, replacing any margins or
    		// weights the layout gave it.
    		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));	        	    	
    	}
    	if (gradientLayout != null) {
    		ViewGroup.LayoutParams params = gradientLayout.getLayoutParams();
    		// The gradient overlay covers half the width for H tiles and half the height for V
    		// tiles; other styles keep its size.
    		if (layoutType == TileStyle.H) {
    			params.width = width / 2;
    		} else if (layoutType == TileStyle.V) {
    			params.height = height / 2;
    		}
    		gradientLayout.setLayoutParams(params);
    	}
	}    
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int SnapScrollKeyCode = event.getKeyCode();
        // Only key-down events are redirected. Up with a layoutHeight of 0, left with a
        // layoutWidth of 0, and right at the end of a row go to the container. Because && binds
        // tighter than ||, the up test is grouped like the other two.
        if (action == KeyEvent.ACTION_DOWN) { 
        	if(tileData != null && 
			   (SnapScrollKeyCode == KeyEvent.KEYCODE_DPAD_UP && tileData.layoutHeight == 0 ||
			   (SnapScrollKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && tileData.layoutWidth == 0) ||
			   (SnapScrollKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && endOfRow))) {
				TileContainerView parent = null;
				ViewParent vParent = this.getParent();
				// At most five ancestors are searched. If no `TileContainerView` is found, the
				// event falls through to normal dispatch.
				int i = 5;
				while(i > 0 && vParent != null) {
					if( vParent instanceof TileContainerView ) {
						parent = (TileContainerView) vParent;
						break;
					}
					vParent = vParent.getParent();
					i--;
				}
				
				if( parent != null) {
					parent.handleKey(SnapScrollKeyCode);
					// Returning true consumes the press so the default focus search does not also
					// move focus.
					return true;
				}
    		}
		}
		return super.dispatchKeyEvent(event);
    }
    
    public final TopicCard getTileData() {
    	return tileData;
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    }
    
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		this.setSelected(hasFocus);
		if (hasFocus) {
			// Raising the focused tile keeps its enlarged drawing above its neighbours.
			bringToFront();
			if (borderView != null) {
				borderView.setTarget(this);
			}
			// Both zooms pivot on the tile's centre. Growing takes 50 ms, shrinking takes 100 ms,
			// and fillAfter holds the end scale. If `computeScale` returns 0, the animation leaves
			// the size unchanged.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f + computeScale(), 1.0f, 1.0f + computeScale(),
					 Animation.RELATIVE_TO_SELF, 0.5f,
					 Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(50);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setAnimationListener(new TileIconFadeInListener(this));
			this.startAnimation(scaleAnimation);
		} else {
			if (borderView != null) {
				borderView.hide();
			}
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f + computeScale(), 1.0f, 1.0f + computeScale(), 1.0f,
					 Animation.RELATIVE_TO_SELF, 0.5f,
					 Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(100);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setAnimationListener(new TileIconFadeOutListener(this));
			this.startAnimation(scaleAnimation);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
        // Enter or D-pad centre on key-up becomes a click on the tile and is consumed; any other
        // key returns false and continues through normal handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if( keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) {
            	this.performClick();
            	result = true;
            }
        }
		return result;
	}

}
