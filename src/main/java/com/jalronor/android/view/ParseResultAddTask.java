package com.jalronor.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.plugin.IParseResult;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.SiteSource;

/**
 * 添加成功
 */
 final class ParseResultAddTask implements Runnable {
     final WebVideoParserLayoutNormal parentLayout;
     final SiteSource parseSource;
     final IParseResult parseResult;
     final ParseResultListener itemListener;
     ParseResultAddTask(WebVideoParserLayoutNormal layout, SiteSource source, IParseResult result, ParseResultListener listener) {
         this.parentLayout = layout;
         this.parseSource = source;
         this.parseResult = result;
         this.itemListener = listener;
     }

     /**
      * Builds a ParseTask from the site source and parse result, then inserts its view into
      * contentLayout at the index getInsertIndex picks for its order. It touches views, so it must run
      * on the UI thread.
      */
     public final void run() {
         ParseTask task = new ParseTask(this.parseSource.getParseSource(), this.parseResult.getVideoUrl(), this.parseSource.getSiteName(), this.parseSource.getSiteUrl(), this.parseSource.getMediaId(), this.parseResult.getDefine().ordinal(), this.parseSource.getDecodeType());
         // The lower definition is the order key; the same key goes to getInsertIndex to choose the
         // insertion index.
         int order = task.getLowerDefinition();
         task.setOrder(order);
         int index = this.parentLayout.getInsertIndex(order);
         if (this.parentLayout.contentLayout != null) {
             int height = (int)this.parentLayout.getResources().getDimension(R.dimen.dp_368);
             int width = (int)this.parentLayout.getResources().getDimension(R.dimen.dp_262);
             WebVideoUrlParserView itemView = (WebVideoUrlParserView)LayoutInflater.from(this.parentLayout.getContext()).inflate(R.layout.webvideourlparserview_layout, null);
             itemView.setItem(task, this.itemListener);
             // The tag joins the parse source and the resolution name; cards of one source at one
             // resolution share it, so this card is marked below as itself, not by its tag.
             itemView.setTag(task.getParseSource() + task.getParseResolution().name());
             RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
             this.parentLayout.contentLayout.addView(itemView, index, params);
             // An insert at or before the saved source slot shifts that view right by one, so
             // sourceIndex follows it: inserting at 2 with sourceIndex 2 gives 3.
             if (index <= this.parentLayout.sourceIndex) {
                 ++this.parentLayout.sourceIndex;
             }

             this.parentLayout.markSuccess(task, this.parseResult, itemView);
             // The insert shifts all later children, so every child's SelectedViewLayout tag is
             // rewritten to its current position. ViewMoveAnimationListener reads this tag to put
             // a view back.
             int childCount = this.parentLayout.contentLayout.getChildCount();
             if (childCount > 0) {
                 //重新设置布局的Tag值
                 for(int i = 0; i < childCount && this.parentLayout.contentLayout != null; ++i) {
                     try {
                         this.parentLayout.contentLayout.getChildAt(i).setTag(R.id.SelectedViewLayout, i);
                     } catch (Exception e) {
                         ;
                     }
                 }
             }

             if (this.parentLayout.selectedViewLayout != null) {
                 // The selected layout is empty, so only the focus scroll is posted.
                 if (this.parentLayout.selectedViewLayout.getChildCount() == 0) {
                     this.parentLayout.post(new FocusScrollTask(this));
                 } else {
                     View selectedView;
                     ParseTask selectedTask;
                     // A view in the selected layout is not a child of contentLayout. Its restore
                     // position is recomputed from its order, or set to 0 when it has no task.
                     if (this.parentLayout.selectedViewLayout.getChildCount() > 0 && (selectedView = this.parentLayout.selectedViewLayout.getChildAt(0)) != null && selectedView instanceof WebVideoUrlParserView) {
                         selectedTask = ((WebVideoUrlParserView)selectedView).getItem();
                         if (selectedTask != null) {
                             //设置之前Tag值,用于恢复
                             selectedView.setTag(R.id.SelectedViewLayout, this.parentLayout.getInsertIndex(selectedTask.getOrder()));
                         } else {
                             selectedView.setTag(R.id.SelectedViewLayout, 0);
                         }
                     }
                 }
             }
         }

     }
 }
