/*
 * Sets the given text on a SubTitleView's subtitle text view when run, and does nothing if that
 * text view is absent.
 */
package com.jalronor.android.view.player;

final class SubTitleTextRunnable implements Runnable
{
    final String text;
    final SubTitleView view;
    
    SubTitleTextRunnable(final SubTitleView view, final String text)
    {
        this.view = view;
        this.text = text;
    }
    
    public final void run()
    {
        if(this.view.subtitleText != null)
        {
            (this.view.subtitleText).setText(this.text);
        }
    }
}
