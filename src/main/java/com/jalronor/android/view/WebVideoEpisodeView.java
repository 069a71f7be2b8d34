/*
 * Shows a two-pane episode picker: a season list on the left and an episode grid on the right,
 * filled from the VideoDetail given to setEpisodeSource. Choosing a season either reposts the
 * episodes that season already holds or asks VideoDataManager to load them. Either way, the data
 * reaches the grid through postToUi, which hands it to an EpisodeDataRunnable on the UI thread.
 * setEpisodeSource only fills the panes if onFinishInflate has already found them. While attached,
 * the view is registered on EventBus for play position changes; detaching unregisters it and drops
 * every view and data reference.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LinkRouter;
import com.jalronor.android.activity.WebVideoInfoActivity;
import com.jalronor.android.adapter.EpisodeTitleAdapter;
import com.jalronor.android.adapter.WebVideoItemAdapter;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.VideoCollection;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.PlaybackRecord;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.EpisodeList;
import com.jalronor.android.view.widget.BounceListView;
import com.jalronor.android.view.widget.MRArrowGridView;
import com.jalronor.android.view.widget.MRArrowListView;

import java.util.ArrayList;

public class WebVideoEpisodeView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, NotifyListener
{
	/**
	 * Season list; set only in onFinishInflate and nulled on detach.
	 */
	BounceListView listView;
	GridView gridView;
	VideoDetail source;
	WebVideoItemAdapter episodeAdapter;
	/**
	 * The season whose episodes the grid shows, or null for a non-seasonal source.
	 */
	VideoCollection currentGroup;
	Episode currentEpisode;
	/**
	 * Its tag, when it is an EpisodeList, is the list whose order the button shows and toggles.
	 */
	Button sortButton;
	
	public WebVideoEpisodeView(Context context)
	{
		super(context);
	}
	
	public WebVideoEpisodeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Stops early when item is null or has the same collection id as currentGroup, so clicking the
	 * season already shown does nothing. Otherwise it marks the row, scrolls a clipped edge row
	 * into view, clears the item adapter cache, and then either shows the season's episodes or
	 * loads them.
	 */
	final void selectItem(int index, EpisodeTitleAdapter adapter, VideoCollection item, View view)
	{
		boolean loadEpisodes = (item != null) && (currentGroup == null || (item == null || currentGroup.getCollectionId() != item.getCollectionId()));
		if(!loadEpisodes)
		{
			return;
		}
		
		if(adapter != null)
		{
			adapter.setSelectedPosition(index);
			if(this.listView != null)
			{
				this.listView.setCurrentPosition(index);
				int count =  this.listView.getChildCount();
				// Scroll correction only runs off TV, with a row view, and with more than four
				// rows laid out.
				if(!Utility.isTV() && view != null && count > 4)
				{
					// A first visible row whose top is cut off (y below 0) is pinned one row
					// height from the top. A last visible row that runs past the list's bottom is
					// placed count-2 row heights down; with 6 rows of height 66 that is an offset
					// of 264.
					if(index == this.listView.getFirstVisiblePosition() && view.getY() < 0)
					{
						this.listView.setSelectionFromTop(index, view.getHeight());
					}
					else if (index == this.listView.getLastVisiblePosition() && view.getY() + view.getHeight() > listView.getHeight())
					{
						listView.setSelectionFromTop(index, view.getHeight() * (count - 2));
					}
				}
			}
		}
		//clear cache for episode list
		if(this.episodeAdapter != null)
		{
			// clearCache is a static call on WebVideoItemAdapter; it runs only once the grid has
			// an adapter.
			WebVideoItemAdapter.clearCache();
		}
		
		// currentGroup is switched before the data arrives, so playEpisode and loadEpisodes
		// already use the new season.
		this.currentGroup = item;
		if(this.currentGroup.getItems() != null && this.currentGroup.getItems().size() != 0)
		{
			postToUi(currentGroup.getGroup());
		}
		else
		{
			loadEpisodes();
		}
	}
	
	// Opens the episode at the given grid position and remembers it as the current one
	static void playEpisode(WebVideoEpisodeView view, int position)
	{
		Episode item = (Episode) view.episodeAdapter.getItem(position);
		// Nothing is dispatched when the position has no item or no source is set.
		if (item != null && view.source != null)
		{
			PlaybackRecord record = new PlaybackRecord(item, null, null);
			record.videoId = view.source.videoId;
			record.name = view.source.title;
			// collectionId and playTag are filled only when a season is current, and playTag only
			// if that season's title is non-empty.
			if (view.currentGroup != null)
			{
				record.collectionId = view.currentGroup.getCollectionId();
				String title = view.currentGroup.getTitle();
				if (!Utility.stringIsEmpty(title))
				{
					record.playTag = title;
				}
			}
			view.currentEpisode = item;
			if (view.currentGroup != null)
			{
				view.source.selectSeason(view.currentGroup.getCollectionId());
			}
			view.source.setCurrentEpisode(view.currentEpisode);
			// The action type is the ordinal of TopicCardType.Episode, so reordering that enum
			// changes the value sent.
			LinkRouter.dispatch(view.getContext(), new ActionItem(TopicCardType.Episode.ordinal(), record));
		}
	}
	
	/**
	 * Static entry that forwards to postToUi.
	 */
	static void postData(WebVideoEpisodeView view, Object data)
	{
		view.postToUi(data);
	}
	
	void postToUi(Object data)
	{
		// Every update to the episode grid passes through here and is run on the UI thread.
		Utility.runInUIThread(new EpisodeDataRunnable(this, data));
	}
	
	private void loadEpisodes()
	{
		// Does nothing when no source is set.
		if (this.source != null)
		{
			Context context = this.getContext();
			AppHelper.refreshActivity(context);
			// forceRefresh stays true unless the host is a WebVideoInfoActivity whose result is
			// ready.
			boolean forceRefresh = true;
			if (context instanceof WebVideoInfoActivity)
			{
				forceRefresh = !((WebVideoInfoActivity) context).isResultReady();
			}
			VideoDataManager.instance.requestEpisodeList(this.source, this.currentGroup, new EpisodeLoadCallback(this, context), forceRefresh);
		}
	}
	
	/**
	 * Order 1 shows the ascending text and icon, and any other order the descending ones. Without
	 * an EpisodeList tag, the text falls back to ascending and the icon is left unchanged.
	 */
	public final void updateSortButton()
	{
		if(sortButton != null)
		{
			Object tag = sortButton.getTag();
			if(tag != null && (tag instanceof EpisodeList))
			{
				int order = ((EpisodeList)tag).getOrder();
				sortButton.setText(order == 1 ? R.string.webvideoinfo_option_episode_ascsort : R.string.webvideoinfo_option_episode_dessort);
				sortButton.setCompoundDrawablesWithIntrinsicBounds(order == 1 ? R.drawable.icon_ordebtn_asc : R.drawable.icon_ordebtn_des, 0, 0, 0);
			}
			else
			{
				sortButton.setText(R.string.webvideoinfo_option_episode_ascsort);
			}
		}
	}
	
	public final void setEpisodeSource(VideoDetail data)
	{
		// Null data is ignored and the previous source stays in place.
		if (data == null)
		{
			return;
		}
		
		this.source = data;
		if(gridView != null)
		{
			// A new grid adapter is made on each call, keyed by the source's videoId.
			episodeAdapter = new WebVideoItemAdapter();
			episodeAdapter.setCategoryId(source.videoId);
			gridView.setAdapter(episodeAdapter);
		}
		
		currentGroup = source.getCurrentSeason();
		if(source.isSeasonal())
		{
			if (listView != null)
			{
				// With no current season the first row is selected; a season missing from
				// getSeasons yields indexOf's -1, which is passed on unchanged.
				int selectedPosition = currentGroup == null ? 0 : source.getSeasons().indexOf(currentGroup);
				EpisodeTitleAdapter seasonAdapter = new EpisodeTitleAdapter(selectedPosition);
				listView.setAdapter(seasonAdapter);
				// The adapter receives a copy of the season list, not the source's own list.
				seasonAdapter.setList(new ArrayList<VideoCollection>(source.getSeasons()));
				listView.requestFocus();
				listView.setCurrentPosition(selectedPosition);
				// Episodes are shown or loaded only when a current season exists and the list pane
				// was found.
				if (currentGroup != null)
				{
					boolean loadEpisodes = (currentGroup.getItems() == null || currentGroup.getItems().size() == 0);
					if (loadEpisodes)
					{
						loadEpisodes();
					}
					else
					{
						postToUi(currentGroup.getGroup());
					}
				}
			}
		}
		else
		{
			// Non-seasonal sources hide the season pane and the divider, give focus to the grid,
			// and use the source's current episode list.
			if(listView != null)
			{
				((View) listView.getParent()).setVisibility(View.GONE);
			}
			
			View spilt = findViewById(R.id.spilt);
			if (spilt != null)
			{
				spilt.setVisibility(View.GONE);
			}
			
			if(gridView != null)
			{
				gridView.requestFocus();
			}
			EpisodeList item = source.getCurrentEpisodeList();
			if (item != null && item.getItems() != null && item.getItems().size() != 0)
			{
				postToUi(item);
			}
			else
			{
				loadEpisodes();
			}
		}
	}
	
	@Override
	public void notify(String tag, Object from, Object data)
	{
		if ("notify_webvideoplayposition_changed".equals(tag))
		{
			// Only the play-position tag is handled, and only while the grid has an adapter.
			if(episodeAdapter != null)
			{
				Utility.runInUIThread(new EpisodeNotifyRunnable(this, data));
			}
		}
		
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Paired with unregister in onDetachedFromWindow; EpisodeFocusRunnable is posted so it
		// runs after attachment completes.
		EventBus.getInstance().register("notify_webvideoplayposition_changed", this);
		this.post(new EpisodeFocusRunnable(this));
	}

	@Override
	public void onClick(View v)
	{
		// Flips the order between 0 and 1: 0 becomes 1, and 1 or any other value becomes 0. Every
		// other season's list gets the same order, so switching seasons keeps the chosen sort. The
		// tapped list is then reposted.
		if (sortButton != null && sortButton.getTag() != null && sortButton.getTag() instanceof EpisodeList)
		{
			EpisodeList item = (EpisodeList) sortButton.getTag();
			int order = item.getOrder() == 0 ? 1 : 0;
			item.setOrder(order);
			if (this.source != null) {
				ArrayList<VideoCollection> seasons = this.source.getSeasons();
				if (seasons != null && seasons.size() > 0) {
					for (VideoCollection season : seasons) {
						if (season != null && season.getGroup() != null && season.getGroup() != item)
						{
							season.getGroup().setOrder(order);
						}
					}
				}
			}
			postToUi(item);
		}

	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Once detached, the panes and sort button stay null even if the view is attached again,
		// since only onFinishInflate sets them.
		EventBus.getInstance().unregister(this);
		super.onDetachedFromWindow();
		
		if(episodeAdapter != null)
		{
			episodeAdapter.clear();
			episodeAdapter = null;
		}
		
		Context activity = this.getContext();	
		if (activity instanceof WebVideoInfoActivity)
		{
			((WebVideoInfoActivity) activity).showLoadingPopup();
		}
		
		listView = null;
		gridView = null;
		source = null;
		currentGroup = null;
		currentEpisode = null;
		sortButton = null;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Skipped in the layout editor; the casts require leftView and rightView to be the arrow
		// wrapper widgets holding a BounceListView and a GridView.
		if(!this.isInEditMode())
		{
			MRArrowListView leftView = (MRArrowListView) findViewById(R.id.leftView);
			listView = (BounceListView) leftView.getListView();
			listView.setOnItemClickListener(this);
			listView.initStyle();
			listView.setItemHeight((int)getResources().getDimension(R.dimen.dp_66));
			listView.setOnKeyListener(new EpisodeKeyListener(this));
			
			MRArrowGridView rightView = (MRArrowGridView) findViewById(R.id.rightView);
			gridView = rightView.getGridView();
			gridView.setOnKeyListener(new EpisodeEnterListener(this));
			gridView.setOnItemClickListener(new EpisodeItemClickListener(this));
			
			sortButton = (Button) findViewById(R.id.sortBtn);
			sortButton.setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Handles clicks in the season list only; grid clicks go to EpisodeItemClickListener.
		selectItem(position, (EpisodeTitleAdapter) parent.getAdapter(), (VideoCollection) parent.getItemAtPosition(position), view);
	}

}
