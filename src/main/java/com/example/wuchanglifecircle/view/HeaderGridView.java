/*
 * A GridView that can show full-width header views above its cells. setAdapter wraps the given
 * adapter in HeaderAdapter, which puts one grid row per header in front of the real items. The
 * first cell of that row is the header, whose frame measures itself to the full grid width. The
 * other cells are invisible placeholders that copy the header's height, so the next row starts
 * below it. Adding a header after the adapter makes the grid reload, and the column count comes
 * from GridView or from the last setNumColumns call.
 */
package com.example.wuchanglifecircle.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部的GridView：头部占第一行的整个宽度，同一行其余格子是等高的空白占位
 */
public class HeaderGridView extends GridView {

	/**
	 * Each header is held inside its full-width frame; list order is display order from the top.
	 */
	private final List<FullWidthLayout> mHeaders = new ArrayList<FullWidthLayout>();
	/**
	 * The unwrapped adapter, kept so that addHeaderView can set it again.
	 */
	private ListAdapter mAdapter;
	/**
	 * Used while GridView has not yet resolved its own count. Auto-fit and other non-positive
	 * values fall back to 1.
	 */
	private int mRequestedColumns = 1;
	/**
	 * Width of the whole grid from the last measure, read by the header frames.
	 */
	private int mWidth;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加一个头部，显示在所有格子上方 */
	public void addHeaderView(View v) {
		FullWidthLayout box = new FullWidthLayout(getContext());
		// A header without layout params gets match-parent width and wrap-content height inside
		// its frame.
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		box.addView(v);
		mHeaders.add(box);
		if (mAdapter != null) {
			// Setting the adapter again makes the grid reload with the new header row counted.
			setAdapter(mAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stored before super measures the children, because the header frames read it during that
		// pass.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int columns() {
		if (getNumColumns() > 0) {
			return getNumColumns();
		}
		return mRequestedColumns > 0 ? mRequestedColumns : 1;
	}

	/** 头部的外框：不管格子多宽，都量成整个GridView的宽度 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid width minus its padding, not the cell width. For example, 1080 px with 16
			// px padding on each side gives 1048. Before the grid is first measured the width is
			// 0, and the given spec is used unchanged.
			int width = mWidth - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 头部所在行的空白格子，高度跟头部一样，下一行才从头部下面开始 */
	private static class Placeholder extends View {
		View header;

		Placeholder(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height copies the header's measured height, or 0 if no header is attached.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), header == null ? 0 : header.getMeasuredHeight());
		}
	}

	/** 在原Adapter前面插入头部和占位格子 */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter mInner;

		HeaderAdapter(ListAdapter inner) {
			mInner = inner;
		}

		private int headerCells() {
			// One full grid row per header; for example, 2 headers at 3 columns take positions 0
			// to 5.
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Header and placeholder cells have no data item, and item positions shift by the
			// number of header cells.
			return position < headerCells() ? null : mInner.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return mInner.getView(position - headerCells(), convertView, parent);
			}
			// For example, at 3 columns position 4 lies in row 1, so it belongs to header 1, and 4
			// % 3 = 1 makes it a placeholder.
			View header = mHeaders.get(position / columns());
			if (position % columns() == 0) {
				// The same header view is returned every time; its view type keeps the grid from
				// recycling it.
				return header;
			}
			// Placeholders are recycled, so the header is reassigned each time, since a reused one
			// may come from another row.
			Placeholder holder = convertView instanceof Placeholder ? (Placeholder) convertView
					: new Placeholder(parent.getContext());
			holder.header = header;
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			if (position >= headerCells()) {
				return mInner.getItemViewType(position - headerCells());
			}
			// 头部不回收；占位格子用最后一种类型
			return position % columns() == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: mInner.getViewTypeCount();
		}

		@Override
		public int getViewTypeCount() {
			// The placeholder type equals the inner adapter's type count, so inner types must stay
			// below that count to avoid clashing with it.
			return mInner.getViewTypeCount() + 1;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header rows are disabled, so this is false whenever any header exists.
			return mHeaders.isEmpty() && mInner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			// Header and placeholder cells can't be clicked or selected.
			return position >= headerCells() && mInner.isEnabled(position - headerCells());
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
