/*
 * Contract with one method that takes a search keyword string.
 */
package com.jalronor.android.view;

public interface SearchResultCallback {
	void onResult(String keyword);
}
