/*
 * Moves the two image views one step in the direction the list is moving. When movingRight, both
 * offsets shrink; otherwise they grow, the right view by pageIndex and the left by half of it.
 * With pageIndex 69, the right view moves 69 and the left 34, because integer division truncates.
 */
package com.jalronor.android.activity;

final class TopicScrollStepTask implements Runnable {
    final TopicContentListActivity activity;
    
    TopicScrollStepTask(TopicContentListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (activity.movingRight) {
            activity.lastSelectedPosition -= activity.pageIndex / 2;
            activity.previousPosition -= activity.pageIndex;
            TopicContentListActivity.setArrowOffset(activity.rightArrow, activity.previousPosition);
            TopicContentListActivity.setArrowOffset(activity.leftArrow, activity.lastSelectedPosition);
            return;
        }
        activity.lastSelectedPosition += activity.pageIndex / 2;
        activity.previousPosition += activity.pageIndex;
        TopicContentListActivity.setArrowOffset(activity.rightArrow, activity.previousPosition);
        TopicContentListActivity.setArrowOffset(activity.leftArrow, activity.lastSelectedPosition);
    }
}
