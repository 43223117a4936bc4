/*
 * Stand-in for WormDotsIndicator of the "viewpagerdotsindicator" library (only AndroidX versions are
 * served; the app gives it a support-library ViewPager). A row of dots, one per page of the pager's
 * adapter: the current page's dot is opaque and twice as wide, the others are half transparent.
 * It follows page changes, and builds the dots again when the pager gets another adapter or the
 * adapter's page count changes. No worm animation.
 */
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class WormDotsIndicator extends LinearLayout
{
    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private ViewPager viewPager;
    private PagerAdapter adapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            buildDots();
        }
    };

    public WormDotsIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                markCurrent(position);
            }
        });
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener()
        {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter)
            {
                watchAdapter(newAdapter);
            }
        });
        watchAdapter(viewPager.getAdapter());
    }

    private void watchAdapter(PagerAdapter newAdapter)
    {
        if (adapter != null)
        {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = newAdapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        buildDots();
    }

    private void buildDots()
    {
        removeAllViews();
        int count = adapter != null ? adapter.getCount() : 0;
        float density = getResources().getDisplayMetrics().density;
        int margin = Math.round(DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++)
        {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.WHITE);
            shape.setCornerRadius(DOT_SIZE_DP * density / 2);
            View dot = new View(getContext());
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(Math.round(DOT_SIZE_DP * density), Math.round(DOT_SIZE_DP * density));
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        markCurrent(viewPager.getCurrentItem());
    }

    private void markCurrent(int position)
    {
        int size = Math.round(DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++)
        {
            View dot = getChildAt(i);
            boolean current = i == position;
            dot.setAlpha(current ? 1f : 0.5f);
            dot.getLayoutParams().width = current ? 2 * size : size;
            dot.setSelected(current);
        }
        requestLayout();
    }
}
