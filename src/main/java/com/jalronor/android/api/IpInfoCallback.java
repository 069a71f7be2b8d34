/*
 * Handles the response started by ApiUrls.requestIpInfo: it parses a JSON object and merges its
 * country, province, city and ISP fields into the stored "config_ipinfo" value, which it writes
 * back as "country,province,city,isp". A field that is missing, empty or the text "null" keeps its
 * old value, while a different non-empty value, compared case-insensitively, marks the info as
 * changed. A change refreshes or creates the FavoriteStore and saves device info. Non-string or
 * unparsable results are ignored, any exception during handling is swallowed, and request errors
 * do nothing.
 */
package com.jalronor.android.api;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.MoliStat;
import com.jalronor.android.media.FavoriteStore;

import org.json.JSONObject;

final class IpInfoCallback implements AsyncRequest {	
	IpInfoCallback() {
	}
	
	@Override
	public final void RequestComplete(Object params, Object result) {
		if (result != null){
			try {
				if (result instanceof String) {
					Object obj = Utility.parseJSONObject((String) result);
					if (obj != null && obj instanceof JSONObject) {						
						String country = "", province = "", city = "", isp = "";
						boolean bChanged = false;
						JSONObject newInfo = (JSONObject) obj;
						if (newInfo.has("country"))
							country = newInfo.getString("country");
						if (newInfo.has("province"))
							province = newInfo.getString("province");
						if (newInfo.has("city"))
							city = newInfo.getString("city");
						if (newInfo.has("isp"))
							isp = newInfo.getString("isp");
						
						// The old value is read before the new one is written, so missing fields
						// can fall back to it field by field.
						String oldInfo = ApiUrls.getConfig("config_ipinfo");
						String country_old = "", province_old = "", city_old = "", isp_old = "";
						if (!Utility.stringIsEmpty(oldInfo)){
							String[] array_old = oldInfo.split(",");
							if (array_old != null && array_old.length > 0){
								country_old = array_old.length > 0?array_old[0]:"";
								province_old = array_old.length > 1?array_old[1]:"";
								city_old = array_old.length > 2?array_old[2]:"";
								isp_old = array_old.length > 3?array_old[3]:"";		
							}
						}		
						// Example: stored "A,B,C,D" and response {"province":"E","city":"null"}
						// give "A,E,C,D" with bChanged true.
						if (Utility.stringIsEmpty(country) || country.equalsIgnoreCase("null"))
							country = country_old;
						else if (!country.equalsIgnoreCase(country_old))
							bChanged = true;	

						if (Utility.stringIsEmpty(province) || province.equalsIgnoreCase("null"))
							province = province_old;
						else if (!province.equalsIgnoreCase(province_old))
							bChanged = true;	

						if (Utility.stringIsEmpty(city) || city.equalsIgnoreCase("null"))
							city = city_old;
						else if (!city.equalsIgnoreCase(city_old))
							bChanged = true;

						if (Utility.stringIsEmpty(isp) || isp.equalsIgnoreCase("null"))
							isp = isp_old;
						else if (!isp.equalsIgnoreCase(isp_old))
							bChanged = true;
						
						// Readers split this value on commas, so a comma inside any field would
						// shift the fields after it.
						String value = String.format("%s,%s,%s,%s", country == null ? "" : country, province == null ? "" : province, city == null ? "" : city, isp == null ? "" : isp);
						ApiUrls.setConfig("config_ipinfo", value);
						MoliLogHelper.log("ipinfo: " + value);
                        // An existing store is forced to refresh; otherwise getInstance only
                        // creates it.
                        if (bChanged) {
                            if (FavoriteStore.isCreated())
                                FavoriteStore.getInstance().refresh(true);
                            else
                                FavoriteStore.getInstance();

                            MoliStat.saveDeviceInfo();
                        }
					}
				}

			} catch (Exception e) {
			}
		}
	
	}

	@Override
	public final void RequestError(Object params, int type, String error) {
			
	}
};
