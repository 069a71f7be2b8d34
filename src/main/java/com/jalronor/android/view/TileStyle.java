package com.jalronor.android.view;

/**
 * Declaration order fixes the ordinals 0 to 4; reordering the values changes them.
 */
public enum TileStyle {
	/**
	 * 0.风格默认
	 * */
	Default, 
	/**
	 * 1：纵向风格
	 * */
	V, 
	/**
	 * 2:横向风格
	 * */
	H, 
	/**
	 * 3:纵向大图风格
	 * */
	Big,
	/**
	 * 4：海报风格
	 * */
	NoIcon;
}
