package com.jalronor.android.view.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalronor.android.activity.ScreenRun.idleFor;
import static com.jalronor.android.activity.ScreenRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.player.SystemPlayer;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppRun;
import com.jalronor.android.DataTestSupport;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.WebVideoGroup;
import com.molibaby.android.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * The player screen as the app starts it: a play list posted as notify_playactivity_begin reaches
 * PlayerLauncher, whose intent opens PlayerActivity, which plays through the player stand-in
 * (libanchor3jni_v7neon). What the stand-in received is read from the lines it prints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerActivityTest {
	private ApiServer server;
	private ActivityController<PlayerActivity> activityController;
	/** The screen the player is started from (the app's root activity). */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		Utility.setContext(RuntimeEnvironment.getApplication());
		BaseContentProvider.Default = null;
		server = DataTestSupport.startServer();
		ApiUrls.setConfig("config_play_decode", "1");  // sources that name no decoder play on the software one
		PlayerLauncher.getInstance();  // listens for notify_playactivity_begin, as after the app's start
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Utility.addContext(host);
		AppRun.teeOutput();
	}

	@After
	public void tearDown() {
		if (activityController != null && !activityController.get().isDestroyed())
			activityController.pause().stop().destroy();
		Utility.removeContext(host);
		server.stop();
	}

	/** Episodes of "Harbor Street", season 20011, resolved through the server and the parser. */
	private static WebVideoGroup episode(int number) {
		WebVideoGroup group = new WebVideoGroup();
		group.videoId = 2001;
		group.season = 20011;
		group.episode = number;
		group.episodeId = 200110 + number;
		group.title = "Harbor Street " + number;
		group.episodeTitle = "Episode " + number;
		group.setDecodeType(1);
		return group;
	}

	private PlayerActivity launch(Object data) throws Exception {
		EventBus.getInstance().post("notify_playactivity_begin", null, data);
		return open();
	}

	/** Opens the player with the intent PlayerLauncher started. */
	private PlayerActivity open() throws Exception {
		waitFor("the player intent", () -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		activityController = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		return activityController.get();
	}

	/**
	 * The texts the scrolling barrage shows. Robolectric runs a view animation to its end at once,
	 * after which the container leaves again, so the texts are collected as they are added.
	 */
	private static List<TextView> barrageTexts(PlayerActivity activity) {
		final List<TextView> texts = new ArrayList<TextView>();
		final ViewGroup.OnHierarchyChangeListener items = new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				texts.add((TextView) child);
			}
			public void onChildViewRemoved(View parent, View child) { }
		};
		((ViewGroup) activity.findViewById(R.id.ScrollSubtitleView)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				((ScrollSubtitleContainerView) child).subtitleContainer.setOnHierarchyChangeListener(items);
			}
			public void onChildViewRemoved(View parent, View child) { }
		});
		return texts;
	}

	/** The stand-in's calls ("[anchor3jni] " left off), in order. */
	private static List<String> calls() {
		return AppRun.printed("[anchor3jni] ");
	}

	/** The stand-in's calls from index on that start with prefix. */
	private int count(int from, String prefix) {
		int n = 0;
		List<String> calls = calls();
		for (int i = from; i < calls.size(); i++)
			if (calls.get(i).startsWith(prefix))
				n++;
		return n;
	}

	/** The handle the stand-in gave the last media it opened (handles run on between tests). */
	private String handle() {
		List<String> calls = calls();
		for (int i = calls.size() - 1; i >= 0; i--)
			if (calls.get(i).startsWith("MediaOpen2("))
				return calls.get(i).substring(calls.get(i).lastIndexOf("-> ") + 3);
		return null;
	}

	private int mark() {
		return calls().size();
	}

	private void awaitCall(final int from, final String prefix) throws Exception {
		waitFor("stand-in call " + prefix, () -> count(from, prefix) > 0);
	}

	private static void key(PlayerActivity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * Jobs 1-3 and the saved position: an episode is parsed and played, the centre key and the
	 * Play broadcast pause and resume it, key seeks are debounced into one seek, the loading and
	 * speed texts show, and leaving stores the position in the play history.
	 */
	@Test
	public void vodPlaysPausesSeeksAndKeepsItsPlace() throws Exception {
		PlayList list = new PlayList();
		list.addItem(episode(1));
		list.addItem(episode(2));
		list.selectIndex(0);
		int start = mark();
		final PlayerActivity activity = launch(list);
		final PlayerController controller = activity.getPlayerController();
		awaitCall(start, "MediaOpen2(url=\"http://" + server.address() + "/media/200111");
		awaitCall(start, "MediaPlay(");
		waitFor("playing", () -> controller.isPlaying());

		int paused = mark();
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		awaitCall(paused, "MediaPause(");
		assertFalse(controller.isPlaying());
		int resumed = mark();
		new PlayBroadcastReceiver().onReceive(activity, new Intent("com.belnovio.android.action.Play"));
		awaitCall(resumed, "MediaPlay(");

		int seek = mark();
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		awaitCall(seek, "MediaSeek(");
		idleFor(700);
		assertEquals(1, count(seek, "MediaSeek("));
		waitFor("download speed shown", () -> activity.findViewById(R.id.TopLoadingView).isShown()
				|| controller.infoView.isProgressVisible());

		// the first back closes the panel the seek opened, the next two leave
		for (int i = 0; i < 3; i++) {
			key(activity, KeyEvent.KEYCODE_BACK);
			idleFor(100);
		}
		awaitCall(seek, "MediaClose(");
		waitFor("position in the play history", () -> PlayHistory.loadEpisode(2001, 20011, 1) != null);
		PlayHistory saved = PlayHistory.loadEpisode(2001, 20011, 1);
		assertTrue("position " + saved.position, saved.position > 0);
		assertEquals(600000, saved.duration);
	}

	/**
	 * Jobs 1, 4, 6 and the barrage of job 7 for a live channel: it plays with its programme in the
	 * bottom bar and the channel's barrage scrolling; UP raises the volume; RIGHT zaps to the next
	 * channel; the centre key opens the channel list by category, where a channel is chosen and
	 * made a favourite.
	 */
	@Test
	public void liveChannelZapsListsChannelsAndShowsGuideAndBarrage() throws Exception {
		final FavoriteStore store = FavoriteStore.getInstance();
		store.refresh(true);
		waitFor("the server's channel list", () -> store.findChannel("4") != null);
		LiveChannel channel = store.findChannel("1");
		PlayList group = store.getChannelGroup(channel);
		String next = ((LiveChannel) group.getItemAt(group.getCurrentIndex() + 1)).channelId;
		int start = mark();
		final PlayerActivity activity = launch(group);
		final List<TextView> barrage = barrageTexts(activity);
		awaitCall(start, "MediaOpen2(url=\"http://" + server.address() + "/live/1/");
		awaitCall(start, "MediaPlay(");

		final TextView programme = (TextView) activity.findViewById(R.id.CurrentProgramTextView);
		waitFor("programme", () -> programme.getText().toString().startsWith("Now: "));
		waitFor("barrage", () -> barrage.size() >= 2 && "Welcome to Demo News".equals(barrage.get(0).getText().toString())
				&& "Weather at 12:00".equals(barrage.get(1).getText().toString()));

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		int zap = mark();
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		awaitCall(zap, "MediaClose(");
		awaitCall(zap, "MediaOpen2(url=\"http://" + server.address() + "/live/" + next + "/");

		// categories | channels | options of the channel, the focus in the channel list
		final PlayerPanelView panel = (PlayerPanelView) activity.findViewById(R.id.PlayerPanelView);
		idleFor(300);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("channel list", () -> panel.isSidePanelShowing()
				&& ((ViewGroup) activity.findViewById(R.id.OptListContainer)).getChildCount() == 3);
		int chosen = mark();
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		idleFor(300);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		// channel 1 now plays from its other source, on the system player
		awaitCall(chosen, "MediaClose(");
		waitFor("channel 1", () -> activity.getPlayerController().engine.hasPlayer());
		assertEquals("1", ((LiveChannel) activity.getPlayerController().getPlayItem()).channelId);

		// the list stays; its options column makes the chosen channel a favourite
		assertTrue(panel.isSidePanelShowing());
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		idleFor(300);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor("favourite", () -> store.isFavorite("1"));
	}

	/** Moves the focused list by steps rows (negative: up). */
	private static void move(PlayerActivity activity, int steps) {
		for (int i = 0; i < Math.abs(steps); i++) {
			key(activity, steps > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
			idleFor(150);
		}
	}

	/**
	 * In the settings column (right edge): goes rows down to a setting, over into its options
	 * (LEFT), options rows down, applies (centre) and comes back (RIGHT).
	 */
	private static void choose(PlayerActivity activity, int rows, int options) {
		move(activity, rows);
		idleFor(300);
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		idleFor(200);
		move(activity, options);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		idleFor(300);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		idleFor(200);
	}

	/**
	 * Job 5 and the embedded tracks of job 7: MENU opens the settings columns of an episode
	 * (episodes, definition, site, decoder, picture, speed, subtitles, audio channel, audio track);
	 * speed, subtitle track and audio track go to the player, the episode list opens the next
	 * episode, and the hardware decoder moves it to the system player.
	 */
	@Test
	public void settingsPanelAppliesEachOption() throws Exception {
		PlayList list = new PlayList();
		list.addItem(episode(1));
		list.addItem(episode(2));
		list.selectIndex(0);
		int start = mark();
		final PlayerActivity activity = launch(list);
		final PlayerController controller = activity.getPlayerController();
		awaitCall(start, "MediaPlay(");
		waitFor("playing", () -> controller.isPlaying());
		final PlayerPanelView panel = (PlayerPanelView) activity.findViewById(R.id.PlayerPanelView);

		String h = handle();
		int set = mark();
		key(activity, KeyEvent.KEYCODE_MENU);
		waitFor("settings", () -> panel.isSidePanelShowing());
		choose(activity, 5, 1);     // speed: 1.25
		awaitCall(set, "MediaSetRate(" + h + ", 1.25");
		choose(activity, 1, 1);     // subtitles: "none" after the embedded track
		awaitCall(set, "SetSubtitleTrack(" + h + ", -1)");
		choose(activity, 2, 1);     // audio track: the second one
		awaitCall(set, "SetAudioTrack(" + h + ", 1)");

		int reopen = mark();
		choose(activity, -8, 1);    // episodes: the second one
		awaitCall(reopen, "MediaClose(" + h + ")");
		awaitCall(reopen, "MediaOpen2(url=\"http://" + server.address() + "/media/200112");

		waitFor("playing again", () -> controller.isPlaying());
		int decoder = mark();
		assertTrue(panel.isSidePanelShowing());  // the settings stay open on the new episode
		choose(activity, 3, -1);    // decoder: hardware
		awaitCall(decoder, "MediaClose(");
		waitFor("system player", () -> controller.engine.mediaPlayer instanceof SystemPlayer);
	}

	/**
	 * The picture modes (settings action 1009: 1 Original, 2 Stretch, the default, 3 Full screen)
	 * for the stand-in's 1280x720 video on the 1280x720 screen: each fills it.
	 */
	@Test
	public void pictureModesFillAsNamed() throws Exception {
		int start = mark();
		PlayerActivity activity = launch(episode(1));
		final PlayerController controller = activity.getPlayerController();
		awaitCall(start, "MediaPlay(");
		waitFor("playing", () -> controller.isPlaying());
		for (int mode = 1; mode <= 3; mode++) {
			controller.onValueChanged(1009, mode);
			ViewGroup.LayoutParams frame = controller.engine.getSurfaceView().getLayoutParams();
			assertEquals("mode " + mode, "1280x720", frame.width + "x" + frame.height);
		}
		controller.onValueChanged(1009, 0);   // a config_frame outside 1-3 keeps the frame
		ViewGroup.LayoutParams frame = controller.engine.getSurfaceView().getLayoutParams();
		assertEquals("1280x720", frame.width + "x" + frame.height);
	}

	private static void playEvent(int code, int arg) {
		Message msg = Message.obtain();
		msg.arg1 = code;
		msg.arg2 = arg;
		EventBus.getInstance().post("notify_playevent", null, msg);
	}

	/**
	 * Job 8, errors: a failing hardware decoder (the system player) is replaced by the software
	 * one; a live source that fails is replaced by the channel's other source.
	 */
	@Test
	public void errorsFallBackToSoftwareAndSwitchTheLiveSource() throws Exception {
		WebVideoGroup only = episode(1);
		only.setDecodeType(0);
		int start = mark();
		PlayerActivity activity = launch(only);
		final PlayerController controller = activity.getPlayerController();
		waitFor("system player", () -> controller.engine.mediaPlayer instanceof SystemPlayer);
		// The framework reports the view's surface (Robolectric does not); the system player then
		// opens the stream, which Robolectric's MediaPlayer knows nothing of.
		SurfaceView surface = ((SystemPlayer) controller.engine.mediaPlayer).surfaceView;
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(surface.getHolder());
		awaitCall(start, "MediaOpen2(url=\"http://" + server.address() + "/media/200111");
		assertEquals(1, controller.getPlayItem().getDecodeType());
		activityController.pause().stop().destroy();

		final FavoriteStore store = FavoriteStore.getInstance();
		store.refresh(true);
		waitFor("the server's channel list", () -> store.findChannel("4") != null);
		int live = mark();
		activity = launch(store.getChannelGroup(store.findChannel("1")));
		final PlayerController liveController = activity.getPlayerController();
		awaitCall(live, "MediaOpen2(url=\"http://" + server.address() + "/live/1/101.m3u8");
		waitFor("playing", () -> liveController.isPlaying());
		int failed = mark();
		playEvent(305, -2);  // what NativePlayer reports when the stream breaks
		awaitCall(failed, "MediaClose(");
		waitFor("the other source", () -> liveController.getPlayItem().url.endsWith("/live/1/102.m3u8")
				&& liveController.engine.hasPlayer());
	}

	/**
	 * Job 8, the end of an episode: a drag on the progress bar to 10 s before the end has the next
	 * episode's sources fetched ahead; when the episode ends the next one plays from them.
	 */
	@Test
	public void nextEpisodeIsFetchedBeforeTheEndAndPlaysAfterIt() throws Exception {
		PlayList list = new PlayList();
		list.addItem(episode(1));
		final WebVideoGroup second = episode(2);
		list.addItem(second);
		list.selectIndex(0);
		int start = mark();
		PlayerActivity activity = launch(list);
		final PlayerController controller = activity.getPlayerController();
		awaitCall(start, "MediaPlay(");
		waitFor("playing", () -> controller.isPlaying());
		assertTrue(second.isUrlEmpty());

		String h = handle();
		int drag = mark();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.PlayseekBar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(590000);
		listener.onStopTrackingTouch(bar);
		awaitCall(drag, "MediaSeek(" + h + ", 590.000");
		waitFor("next episode parsed ahead", () -> !second.isUrlEmpty());

		int end = mark();
		playEvent(304, Integer.parseInt(h));  // the stand-in's media ends
		awaitCall(end, "MediaClose(" + h + ")");
		awaitCall(end, "MediaOpen2(url=\"" + second.url + "\"");
		assertTrue(second == controller.getPlayItem());
	}

	/** The media keys: next plays the list's next episode, previous the one before it. */
	@Test
	public void mediaKeysPlayTheNextAndThePreviousEpisode() throws Exception {
		PlayList list = new PlayList();
		list.addItem(episode(1));
		list.addItem(episode(2));
		list.selectIndex(0);
		int start = mark();
		PlayerActivity activity = launch(list);
		awaitCall(start, "MediaPlay(");
		int next = mark();
		key(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
		awaitCall(next, "MediaOpen2(url=\"http://" + server.address() + "/media/200112");
		int previous = mark();
		key(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		awaitCall(previous, "MediaOpen2(url=\"http://" + server.address() + "/media/200111");
	}

	/**
	 * Job 8, an episode that ends far before its length: the same source is opened again five
	 * times, and the sixth early end closes the player instead.
	 */
	@Test
	public void anEpisodeEndingEarlyIsRetriedFiveTimes() throws Exception {
		int start = mark();
		PlayerActivity activity = launch(episode(1));
		final PlayerController controller = activity.getPlayerController();
		awaitCall(start, "MediaPlay(");
		waitFor("playing", () -> controller.isPlaying());
		for (int i = 0; i < 5; i++) {
			String h = handle();
			int end = mark();
			playEvent(304, Integer.parseInt(h));
			awaitCall(end, "MediaOpen2(url=\"http://" + server.address() + "/media/200111");
			waitFor("playing again", () -> !h.equals(handle()) && controller.isPlaying());
		}
		playEvent(304, Integer.parseInt(handle()));
		waitFor("the player closed", () -> activity.isFinishing());
	}

	/**
	 * Job 7, an external subtitle file: a local video with two subtitle files beside it asks for
	 * one before playing (the choice dialog), and the player opens the chosen file.
	 */
	@Test
	public void externalSubtitleIsChosenBeforePlaying() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File movie = new File(dir, "movie.mp4");
		Files.write(movie.toPath(), new byte[1024]);
		for (String lang : new String[] { "en", "zh" })
			Files.write(new File(dir, "movie." + lang + ".srt").toPath(),
					("1\n00:00:00,000 --> 00:00:30,000\nHello " + lang + "\n\n").getBytes("UTF-8"));
		int start = mark();
		EventBus.getInstance().post("notify_playactivity_begin", null, new PlayItem(movie.getPath()));
		waitFor("subtitle choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView names = (ListView) choice.findViewById(R.id.DialogListView);
		assertEquals(3, names.getCount());  // en.srt, zh.srt, no subtitles
		names.performItemClick(null, 1, 1);
		choice.findViewById(R.id.DialogButton1).performClick();
		open();
		// the native player takes the subtitle file with the media and renders it itself
		awaitCall(start, "MediaOpen2(url=\"" + movie.getPath() + "\", start=0.000, title=\"" + new File(dir, "movie.zh.srt").getPath() + "\"");
	}
}
