/*
 * Places one page of TopicCards as TileViews on a grid of square cells, with a focus layer stacked
 * on top. setTiles first scans all cards to find how many columns and rows the grid has. It then
 * sizes the tile layer and the frame layer alike, and adds one inflated, resized and bound tile
 * per card. All tiles share the one WhiteBorderView. handleKey takes keys that leave the grid: up
 * goes to the tab bar, and left or right goes to the linked neighbouring container through moveTo.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.CachedImageLoader;
import com.jalronor.android.media.TopicCard;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the tile home: the TileViews of a list of TopicCards on a grid of square cells of
 * TileView.getIconBaseSize() pixels. A card's layoutX/layoutY are its size in cells and
 * layoutWidth/layoutHeight its column and row (TileView reads them so). Above the tiles lie the
 * focus frame (WhiteBorderView moving onto the focused tile, FocusedBoxView drawing its outline).
 * Keys leaving the grid come back here from TileView: up goes to the tab bar, left and right to the
 * neighbouring page.
 */
public class TileContainerView extends FrameLayout {
	private FrameLayout tileLayer = null;
	private WhiteBorderView borderView = null;
	private FocusedBoxView focusBox = null;
	/**
	 * Tiles in card order; refresh and moveTo walk this list.
	 */
	private final ArrayList<TileView> tiles = new ArrayList<TileView>();
	/**
	 * The grid's width in cells, set by setTiles; moveTo reads it on the neighbouring container to
	 * find that page's right edge.
	 */
	private int columns = 0;
	private TileContainerView nextContainer = null;
	private TileContainerView previousContainer = null;
	private TabPagerIndicator indicator = null;
	/**
	 * Used as a base: the neighbouring pages get indicatorIndex - 1 and + 1.
	 */
	private int indicatorIndex = 0;

	public TileContainerView(Context context) {
		super(context);
	}

	public TileContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Lays out a tile for each card; a click on a tile goes to the listener with the tile, whose tag
	 * is its card.
	 */
	public final void setTiles(List cards, View.OnClickListener listener, CachedImageLoader loader) {
		// Rebuilding drops the old layers and tiles, so each call describes the whole page.
		removeAllViews();
		tiles.clear();
		int unit = TileView.getIconBaseSize();
		// With a unit of 200 px, the gap is 10 px and the padding is 40 px.
		int gap = unit / 20;
		// room around the grid for the enlarged focused tile and its outline
		int pad = unit / 5;
		int rows = 0;
		columns = 0;
		for (Object item : cards) {
			TopicCard card = (TopicCard) item;
			// Fractional sizes round up to whole cells. A card at column 1 that is 2 cells wide
			// gives 3 columns.
			columns = Math.max(columns, (int) Math.ceil(card.layoutWidth + card.layoutX));
			rows = Math.max(rows, (int) Math.ceil(card.layoutHeight + card.layoutY));
		}
		// For 3 columns and 2 rows at 200 px, the layer is 680 by 480 px.
		LayoutParams layerParams = new LayoutParams(columns * unit + 2 * pad, rows * unit + 2 * pad, Gravity.CENTER_HORIZONTAL);
		tileLayer = new FrameLayout(getContext());
		// Not clipping lets the enlarged focused tile draw beyond its own cell.
		tileLayer.setClipChildren(false);
		addView(tileLayer, layerParams);
		// the frame lies over the tiles in the same place, so both use the tiles' coordinates
		FrameLayout frameLayer = new FrameLayout(getContext());
		frameLayer.setClipChildren(false);
		addView(frameLayer, new LayoutParams(layerParams));
		focusBox = new FocusedBoxView(getContext());
		// a background makes the layout draw itself, and so the outline
		focusBox.setBackgroundColor(0);
		frameLayer.addView(focusBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		borderView = new WhiteBorderView(getContext());
		borderView.setImageResource(R.drawable.tile_focus_border);
		borderView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		borderView.setVisibility(INVISIBLE);
		// The frame can only find the outline view through this link.
		borderView.focusBox = focusBox;
		frameLayer.addView(borderView, new LayoutParams(unit, unit));

		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Object item : cards) {
			TopicCard card = (TopicCard) item;
			TileStyle style = TileView.getLayoutType(card);
			TileView tile = (TileView) inflater.inflate(TileView.getLayoutResource(style), tileLayer, false);
			// The gap is taken off each side's size, so neighbouring tiles leave a strip between
			// them. A 2 by 1 card at 200 px is 390 by 190 px.
			int width = (int) (card.layoutX * unit) - gap;
			int height = (int) (card.layoutY * unit) - gap;
			LayoutParams params = new LayoutParams(width, height);
			// A card at column 1, row 0 sits at 240, 40, which is the cell offset plus the
			// padding.
			params.leftMargin = pad + (int) (card.layoutWidth * unit);
			params.topMargin = pad + (int) (card.layoutHeight * unit);
			tile.resize(width, height, style);
			tile.bind(card, style, loader);
			tile.setOnClickListener(listener);
			tile.borderView = borderView;
			// Marks tiles that reach the last column, such as column 1 + width 2 >= 3.
			tile.setEndOfRow(card.layoutWidth + card.layoutX >= columns);
			tileLayer.addView(tile, params);
			tiles.add(tile);
		}
	}

	public final void setNextContainer(TileContainerView container) {
		nextContainer = container;
	}

	public final void setPreviousContainer(TileContainerView container) {
		previousContainer = container;
	}

	public final void setIndicator(TabPagerIndicator tabIndicator) {
		indicator = tabIndicator;
	}

	/** The page's index in the tab bar. */
	public final void setIndicatorIndex(TabPagerIndicator tabIndicator, int index) {
		indicator = tabIndicator;
		indicatorIndex = index;
	}

	/** Shows the cards' titles again, after a card's title changed. */
	public final void refresh() {
		for (TileView tile : tiles) {
			// Tiles with no card are skipped.
			if (tile.getTileData() != null)
				tile.setTitle(tile.getTileData().title);
		}
	}

	/**
	 * A key at the grid's edge: up focuses the page's tab; left and right show the neighbouring page
	 * and focus its tile at the near edge.
	 */
	public final void handleKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (indicator != null)
				indicator.focusCurrentTab();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			moveTo(previousContainer, indicatorIndex - 1, true);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			moveTo(nextContainer, indicatorIndex + 1, false);
		}
	}

	private void moveTo(TileContainerView container, int index, boolean atRight) {
		// There is no neighbouring page at either end, so the key is ignored there.
		if (container == null)
			return;
		if (indicator != null)
			indicator.setCurrentIndex(index);
		// the top tile of the entered side: the rightmost column coming from the right
		TileView edgeTile = null;
		for (TileView tile : container.tiles) {
			TopicCard card = tile.getTileData();
			// Coming from the left, the edge is column 0.
			boolean atEdge = atRight ? card.layoutWidth + card.layoutX >= container.columns : card.layoutWidth == 0;
			// The smallest row wins, so ties keep the first tile in the list.
			if (atEdge && (edgeTile == null || card.layoutHeight < edgeTile.getTileData().layoutHeight))
				edgeTile = tile;
		}
		if (edgeTile != null)
			edgeTile.requestFocus();
		else
			container.requestFocus();
	}
}
