/*
 * Writes the condition title built by ListRequestTask into the top tool view; it checks the view
 * for null again because it runs later, after being posted.
 */
package com.jalronor.android.activity;

final class ListTitleTask implements Runnable {
    final ListRequestTask requestTask;
    final String title;

    ListTitleTask(ListRequestTask requestTask, String str) {
        this.requestTask = requestTask;
        this.title = str;
    }

    @Override
    public final void run() {
        if (this.requestTask.activity.topToolView != null) {
            this.requestTask.activity.topToolView.setCondition(this.title);
        }
    }
}
