/*
 * Runnable that builds the more-videos URL for an item id. When that URL is not empty, it clears
 * the image loader's queue and requests the first page, passing the related view.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

 final class RelatedLoadTask implements Runnable {
     final WebVideoRelatedView view;
     final int itemId;
     RelatedLoadTask(WebVideoRelatedView view, int itemId) {
         this.view = view;
         this.itemId = itemId;
     }
     public final void run() {
         String url = ApiUrls.getDefaultMoreVideoUrl(this.itemId);
         if (!Utility.stringIsEmpty(url)) {
             ImageLoader.getInstance().clearQueue();
             WebDataApi.requestWebVideoFirstPage(url, this.view, 0, true);
         }
     }
 }
