/*
 * Turns a clicked tile into an ActionItem and hands it to LinkRouter.dispatch, with the activity
 * as context.
 */
package com.jalronor.android.activity;

import android.view.View;

import com.jalronor.android.LinkRouter;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.TopicCard;

/**
 * Opens a tile's target: the tile carries its TopicCard as tag, whose type and tag (the target id,
 * e.g. -96 the last live channel, -94 the settings) make the ActionItem LinkRouter opens.
 */
final class TileClickListener implements View.OnClickListener {
    final MReliPlayerActivity activity;

    TileClickListener(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A null view, or a view whose tag is not a TopicCard, is ignored rather than dispatched.
        if (view == null || !(view.getTag() instanceof TopicCard))
            return;
        TopicCard card = (TopicCard) view.getTag();
        // The ordinal of the card type becomes the item type, and the card's tag goes through
        // Integer.valueOf as the target id. Title and arg are then copied over unchanged.
        ActionItem item = new ActionItem(card.cardType.ordinal(), Integer.valueOf(card.tag));
        item.title = card.title;
        item.arg = card.arg;
        LinkRouter.dispatch(this.activity, item);
    }
}
