/*
 * Coordinates playback for one player screen. It takes the item to play from a PlayList or a
 * single PlayItem and gets it a playable URL, either by parsing web video sources or by loading
 * live channel sources. It then creates a BasePlayer together with a PlayerStateMonitor and a
 * PlaybackLoadingReport, and tears all three down when switching, saving progress on the way.
 * Player events arrive on the "notify_playevent" bus topic and are routed to the view callback,
 * the monitor, the report or the MessageHandler queue. mediaPlayer, playerTimeouts and qosLog are
 * set together in createPlayer and cleared together in releasePlayer. The usual order is
 * bindCallback, then startPlayer or setPlayItem, then onPlayItemReady, playCurrentItem and
 * createPlayer, and finally destroy.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.molibaby.android.R;
import com.belnovio.android.model.LockHashMap;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.BasePlayer;
import com.belnovio.android.player.NativePlayer;
import com.belnovio.android.player.PlaybackLoadingReport;
import com.belnovio.android.player.PlayerStateMonitor;
import com.belnovio.android.player.PlayerSurface;
import com.belnovio.android.player.SystemPlayer;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LogCategory;
import com.jalronor.android.LogLevel;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.MoliStat;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.VideoFileCache;
import com.jalronor.android.db.VideoFileDao;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.LiveSource;
import com.jalronor.android.media.LocalFile;
import com.jalronor.android.media.SourceCategory;
import com.jalronor.android.media.MediaList;
import com.jalronor.android.media.ParseManager;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.PlayMode;
import com.jalronor.android.media.PlaybackAction;
import com.jalronor.android.media.SourceItem;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.VideoInfo;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.media.WebVideoGroup;
import com.jalronor.android.view.widget.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PlayerManager implements PlayerSurface, NotifyListener  {
	public static final String TAG = PlayerManager.class.getSimpleName();
	/**
	 * The view that receives every state change. Most paths skip UI updates while it is null, and
	 * destroy sets it back to null.
	 */
	PlayerViewCallback callback;
	/**
	 * Non-null only between createPlayer and releasePlayer. onPlayItemReady and applySwitch return
	 * early while it is set, so a second player is never built over a live one.
	 */
	BasePlayer mediaPlayer= null;
	/**
	 * Rebuilt for each player with timeouts read from remote config, then reset and dropped in
	 * releasePlayer.
	 */
	private PlayerStateMonitor playerTimeouts = null;
	/**
	 * Loading report for the current player. Its data object comes from buildStatsJson, and
	 * releasePlayer logs it and then drops it.
	 */
	PlaybackLoadingReport qosLog = null;
	/**
	 * Starts at 1 and is passed as the growth exponent of each new monitor before being
	 * incremented. Each later player created by this manager therefore gets a larger exponent.
	 */
	private int playerSeq = 1;
	public boolean paused;
	int subtitleIndex = 0;
	/**
	 * Set by onPlayerError and onMediaOpen and cleared before each createPlayer. pausePlayback
	 * does nothing unless it is true.
	 */
	private boolean errorOccurred = false;
	private boolean playError= false;
	/**
	 * Set by onMediaEnd and consumed by savePlayPosition, which then stores -1 as the start
	 * position so the finished item does not resume near its end.
	 */
	private boolean mediaEnded= false;
	/**
	 * True between onPlayerPlay and onPlayerClose. isPlayerActive requires it, so track, rate and
	 * seek setters are ignored before the first play callback.
	 */
	private boolean playing= false;
	PlayList playList= null;
    PlayItem playItem= null;
	/**
	 * The item handed over by bindCallback. startPlayer uses it when no item with a URL is set
	 * yet.
	 */
	private PlayItem pendingItem= null;
	/**
	 * The source name and definition of the last parsed source. handleParserSuccess uses them to
	 * pick the matching parse result, and setPlayItem uses them to reselect that source on the
	 * next episode.
	 */
	String lastSourceName= null;
	int lastSourceIndex= -1;
	/**
	 * The user's source and definition choices from switchSource and switchDefinition. Later
	 * selectItem calls reuse them.
	 */
	String selectedSource= null;
	int definitionIndex= -1;
	Context context= null;		
	/**
	 * Created in the constructor. destroy sets it to null, after which sendToHandler silently
	 * drops messages.
	 */
	private Handler handler= null;	
	/**
	 * Set in createPlayer. onPlayerPlay subtracts it to measure how long startup took.
	 */
	private long playStartTime;
	int retryLimit = 0;
	/**
	 * Remaining same-source retries for early media ends in onMediaEnd. Every source switch and
	 * every new item resets it to 5.
	 */
	private int retryCount = 5;
	/**
	 * Error events whose arg2 equals this value, or equals 1, only close the report and do not go
	 * through onPlayerError.
	 */
	private int ignoreErrorCode = -1004;
	private Anchor3JNILib anchor;
	/**
	 * Set by event 508 and cleared by event 507, and only while a NativePlayer is in use.
	 */
	private boolean networkLost = false;
	/**
	 * Passed to every createPlayer. Only restartForOldSdk writes it, setting it to false.
	 */
	private boolean playFlag;
	/**
	 * Marks web video groups whose parse was already started ahead of time, so setPlayItem does
	 * not parse them again.
	 */
	LockHashMap parsedMap= new LockHashMap();
           
    public static boolean isPlayerReady() {
    	// Reports BasePlayer's static useSoftDecoder flag.
    	return BasePlayer.useSoftDecoder;
    }
    
    /**
     * Closes the current report with result 1, the same result onPlayerError records, but keeps
     * the report and monitor in place.
     */
    private void resetQos() {
		if (qosLog != null) {
			qosLog.finish(1);
		}
		BasePlayer player = mediaPlayer;
    }
    
    /**
     * Subscribes to four bus topics, which destroy unsubscribes. The handler must exist before any
     * player event can be queued.
     */
    public PlayerManager(Context context) {
    	this.context = context;
    	EventBus.getInstance().register("notify_playevent", this);
    	EventBus.getInstance().register("notify_livechannellist_changed", this);
    	EventBus.getInstance().register("notify_episodelist_changed", this);
    	EventBus.getInstance().register("notify_onabouttoplaynext_parser", this);
		handler = new MessageHandler(this);
	}
    
    /**
     * Builds the session description that getQosJson later extends. It returns null when there is
     * no item or no report. Any exception is swallowed and the object is returned as far as it was
     * filled. For example, an item that is neither a LiveChannel nor a WebVideoGroup fails the
     * cast below and yields only sessionId, model and decodetype.
     */
    private Object buildStatsJson() {
    	JSONObject json= null;
		if (playItem != null && qosLog != null) {
			try {
				json = new JSONObject();
				json.put("sessionId", playItem.uuid);
				json.put("model", Build.MODEL);
				
				// Decode type 0 is reported as hardware decoding and any other value as software
				// decoding.
				if (playItem.getDecodeType() == 0) {
					json.put("decodetype", "HW");
				} else {
					json.put("decodetype", "SW");
				}

				if (playItem instanceof LiveChannel) {
					LiveChannel oldchannel = (LiveChannel)playItem;
					json.put("sourcetype", "live");
					JSONObject mid = new JSONObject();
					mid.put("cid", oldchannel.channelId);
					// A live channel without a current source, or without a URL or source id, gets
					// empty strings so the keys are always present.
					if (oldchannel.getCurrentSource() != null && oldchannel.getCurrentSource().url != null) {
						mid.put("url", oldchannel.getCurrentSource().url);
					} else {
						mid.put("url", "");
					}
					if (oldchannel.getCurrentSource() != null && ((LiveSource)oldchannel.getCurrentSource()).liveSourceId != null) {
						mid.put("sid", ((LiveSource)oldchannel.getCurrentSource()).liveSourceId);
					} else {
						mid.put("sid","");
					}
					mid.put("region", ApiUrls.getIpInfoEncoded());
					json.put("mid", mid);
				} else {
					WebVideoGroup video = (WebVideoGroup)playItem;
					json.put("sourcetype", "vod");
					JSONObject mid = new JSONObject();
					String videoPageUrl = video.getCurrentSourceName();
					mid.put("PageUrl", videoPageUrl == null ? "" : videoPageUrl);
					if (video.url != null) {
						mid.put("url",video.url);
					} else {
						mid.put("url","");
					}
					// The source priority and definition value are written as strings by prefixing
					// them with "".
					mid.put("sid", "" + ((ParseTask)video.getCurrentSource()).getPriority());
					mid.put("vd", "" + ((ParseTask)video.getCurrentSource()).getDefinitionValue());
					mid.put("site", ((ParseTask)video.getCurrentSource()).getSourceName());
					mid.put("region", ApiUrls.getIpInfoEncoded());
					json.put("mid", mid);
				}
			} catch (Exception e) {
				
			}
		}
		return json;
    }      
    
    /**
     * Adds the report's own JSON under "QoS" and the report tag (the P2P log) under "LiveParser"
     * into the data object built by buildStatsJson, changing that object in place. It returns ""
     * when there is no report or data or when anything throws, and releasePlayer logs only
     * non-empty results.
     */
    private String getQosJson() {
    	String playStatJson = "";
		if (qosLog != null) {
			try {
				JSONObject json = (JSONObject)qosLog.getData();
				if (json != null) {
					JSONObject qosJson = (JSONObject)qosLog.toJson();
					if (qosJson != null) {
						json.put("QoS", qosJson);
					}
					
					Object data = qosLog.getTag();
					if (data != null) {
						json.put("LiveParser", data);
					}
						
					if (json != null) {
						playStatJson = json.toString();
					}
				}
			} catch (Exception e) {
				
			}
		}
		return playStatJson;
    }
    
    /**
     * Marks the failure and shows PlayError. Callers check beforehand that callback is set.
     */
    final void notifyPlayError() {
		playError = true;
		callback.setState(PlayerState.PlayError);
    }

    /**
     * Runs only when the plugin treats the current URL as P2P. It stores the plugin log as the
     * report tag so that getQosJson emits it, which is why callers run it before releasePlayer.
     */
    private void reportP2PLog() {
    	P2PPlayerPluginManager p2pPlugin = PluginFactory.single().getP2PPlugin();
    	if (p2pPlugin != null && playItem != null && playItem.url != null && p2pPlugin.isP2P(playItem.url)) {
   		 	JSONObject p2plog = p2pPlugin.getP2PLog();
   		 if (p2plog != null && qosLog != null) {
   			qosLog.setTag(p2plog);
   			Utility.LogD("p2plog", p2plog.toString());
   		 }
    	}
    }
	
	/**
	 * Reads the resume point from the view's progress and the length from the player. Non-positive
	 * readings leave the stored values unchanged. For example, progress 95000 and duration 0
	 * update only startPosition. After a media end, startPosition becomes -1 and the flag is
	 * consumed.
	 */
	private void savePlayPosition() {
		if (mediaPlayer == null || callback == null || playItem == null)
			return;
		int position= callback.getProgressPosition();
		int duration= mediaPlayer.getDuration();
		if (position > 0)
			playItem.startPosition = position;
		if (duration > 0)
			playItem.position= duration;
		if (mediaEnded){
			if (playItem != null) {
				playItem.startPosition = -1;
			}
			mediaEnded= false;
		}
	}
	
	/**
	 * Copies primaryCategory from the current live channel to the peeked one so the channel keeps
	 * its category. setPlayItem is called without force, so peeking the same item does nothing. It
	 * returns false without a list or without a peeked item.
	 */
	final boolean playPeekedItem() {
		PlayItem item= null;
		if (playList != null) {
			item= playList.peekCurrentItem();
			if  (playItem != null && item != null && playItem instanceof LiveChannel
					&& item instanceof LiveChannel) {				
				((LiveChannel)item).primaryCategory= ((LiveChannel)playItem).primaryCategory;
			}			
		}		
		if (item == null) {
			return false;
		} else {
			setPlayItem(item, false, true);
			return true;
		}
	}
	
	/**
	 * Records the current parse source as the last source (or clears it for other sources), adds
	 * local files to the recent list with their decode type, and creates the player at the item's
	 * start position. It returns false only when the item has no URL.
	 */
	final boolean playCurrentItem() {		
		Utility.LogD("Trace", "PlayerManager playPlayItem");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager playPlayItem");
		}
		
		if (playItem == null || Utility.stringIsEmpty(playItem.url))
            return false;
		if (playItem.isLocal()) {
			VideoFileDao.addRecentFile(playItem.url, playItem.subtitleUrl, playItem.getDecodeType());
		}
		SourceItem curSrc= playItem.getCurrentSource();
		if (curSrc == null || !(curSrc instanceof ParseTask)) {
			lastSourceName= null;
			lastSourceIndex= -1;
		} else {
			lastSourceName= ((ParseTask)curSrc).getSourceName();
			lastSourceIndex= curSrc.definition;
		}
				
		paused= false;
		errorOccurred= false;

		this.createPlayer(context, playItem.url, playItem.getSubtitleUrl(), playItem.getStartPosition(), paused, playItem.isSpecialDecode(), this, playFlag, getSubtitleFlag(), playItem.isDownload(), ApiUrls.getTempPath());
		EventLogger.logEvent(context, "Play", !playItem.isSpecialDecode() ? "Play_HW" : "Play_SW"); 
		anchor = Anchor3JNILib.getInstance();
		return true;
	}	
	
    /**
     * Returns early if a player already exists, so repeated ready calls never open a second
     * player.
     */
    final void onPlayItemReady() {
		Utility.LogD("Trace", "PlayerManager onCurrentPlayItemReady");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onCurrentPlayItemReady");
		}

		if (playItem == null || Utility.stringIsEmpty(playItem.url) || mediaPlayer != null)
            return;
		
		if (callback != null){
			callback.setState(PlayerState.PlayItemReady);
			String title= playItem.getDisplayTitle();
			// Non-live titles get the source's definition suffix so the opening message shows the
			// chosen quality.
			if (!(playItem instanceof LiveChannel)){
				SourceItem curSrc= playItem.getCurrentSource();
				if (curSrc != null)
					title += curSrc.getDefinitionSuffix();
			}
			callback.setStateWithMessage(PlayerState.Opening, title);			
		}
		
		// An item that already has a subtitle URL plays at once, with no lookup or choice.
		if (!Utility.stringIsEmpty(playItem.subtitleUrl)) {
			playCurrentItem();			
		} else {
			String[] subNames= null;
			Object data= null; 
			// HTTP items ask the playlist for subtitle names keyed by the decoded URL. Local files
			// first look for a recent-file record, and only without one are they scanned for
			// subtitle files.
			if (playItem.isHttp()) {
				subNames= playList == null ? null : playList.getSubtitleNames(Utility.decode(playItem.url));
				data= null;
			} else if (playItem.isLocal()) {
				data= VideoFileDao.findRecentFile(playItem.url);
				if (data == null) {
					subNames= Utility.getSubTitles(playItem.url, context.getString(R.string.setting_subtitle_title));
				} else {
					playItem.ready= true;
				}
			} else {
				data= null;
			}
			
			// Items already marked ready skip the subtitle choice. With two or more names a dialog
			// picks one, and with exactly one name playback starts directly.
			if (subNames != null && subNames.length != 0 && !playItem.ready) {
				subtitleIndex= 0;	
				// several subtitles: let the user choose one before playing
				if (subNames.length >= 2)
					new SimpleDialog(context)
            			.setTitle(R.string.dialog_play_title)
            			.setItems(subNames, new ChoiceIndexListener(this))
            			.setPositiveButton(R.string.ok, new SubtitleChoiceListener(this, subNames))
            			.setCancelListener(new ResetSourceListener(this))
            			.show();
				else
					playCurrentItem();
			} else {
				// A recent-file record restores its stored subtitle and marks the item ready
				// before playing.
				if (data != null) {
					playItem.subtitleUrl= ((LocalFile)data).subtitle;
					playItem.ready= true;
				}
				playCurrentItem();
			}
		}
	}	
    
    private int getSubtitleFlag() {
    	// Local files already in the played cache get 0, and every other item gets 1.
    	if (playItem != null && playItem.isLocal() && VideoFileCache.isPlayed(playItem.url)) {
    		return 0;
    	} else {
    		return 1;
    	}
    }
	 
	private static long getItemDuration(PlayItem item) {
		// Returns the speed estimate of the current source's progress, or 0 with no item or
		// source. trySwitchSource compares this value against 10.
		if (item != null && item.getCurrentSource() != null) {
			return item.getCurrentSource().progress.getSpeed();
		}
		return 0;
	}
	
	private void createPlayer(Context context, String url, String subtitleUrl, int startPosition, boolean paused, boolean isSpecialDecode, PlayerSurface cb, boolean playDurationFlag, int subtitleFlag, boolean isDownload, String tmpPath) {
		Utility.LogD("Trace", "PlayerManager createPlayer");
		// Any previous player is released first, saving its progress and logging its report,
		// before new state is built.
		releasePlayer(false);
		int bufferLevel = 1;
		boolean live = false;
		// A live channel sets the buffer level to its source count, and every other item keeps 1.
		if (playItem instanceof LiveChannel) {
			bufferLevel = ((LiveChannel)playItem).getSourceCount();
			live = true;
		}
		playStartTime = System.currentTimeMillis();
		playerTimeouts = new PlayerStateMonitor();
		if (playerTimeouts != null) {
			playerTimeouts.setGrowthExponent(playerSeq);
			int initTimeout = ApiUrls.getConfigInt("config_parser_timeout", 15);
			int retryTimeout = ApiUrls.getConfigInt("config_loading_timeout", 10);
			int bufferingTimeout = ApiUrls.getConfigInt("config_buffering_timeout", 15);
			int ratio = ApiUrls.getConfigInt("config_vod_buffering_ratio", 4);
			int zeroKbRatio = ApiUrls.getConfigInt("config_zerokb_playing_ratio", 20);
			
			// With the defaults, a live item gets 15000 ms initial, 10000 ms base and 15000 ms
			// buffering timeouts. A VOD item with ratio 4 and zero-KB ratio 20 instead gets 60000
			// ms buffering, 300000 ms reconnect and 40000 ms base.
			playerTimeouts.setInitialTimeout((long)(initTimeout * 1000));
			playerTimeouts.setTimeoutBase((long)(retryTimeout * 1000));
			playerTimeouts.setBufferingTimeout((long)(bufferingTimeout * 1000));
			
			if (!live) {
				playerTimeouts.setBufferingTimeout((long)(ratio * bufferingTimeout * 1000));
				playerTimeouts.setReconnectTimeout(bufferingTimeout * zeroKbRatio * 1000);
				playerTimeouts.setTimeoutBase((long)(retryTimeout * ratio * 1000));
			}
			
			playerTimeouts.resetPhase();
			
			if (playItem instanceof WebVideoGroup) {
				int definition = playItem.getCurrentSource().definition;
				if (definition == 6 || definition == 4) {
					ApiUrls.getConfigInt("config_1080p_bitrate", 600);
				} else if (definition == 5 || definition == 3) {
					ApiUrls.getConfigInt("config_720p_bitrate", 200);
				} else if (definition == 2) {
					ApiUrls.getConfigInt("config_480p_bitrate", 100);
				} else if (definition == 1) {
					ApiUrls.getConfigInt("config_320p_bitrate", 40);
				} else {
					ApiUrls.getConfigInt("config_320p_bitrate", 40);
				}
				playerTimeouts.resetCheckRatio();
			}
		}
		
		if (playerTimeouts != null) {
			playerTimeouts.setBufferLevel(bufferLevel);
			// Passing live here starts the monitor in its playing mode only for live channels.
			playerTimeouts.setPlaying(live);
			playerTimeouts.start();
		}
		
		// Incremented after the monitor has taken the current value.
		playerSeq++;
		mediaPlayer = BasePlayer.createPlayer(context, url, subtitleUrl, startPosition, paused, isSpecialDecode, cb, playDurationFlag, subtitleFlag, isDownload, tmpPath, live);
		if (playerTimeouts != null) {
			// The monitor is given the new player as its frame source. releasePlayer detaches it
			// again before the player is released.
			playerTimeouts.setFrameSource(mediaPlayer);
		}
		qosLog = new PlaybackLoadingReport();
		// The report estimates speed from the current source's progress. Its data is built here,
		// after mediaPlayer is set, so it describes the source now being opened.
		if (qosLog != null && playItem != null && playItem.getCurrentSource() != null) {
			qosLog.setSpeedEstimator(playItem.getCurrentSource().progress);
			Object data = buildStatsJson();
			qosLog.setData(data);
		}
		
		if (callback != null) {
			callback.setState(PlayerState.PlayerCreated);
		}
		
		Utility.LogD("Trace", "PlayerManager createPlayer completed");
	}
	
	private void sendToHandler(Message msg) {
		// Messages are dropped without notice after destroy has cleared the handler.
		if (handler != null)
			handler.sendMessage(msg);
	}	
	
	private void parseWebVideoItem(WebVideoGroup playItem) {
		if (playItem != null) {
			if (Utility.DEBUG) {
				EventBus.getInstance().post("notify_playerlog", null, "parserWebVideoPlayItem title=" + playItem.title);
			}
			// Sources are cleared first so the group fills only with results from this parse,
			// which arrive through UrlParseListener.
			playItem.clearSources();
			ParseManager parser= new ParseManager(playItem);
			parser.setCallback(new UrlParseListener(this, parser, playItem));
			parser.startParse();
		}
	}
	
	// Called by the parse listener once a source URL of the group was resolved.
	static void handleParserSuccess(PlayerManager manager, WebVideoGroup group, ParseTask task, IParseResult result) {
		if (group != null && task != null && result != null) {
			task.url = result.getVideoUrl();
			// The description is the source name followed by a localized label, taken from the
			// videodefinition array at the index given by VideoDefinition.merge of the resolution
			// ordinal.
			task.description = task.getSourceName() + manager.context.getResources().getStringArray(R.array.videodefinition)[VideoDefinition.merge(task.getParseResolution().ordinal())];
			group.addSource(task);
			Utility.LogD("urlParserLog", "handleParserSuccessHandle source.url = " + task.url + "source.title" + task.description);
			if (Utility.DEBUG) {
				EventBus.getInstance().post("notify_playerlog", null, "urlParserhandleParserSuccessHandle source.url=" + task.url + " source.title=" + task.description);
			}
			// Only while the group still has no URL is a result selected, and only if it matches
			// the last used source name and definition, so later matches do not change the
			// selection. The ready task runs only if the group is still the current item.
			if (Utility.stringIsEmpty(group.url) && task.matches(manager.lastSourceName, manager.lastSourceIndex)) {
				group.selectSourceByUrlAndDefinition(task.url, task.getParseResolution().ordinal());
				if (manager.playItem == group) {
					Utility.runInUIThread(new ParsedUrlReadyTask(manager, group));
				}
			}
		}
	}
	
	private PlayItem getNextItem(boolean isCompletePlayback) {
		// Live channels and plain items have no next item here, and web video groups always
		// advance in sequence order.
		if (playItem == null || !(playItem instanceof WebVideoGroup))
			return null;
		PlayMode mode= PlayMode.Sequence;
		
		PlayItem item= null;
		if (playList != null)
			item= playList.advance(mode, isCompletePlayback);
		return item;
	}

	private void releasePlayer(boolean savePlayPosition) {
		// Progress is saved only while a player, a view and an item all exist and the item has
		// some position or duration.
		if (mediaPlayer != null && callback != null && playItem != null) {
			savePlayPosition();
			if (playItem.position > 0 || playItem.startPosition > 0) {
				if (playItem != null && (playItem instanceof WebVideoGroup) && ((WebVideoGroup)playItem).videoId > 0) {
					final WebVideoGroup videoItem= (WebVideoGroup)playItem; 
					final int listIndex= playList == null ? 0 : playList.getCurrentIndex();
					// For saveAndRelease, the history is written on the calling thread before the
					// notifier thread starts with the current list index. Other releases save
					// through a background PlayRecordSaver only.
					if (savePlayPosition) {
						PlayHistory.saveProgress(videoItem.videoId, videoItem.url, videoItem.startPosition, videoItem.position, videoItem.season, videoItem.episode, videoItem.episodeId, videoItem.episodeTitle, videoItem.pageUrl);
						Thread taskSave= new Thread(new PlayPositionNotifier(this, videoItem, listIndex));
						taskSave.start();
					} else {
						Thread task= new Thread(new PlayRecordSaver(this, videoItem));
						task.start();
					}
				} else if(playItem != null && playItem.startPosition != 0 && (playItem.isLocal() || playItem.isDownload())) {
					final String url= playItem.url;
					final int startPosition= playItem.startPosition;
					final int id= playItem.id;
					final int position= playItem.position;
					Thread taskSave= new Thread(new PositionSaveTask(this, id, startPosition, position, url));
					taskSave.start();
				}
			}
		}
		// Detaches the monitor from the player before the release, so the monitor does not read
		// frames from a released player.
		if (playerTimeouts != null) {
			playerTimeouts.setFrameSource(null);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		mediaPlayer = null;
		// The QoS JSON is read after the player is gone but before the report is dropped.
		// Non-empty results are logged at warning level.
		String statsInfoJson = this.getQosJson();
		if (statsInfoJson != null && statsInfoJson.length() > 0) {
			MoliLogHelper.logWithLevel(statsInfoJson, LogLevel.warning_level, LogCategory.qos);
		}
		
		if (qosLog != null) {
			PlaybackLoadingReport report = qosLog;
			PlaybackLoadingReport.noop();
			qosLog = null;
		 }
		// With no player, this method only clears the report and the monitor, so it can be called
		// repeatedly.
		if (playerTimeouts != null) {
			playerTimeouts.reset();
			playerTimeouts = null;
		}
	}
	
	static void onCurrentPlayItemInvalid(PlayerManager manager) {
		// A static entry point for helper classes. It only moves the view to PlayItemInvalid.
		Utility.LogD("Trace", "PlayerManager onCurrentPlayItemInvalid");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onCurrentPlayItemInvalid");
		}
		if (manager.callback != null) {
			manager.callback.setState(PlayerState.PlayItemInvalid);
		}
	}
	
	// Tries up to six sources around the given index and keeps the first one with a usable estimate.
	private boolean trySwitchSource(int source) {
		// Items with fewer than two sources cannot switch. The step runs backward when the
		// requested index is below the current one, and forward otherwise.
		if (playItem == null || playItem.getSourceCount() < 2)
			return false;
		int index= -1;
		int step= source < playItem.sourceIndex ? -1 : 1;
		long duration= 10;
		for (int it=0; it < 6; it++){
			// Wraps around the source count. With 5 sources, source 3 and step -1, the tried
			// indexes are 3, 2, 1, 0, 4, 3; with 2 sources, source 0 and step 1, they are 0, 1, 0,
			// 1, 0, 1. If no index gives an estimate above 10, the item is left on the last index
			// tried and false is returned.
			index= (source + step * it) % playItem.getSourceCount();
			// Java's remainder keeps the sign of the dividend, so -1 % 5 is -1 and becomes 4 here.
			if (index < 0){
				index= playItem.getSourceCount() + index;
			} else if (index >= playItem.getSourceCount()){
				index-= playItem.getSourceCount();
			}
			// The source is selected while probing, so getItemDuration reads that source's
			// estimate.
			playItem.setSourceIndex(index);
			if (getItemDuration(playItem) > duration){
				duration= getItemDuration(playItem);
				break;
			}
			index= -1;
		}
		if (index == -1 || duration <= 0)
			return false;
		
		playItem.setSourceIndex(index);
		
		return true;
	}

	public final int getScreenShortSide() {
		// Each getter below returns a neutral default (0, 1, null or -1) while there is no player.
		return mediaPlayer != null ? mediaPlayer.screenShortSide : 0;
	}
	
	public final double getSampleAspectRatio() {
		// Returns the player's playbackRate field.
		return mediaPlayer != null ? mediaPlayer.playbackRate : 1;
	}

	public final boolean isPlayerBusy() {
		// True only when the player is active and reports video.
		return mediaPlayer != null && isPlayerActive() ? mediaPlayer.hasVideo() : false;
	}
	
	public final boolean isPlayerActive() {
		// Requires an item, a play callback that has arrived, and a player.
		return playItem != null && playing && mediaPlayer != null;
	}

	public final boolean getPlayFlag() {
		return playFlag;
	}

	@Override
	public void notify(String message, Object param1, Object param2) {
		// param2 must be a Message. arg1 carries the event code and arg2 its detail.
		if (message.equals("notify_playevent")) {
			if (param2 == null || !(param2 instanceof Message))
				return;
			Message msg= (Message)param2;
			
			// Debug builds post a readable name for each code to the player log topic. Codes not
			// listed are posted as numbers.
			if (Utility.DEBUG) {
				String eventName;
				switch (msg.arg1) {
					case 10:
						eventName = "EVENT_MEDIAOPEN_COMPLETED";
						break;
					case 300:
						eventName = "EVENT_MEDIA_PLAY";
						break;
					case 301:
						eventName = "EVENT_MEDIA_STOP";
						break;
					case 302:
						eventName = "EVENT_MEDIA_PAUSE";
						break;
					case 303:
						eventName = "EVENT_MEDIA_POSCHANGE";
						break;
					case 304:
						eventName = "EVENT_MEDIA_END";
						break;
					case 305:
						eventName = "EVENT_MEDIA_ERROR";
						break;
					case 306:
						eventName = "EVENT_MEDIA_SUBTITLE";
						break;
					case 308:
						eventName = "EVENT_MEDIA_BUFFERINGCHANGED";
						break;
					case 309:
						eventName = "EVENT_MEDIA_NETSPEED";
						break;
					case 310:
						eventName = "EVENT_MEDIA_SEEKCHANGE";
						break;
					case 311:
						eventName = "EVENT_MEDIA_CACHECHANGE";
						break;
					case 315:
						eventName = "EVENT_MEDIA_BEFORELOAD";
						break;
					case 316:
						eventName = "EVENT_MEDIA_FRAMESTEPLOADING";
						break;
					case 317:
						eventName = "EVENT_MEDIA_FIRSTFRAME";
						break;
					case 318:
						eventName = "EVENT_MEDIA_FASTFORWARD";
						break;
					case 319:
						eventName = "EVENT_MEDIA_FASTBACK";
						break;
					case 502:
						eventName = "EVENT_BATTERY_CHANGED";
						break;
					case 503:
						eventName = "EVENT_MEDIA_SWITCHSOURCE";
						break;
					case 504:
						eventName = "EVENT_MEDIA_RECONNECT";
						break;
					case 505:
						eventName = "EVENT_MEDIA_OPEN";
						break;
					case 506:
						eventName = "EVENT_MEDIA_LOWNETSPEED";
						break;
					case 507:
						eventName = "EVENT_MEDIA_NETWORKRECONNECTED";
						break;
					case 508:
						eventName = "EVENT_MEDIA_NETWORKDISCONNECTED";
						break;
					case 509:
						eventName = "EVENT_MEDIA_STARTP2PPARSE";
						break;
					default:
						eventName = String.valueOf(msg.arg1);
						break;
				}
				EventBus.getInstance().post("notify_playerlog", null, "notify_playevent arg1=" + eventName + " arg2=" + String.valueOf(msg.arg2));
			}
			
			// subtitle, buffering, cache, frame step and play events go straight to the view
			if (msg.arg1 == 306 || msg.arg1 == 308
					|| msg.arg1 == 311 || msg.arg1 == 316
					|| msg.arg1 == 300){
				if (callback != null)
					callback.sendMessage(msg);
				// Buffering progress (arg2) goes to both the monitor and the report.
				if (msg.arg1 == 308) {
					if (playerTimeouts != null) {
						playerTimeouts.updateBuffering(msg.arg2);
					}
					if (qosLog != null) {
						qosLog.updateBufferProgress(msg.arg2);
					}
				}
				if (msg.arg1 == 300 && qosLog != null) {
					qosLog.onPause();
				}
			} else if (msg.arg1 == 509) {
				if (playerTimeouts != null) {
					playerTimeouts.prepareLoading();
				}
			} else if (msg.arg1 == 315) {
				int track = msg.arg2;				
				if (mediaPlayer != null) {
					mediaPlayer.setTrack(track);
				}
				if (playerTimeouts != null) {
					playerTimeouts.enterPlayingState();
					playerTimeouts.enterTimedPlayingState();
				}
				if (qosLog != null) {
					qosLog.startLoading();
				}
			} else if (msg.arg1 == 317) {
				if (playerTimeouts != null) {
					playerTimeouts.enterRecoveryState();
				}
				if (qosLog != null) {
					qosLog.finishLoading();
				}
				if (callback != null) {
					callback.sendMessage(msg);
				}
			} else if(msg.arg1 == 503){
				sendToHandler(msg);
				int errorCode= msg.arg2;
				if (msg.arg2 == 2) {
					mediaPlayer.getMediaInfo();
				}
				MoliLogHelper.logJson(new String[] {"videoUrl", "title", "pos", "code"}, new String[] {this.playItem.url, this.playItem.title, String.valueOf(this.playItem.startPosition), String.valueOf(errorCode)}, LogLevel.warning_level, LogCategory.play);
			} else if(msg.arg1 == 504){				
				sendToHandler(msg);
 			} else if (msg.arg1 == 305) {
				if (msg.arg2 != 1 && msg.arg2 != this.ignoreErrorCode) {
					onPlayerError(msg.arg2);
				} else {
					resetQos();
				}
			} else if (msg.arg1 == 304) {
				if (this.playItem != null && this.playItem instanceof LiveChannel) {
					if (msg.arg2 > 0) {
						msg.arg1 = 504;
						msg.arg2 = 0;
					} else {
						msg.arg1 = 503;
						msg.arg2 = 4;
					}
					sendToHandler(msg);
				} else {
					sendToHandler(msg);
				}
			} else if (msg.arg1 == 506) {
				sendToHandler(msg);
			} else if (msg.arg1 == 310) {
				if (callback != null) {
					callback.sendMessage(msg);
				}
			} else if (msg.arg1 == 507) {
				if (mediaPlayer != null && mediaPlayer instanceof NativePlayer) {
					if (networkLost && this.playItem != null && !(this.playItem instanceof LiveChannel)) {
						mediaPlayer.reconnectLiveSource();
					}
					networkLost = false;
				}
			} else if (msg.arg1 == 508) {
				if (mediaPlayer != null && mediaPlayer instanceof NativePlayer) {
					networkLost = true;
				}
			} else {
				sendToHandler(msg);
				if (msg.arg1 == 301) {
					if (qosLog != null) {
						qosLog.finish(0);
					}
					if (playerTimeouts != null) {
						playerTimeouts.reset();
					}
				}
			}
		} else if (message.equals("notify_livechannellist_changed")) {
			Utility.runInBackgroundAsync(new NetSourceRefresher(this));
		} else if (message.equals("notify_episodelist_changed")) {
			// An episode list change needs a current item, a payload and a playlist.
			if (this.playItem == null || param2 == null || playList == null)
				return;
			Utility.runInBackgroundAsync(new PositionUpdater(this, param1, param2));
		} else if (message.equals("notify_onabouttoplaynext_parser")) {
			if (this.playItem == null || !(this.playItem instanceof WebVideoGroup) || this.paused || mediaPlayer == null) {
				return;
			}
			// Starts parsing the next episode near the end. For example, duration 2700000 and
			// progress 2680000 leave 20000 ms, which is within the 30000 ms window, so a next
			// group with no URL is parsed once.
			int totalDuration = this.getDuration();
			if (totalDuration > 0) {
				int playedDuration = callback == null ? 0 : callback.getProgressPosition();
				if (playedDuration > 0) {
					int left = Math.abs(totalDuration - playedDuration);
					// parse the next episode ahead during the last 30 seconds
					if (left > 0 && left <= 30 * 1000) {
						PlayItem item = getNextItem(false);
						if (item != null && item instanceof WebVideoGroup) {
							WebVideoGroup nextVideoGroup = (WebVideoGroup)item;
							boolean parsingProcessed = false;
							if (parsedMap.size() > 0) {
								parsingProcessed = Boolean.TRUE.equals(parsedMap.get(nextVideoGroup));
							}
							if (nextVideoGroup.isUrlEmpty() && !parsingProcessed) {
								// The mark is set before parsing so later notifications in the
								// same window do not start another parse. setPlayItem sees it and
								// skips a second parse.
								parsedMap.put(nextVideoGroup, true);
								parseWebVideoItem(nextVideoGroup);
							}
						}
					}
				}
			}
		}
	}
	
	public final void stopPlayback() {
		if (mediaPlayer != null && isPlayerActive()) {
			mediaPlayer.stop();
		}
	}
	
	public final boolean canPlay(){
		// Returns whether the player can seek, and false without a player.
		return mediaPlayer != null ? mediaPlayer.canSeek() : false;	
	}
	
	public final boolean hasPlayer() {
		return mediaPlayer != null;
	}
	
	public final byte[] getAudioTracks() {
		return mediaPlayer == null ? null : mediaPlayer.getAudioTracks();
	}
	
	public final byte[] getSubtitleTracks() {
		return mediaPlayer == null ? null : mediaPlayer.getSubtitleTracks();
	}
	
	public final void switchDefinition(VideoDefinition definition){
		// Keeps the chosen source, selects the requested definition by ordinal, remembers it and
		// restarts through resetPlayItem. Only web video groups are affected.
		if (playItem == null || !(playItem instanceof WebVideoGroup) || definition == null)
			return;
		
		((WebVideoGroup)playItem).selectItem(selectedSource, definition.ordinal(), true, false, false);
		definitionIndex= definition.ordinal();		
		resetPlayItem(PlaybackAction.SwitchSource, null);		
		return;
	}
	
	public final void switchSource(String sourceName) {
		// Selects the named source with the remembered definition and restarts the same way.
		if (playItem == null || !(playItem instanceof WebVideoGroup))
			return;
		
		((WebVideoGroup)playItem).selectItem(sourceName, definitionIndex, false, true, false);
		this.selectedSource= sourceName;
		resetPlayItem(PlaybackAction.SwitchSource, null);
	}
	
	public final int getSubtitleTrack(){
		return mediaPlayer == null ? 0 : mediaPlayer.getSubtitleTrack();
	}
	
	public final void setPlayPosition(int progress){
		// Only the stored resume point changes. It takes effect the next time a player is created.
		if (playItem == null)
			return;
		playItem.startPosition= progress;
	}
	
	public final int getAudioTrack(){
		return mediaPlayer == null ? 0 : mediaPlayer.getAudioTrack();
	}

	public final void setSubtitleTrack(int paramId) {
		if (mediaPlayer != null && isPlayerActive()) {
			mediaPlayer.setSubtitleTrack(paramId);
		}
	}

	public final void setSeekPreview(boolean enable, int time) {
		if (mediaPlayer != null && isPlayerActive()) {
			mediaPlayer.setSeekPreview(enable, time);
		}
	}
	
	public final void setPlaybackRate(float rate){
		if (mediaPlayer != null && isPlayerActive()) {
			mediaPlayer.setPlaybackRate(rate);			
		}
	}

	public final void setSeekMode(boolean stepMode){
		if (mediaPlayer != null && isPlayerActive()) {
			mediaPlayer.setSeekMode(stepMode);
		}
	}

	public final float getPlaybackRate(){
		return mediaPlayer == null ? 1 : mediaPlayer.getPlaybackRate();
	}
	
	public final SurfaceView getSurfaceView() {
		return mediaPlayer != null ? mediaPlayer.surfaceView : null;
	}
	
	@Override
	public final void onCreateSurfaceView(SurfaceView surface){
		Utility.LogD("Trace", "PlayerManager onCreateSurfaceView");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onCreateSurfaceView");
		}
		
		if (callback == null || handler == null)
			return;
		
		callback.setSurfaceView(surface);
		Message msg= Message.obtain();
		msg.arg1= 10;
		if (surface == null)
			msg.arg2= 0;
		else
			msg.arg2= 1;
		handler.sendMessage(msg);
	}
	
	public final int getPosition(){
		return mediaPlayer == null ? 0 : mediaPlayer.getPosition();
	}
	
	public final int getVideoWidth(){
		// Returns the player's sourceType field.
		return mediaPlayer != null ? mediaPlayer.sourceType : 0;
	}
	
	public final int getVideoHeight(){
		// Returns the player's currentTrack field.
		return mediaPlayer != null ? mediaPlayer.currentTrack : 0;
	}
	
	public final int getPlayState(){
		return mediaPlayer == null ? -1 : mediaPlayer.getPlayState();
	}
	
	public final int getDuration(){
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}	
	
	public final int getScreenLongSide(){
		return mediaPlayer != null ? mediaPlayer.screenLongSide : 0;
	}
	
	public final PlayList getPlayList() {
		return playList;
	}
	
	public final PlayItem getPlayItem() {
		return playItem;
	}
	
	/**
	 * With the flag set, plays the playlist's peeked item. Otherwise it moves the list forward
	 * (scope 1) or back (scope 2) and only shows the new item in the view without playing it, and
	 * that branch needs a non-null playList. It always returns true.
	 */
	public final boolean selectAdjacentItem(int scope, boolean direciton){
		if (direciton) {
			playPeekedItem();
		} else {
			PlayItem item= null;
			if (scope == 1)
				item= playList.nextItem();
			else if (scope == 2)
				item= playList.previousItem();
			if (callback != null && item != null)
				callback.setPlayItem(item);
		}
		return true;
	}
	
	public final void setPlayList(PlayList list) {
		// A null list is ignored. The list's current item plays unless it is already the item
		// playing.
		if (list == null)
			return;
		playList= list;
		setPlayItem(playList.peekCurrentItem(), false, true);
	}

	/**
	 * Tags the live channel now playing with the category it was chosen from, as the channel
	 * lists do with primaryCategory.
	 */
	public final void setGroupIndex(int group) {
		if (playItem instanceof LiveChannel)
			((LiveChannel)playItem).primaryCategory = group;
	}
	
	/**
	 * Only stores the view and the pending item. A PlayList also becomes the playlist, and its
	 * current item becomes pending. Playback waits for startPlayer.
	 */
	public final void bindCallback(Object playItemOrList, PlayerViewCallback view2) {
		callback= view2;
		if (playItemOrList != null){
			if (playItemOrList instanceof PlayItem) {
				pendingItem= (PlayItem)playItemOrList;
			} else if (playItemOrList instanceof PlayList) {
				PlayList list= ((PlayList)playItemOrList);
				pendingItem= list.getCurrentItem();
				playList= list;
			}
			if (callback != null && pendingItem != null)
				callback.setPlayItem(pendingItem);
		}
	}
	
	/**
	 * The argument is a reason code, not a length. 4 switches to the next source, and 2 reconnects
	 * a web video whose progress mode is at most 0. Any other value, including 2 on other items,
	 * switches automatically. Nothing happens while paused.
	 */
	public final void switchPlaySource(int duration) {
		if (paused) {
			return;
		}
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "swicthPlaySource arg=" + String.valueOf(duration));
		}
		if (duration == 4) {
			resetPlayItem(PlaybackAction.SwitchSourceToNext, null);
		} else if (duration == 2 && playItem != null && playItem instanceof WebVideoGroup && playItem.getCurrentSource().progress != null && playItem.getCurrentSource().progress.mode <= 0) {
			if (playItem != null) {			
				if (callback != null) {
					callback.setState(PlayerState.Reconnect);	
				}
				if (qosLog != null) {
					qosLog.onReconnect();
				}
				
				if (playItem != null && (playItem instanceof WebVideoGroup)) {
					resetPlayItem(PlaybackAction.ReconnectSource, null);
				} else {
					if (qosLog != null) {
						qosLog.onReconnect();
					}
					setPlayItem(playItem, true, true);
				}
			}
		} else {
			resetPlayItem(PlaybackAction.SwitchSourceAuto, null);
		}
	}
	
	public final boolean selectSourceIndex(int position) {
		// Despite the name, this selects the playlist item at the given position. Web video groups
		// also update the detail page's current episode before playing.
		if (playList == null)
			return false;
		PlayItem item= playList.findItemAt(position);
		if (item == null)
			return false;
		
		playList.selectIndex(position);
		if (item instanceof WebVideoGroup) {
			WebVideo detail= VideoDataManager.instance.getCurrentWebVideo();
			if (detail != null && detail.getDetail() != null) {
				detail.getDetail().setCurrentEpisodeNumber(((WebVideoGroup)item).episode);
			}
		}
		setPlayItem(item, false, true);		
		return true;
	}
	
	public final void destroy(){
		// The player is released first so its report is logged. The P2P player is stopped for live
		// channels, bus subscriptions and queued messages are dropped, and all references are
		// cleared.
		releasePlayer(false);
		if (playItem != null && playItem.url != null && playItem instanceof LiveChannel) {
			P2PPlayerPluginManager p2pPlugin = PluginFactory.single().getP2PPlugin();
	    	if (p2pPlugin != null && p2pPlugin.isP2P(playItem.url)) {
	    		p2pPlugin.stopP2PPlayer();
	    	}
		}		
		EventBus.getInstance().unregister(this);
		if (handler != null){
			handler.removeCallbacksAndMessages(null);
			handler= null;
		}
		
		parsedMap.clear();
		callback= null;
		context= null;
		playList= null;
		playItem= null;
		pendingItem= null;
	}
	
	public final boolean onMediaEnd() {
		// An HTTP item ending while offline is treated as handled, and no other step runs.
		if (playItem != null && playItem.isHttp() && !Utility.checkNetwork()) {
			return true;
		}
		if (qosLog != null) {
			qosLog.finish(0);
		}
		if (playerTimeouts != null) {
			playerTimeouts.reset();
		}
		
		if (playItem != null && !playItem.isLive()) {
			// This local variable holds whether the view is seeking and hides the paused field.
			// The view must be set here for non-live items.
			boolean paused = callback.isSeeking();
			savePlayPosition();
			if (Utility.DEBUG) {
				EventBus.getInstance().post("notify_playerlog", null, String.format("onMediaEnd pos=%d, dur=%d", playItem.startPosition, playItem.position));
			}
			
			// ended well before the end: retry the same source, up to retryCount times
			if (playItem.startPosition < playItem.position * 14/15 && !paused && retryCount-- > 0) {
				resetPlayItem(PlaybackAction.RetrySource, null);
				return true;
			}
		}

		mediaEnded= true;				
		// A next web video episode resumes from its stored history and updates the detail page.
		// The method returns false only when there is no next item and the current item is not a
		// live channel.
		PlayItem item= getNextItem(true);
		if (item != null) {
			if (item instanceof WebVideoGroup) {
				WebVideoGroup webVideoGroup = (WebVideoGroup)item;
				PlayHistory record= PlayHistory.loadEpisode(webVideoGroup.videoId, webVideoGroup.season, webVideoGroup.episode);
				if (record != null) {
					item.startPosition= record.position;
					item.position= record.duration;
				}
				
				WebVideo detail = VideoDataManager.instance.getCurrentWebVideo();
				if (detail != null && detail.getDetail() != null) {
					detail.getDetail().setCurrentEpisodeNumber(webVideoGroup.episode);
				}
			}
			setPlayItem(item, false, false);	
		} else if (playItem == null || !(playItem instanceof LiveChannel)) {
			return false;
		}
		return true;
	}
	
	public final void pausePlayback() {
		// Acts only with a player after an error. When not paused it resumes and stops there. When
		// paused it waits for play state 2 and then pauses the player and shows Paused.
		if (mediaPlayer != null && errorOccurred) {
			if (!paused) {
				resume();				
			}
			if (paused) {
				int waitCount = 10;
				// Blocks the calling thread for up to 11 polls of 100 ms (about 1.1 s), waiting
				// for getPlayState() to return 2.
				while (waitCount >= 0 && mediaPlayer.getPlayState() != 2) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}						
					waitCount--;
				}
				if (mediaPlayer.getPlayState() == 2) {
					if (callback != null) {
						callback.setState(PlayerState.Paused);
					}
					mediaPlayer.pause();
				}
			}
		}
	}
	
	public final void setAudioTrack(int index){
		if (mediaPlayer != null && isPlayerActive()) {
			mediaPlayer.setAudioTrack(index);
		}
	}
	
	/**
	 * The player is always released, but a new one is created only when the decode type was 0,
	 * which is switched to 1. An item already on type 1 is left without a player while the view
	 * shows SwitchingDecode.
	 */
	public final void restartSoftwarePlayer() {
		Utility.LogD("Trace", "PlayerManager restartSWPlayer");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager restartSWPlayer");
		}
		
		if (playItem == null || Utility.stringIsEmpty(playItem.url)) {
			Utility.LogE(TAG, "no playitem input, player activity should not start");
			return;
		}
		releasePlayer(false);
		if (callback != null) {
			callback.setState(PlayerState.SwitchingDecode);
		}
		if (playItem.getDecodeType() == 0) {
			errorOccurred = false;
			playItem.setDecodeType(1);
			createPlayer(context, playItem.url, playItem.getSubtitleUrl(), playItem.getStartPosition(), paused, playItem.isSpecialDecode(), this, playFlag, getSubtitleFlag(), playItem.isDownload(), ApiUrls.getTempPath());
			EventLogger.logEvent(context, "Play", "Play_SW"); 
		}
		if (playItem.isLocal()) {
			VideoFileDao.addRecentFile(playItem.url, playItem.subtitleUrl, playItem.getDecodeType());
		}
	}
	
	/**
	 * Does nothing without a player or when the type is unchanged. Downloaded items show
	 * HWNotSupport and keep their current player. Otherwise the player is rebuilt at the saved
	 * start position with a fresh retry count.
	 */
	public final void switchDecodeType(int decodeType) {
		Utility.LogD("Trace", "PlayerManager conversionDecodingPlayer");
		if (playItem == null || Utility.stringIsEmpty(playItem.url)) {
			Utility.LogE(TAG, "no playitem input, player activity should not start");
			return;
		}
		if (mediaPlayer == null || playItem.getDecodeType() == decodeType) {
			return;
		}
		if (playItem.isDownload()) {
			if (callback != null) {
				callback.setState(PlayerState.HWNotSupport);
			}
			return;
		}
		releasePlayer(false);
		if (callback != null) {
			callback.setState(PlayerState.SwitchingDecode);
		}
		retryCount = 5;
		playItem.setDecodeType(decodeType);
		createPlayer(context, playItem.url, playItem.getSubtitleUrl(), playItem.startPosition, paused, playItem.isSpecialDecode(), this, playFlag, getSubtitleFlag(), playItem.isDownload(), ApiUrls.getTempPath());
		EventLogger.logEvent(context, "Play", !playItem.isSpecialDecode() ? "Play_HW" : "Play_SW");
		if (playItem.isLocal()) {
			VideoFileDao.addRecentFile(playItem.url, playItem.subtitleUrl, playItem.getDecodeType());
		}
	}
	
	public final void seekTo(int position) {
		// Seeking is ignored for the Live category. After seeking, the position is saved and the
		// report and monitor are notified.
		if (mediaPlayer == null || playItem == null || playItem.category == SourceCategory.Live) {
			return;
		}
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager seek pos=" + String.valueOf(position));
		}
		mediaPlayer.seekTo(position);
		savePlayPosition();
		if (qosLog != null) {
			qosLog.onSeek(position);
		}
		if (playerTimeouts != null) {
			playerTimeouts.onSeek();
		}
	}
	
	/**
	 * Ignored with no item or while paused. Type 0 counts a reconnect in the report only for
	 * single-source items, and other types always count one.
	 */
	public final void onReconnect(int type) {
		if (playItem == null || paused) {
    		return;
    	}

		if (callback != null) {
			callback.setState(PlayerState.Reconnect);	
		}
		
		if (type == 0) {
			if (playItem.getSourceCount() == 1) {
				if (qosLog != null) {
					qosLog.onReconnect();
				}
			}
		} else {
			if (qosLog != null) {
				qosLog.onReconnect();
			}
		}
		
		// A SystemPlayer playing a live channel reconnects in place. Every other case rebuilds
		// through resetPlayItem.
		if (mediaPlayer instanceof SystemPlayer && playItem instanceof LiveChannel) {
			mediaPlayer.reconnectLiveSource();
		} else {
			resetPlayItem(PlaybackAction.ReconnectSource, null);
		}
	}

	public final void restartForOldSdk() {
		// playFlag is cleared even when the method returns early.
		playFlag = false;
		if (callback == null || mediaPlayer == null) {
			return;
		}
		// only system players on API levels below 14 are recreated
		if (playItem == null || playItem.isMusic() || Build.VERSION.SDK_INT >= 14 || mediaPlayer == null || !(mediaPlayer instanceof SystemPlayer)) {
			BasePlayer player = mediaPlayer;
			return;
		}
		
		// Only non-music items on a SystemPlayer below API 14 reach this point and get a new
		// player. If none can be created for a special-decode item, the error state is shown.
		releasePlayer(false);		
			
		errorOccurred = false;
		createPlayer(context, playItem.url, playItem.getSubtitleUrl(), playItem.startPosition, paused, playItem.isSpecialDecode(), this, playFlag, getSubtitleFlag(), playItem.isDownload(), ApiUrls.getTempPath());
		
		if (mediaPlayer == null && playItem.isSpecialDecode()) {
			notifyPlayError();
		}
	}			
	
	/**
	 * Returns false only without an item, or when an automatic switch has nothing better to go to.
	 * Manual switches are recorded in the report as 1 and automatic ones as 0.
	 */
	public final boolean resetPlayItem(PlaybackAction action, Object param) {		
		if (this.playItem == null) {
			return false;
		}
		
		if (action == PlaybackAction.SwitchSource || action == PlaybackAction.SwitchSourceWithIndex) {
			if (qosLog != null) {
				qosLog.onSwitchSource(1);
			}
		} else if (action == PlaybackAction.SwitchSourceAuto || action == PlaybackAction.SwitchSourceToNext) {			
			if (qosLog != null) {
				qosLog.onSwitchSource(0);
			}
			
			if (!this.playItem.hasFastSource()) {
				return false;
			}
			// An automatic switch on a non-web item needs a best source other than the current
			// one.
			if (action == PlaybackAction.SwitchSourceAuto && !(playItem instanceof WebVideoGroup)) {
				int highestSourceIndex= playItem.findBestSourceIndex();
				if (highestSourceIndex == playItem.sourceIndex){
					return false;
				}
			}
		}
		
		Utility.LogD("Trace", "PlayerManager resetPlayItem " + action.name());		
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager resetPlayItem " + action.name());
		}
		
		// The view shows SwitchingSource for manual and automatic switches, Opening for retry and
		// next-source, SwitchingDecode otherwise, and nothing for a reconnect.
		if (callback != null && action != PlaybackAction.ReconnectSource) {
			PlayerState state= PlayerState.SwitchingDecode;
			if (action == PlaybackAction.SwitchSourceWithIndex || action == PlaybackAction.SwitchSourceAuto || action == PlaybackAction.SwitchSource) {
				state = PlayerState.SwitchingSource;  
				callback.setDisplayMode(0);
			} else if (action == PlaybackAction.RetrySource || action == PlaybackAction.SwitchSourceToNext){
				state = PlayerState.Opening;
			}
			callback.setState(state);			
		}
		
		// The player is released before any source loading, so applySwitch's guard on mediaPlayer
		// passes.
		releasePlayer(false);	
		if (this.playItem != null && this.playItem instanceof LiveChannel && !((LiveChannel)this.playItem).isSpecialCategory()) {
			// Channels not yet cached continue in SourceSwitchCallback after loading. true is
			// returned although the switch has not happened yet.
			if (!FavoriteStore.getInstance().hasSources(((LiveChannel)this.playItem).channelId)) {
				FavoriteStore.getInstance().loadSources(new SourceSwitchCallback(this, ((LiveChannel)this.playItem).channelId, ((LiveChannel)this.playItem).lastOpened, action, param));
				return true;
			}
		}
		applySwitch(action, param);
		return true;
	}
	
	/**
	 * Runs only with an item and no player, so it must follow releasePlayer. It picks the source
	 * that matches the action and then creates a player at the saved start position.
	 */
	public final void applySwitch(PlaybackAction action, Object param) {
		if (this.playItem == null || mediaPlayer != null) {
			return;
		}
		
		// A manual switch on a web video records the chosen parse source as the last source and
		// copies its definition to the item.
		if ((action == PlaybackAction.SwitchSource || action == PlaybackAction.SwitchSourceWithIndex) && this.playItem instanceof WebVideoGroup) {
			SourceItem sourceTest= this.playItem.getCurrentSource();			
			if (sourceTest == null || !(sourceTest instanceof ParseTask)) {
				lastSourceName= null;
				lastSourceIndex= -1;
			} else {
				lastSourceName= ((ParseTask)sourceTest).getSourceName();
				lastSourceIndex= sourceTest.definition;
				this.playItem.definition = lastSourceIndex;
			}
		}
		
		if (action == PlaybackAction.SwitchSource){
			retryCount = 5;
		} else if (action == PlaybackAction.SwitchSourceWithIndex){
			// SwitchSourceWithIndex expects an Integer parameter, which is unboxed here.
			trySwitchSource((Integer)param);
			retryCount = 5;
		} else if (action == PlaybackAction.SwitchSourceToNext){
			if (this.playItem instanceof WebVideoGroup) {
				((WebVideoGroup)this.playItem).selectItem(selectedSource, definitionIndex, false, false, true);
			} else {
				// Moves to the next index and wraps to 0. With 3 sources at index 2 it tries 3,
				// which is not below 3, so it tries 0. If no source has a speed estimate above 10,
				// the method returns with no player.
				int source= this.playItem.sourceIndex + 1;
				source= source < this.playItem.getSourceCount() && source >= 0 ? source : 0;
				if (!trySwitchSource(source)) {
					return;
				}
			}
			retryCount = 5;
		} else if (action == PlaybackAction.SwitchSourceAuto){
			if (this.playItem instanceof WebVideoGroup) {
				((WebVideoGroup)this.playItem).selectItem(selectedSource, definitionIndex, false, false, true);
			} else {
				int index= this.playItem.findBestSourceIndex();
				this.playItem.setSourceIndex(index);
			}
			// An automatic switch resets the item's decode type to -1 before the new player is
			// created.
			this.playItem.setDecodeType(-1);
			retryCount = 5;
		} else if (action != PlaybackAction.Subtitle && action != PlaybackAction.ReconnectSource){
			PlaybackAction retryAction = PlaybackAction.RetrySource;
		}
		
		// An item left without a URL returns with no player and a fresh retry count.
		if (this.playItem == null || Utility.stringIsEmpty(this.playItem.url)){
			retryCount = 5;
			return;
		}
		paused= false;
		errorOccurred = false;
		createPlayer(context, this.playItem.url, this.playItem.getSubtitleUrl(), this.playItem.startPosition, paused, this.playItem.isSpecialDecode(), this, playFlag, getSubtitleFlag(), this.playItem.isDownload(), ApiUrls.getTempPath());
		anchor = Anchor3JNILib.getInstance();
	}
	
	@Override
	public void onPlayerPause() {
		// Only moves the view to Paused.
		Utility.LogD("Trace", "PlayerManager onPlayerPause");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onPlayerPause");
		}
		if (callback != null){
			callback.setState(PlayerState.Paused);		
		}
	}
	
	@Override
	public void onPlayerClose() {
		Utility.LogD("Trace", "PlayerManager onPlayerClose");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onPlayerClose");
		}
		// Clears the playing flag so setters stop reaching the player. The view gets Closed both
		// with an empty message and as a plain state.
		playing= false;
		if (callback != null) {
			callback.setStateWithMessage(PlayerState.Closed, "");
			callback.setState(PlayerState.Closed);
		}
		if (playerTimeouts != null) {
			playerTimeouts.reset();
		}
	}

	@Override
	public void onSetVideoAspect() {
		Utility.LogD("Trace", "PlayerManager onSetVideoAspect");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onSetVideoAspect");
		}
		if (callback != null) {
			// Asks the view to reapply its frame mode.
			callback.applyFrameMode();			
		}
	}

	@Override
	public void onPlayerPlay() {
		Utility.LogD("Trace", "PlayerManager onPlayerPlay");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onPlayerPlay");
		}
		
		// From here isPlayerActive can return true and the view switches to display mode 1.
		playing = true;
		if (callback != null) {
			callback.setDisplayMode(1);
			callback.setStateWithMessage(PlayerState.Ready, "");
			callback.setState(PlayerState.Ready);
		}
		if (playItem != null) {
			// Startup time runs from createPlayer to this first play callback. It is recorded only
			// when AppHelper accepts it as within one day. Starts slower than 20000 ms, for
			// example 23500, are also logged as warnings with the item's ids and URL.
			long duration = System.currentTimeMillis() - playStartTime;

			// The first map holds only the type plus "__ct__" for the event logger. The second
			// adds channel, source, video or site ids for the duration statistics.
			HashMap<String, String> dimens= new HashMap<String, String>();
			HashMap<String, String> dimens2= new HashMap<String, String>();
			if (playItem instanceof LiveChannel) {
				dimens.put("type", "live");
				dimens2.put("type", "live");
				dimens2.put("channel", String.valueOf(((LiveChannel)playItem).channelId));
				dimens2.put("source",  String.valueOf(((LiveChannel)playItem).getCurrentSourceId()));
			} else if (playItem instanceof WebVideoGroup) {
				dimens.put("type", "vod");
				dimens2.put("type", "vod");
				dimens2.put("video", String.valueOf(((WebVideoGroup)playItem).videoId));
				SourceItem item= ((WebVideoGroup)playItem).getCurrentSource();
				if (item instanceof ParseTask) {
					dimens2.put("site", ((ParseTask)item).getSourceName());
				}
			} else {
				dimens.put("type", "other");
				dimens2.put("type", "other");
			}
			dimens.put("__ct__", String.valueOf(duration));
			if (AppHelper.isWithinOneDay(duration)) {
				EventLogger.logEvent(this.context, "StartPlay_Duration", dimens);
				MoliStat.recordDurationMap("StartPlay", dimens2, duration);
			}
			if (duration > 1000 * 20) {
				if (playItem instanceof LiveChannel) {
					MoliLogHelper.logWithLevel(String.format("StartPlay channelId=%s,sourceId=%s,videoUrl=%s,duration=%d", ((LiveChannel)playItem).channelId, ((LiveChannel)playItem).getCurrentSourceId(), playItem.url, duration), LogLevel.warning_level, LogCategory.common);
				} else if (playItem instanceof WebVideoGroup) {
					MoliLogHelper.logWithLevel(String.format("StartPlay videoId=%d,season=%d,episonde=%d,pageUrl=%s,videoUrl=%s,duration=%d", ((WebVideoGroup)playItem).videoId, ((WebVideoGroup)playItem).season, ((WebVideoGroup)playItem).episode, ((WebVideoGroup)playItem).getCurrentSourceName(), playItem.url, duration), LogLevel.warning_level, LogCategory.common);
				} else {
					MoliLogHelper.logWithLevel(String.format("StartPlay videoUrl=%s,duration=%d", playItem.url, duration), LogLevel.warning_level, LogCategory.common);
				}
			}
		}
	}

	@Override
	public void onPlayerError(int param) {
		Utility.LogD("Trace", "PlayerManager onPlayerError");
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onPlayerError");
		}
		
		// The error is logged at error level with fields that depend on the item type and the
		// session id.
		errorOccurred = true;
		if (playItem != null) {
			if (playItem instanceof LiveChannel) {
				MoliLogHelper.logJson(new Object[] {"channelId", "title", "sourceId", "videoUrl", "code", "sessionId"}, new Object[] {((LiveChannel)playItem).channelId, ((LiveChannel)playItem).title, ((LiveChannel)playItem).getCurrentSourceId(), ((LiveChannel)playItem).url, 0x100, playItem.getUuid()}, LogLevel.error_level, LogCategory.play);
			} else if (playItem instanceof WebVideoGroup) {
				MoliLogHelper.logJson(new Object[] {"vid", "title", "season", "episode", "pageUrl", "videoUrl", "code", "sessionId"}, new Object[] {((WebVideoGroup)playItem).videoId, ((WebVideoGroup)playItem).title, ((WebVideoGroup)playItem).season, ((WebVideoGroup)playItem).episode, ((WebVideoGroup)playItem).getCurrentSourceName(), ((WebVideoGroup)playItem).url, 0x100, playItem.uuid}, LogLevel.error_level, LogCategory.play);
			} else {
				MoliLogHelper.logJson(new Object[] {"title", "videoUrl", "code", "sessionId"}, new Object[] {playItem.title, playItem.url, 0x100, playItem.uuid}, LogLevel.error_level, LogCategory.play);
			}
		}
		
		if (callback != null) {
			callback.setStateWithMessage(PlayerState.OpenHWFailed, "");
			callback.setState(PlayerState.OpenHWFailed);
		}
		// The monitor is reset and the report is closed with 1 before deciding how to recover.
		if (playerTimeouts != null) {
			playerTimeouts.reset();
		}
		if (qosLog != null) {
			qosLog.finish(1);
		}

		// A non-zero detail on a live channel, on a multi-source item with a fast source, or with
		// no item shows OpenFailed and queues a source switch (503, 3). Any other case posts 804
		// on the bus, which notify then queues to the handler.
		if (param != 0 && (playItem == null || (playItem.getSourceCount() != 1 && playItem.hasFastSource()) || playItem instanceof LiveChannel)) {
			if (callback != null) {
				callback.setState(PlayerState.OpenFailed);
			}
			Message newMsg = Message.obtain();
			newMsg.arg1 = 503;
			newMsg.arg2 = 3;
			this.sendToHandler(newMsg);			
		} else {
			Message newMsg = Message.obtain();
			newMsg.arg1 = 804;
			EventBus.getInstance().post("notify_playevent", null, newMsg);
		}
	}
	
	public final void onMediaOpen(boolean opened) {
		if (Utility.DEBUG) {
			EventBus.getInstance().post("notify_playerlog", null, "PlayerManager onMediaOpen: " + opened);
		}
		
		// A successful open with a player sets errorOccurred, which pausePlayback requires, and
		// resumes playback. A failed open without an earlier error closes the report with 1.
		if (mediaPlayer != null && opened) {
			errorOccurred = true;
			resume();					
		} else if (!errorOccurred) {
			resetQos();
		} else {
			errorOccurred = true;
		}
	}
	
	public final boolean hasPendingItem(){
		return pendingItem != null;
	}
	public final void saveAndRelease() {
		// The P2P log is attached before the release so it is included in the logged report.
		// Passing true saves web video history on the calling thread.
		reportP2PLog();
		releasePlayer(true);
	}	
	/**
	 * Needs a pending item and a view. Without a current item that has a URL, it starts
	 * setPlayItem on the pending item and returns, and the player is created later through the
	 * ready path.
	 */
	public final void startPlayer() {
		Utility.LogD("Trace", "PlayerManager startPlayer");
		if (pendingItem == null || callback == null) {
			Utility.LogE(TAG, "no playitem input, player activity should not start");
			return;
		}
		if (playItem == null || Utility.stringIsEmpty(playItem.url)) {
			if (pendingItem != null) {
				setPlayItem(pendingItem, false, true);
			}
			return ;   
		}
		anchor = Anchor3JNILib.getInstance();
		// System players below API 14 are always recreated instead of restarted.
		if (mediaPlayer != null && mediaPlayer instanceof SystemPlayer && Build.VERSION.SDK_INT < 14) {
			releasePlayer(false);
		}
		
		if (mediaPlayer == null) {
			errorOccurred = false;
			createPlayer(context, playItem.url, playItem.getSubtitleUrl(), playItem.startPosition, paused, playItem.isSpecialDecode(), this, playFlag, getSubtitleFlag(), playItem.isDownload(), ApiUrls.getTempPath());
			EventLogger.logEvent(context, "Play", !playItem.isSpecialDecode() ? "Play_HW" : "Play_SW"); 
		} else {
			// An existing player restarts only when not paused. Unlike resume, this path does not
			// make the player BasePlayer's current one.
			if (!paused) {
				mediaPlayer.start2();
				if (playerTimeouts != null) {
					playerTimeouts.setPaused(false);
				}
			}
		}
				
		if (mediaPlayer == null && playItem.isSpecialDecode()) {
			notifyPlayError();
		}
	}
	
	public final void resume() {
		if (mediaPlayer != null) {
			// The player becomes BasePlayer's current one before starting, and the monitor stops
			// treating the session as paused.
			BasePlayer.setCurrent(mediaPlayer);
			mediaPlayer.start2();
			if (playerTimeouts != null) {
				playerTimeouts.setPaused(false);
			}
			this.paused = false;
		}		
	}
	public final void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			if (playerTimeouts != null) {
				playerTimeouts.setPaused(true);
			}
			this.paused = true;
			// The position is saved on every pause, so a release later still has the latest resume
			// point.
			savePlayPosition();			
		}
	}
	public final void setPlayItem(PlayItem item, boolean force, boolean isOrigin) {
		// Without force, the same item, or a live channel with the same channel id, is ignored.
		if (!force && playItem != null && (playItem == item || (item instanceof LiveChannel && playItem instanceof LiveChannel && ((LiveChannel)playItem).channelId == ((LiveChannel)item).channelId)))
			return;
        
		// isOrigin clears the parse marks, so a fresh selection may parse again.
		if (isOrigin) {
			parsedMap.clear();
		}        
		
		if (playItem instanceof LiveChannel) {
			P2PPlayerPluginManager p2pPlugin = PluginFactory.single().getP2PPlugin();
	    	if (p2pPlugin != null && p2pPlugin.isP2P(playItem.url) && playItem.url.startsWith("pa://")) {
	    		p2pPlugin.stopP2PPlayer();
	    	}
		}
		
		// The old item's P2P log is attached and its player released before anything about the new
		// item changes.
		if (playItem != null) {
			reportP2PLog();
			EventBus.getInstance().post("notify_player_playlistpos_changed", null, null);
			releasePlayer(false);
		}
		
		if (callback != null && item != null) {
			callback.setDisplayMode(0);
			PlayerState state= PlayerState.Opening;
			if (!(item instanceof LiveChannel) && item.isUrlEmpty())
				state= PlayerState.Parsing;
			callback.setState(state);			
		}
		
		// A live channel with no playlist takes its channel group as the playlist, then starts a
		// background source task and counts the play.
		if  (item != null && item instanceof LiveChannel) {
			LiveChannel liveChannel = (LiveChannel)item;
			if (this.playList == null) {
				this.playList = FavoriteStore.getInstance().getChannelGroup(liveChannel);
			}
			Thread task= new Thread(new SourceRemoveTask(this, liveChannel));
			task.start();
			MoliStat.recordCounts("PlayLive", new String[] {"channel"}, new String[] {String.valueOf(liveChannel.channelId)});
		} else if (item != null && item instanceof WebVideoGroup && ((WebVideoGroup)item).videoId > 0) {
			final WebVideoGroup videoItem= (WebVideoGroup)item; 

			Thread task= new Thread(new PlayRecordFinishTask(this, videoItem));
			task.start();
		}
    		        
		anchor = Anchor3JNILib.getInstance();
		if (item != null) {		
			boolean networkOK= Utility.checkNetwork();
			// An HTTP item while offline only shows the network error. The old item stays current
			// even though its player has already been released.
			if (!networkOK && item.isHttp()) {
				AppHelper.showNetworkError();
			}  else {
				if (this.playItem != null) {
					EventLogger.logEvent(this.context, "Play", "Play_Next");
				}
				// The new item gets a new session id only when it replaces another item, and the
				// old item's parse source becomes the last source.
				if (this.playItem != null) {
					item.resetUuid();
				}
				if (this.playItem != null) {
					SourceItem curSrc= this.playItem.getCurrentSource();
					if (curSrc != null && curSrc instanceof ParseTask) {
						lastSourceName= ((ParseTask)curSrc).getSourceName();
						lastSourceIndex= curSrc.definition;
					}
				}
				this.playItem = item;
				if (this.playItem != null) {
					// Every new item allows twice its source count as the retry limit and resets
					// retryCount to 5.
					retryLimit = this.playItem.getSourceCount() * 2;
					retryCount = 5;
				}
				if (callback != null) {
					callback.setPlayItem(this.playItem);
				}					
				Utility.LogD("Debug", "playItemType: " + this.playItem.sourceType.name() + "_" + this.playItem.category.name());
				EventLogger.logEvent(this.context, "PlaySourceType", this.playItem.sourceType.name() + "_" + this.playItem.category.name());
                
				if (this.playItem instanceof LiveChannel) {
					LiveChannel liveItem = (LiveChannel)this.playItem;
					// Normal live channels load their sources asynchronously, and
					// SourceLoadCallback continues from there. Special categories clear their
					// sources and go straight to onPlayItemReady.
					if (!liveItem.isSpecialCategory()) {
						liveItem.markOpened();
						FavoriteStore.getInstance().loadSources(new SourceLoadCallback(this, ((LiveChannel)this.playItem).channelId, ((LiveChannel)this.playItem).lastOpened));
						return;
					} else {
						liveItem.updateSources((ArrayList)null);
					}
				} else {
					// A non-live item without a URL waits for parsing. A web video group parses
					// unless it was already parsed ahead. A MediaList with no sources runs
					// ResumeTask on the UI thread, and otherwise delivers results from its own
					// parse sources.
					if (this.playItem.isUrlEmpty()) {
						if (callback != null && playItem != null && !(playItem instanceof LiveChannel))
							callback.setStateWithMessage(PlayerState.Parsing, playItem.getDisplayTitle());	
						if (this.playItem instanceof WebVideoGroup) {
							WebVideoGroup videoItem = (WebVideoGroup)this.playItem;
							boolean parsingProcessed = false;
							if (parsedMap.size() > 0) {
								parsingProcessed = Boolean.TRUE.equals(parsedMap.get(videoItem));
							}
							if (!parsingProcessed) {
								parseWebVideoItem(videoItem);
							}
							parsedMap.clear();
							return;
						}
						if (this.playItem instanceof MediaList) {
							if (this.playItem.getSourceCount() == 0) {
								Utility.runInUIThread(new ResumeTask(this));
								return;
							}
							ParseManager parser= new ParseManager(new ParseResultListener(this), (VideoInfo)this.playItem);
							parser.setSources(((MediaList)this.playItem).getParseSources());
							parser.notifyResults();
						}
						return;
					}
					parsedMap.clear();
					
					if (this.playItem instanceof WebVideoGroup) {
						WebVideoGroup videoItem = (WebVideoGroup)this.playItem;
						if (this.mediaPlayer != null) {
							return;
						}
						// A web video with a URL reselects the last source name and definition,
						// but only when that definition index is above 0.
						if (!Utility.stringIsEmpty(lastSourceName) && lastSourceIndex > 0) {
							videoItem.selectItem(lastSourceName, lastSourceIndex, false, false, false);
						}					
					}
				}
				onPlayItemReady();
			}																					
		}		
	}
}
