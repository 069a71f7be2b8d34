/*
 * Search screen that keeps the query in inputText, runs resultView's search again after each
 * change, and shows result text in statusView. The view fields are not set in onCreate and
 * onDestroy clears them, so every callback checks them for null first. A SearchViewInitRunnable is
 * posted once the window is attached. Pause and resume pass state between resultView and the
 * shared ImageLoader through stopImageLoader.
 */
package com.jalronor.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.ImageLoader;
import com.jalronor.android.view.InputCharCallback;
import com.jalronor.android.view.SearchInputView;
import com.jalronor.android.view.SearchResultCallback;
import com.jalronor.android.view.SearchResultView;

//点播搜索
public class SearchActivity extends MRBaseActivity implements SearchResultCallback, InputCharCallback{
	SearchInputView inputView;
	SearchResultView resultView;
	TextView statusView;
	TextView inputText;
	private final int maxQueryLength = 10;
	/**
	 * -1 means no pause is pending. onPause stores what ImageLoader.setMaxQueueSize returns, and
	 * onResume reads it and then resets it to -1.
	 */
	private int stopImageLoader = -1;
	
	@Override
	protected void onPause() {
		super.onPause();
		if(this.resultView == null) return;
		resultView.pause();
		stopImageLoader = ImageLoader.getInstance().setMaxQueueSize(resultView.getMaxQueueSize());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// resultView is told whether the value stored at pause was 0.
		if(this.resultView != null) resultView.resume(stopImageLoader == 0);
		stopImageLoader = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.inputView = null;
		this.resultView = null;
		this.statusView = null;
		this.inputText = null;
	}

	@Override
	public final void onDelete() {
		// Clears the query and runs the search again with an empty string.
		if(this.inputText != null) {
			this.inputText.setText("");
			if(this.resultView != null) this.resultView.search("");
		}
	}
	
	@Override
	public final void onResult(String text) {
		if(this.statusView != null) this.statusView.setText(text);
	}

	@Override
	public final void appendText(CharSequence s) {
		if(this.inputText != null) {
			CharSequence text = this.inputText.getText();
			// At the limit a new character replaces the last one. For example, with a limit of 10,
			// "abcdefghij" plus "k" becomes "abcdefghik". If the new character equals the last
			// one, the call returns and nothing changes.
			if(!TextUtils.isEmpty(text) && text.length() >= this.maxQueryLength) {
				CharSequence ch = text.subSequence(text.length() - 1, text.length());
				if(!ch.equals(s))
					text = text.subSequence(0, text.length() - 1);
				else return;// 最多只能允许输入maxQueryLength个汉字
			}
			String textStr = (String)text + (String)s;
			this.inputText.setText(textStr);
			if(this.resultView != null) this.resultView.search(textStr.toString());
		}
	}
	
	@Override
	public final void showLoadingPopup() {
		if(this.inputText != null) {
			CharSequence text = this.inputText.getText();
			// Drops the last character, does nothing to empty text, and then searches with what
			// remains.
			if(text.length() > 0) {
				text = text.subSequence(0, text.length() - 1);
			}
			this.inputText.setText(text);
			if(this.resultView != null) this.resultView.search(text.toString());
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(this.handler == null) return;
    this.handler.post(new SearchViewInitRunnable(this));
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the screen only when there is no input view or focus is already inside it.
		// Otherwise the press moves focus to the input view and then to its InputCharBack key.
		if(inputView == null || inputView.findFocus() != null) {
			super.onBackPressed();
		} else {
			inputView.requestFocus();
			View view = findViewById(R.id.InputCharBack);
    		if(view != null) {
    			view.requestFocus();
    		}
		}
	}
}
