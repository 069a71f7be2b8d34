/*
 * Shows the details of one web video (thumbnail, title, play button, episode picker and favorite
 * toggle) and starts playback through WebVideoUrlParserActivity. onCreate settles which video id
 * to show, taking it from the intent or from VideoDataManager's current video, and finishes when
 * neither gives a positive id. onAttachedToWindow then posts WebVideoInfoInitTask. The static
 * helpers take the activity as an argument so background and UI tasks can drive it: loadVideoInfo
 * wires the buttons and starts VideoInfoLoadTask, and onVideoInfoUpdated tidies the loaded detail
 * and schedules the play-position and binding tasks. Shared state is videoItem, webVideoId,
 * resultReady and favoriteChanged; notify swaps the video and reposts InfoRefreshTask.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.MoliStat;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.Favorite;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoDetail;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.view.WebVideoEpisodeView;
import com.jalronor.android.view.WebVideoRelatedView;
import com.jalronor.android.view.widget.MenuPopup;
import com.jalronor.android.view.widget.PopupPosition;

import java.io.File;

public class WebVideoInfoActivity extends MRBaseActivity implements
		View.OnClickListener, NotifyListener {
	/**
	 * The video on screen, or null when only an id is known; onCreate and notify keep it in step
	 * with VideoDataManager's current video.
	 */
	WebVideo videoItem;
	Button playButton;
	WebVideoRelatedView relatedView;
	public final int playRequestCode = 1001, episodeRequestCode = 1002;
	/**
	 * Set when the attention button adds or removes a favorite; onDestroy posts
	 * "notify_myfavorite_changed" only when it is true.
	 */
	private boolean favoriteChanged = false;
	/**
	 * The first onResume is skipped because onCreate has just set things up; every later resume
	 * rereads the current video and refreshes the play button.
	 */
	private boolean firstResume = true;

	/**
	 * Records the view stat and shows the default thumbnail before any network work. A videoId of
	 * 0 or less still wires the buttons but starts no load.
	 */
	static void loadVideoInfo(WebVideoInfoActivity activity, int videoId) {
		MoliStat.recordCounts("ViewVideo", new String[] { "video" },
				new String[] { String.valueOf(videoId) });
		activity.loadThumbnail(true);
		if (activity.playButton != null) {
			activity.playButton.setOnClickListener(activity);
			activity.playButton.requestFocus();
			activity.setPlayButtonSelected(true);
		}
		activity.findViewById(R.id.info_Episode).setOnClickListener(activity);
		Button button = (Button) activity.findViewById(R.id.info_attention);
		button.setOnClickListener(activity);
		// The label is the only favorite state kept here, because onClick compares the button text
		// to decide between add and remove.
		button.setText(Favorite.findFavorite(videoId) == null ? R.string.webvideoinfo_add_attention
				: R.string.webvideoinfo_cancel_attention);
		// While the detail is not loaded yet, this puts the loading text on the play button.
		activity.updatePlayButton(null);
		if (videoId > 0) {
			activity.showLoading();
			Utility.runInBackground(new VideoInfoLoadTask(activity, videoId));
		}
	}

	static void applyEpisode(WebVideoInfoActivity activity, Episode episode) {
		activity.updatePlayButton(episode);
	}

	/**
	 * Setting resultReady makes onVideoInfoUpdated drop detail.status; the return value is always
	 * true.
	 */
	static boolean markResultReady(WebVideoInfoActivity activity) {
		activity.resultReady = true;
		return true;
	}

	static void reloadThumbnail(WebVideoInfoActivity activity) {
		activity.loadThumbnail(false);
	}

	/**
	 * A blank detail title falls back to the list title, and the list item takes the detail's intro
	 * as its description. Once a result is marked ready, the status is dropped before saving and
	 * display.
	 */
	static void onVideoInfoUpdated(WebVideoInfoActivity activity) {
		if (activity.videoItem != null) {
			VideoDetail detail = activity.videoItem.getDetail();
			if (detail != null) {
				if (Utility.stringIsEmpty(detail.title)) {
					detail.title = activity.videoItem.title;
				}
				activity.videoItem.description = detail.intro;
				if (activity.resultReady) {
					detail.status = null;
				}
			}
			// Both tasks are scheduled even when detail is null, and they receive that null.
			Utility.runInBackground(new PlayPositionUpdateTask(activity, detail));
			Utility.runInUIThread(new InfoBindTask(activity, detail));
			// If status was cleared above, the toast text is the empty string.
			if (detail != null && detail.hasStatusError()) {
				activity.showToast(detail.status == null ? "" : detail.status.message, Gravity.BOTTOM);
			}
		}
	}

	static void refreshWithFavorite(WebVideoInfoActivity activity) {
		activity.refreshState(true);
	}

	/**
	 * Picks the label: with an episode, a seasonal detail prefixes the current season title
	 * (season "S2" and episode "E5" give "S2E5"); with no episode, only a single video gets its
	 * title; with no detail, the loading text is shown. A non-single detail with no episode keeps
	 * its old text. The tag always takes episodeItem, and onClick reads the chosen episode back
	 * from it.
	 */
	private void updatePlayButton(Episode episodeItem) {
		if (videoItem != null && playButton != null) {
			VideoDetail detail = videoItem.getDetail();
			String playName = "";
			if (episodeItem != null && detail != null) {
				playName = detail.isSeasonal() ? detail.getCurrentSeason()
						.getTitle() + episodeItem.title : episodeItem.title;
				playButton.setText(String.format(
						getString(R.string.webvideoinfo_option_play), playName));
			} else if (detail != null) {
				if (detail.isSingle()) {
					playName = detail.title;
					playButton.setText(String.format(
							getString(R.string.webvideoinfo_option_play),
							playName));
				}
			} else {
				playButton
						.setText(getString(R.string.webvideoinfo_option_play_loading));
			}
			playButton.setTag(episodeItem);
		}
	}

	/**
	 * Pending grid position taken from ImageLoader when the episode popup opens; showLoadingPopup
	 * reads it as a 0 check and then resets it to -1.
	 */
	private int relatedPosition = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_play:
			setPlayButtonSelected(true);
			if (videoItem != null) {
				VideoDetail videoDetail = videoItem.getDetail();
				// Nothing starts unless the detail is loaded and has no status error.
				if (videoDetail != null && !videoDetail.hasStatusError()) {
					Intent itent = new Intent(this,
							WebVideoUrlParserActivity.class);
					itent.putExtra("webvideoId", videoDetail.videoId);
					itent.putExtra("webvideoName", videoDetail.title);
					Episode episode = null;
					Object object = v.getTag();
					if (object != null && object instanceof Episode) {
						episode = (Episode) object;
					}
					// A single video always plays firstPlayEpisode; without one the click ends
					// with no activity started.
					if (videoDetail.isSingle()) {
						if (videoDetail.firstPlayEpisode == null)
							break;
						itent.putExtra("webvideoitemId",
								videoDetail.firstPlayEpisode.number);
						itent.putExtra("navId",
								videoDetail.firstPlayEpisode.collectionId);
						itent.putExtra("episodeId",
								videoDetail.firstPlayEpisode.episodeId);
					} else {
						// With no episode on the button tag, the latest play history for this
						// video is used to resume, else the first play episode.
						if (episode == null) {
							PlayHistory playHistory = PlayHistory
									.loadLatest(videoDetail.videoId);
							if (playHistory != null) {
								episode = new Episode();
								episode.title = playHistory.episodeTitle;
								episode.number = playHistory.episode;
								episode.episodeId = playHistory.eid;
								episode.collectionId = playHistory.season;
								episode.desc = playHistory.episodeDesc;
							} else if (videoDetail.firstPlayEpisode != null) {
								episode = videoDetail.firstPlayEpisode;
							}
						}
						if (episode == null)
							break;
						itent.putExtra("webvideoitemTitle", episode.title);
						itent.putExtra("webvideoitemId", episode.number);
						itent.putExtra("episodeId", episode.episodeId);

						// navId comes from the current season, not from the episode's
						// collectionId, so a history episode from another season still gets the
						// current season's id.
						com.jalronor.android.media.VideoCollection collection = videoDetail
								.getCurrentSeason();
						if (collection != null) {
							itent.putExtra("navId", collection.getCollectionId());
							itent.putExtra("navName", collection.getTitle());
						}
					}
					startActivity(itent);
				}
			}
			break;
		case R.id.info_Episode:
			setPlayButtonSelected(false);
			if (videoItem != null) {
				VideoDetail videoDetail = videoItem.getDetail();
				// The popup opens only for a loaded detail that has seasons and no status error.
				boolean isEmpty = videoDetail == null
						|| videoDetail.hasNoSeasons()
						|| videoDetail.hasStatusError();

				if (!isEmpty) {
					// Related-grid image loading is paused and its pending position saved before
					// the popup covers it.
					if (relatedView != null) {
						relatedView.pauseImageLoading();
						relatedPosition = ImageLoader.getInstance()
								.checkPendingView(relatedView.getGridView());
					}
					int height = (int) getResources().getDimension(
							R.dimen.dp_470);
					WebVideoEpisodeView episodeView = (WebVideoEpisodeView) (LayoutInflater
							.from(this).inflate(
									R.layout.webvideoepisodeview_layout, null,
									false));
					MenuPopup popup = new MenuPopup(this, episodeView, height,
							PopupPosition.Bottom);
					popup.getContentView().setBackgroundColor(Color.TRANSPARENT);
					popup.show();
					// The episode source is set after the popup is shown.
					episodeView.setEpisodeSource(videoDetail);
				}
			}
			break;
		case R.id.info_attention:
			setPlayButtonSelected(false);
			Button btn = (Button) v;
			if (videoItem != null) {
				// Text that matches neither resource string does nothing.
				if (btn.getText().equals(
						getString(R.string.webvideoinfo_add_attention))) {
					MoliStat.recordCounts("FavVideo", new String[] { "video" },
							new String[] { String.valueOf(videoItem.id) });
					Favorite.addFavorite(videoItem.id,
							System.currentTimeMillis());
					// The video record is inserted along with the favorite, and on removal it is
					// deleted by id.
					WebVideo.insertIfMissing(videoItem);
					btn.setText(R.string.webvideoinfo_cancel_attention);
					favoriteChanged = true;
				} else if (btn.getText().equals(
						getString(R.string.webvideoinfo_cancel_attention))) {
					Favorite favorite = Favorite.findFavorite(videoItem.id);
					if (favorite != null) {
						// Removal happens only if a favorite row exists; otherwise the label stays
						// as it is.
						Favorite.removeFavorite(videoItem.id);
						WebVideo.deleteById(videoItem.id);
						btn.setText(R.string.webvideoinfo_add_attention);
						favoriteChanged = true;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	boolean resultReady = false;

	/**
	 * Error details show the status label; single videos rebuild the play button; series start
	 * InfoFetchTask on a cached thread pool. Nothing happens without a loaded detail.
	 */
	final void refreshState(boolean hasFav) {
		if (videoItem != null) {
			final VideoDetail detail = videoItem.getDetail();
			if (detail != null) {
				if (detail.hasStatusError()) {
					if (playButton != null) {
						playButton
								.setText(detail.status == null ? "" : detail.status.label);
					}
				} else if (detail.isSingle()) {
					updatePlayButton(null);
				} else {
					Utility.runInBackgroundOnNewCachedThreadPool(new InfoFetchTask(this, detail, hasFav));
				}
			}
		}
	}

	int webVideoId = 0;

	@Override
	public void notify(String msg, Object from, Object params) {
		// A WebVideo payload becomes the current video. An Integer clears it, so the detail is
		// loaded by id alone. Any other type gives id 0 and is ignored, leaving videoItem
		// unchanged.
		if ("notify_webvideoview_click".equals(msg) && params != null) {
			int id;
			if (params instanceof WebVideo) {
				videoItem = (WebVideo) params;
				VideoDataManager.instance.setCurrentWebVideo(videoItem);
				id = videoItem.id;
			} else if (params instanceof Integer) {
				videoItem = null;
				VideoDataManager.instance.setCurrentWebVideo(null);
				id = (Integer) params;
			} else {
				id = 0;
			}
			if (id > 0) {
				webVideoId = id;
				// Cleared so the next load keeps its status instead of having it dropped.
				resultReady = false;
				Utility.runInUIThread(new InfoRefreshTask(this));
			}
		}
	}

	@Override
	protected void onResume() {
		// pendingUrl is cleared in onResume, onPause, onDestroy and onAttachedToWindow.
		pendingUrl = null;
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			videoItem = VideoDataManager.instance.getCurrentWebVideo();
			refreshState(false);
		}
	}

	@Override
	protected void onDestroy() {
		pendingUrl = null;
		// Unregisters first; the favorite-change event is posted only after the bus has let go of
		// this activity.
		EventBus.getInstance().unregister(this);
		if (favoriteChanged) {
			EventBus.getInstance().post(
					"notify_myfavorite_changed",
					null, null);
		}
		dismissLoading();
		super.onDestroy();

		// References are dropped after the base teardown so late tasks find null fields.
		relatedView = null;
		videoItem = null;
		playButton = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablet resolutions get a separate layout.
		setContentView(com.jalronor.android.AppHelper.isTabletResolution() ? R.layout.webvideoinfo_activity_mipad
				: R.layout.webvideoinfo_activity);
		videoItem = VideoDataManager.instance.getCurrentWebVideo();
		webVideoId = 0;
		Intent intent = getIntent();
		if (intent.hasExtra("webVideoId")) {
			webVideoId = intent.getIntExtra("webVideoId", 0);
		}
		// The intent id wins. For example, intent 42 with current video 17 clears the video and
		// keeps id 42; with no intent id, the current video's id is used.
		if (webVideoId > 0 && videoItem != null && videoItem.id != webVideoId) {
			videoItem = null;
			VideoDataManager.instance.setCurrentWebVideo(null);
		} else if (webVideoId <= 0 && videoItem != null) {
			webVideoId = videoItem.id;
		}

		if (webVideoId <= 0) {
			// finish() does not return early, but nothing below depends on a valid id.
			finish();
		}
	}

	@Override
	protected void onPause() {
		pendingUrl = null;
		super.onPause();
	}

	/**
	 * Refreshes the related items that are visible, passing whether the saved pending position was
	 * 0, and then resets it.
	 */
	public final void showLoadingPopup() {
		if (relatedView != null) {
			relatedView.refreshVisibleItems(relatedPosition == 0);
		}
		relatedPosition = -1;
	}

	public final boolean isResultReady() {
		return resultReady;
	}

	/**
	 * Changes the state only when it differs, and never on TV.
	 */
	public final void setPlayButtonSelected(boolean selected) {
		if (playButton != null && playButton.isSelected() != selected
				&& !Utility.isTV()) {
			playButton.setSelected(selected);
		}
	}

	/**
	 * With focus, the processed default image is shown first. A thumbnail path that exists on disk
	 * is decoded and processed on this thread; any other path goes to PosterLoadTask in the
	 * background.
	 */
	private void loadThumbnail(boolean focus) {
		ImageView thumbnail = (ImageView) findViewById(R.id.info_thumbnail);
		if (thumbnail != null) {
			if (focus) {
				try {
					BitmapDrawable drawable = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.video_info_thumb_default);
					if (drawable != null) {
						drawable.setAntiAlias(true);
						Bitmap bitmap = com.belnovio.android.util.BitmapUtil.processBitmap(drawable.getBitmap());
						thumbnail.setImageBitmap(bitmap);
					}
				} catch (OutOfMemoryError e) {
					// On out-of-memory the previous image stays and a GC is requested.
					e.printStackTrace();
					System.gc();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (videoItem != null) {
				TextView text = (TextView) findViewById(R.id.info_name);
				text.setText(videoItem.title);
				String imageUrl = WebVideo.resolveImageUrl(videoItem.thumbnail);
				if (!Utility.stringIsEmpty(imageUrl)) {
					if (new File(imageUrl).exists()) {
						try {
							Bitmap bitmap = com.belnovio.android.util.BitmapUtil.decodeFile(imageUrl);
							if (bitmap != null) {
								Bitmap bit = com.belnovio.android.util.BitmapUtil.processBitmap(bitmap);
								// The decoded source is recycled right after processing.
								bitmap.recycle();
								if (bit != null) {
									thumbnail.setImageBitmap(bit);
									if (thumbnail.getDrawable() != null
											&& thumbnail.getDrawable() instanceof BitmapDrawable) {
										((BitmapDrawable) thumbnail
												.getDrawable())
												.setAntiAlias(true);
									}
								}
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						Utility.runInBackgroundAsync(new PosterLoadTask(this,
								imageUrl, thumbnail));
					}
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		pendingUrl = null;
		super.onAttachedToWindow();

		// handler comes from the base class; when it is null, no init task runs.
		if (handler != null) {
			handler.post(new WebVideoInfoInitTask(this));
		}
	}

	String pendingUrl = null;
}
