/*
 * Settings screen whose list rows are SelectOption items, each carrying one of the 50xx action
 * codes in defaultIndex. buildCommonItems and buildLiveItems read current values from ApiUrls
 * config, and onValueChanged switches on the same codes to write the chosen payload back or to
 * start an action. Network actions pass their code as the request tag, so RequestComplete and
 * RequestError can route the reply. Longer local jobs run through Utility.runInBackground behind a
 * loading indicator. List loading starts in the background once the window is attached, and
 * updateSettingList posts a built list to the handler.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.JalroNorApp;
import com.jalronor.android.UpgradeManager;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.adapter.FunctionItemAdapter;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.view.IndexedValueListener;
import com.jalronor.android.view.SettingListView;
import com.jalronor.android.view.widget.SimpleDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class SettingActivity extends MRBaseActivity implements AsyncRequest, IndexedValueListener{
	/**
	 * Action codes: builders store them in defaultIndex and onValueChanged and the request
	 * callbacks switch on them, so each must stay unique.
	 */
	final private int clearHistoryCode = 5001;
	final private int checkVersionCode = 5002;
	final private int decodeCode = 5003;
	final private int frameCode = 5004;
	final private int keyToneCode = 5005;
	final private int switchSourceCode = 5006;
	final private int liveDecodeCode = 5007;
	final private int provinceCode = 5008;
	final private int liveFrameCode = 5009;
	final private int liveListCode = 5010;
	final private int clearCacheCode = 5011;
	final private int videoDefinitionCode = 5012;
	final private int innerLiveCode = 5013;
	final private int aboutCode = 5014;
	final private int testInterfaceCode = 5015;
	final private int playPriorityCode = 5016;
	final private int bootStartupCode = 5017;
	final private int webSourceMethodCode = 5018;
	final private int allow3gCode = 5019;
	final private int reloadCode = 5020;
	final private int luaParseCode = 5021;
	SettingListView listView = null;
	private TextView titleView;
	/**
	 * Comes from the "index" extra. It is 0 when no extras arrive, and it only picks the fallback
	 * title here.
	 */
	int tabIndex = 0;
	private String title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		titleView = (TextView) findViewById(R.id.SettingCurrentTextView);
		listView = (SettingListView) findViewById(R.id.SettingListView);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			title = extras.getString("title");
			tabIndex = extras.getInt("index");
		}
		// The title extra wins. Without it, tab 0 shows the common-settings title and any other
		// index shows the live title.
		if(Utility.stringIsEmpty(title)){
			title = (tabIndex == 0) ? getString(R.string.setting_tab_common):getString(R.string.setting_tab_live);
		}
		
		
		titleView.setText(title);
		FunctionItemAdapter adapter = new FunctionItemAdapter(this);
		listView.bindAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		titleView = null;
		// The list view is released before the activity's own teardown so its adapter does not
		// outlive the screen.
		if (listView != null) {
			listView.release();
			listView = null;
		}
		super.onDestroy();
	}

	/**
	 * Adds up byte lengths by recursing into folders. A null or missing path gives 0, and a plain
	 * file gives its own length.
	 */
	long computeFileSize(File file) {
		long size = 0;
		if (file != null && file.exists())
			if (file.isFile()) {
				size = file.length();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					size += computeFileSize(f);
				}
			}
		return size;
	}

	// Hands the built item list to the UI thread
	void updateSettingList(ArrayList list) {
		// With no handler the list is dropped and the view keeps its old rows.
		if (handler != null)
			handler.post(new SettingListUpdateRunnable(this, list));
	}
	
	protected final ArrayList buildCommonItems() {
		ArrayList userList = new ArrayList();
		SelectOption clearhistory = new SelectOption();
		clearhistory.title = getString(R.string.setting_clearhistory_title);
		clearhistory.defaultIndex = clearHistoryCode;
		userList.add(clearhistory);

		SelectOption playdecode = new SelectOption();
		playdecode.title = getString(R.string.setting_decode_title);
		playdecode.labels = getResources().getStringArray(R.array.controlpanle_playdecode);
		playdecode.payloads = new Object[] { 0, 1 };
		// For decoding, the stored value is used directly as the row index, which works because
		// the payloads {0, 1} equal their indexes.
		playdecode.selectedIndex = ApiUrls.getPlayDecode();
		playdecode.defaultIndex = decodeCode;
		userList.add(playdecode);

		SelectOption frame = new SelectOption();
		frame.title = getString(R.string.setting_frame_title);
		frame.labels = new String[] { getString(R.string.choiceview_framechange_default_title),
				getString(R.string.choiceview_framechange_full_title), getString(R.string.choiceview_framechange_stretch_title) };
		// Payload order is 1, 3, 2, so the stored value has to be mapped to a row: 1 gives row 0,
		// 3 gives row 1, and anything else, including the default 2, gives row 2.
		frame.payloads = new Object[] { 1, 3, 2 };
		int nFrame = ApiUrls.getConfigInt("config_frame", 2);
		if (nFrame == 1)
			frame.selectedIndex = 0;
		else if (nFrame == 3)
			frame.selectedIndex = 1;
		else
			frame.selectedIndex = 2;
		frame.defaultIndex = frameCode;
		userList.add(frame);
		
		SelectOption videodefinition = new SelectOption();
		videodefinition.title = getString(R.string.setting_videodefinition_title);
		videodefinition.labels = getResources().getStringArray(R.array.setting_videodefinition);
		// Payloads are VideoDefinition ordinals in row order. A stored ordinal that matches none
		// of BluRay, HD2, HD or SD falls back to row 0, None.
		videodefinition.payloads = new Object[] { VideoDefinition.VideoDefinition_None.ordinal(), VideoDefinition.VideoDefinition_BluRay.ordinal(), VideoDefinition.VideoDefinition_HD2.ordinal(), VideoDefinition.VideoDefinition_HD.ordinal(), VideoDefinition.VideoDefinition_SD.ordinal() };
		int videoDef = ApiUrls.getConfigInt("config_videodefinition", VideoDefinition.VideoDefinition_None.ordinal());
		if (videoDef == VideoDefinition.VideoDefinition_BluRay.ordinal())
			videodefinition.selectedIndex = 1;
		else if (videoDef == VideoDefinition.VideoDefinition_HD2.ordinal())
			videodefinition.selectedIndex = 2;
		else if (videoDef == VideoDefinition.VideoDefinition_HD.ordinal())
			videodefinition.selectedIndex = 3;
		else if (videoDef == VideoDefinition.VideoDefinition_SD.ordinal())
			videodefinition.selectedIndex = 4;
		else
			videodefinition.selectedIndex = 0;
		videodefinition.defaultIndex = videoDefinitionCode;
		userList.add(videodefinition);
		
		SelectOption webvideosourcechoicemethod	= new SelectOption();
		webvideosourcechoicemethod.title = getString(R.string.setting_setting_webvideosourcechoicemethod_title);
		webvideosourcechoicemethod.labels = getResources().getStringArray(R.array.setting_webvideosourcechoicemethod);
		webvideosourcechoicemethod.payloads = new Object[] { 0, 1 };
		int method = ApiUrls.getConfigInt("config_webvideosourcechoicemethod", 0);
		// Any stored value other than 1 shows row 0.
		if (method == 1)
			webvideosourcechoicemethod.selectedIndex = 1;
		else
			webvideosourcechoicemethod.selectedIndex = 0;
		webvideosourcechoicemethod.defaultIndex = webSourceMethodCode;
		userList.add(webvideosourcechoicemethod);
		
		if (ApiUrls.isStandardApp()) {
			SelectOption bootStartup = new SelectOption();
			bootStartup.title = getString(R.string.setting_bootstartup_title);
			bootStartup.labels = getResources().getStringArray(R.array.open_close);
			bootStartup.payloads = new Object[] { 0, 1 };
			// The saved preference string is parsed into the row index, and onValueChanged saves
			// the chosen payload (0 or 1) back as a string.
			bootStartup.selectedIndex =  Utility.parseInt(PreferenceUtil.getPreference(this,
				"shared_jalronor", "key_bootstartup"));
			bootStartup.defaultIndex = bootStartupCode;
			userList.add(bootStartup);
		}
		
		SelectOption allow3g = new SelectOption();
		allow3g.title = getString(R.string.setting_allow3g_title);
		allow3g.labels = getResources().getStringArray(R.array.open_close);
		allow3g.payloads = new Object[] { 0, 1 };
		// Index 1 (On) means 3G is allowed, matching the value.equals(1) write in onValueChanged.
		allow3g.selectedIndex = ApiUrls.getConfigBoolean("NetworkConfig", true) ? 1 : 0;
		allow3g.defaultIndex = allow3gCode;
		userList.add(allow3g);
		
		if (ApiUrls.isUpgradeEnabled()) {
			SelectOption checkversion = new SelectOption();
			checkversion.title = getString(R.string.setting_checkversion_title);
			checkversion.defaultIndex = checkVersionCode;
			userList.add(checkversion);
		}

		SelectOption clearcache = new SelectOption();
		clearcache.title = getString(R.string.setting_clearcache_title);
		clearcache.defaultIndex = clearCacheCode;
		try {
			// The row's key shows the cache folder size in readable form, for example "1.2 MB". If
			// reading the path or sizing it throws, key is set to null.
			clearcache.key = Formatter.formatFileSize(this, computeFileSize(new File(ApiUrls.getCachePath())));
		} catch (Exception e) {
			clearcache.key = null;
		}
		userList.add(clearcache);

		// 开发版及Beta版里有关于
		if (ApiUrls.getBuildType() == BuildType.Dev
				|| ApiUrls.getBuildType() == BuildType.Beta) {
			SelectOption about = new SelectOption();
			about.title = getString(R.string.setting_about_title);
			about.defaultIndex = aboutCode;
			userList.add(about);
		}
		
		// Only Dev builds get the test-interface row, while About appears on both Dev and Beta.
		if (ApiUrls.getBuildType() == BuildType.Dev) {
			SelectOption testkInterface = new SelectOption();
			testkInterface.title = getString(R.string.setting_testinterface_title);
			testkInterface.defaultIndex = testInterfaceCode;
			userList.add(testkInterface);
		}
		
		if (Utility.DEBUG) {
			SelectOption luaparse = new SelectOption();
			luaparse.title = getString(R.string.setting_enable_title);
			luaparse.labels = getResources().getStringArray(R.array.open_close);
			luaparse.payloads = new Object[] { 0, 1 };
			// Here index 1 means enabled, as in the 3G item.
			luaparse.selectedIndex = ApiUrls.getConfigBoolean("config_enable_lua_parse", false) ? 1 : 0;
			luaparse.defaultIndex = luaParseCode;
			userList.add(luaparse);
		}
		
		return userList;
	}

	protected final ArrayList buildLiveItems() {
		ArrayList userList = new ArrayList();

		SelectOption switchsource = new SelectOption();
		switchsource.title = getString(R.string.setting_switchsource_title);
		switchsource.labels = getResources().getStringArray(R.array.open_close);
		// Boolean payloads, unlike the Integer ones elsewhere. onValueChanged casts
		// switchSourceCode's value to Boolean to match.
		switchsource.payloads = new Object[] { false, true };
		switchsource.selectedIndex = ApiUrls.getConfigBoolean("config_switchsource", true) ? 1 : 0;
		switchsource.defaultIndex = switchSourceCode;
		userList.add(switchsource);
		
		SelectOption playdecode = new SelectOption();
		playdecode.title = getString(R.string.setting_decode_title);
		playdecode.labels = getResources().getStringArray(R.array.controlpanle_playdecode);
		playdecode.payloads = new Object[] { 0, 1 };
		playdecode.selectedIndex = ApiUrls.getConfigInt("config_playlive_decode", ApiUrls.getDefaultDecodeLive());
		playdecode.defaultIndex = liveDecodeCode;
		userList.add(playdecode);
		
		SelectOption frame = new SelectOption();
		frame.title = getString(R.string.setting_frame_title);
		frame.labels = new String[] { getString(R.string.choiceview_framechange_default_title),
				getString(R.string.choiceview_framechange_full_title), getString(R.string.choiceview_framechange_stretch_title) };
		frame.payloads = new Object[] { 1, 3, 2 };
		// The default is 2 on tablet resolutions and 3 otherwise. Values map 1 to row 0, 2 to row
		// 2, and anything else to row 1, so a phone default of 3 shows row 1, the payload-3 row.
		int nFrame = ApiUrls.getConfigInt("config_frame_live", AppHelper.isTabletResolution() ? 2 : 3);
		if (nFrame == 1)
			frame.selectedIndex = 0;
		else if (nFrame == 2)
			frame.selectedIndex = 2;
		else
			frame.selectedIndex = 1;
		frame.defaultIndex = liveFrameCode;
		userList.add(frame);
		
		SelectOption province = new SelectOption();
		province.title = getString(R.string.setting_province_title);
		String[] provinces = getResources().getStringArray(R.array.province);
		province.labels = provinces;
		// Labels and payloads are the same array, so the chosen province name reaches
		// onValueChanged as a String.
		province.payloads = provinces;
		province.selectedIndex = 0;
		String p = ApiUrls.getProvince();
		// A case-insensitive match picks the row. An empty stored province, or one that is not in
		// the array, leaves row 0.
		if(!Utility.stringIsEmpty(p)){
			for(int i=0; i<provinces.length; i++){
				if(provinces[i].equalsIgnoreCase(p)){
					province.selectedIndex = i;
					break;
				}
			}
		}
		province.defaultIndex = provinceCode;
		userList.add(province);
		
		SelectOption innerlive = new SelectOption();
		innerlive.title = getString(R.string.setting_innerlive_title);
		innerlive.labels = getResources().getStringArray(R.array.setting_innerlive);
		innerlive.payloads = new Object[] { 0, 1, 2 };
		// Stored ints are used as row indexes. This holds only while the payloads stay {0, 1, 2}.
		innerlive.selectedIndex = ApiUrls.getConfigInt("config_innerlive", 0);
		innerlive.defaultIndex = innerLiveCode;
		userList.add(innerlive);
		
		SelectOption playPriority = new SelectOption();
		playPriority.title = getString(R.string.setting_playpriority_title);
		playPriority.labels = getResources().getStringArray(R.array.setting_playpriority);
		playPriority.payloads = new Object[] { 0, 1, 2 };
		playPriority.selectedIndex = ApiUrls.getConfigInt("config_live_playpriority", 0);
		playPriority.defaultIndex = playPriorityCode;
		userList.add(playPriority);
		
		SelectOption livelist = new SelectOption();
		livelist.title = getString(R.string.setting_livelist_title);
		livelist.defaultIndex = liveListCode;
		userList.add(livelist);

		return userList;
	}

	@Override
	public final void onValueChanged(int index, Object value) {
		// The value's type depends on the payloads of the row that fired: Integer for most,
		// Boolean for switchSourceCode, String for provinceCode. Rows with no payloads only
		// trigger actions.
		switch (index) {
		case clearHistoryCode:
			showLoading();
			// Clearing history runs off the UI thread. showLoading comes first so the screen is
			// blocked until that job finishes.
			Utility.runInBackground(new ClearHistoryRunnable(this));
			break;
		case checkVersionCode:
			showLoading();
			// The code is passed as the request tag, so the reply comes back through
			// RequestComplete or RequestError with css equal to checkVersionCode.
			WebDataApi.requestString(ApiUrls.getSettingUrl(ApiUrls.getConfigInt(
					"setting_version", 0)), SettingActivity.this, checkVersionCode);
			break;
		case decodeCode:
			ApiUrls.setPlayDecode(((Integer) value).intValue());
			break;
		case frameCode:
			ApiUrls.setConfig("config_frame", String.valueOf((Integer) value));
			break;
		case keyToneCode:
			ApiUrls.setConfig("config_keytone", String.valueOf((Boolean) value));
			((JalroNorApp)getApplication()).getSoundManager().setKeyToneEnabled((Boolean)value);
			break;
		case switchSourceCode:
			ApiUrls.setConfig("config_switchsource", String.valueOf((Boolean) value));
			break;
		case liveDecodeCode:
			ApiUrls.setConfig("config_playlive_decode", String.valueOf((Integer) value));
			// Changing live decoding also resets the favourites channel order.
			FavoriteStore.getInstance().resetChannelOrder();
			break;
		case provinceCode:
			ApiUrls.setProvince((String)value);
			break;
		case liveFrameCode:
			ApiUrls.setConfig("config_frame_live", String.valueOf((Integer) value));
			break;
		case liveListCode:
			showLoading();
			// live_newinterface defaults to 1, which takes the light URL. Either way the list is
			// downloaded to FavoriteStore.liveJsonPath(), and the reply is tagged liveListCode.
			int method = ApiUrls.getConfigInt("live_newinterface", 1);
			if (method == 1)
				WebDataApi.requestDownload(ApiUrls.getVideoLiveLightUrl(null), FavoriteStore.liveJsonPath(), SettingActivity.this, liveListCode);
			else
				WebDataApi.requestDownload(ApiUrls.getVideoLiveUrl(null), FavoriteStore.liveJsonPath(), SettingActivity.this, liveListCode);
			break;
		case clearCacheCode:
			showLoading();
			Utility.runInBackground(new ClearCacheRunnable(this));
			break;
		case videoDefinitionCode:
			ApiUrls.setConfig("config_videodefinition", String.valueOf((Integer) value));
			break;
		case innerLiveCode:
			ApiUrls.setConfig("config_innerlive", String.valueOf((Integer) value));
			break;
		case aboutCode:
			// The dialog lists device, user and plugin-version details. Its positive button opens
			// AccountBindClickListener, and its second button only cancels.
			new SimpleDialog(this)
					.setTitle(R.string.setting_about_title)
					.setMessage(String.format(
							"DeviceId: %s\r\n"
							+"UserId: %s\r\n"
							+"UUID: %s\r\n"
							+"DeviceModel: %s\r\n"
							+"ISP: %s\r\n"
							+"DeviceDisplay: %s\r\n"
							+"DeviceManuFacturer: %s\r\n"
							+"DeviceBoard: %s\r\n"
							+"ParserPluginVer: %s\r\n"
							+"P2PPluginVer: %s\r\n"
							+"LuaParserPluginVer: %s",
							ApiUrls.getDeviceID(), 
							ApiUrls.getUserID(), 
							ApiUrls.getMyUUID(), 
							Build.MODEL,
							ApiUrls.getConfig("config_ipinfo"),
							Build.DISPLAY,
							Build.MANUFACTURER,
							Build.BOARD,
							String.valueOf(PluginFactory.single().getParserPlugin().getCurrentVersion()),
							String.valueOf(PluginFactory.single().getP2PPlugin().getCurrentVersion()),
							String.valueOf(PluginFactory.single().getLuaPkgManager().getCurrentVersion())
					))
					.setButton(R.id.DialogButton2, R.string.cancel, null)
					.setPositiveButton(R.string.setting_testinterface_title,
							new AccountBindClickListener(this)).setCancelListener((View.OnClickListener) null)
					.show();
			break;
		case testInterfaceCode:
			startActivity(new Intent(this, TestServerInterfaceActivity.class));
			break;
		case playPriorityCode:
			ApiUrls.setConfig("config_live_playpriority", String.valueOf((Integer) value));
			// Besides saving the priority, the channel list is sorted again at once with the same
			// value.
			FavoriteStore.getInstance().sortChannels((Integer)value);
			break;
		case bootStartupCode:
			EventLogger.logEvent(this, "BootStartup", String.valueOf(value));
			// Stored in the "shared_jalronor" preferences rather than ApiUrls config, and logged
			// as a "BootStartup" event.
			PreferenceUtil.setPreference(this, "shared_jalronor", "key_bootstartup", String.valueOf(value));
			break;
		case webSourceMethodCode:
			ApiUrls.setConfig("config_webvideosourcechoicemethod", String.valueOf((Integer) value));
			break;
		case allow3gCode:
			// Payload 1 (On) is stored as "true".
			ApiUrls.setConfig("NetworkConfig", String.valueOf(value.equals(1)));
			break;
		case reloadCode:
			showLoading();
			Utility.runInBackground(new UploadLogRunnable(this));
			break;
		case luaParseCode:
			// Like allow3g, payload 1 saves "true" and 0 saves "false".
			ApiUrls.setConfig("config_enable_lua_parse", String.valueOf(value.equals(1)));
			break;
		}
	}

	@Override
	public void RequestComplete(Object css, Object result) {
		// css is the tag given to WebDataApi. Tags other than the two handled here are ignored.
		if ((Integer) css == checkVersionCode) {
			if (result != null && result instanceof String) {
				boolean update = false;
				JSONObject jo;
				try {
					Object obj = JsonParser.parseJSONObject((String) result);
					if (obj instanceof JSONObject) {
						JSONObject jsObj = (JSONObject)obj;
						// An upgrade happens only when the reply is a JSON object with an
						// "upgrade" object and UpgradeManager.checkUpgrade returns true. A parse
						// failure counts as no upgrade.
						if (jsObj.has("upgrade")) {
							jo = jsObj.getJSONObject("upgrade");
							update = UpgradeManager.checkUpgrade(jo, true);
						}
					}
				} catch (Exception e) {
					update = false;
				}
				dismissLoadingDelayed();
				// When no upgrade is found, the user gets a latest-version toast on the UI thread.
				if (!update)
					Utility.runInUIThread(new LatestVersionToastRunnable(this));
			}
		} else if ((Integer) css == liveListCode) {
			// The download has already written the file, so channels are reloaded from it before
			// the loader closes.
			FavoriteStore.getInstance().reloadChannels();
			dismissLoadingDelayed();
			Utility.runInUIThread(new RefreshCompletedToastRunnable(this));
		}
	}

	@Override
	public void RequestError(Object css, int errorCode, String msg) {
		// Both failures close the loader and show their own error toast on the UI thread.
		if ((Integer) css == checkVersionCode) {
			dismissLoadingDelayed();
			Utility.runInUIThread(new CheckVersionErrorToastRunnable(this));
		} else if ((Integer) css == liveListCode) {
			dismissLoadingDelayed();
			Utility.runInUIThread(new RefreshErrorToastRunnable(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// List loading runs in the background once the window is attached, so onCreate only binds
		// an empty adapter.
		Utility.runInBackground(new LoadSettingListRunnable(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
