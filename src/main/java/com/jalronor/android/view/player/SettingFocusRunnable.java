/*
 * Asks the SettingView it holds for focus when run.
 */
package com.jalronor.android.view.player;

final class SettingFocusRunnable implements Runnable
{
    final SettingView settingView;
    
    SettingFocusRunnable(final SettingView settingView)
    {
        this.settingView = settingView;
    }
    
    public final void run()
    {
        this.settingView.requestFocus();
    }
}
