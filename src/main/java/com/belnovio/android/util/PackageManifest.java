/*
 * Reads a package's JSON manifest from a stream into name, version and main. parse is the only way
 * to get a filled instance and there are no setters, so a manifest it returns never changes.
 */
package com.belnovio.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageManifest {
	private String name = null;
	private int version = 0;
	private String main = null;

	/**
	 * Reads the whole stream as UTF-8. Returns null on a read or JSON error, or when name, version
	 * or main is absent. Line breaks are dropped while joining, which JSON whitespace rules allow.
	 */
	public static PackageManifest parse(InputStream inputStream) {
		// Stays null unless the JSON parses and all three keys are present.
		PackageManifest result = null;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder json = new StringBuilder();
		// readLine drops the line ends, so the whole stream becomes one line of text.
		try {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				json.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// A stream that is not a JSON object lands in the catch and yields null.
			JSONObject jsonObject = new JSONObject(json.toString());
			if (jsonObject.has("name") && jsonObject.has("version") && jsonObject.has("main")) {
				result = new PackageManifest();
				// A JSON null name becomes the text "null", which is what optString gives for it.
				result.name = jsonObject.optString("name");
				// A version that cannot be read as a number becomes 0.
				result.version = jsonObject.optInt("version");
				result.main = jsonObject.optString("main");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The stream is left open; the caller closes it.
		return result;
	}

	public final String getName() {
		return this.name;
	}

	public final int getVersion() {
		return this.version;
	}

	public final String getMain() {
		return this.main;
	}

}
