/*
 * A ListView that shows all its rows instead of scrolling: measuring asks for a huge AT_MOST
 * height, and setting an adapter sums the row heights into the layout height.
 */
package com.example.wuchanglifecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 不滚动的ListView
 */
public class UnScollListView extends ListView
{
    public UnScollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 still fits the 30 bits a MeasureSpec keeps for size, so the list
        // can grow as tall as its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        resetHeight();
    }

    /**
     * 计算ListView的高度
     */
    public void resetHeight()
    {
        int totalHeight = 0;
        for(int i = 0; i < getAdapter().getCount(); i++)
        {
            View listItem = getAdapter().getView(i, null, this);
            // A new row has no size until it is measured.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // The sum becomes the fixed layout height; for example, three rows of 120 px give 360 px.
        params.height = totalHeight;
        setLayoutParams(params);
    }
}
