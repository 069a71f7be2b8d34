/*
 * Applies a server configuration JSON in a single run, in a fixed order. It parses the text,
 * copies a newer "setting" block into ApiUrls config, checks and stores an "upgrade" block, and
 * syncs each plugin entry whose app-version range fits. Last, it schedules a start-image download
 * or reset on the UI thread 20 seconds later. All sections share one try block, so a malformed
 * section stops every later one, including the final "setting_rt" timestamp. Text that does not
 * parse to a JSONObject is ignored without logging.
 */
package com.jalronor.android.api;

import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.plugin.IPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LogCategory;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.UpgradeManager;
import com.jalronor.android.media.SourcePicker;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigLoader implements Runnable {
    /**
     * Holds the raw config text; nothing is parsed until run.
     */
    ConfigLoader(String json) {
        this.json = json;
    }

    final String json;

    public final void run() {
        boolean debug = Utility.DEBUG;
        Object tmp = JsonParser.parseJSONObject(this.json);
        if (tmp != null && (tmp instanceof JSONObject)) {
            try {
                JSONObject object = (JSONObject) tmp;
                // a setting block without a version is always applied
                boolean newSetting = true;
                if (object.has("setting")) {
                    JSONObject setting = object.getJSONObject("setting");
                    if (setting.has("setting_version")) {
                        // The incoming version must be strictly greater than the stored one, which
                        // defaults to "0" when absent: stored 3 with incoming 4 applies the block,
                        // while incoming 3 skips it.
                        int setting_version = Utility.parseInt(setting.get("setting_version"));
                        int old_setting_version = Utility.parseInt(ApiUrls.getConfig("setting_version", "0"));
                        newSetting = (setting_version > old_setting_version);
                    }
                    if (newSetting) {
                        boolean updateIpInfo = false;
                        // The block's own "setting_version" key is copied like every other key, so
                        // after an apply the stored version equals the one just applied and the
                        // same block is skipped next time.
                        Iterator<String> keys = setting.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = setting.getString(key);
                            // Pairs with an empty key or value are skipped, so an empty value
                            // never clears a stored setting.
                            if (!Utility.stringIsEmpty(key) && !Utility.stringIsEmpty(value)) {

                                // Compared before setConfig runs, while the stored URL is still
                                // the old one; the request itself waits until after the loop, when
                                // every key of the block has been stored.
                                if (key.equals("ipinfo_url") && !value.equals(ApiUrls.getIpInfoUrl())) {
                                    updateIpInfo = true;
                                }

                                ApiUrls.setConfig(key, value);
                            }
                        }

                        if (updateIpInfo)
                            ApiUrls.requestIpInfo();

                        // Reached only when the setting block was applied.
                        SourcePicker.loadOrders(false);
                    }
                }
                if (object.has("upgrade")) {
                    JSONObject upgrade = object.getJSONObject("upgrade");
                    UpgradeManager.checkUpgrade(upgrade, false);
                    // The upgrade object is stored as text after the check, whatever checkUpgrade
                    // decided.
                    ApiUrls.setConfig("config_upgrade_json", upgrade.toString());
                }
                if (object.has("plugin")) {
                    JSONArray plugins = object.getJSONArray("plugin");
                    if (plugins != null && plugins.length() > 0) {
                        for (int i = 0; i < plugins.length(); i++) {
                            JSONObject plugin = plugins.getJSONObject(i);
                            // Entries missing version, name or url are skipped. The app-version
                            // bounds default to 0 and Integer.MAX_VALUE and are inclusive, so
                            // minAppVersion 100 with no max accepts version code 100 and above.
                            if (plugin.has("version") && plugin.has("name") && plugin.has("url")) {
                                long version = Utility.parseLong(plugin.get("version"));
                                int minAppVersion = 0;
                                int maxAppVersion = Integer.MAX_VALUE;
                                if (plugin.has("minAppVersion"))
                                    minAppVersion = Utility.parseInt(plugin.get("minAppVersion"));
                                if (plugin.has("maxAppVersion"))
                                    maxAppVersion = Utility.parseInt(plugin.get("maxAppVersion"));
                                int appVersion = Utility.getVersionCode();
                                if (appVersion >= minAppVersion && appVersion <= maxAppVersion) {
                                    final String name = plugin.getString("name");
                                    final String url = plugin.getString("url");
                                    IPlugin currPlugin = PluginFactory.single().create(name);
                                    // A name the factory cannot create gives null and the entry is
                                    // skipped without error.
                                    if (currPlugin != null) {
                                        currPlugin.sync(version, url);
                                    }
                                }
                            }
                        }
                    }

                }
                // handled is set for any non-empty start_img, even one matching the stored URL, so
                // the reset is posted only when start_img is absent or empty.
                boolean handled = false;
                if (object.has("start_img")) {
                    final String startUrl = object.getString("start_img");
                    if (!Utility.stringIsEmpty(startUrl)) {
                        String curr_start_img = ApiUrls.getConfig("start_image");
                        // The comparison ignores case and uses the URL stored after an earlier
                        // successful download; a match means nothing new is downloaded.
                        if (curr_start_img == null || !curr_start_img.equalsIgnoreCase(startUrl))
                            Utility.postInUIThread(new StartImageDownloader(this, startUrl), 20000);
                        handled = true;
                    }
                }
                if (!handled)
                    Utility.postInUIThread(new StartImageReset(this), 20000);
                // Seconds since the epoch; reached only if every earlier section succeeded.
                ApiUrls.setConfig("setting_rt", String.valueOf(System.currentTimeMillis() / 1000));
            } catch (Exception e) {
                MoliLogHelper.logError("Setting json error: " + e.getMessage(), LogCategory.data);
                e.printStackTrace();
            }
        }
    }
}
