/*
 * A ListView that shows its adapter's items two per row. setAdapter wraps the given adapter in
 * PairAdapter, which reports half as many rows, rounded up. It fills each row's two equal-width
 * cells with inner items 2n and 2n+1, offering each cell's previous child back to the inner
 * adapter for reuse. All rows share one view type, so any recycled row can host any pair.
 */
package com.example.wuchanglifecircle.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 两列显示的ListView：每一行并排放Adapter的两个条目。
 * 行本身不可点，点击由条目里的控件自己的监听处理。
 */
public class MultiColumnListView extends ListView {

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new PairAdapter(adapter));
	}

	/** 一行：左右两个等宽的格子 */
	private static class Row extends LinearLayout {
		/**
		 * Index 0 is the left cell and index 1 the right, matching inner positions 2n and 2n+1.
		 */
		final FrameLayout[] cells = new FrameLayout[2];

		Row(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			// 5 dp converted to pixels and rounded; for example, density 3.0 gives 15 px. Cells
			// get this padding on the left, top and right only.
			int pad = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
			for (int i = 0; i < 2; i++) {
				cells[i] = new FrameLayout(context);
				cells[i].setPadding(pad, pad, pad, 0);
				// Width 0 with weight 1 splits the row width evenly between the two cells.
				addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	/** 把原Adapter的条目两两合成一行 */
	private static class PairAdapter implements ListAdapter {
		private final ListAdapter mInner;

		PairAdapter(ListAdapter inner) {
			mInner = inner;
		}

		@Override
		public int getCount() {
			// Rounds up: 5 items give 3 rows, and 0 items give 0.
			return (mInner.getCount() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			// A row's item is the item in its left cell.
			return mInner.getItem(position * 2);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so ids are declared unstable.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
			for (int i = 0; i < 2; i++) {
				int index = position * 2 + i;
				FrameLayout cell = row.cells[i];
				// For example, with 5 items row 2 has index 4 on the left and index 5 on the
				// right, which is past the end.
				if (index >= mInner.getCount()) {
					// 单数时最后一行右边留空
					cell.setVisibility(View.INVISIBLE);
					continue;
				}
				// The cell holds at most one child, and that child is offered to the inner adapter
				// for reuse.
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View item = mInner.getView(index, old, cell);
				// The cell is rebuilt only when the adapter returns a different view; a reused
				// child stays attached.
				if (item != old) {
					cell.removeAllViews();
					cell.addView(item);
				}
				// Needed because a recycled row may have had this cell hidden as the odd last row.
				cell.setVisibility(View.VISIBLE);
			}
			return row;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mInner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mInner.unregisterDataSetObserver(observer);
		}
	}
}
