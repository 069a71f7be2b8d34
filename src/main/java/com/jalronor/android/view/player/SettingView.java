/*
 * Settings panel whose FunctionItemView entries, found by number tag in a FunctionContainerView,
 * are filled with SelectOption menus built by PlayerController. getSettingItem maps a tag id to
 * one builder. refreshItem updates one entry, and refreshItems updates a fixed set chosen by
 * whether the item is a LiveChannel. The inner layout starts fully transparent, attaching posts a
 * SettingFocusRunnable, and detaching drops the adapters, the container and the controller.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.view.FunctionContainerView;
import com.jalronor.android.view.FunctionItemView;
import com.jalronor.android.view.widget.BounceListView;

public class SettingView extends RelativeLayout{
	
	private BounceListView listView = null;
	private BounceListView secondListView = null;
	private FunctionContainerView functionContainer;
	
	private PlayerController playerController = null;
	
	public SettingView(Context context) {
		super(context);
	}
	
    public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	//按设置项标签取对应的选项
	private SelectOption getSettingItem(int id) {
		SelectOption item = null;
		if(playerController == null)
			return item;
		// Unknown ids give null, and so does any id while playerController is null, so callers
		// leave the entry untouched.
		switch(id) {
		case 1017:
			item = playerController.buildAudioTrackMenu();
			break;
		case 1018:
			item = playerController.buildAudioChannelMenu();
			break;
		case 1022:
			item = playerController.buildSubtitleMenu();
			break;
		case 1009:
			item = playerController.buildFrameMenu();
			break;
		case 1033:
			item = playerController.buildProvinceMenu();
			break;
		case 1034:
			item = playerController.buildFavoriteMenu();
			break;
		case 1012:
			item = playerController.buildEpisodeMenu();
			break;
		case 1016:
			item = playerController.buildSpeedMenu();
			break;
		case 1032:
			item = playerController.buildSourceMenu();
			break;
		case 1015:
			item = playerController.buildDecodeMenu();
			break;
		default:	
		}
		return item;
	}
	
	public final LinearLayout getSettingLayout() {
		return (LinearLayout)findViewById(R.id.SettingviewLayout);
	}
		
	public final void refreshItem(int id) {
		// functionContainer must be set here, which holds from onFinishInflate until detach.
		FunctionItemView itemView = (FunctionItemView)functionContainer.findViewWithTag(id);
		if(itemView != null) {
			SelectOption item = getSettingItem(id);
			if(item != null)
				itemView.setItem(item);
		}
	}
	
	public final void refreshItems(PlayItem item) {
		boolean isLiveChannel = item instanceof LiveChannel;
		if(playerController != null && functionContainer != null) {
			int[] ids;
			// Live channels refresh 5 entries and other items 8. Ids whose builder returns null
			// are skipped.
			if(isLiveChannel) 
				ids = new int[] {1034, 1032, 1015, 1009, 1033};
			else 
				ids = new int[] {1012, 1032, 1015, 1009, 1016, 1022, 1018, 1017};
			int length = ids.length;
			for(int i = 0; i < length; i++) {
				SelectOption selectOption = getSettingItem(ids[i]);
				if(selectOption != null) {
					// Here the entry is looked up with the option's defaultIndex as its tag, not
					// with the id from ids.
					int id = selectOption.defaultIndex;
					FunctionItemView itemView = (FunctionItemView)functionContainer.findViewWithTag(id);
					if(itemView != null) {
						itemView.setItem(selectOption);
					}
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new SettingFocusRunnable(this));
	}

	@Override
	protected void onDetachedFromWindow() {
		// The fill-after animation is stopped and the adapters are detached before children are
		// removed. The nulled fields make refreshItems do nothing after detach.
		View view = findViewById(R.id.SettingviewLayout);
		if(view != null) {
			view.clearAnimation();
		}
		if(listView != null) {
			listView.setAdapter(null);
			listView = null;
		}	
		if(secondListView != null) {
			secondListView.setAdapter(null);
			secondListView = null;
		}		
		if(functionContainer != null) {
			functionContainer.removeAllViews();
			functionContainer = null;
		}
		playerController = null;
		removeAllViews();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		if(!isInEditMode()) {
			View view = findViewById(R.id.SettingviewLayout);
			if(view != null) {
				//初始隐藏设置布局
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(0);
				animation.setRepeatCount(0);
				animation.setFillAfter(true);
				view.startAnimation(animation);
			}
			functionContainer = (FunctionContainerView)findViewById(R.id.FunctionContainerView);
		}
		super.onFinishInflate();
	}
}
