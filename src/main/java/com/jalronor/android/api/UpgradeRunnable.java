/*
 * Re-runs the upgrade check from the JSON stored under "config_upgrade_json". syncSettings starts
 * it in the background when settings are not yet due, and it does nothing if the stored text is
 * not a JSON object.
 */
package com.jalronor.android.api;

import com.belnovio.android.util.Utility;
import com.jalronor.android.UpgradeManager;

import org.json.JSONObject;

final class UpgradeRunnable implements Runnable{
    UpgradeRunnable(){
    }
    
    @Override
    public final void run(){
        String json = ApiUrls.getConfig("config_upgrade_json");
        Object obj = Utility.parseJSONObject(json);
        if (obj != null && obj instanceof JSONObject){
            UpgradeManager.checkUpgrade((JSONObject) obj, false);
        }
    }
}
