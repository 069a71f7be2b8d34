/*
 * Runs on the GL thread to pass the keyword array text built by postKeywords to SceneManager,
 * swallowing any error it throws.
 */
package com.jalronor.android.scene;

final class ShowKeywordsRunnable implements Runnable {
	final StringBuilder keywordsJson;
	final SearchScene scene;
	ShowKeywordsRunnable(SearchScene scene, StringBuilder builder) {
		this.scene = scene;
		this.keywordsJson = builder;
	}
	
	@Override
	public void run() {
		try {
			SceneManager.instance.showKeywords(keywordsJson.toString());
		} catch (Throwable e) {
		}
	}
}
