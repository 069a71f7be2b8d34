/*
 * Runnable that, when run, hides the AngleInfoView it was built with.
 */
package com.jalronor.android.view.player;

//隐藏信息
final class AngleInfoHideTask implements Runnable {
	//角度信息布局
	final AngleInfoView infoView;

	AngleInfoHideTask(AngleInfoView infoView) {
		this.infoView = infoView;
	}

	@Override
	public final void run() {
		infoView.hide();
	}
}
