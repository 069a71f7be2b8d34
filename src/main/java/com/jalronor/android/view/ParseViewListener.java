/*
 * Listener that the parser layouts notify as parse items arrive or finish; onParseFinished takes a
 * loading flag and an animation flag.
 */
package com.jalronor.android.view;

import com.jalronor.android.media.ParseTask;

public interface ParseViewListener {
	/**
	 * 清空List
	 */
	void onCancel();
	
	/**
	 * 解析成功，添加到List
	 */
	void addParseItem(ParseTask item);
	
	void onParseFinished(boolean loading, boolean animation);
	
	/**
	 * 删除一个排序Item
	 */
	void onItemParsed(ParseTask item);
}
