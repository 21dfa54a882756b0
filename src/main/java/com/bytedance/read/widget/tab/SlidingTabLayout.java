/*
 * Draws a row of equal-width text tabs in a horizontal scroll view and keeps it in step with a
 * ViewPager. setViewPager builds the tabs and hooks the pager: page scrolls fill currentTab and
 * scrollOffset, which onDraw turns into the underline's position, and page selection recolours the
 * tabs and scrolls the chosen one to the middle. Taps reach the pager through setCurrentItem, and
 * the pager's own callbacks then move the underline and report where it came to rest. Until
 * setViewPager runs there are no tabs, so nothing is drawn.
 */
package com.bytedance.read.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.read.R;

/**
 * Row of text tabs bound to a ViewPager, with an underline under the current tab that follows
 * the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * One TextView per title; onDraw and updateTabStyles index it by page position, so child i
     * must stay page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorWidth;
    private final float indicatorHeight;
    private ViewPager viewPager;
    private TabSelectListener tabSelectListener;
    private PageScrollListener pageScrollListener;
    /**
     * Page the underline starts from: the left page of the pair the pager sits between while it
     * scrolls.
     */
    private int currentTab;
    /**
     * Fraction from 0 up to 1 of the way from currentTab to the next tab, as ViewPager reports it;
     * 0 puts the underline under currentTab.
     */
    private float scrollOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to the viewport width, so the weight-1 tabs share the whole row.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Lets onDraw run for this container, so the underline gets painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Underline size in pixels: 16dp by 3dp, e.g. 48 by 9 px at density 3.
        indicatorWidth = 16 * density;
        indicatorHeight = 3 * density;
        indicatorPaint.setColor(getResources().getColor(R.color.main_color));
    }

    /** Makes one tab per title; tapping a tab moves the pager there. */
    public void setViewPager(ViewPager pager, String[] titles) {
        this.viewPager = pager;
        // Clears the tabs of an earlier call, so positions restart at 0.
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown leaves the pager alone, so only onTabReselect
                    // fires and no rest callback follows.
                    if (viewPager.getCurrentItem() == position) {
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabReselect(position);
                        }
                    } else {
                        // Told first: the pager's coming to rest (onScrollFinish) follows it.
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabSelect(position);
                        }
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: three tabs in a 1080 px row get 360 px
            // each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only records the state and redraws; onDraw works out the underline's position.
                currentTab = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the idle state is reported, with the pager's item at that moment, so a drag
                // that springs back reports the same page again.
                if (state == ViewPager.SCROLL_STATE_IDLE && pageScrollListener != null) {
                    pageScrollListener.onScrollFinish(viewPager.getCurrentItem());
                }
            }
        });
        // Syncs the underline and colours with the page the pager already shows, without waiting
        // for a scroll.
        currentTab = pager.getCurrentItem();
        updateTabStyles(currentTab);
    }

    /** Moves the pager (and with it the underline) to this tab. */
    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        // Set directly as well, so the underline jumps here even without a pager; the pager's
        // scroll callbacks overwrite it as they arrive.
        currentTab = position;
        scrollOffset = 0;
        updateTabStyles(position);
        invalidate();
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public void setPageScrolledListener(PageScrollListener listener) {
        this.pageScrollListener = listener;
    }

    private void updateTabStyles(int selected) {
        // Only the selected tab gets main_color; an out-of-range index leaves every tab in the
        // other colour.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == selected ? R.color.main_color : R.color.color_303030));
        }
        View tab = tabsContainer.getChildAt(selected);
        if (tab != null) {
            // Centres the tab: a tab at left 720 and width 360 in a 1080 px view gives 720 - (1080
            // - 360) / 2 = 360; the scroll view clamps values beyond its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tab at currentTab, as before setViewPager, no underline is drawn.
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && scrollOffset > 0) {
            // Moves the centre by the offset's share of the gap to the next centre: centres 180
            // and 540 with offset 0.25 give 270. On the last tab next is null, so the underline
            // stays put.
            center += scrollOffset * ((next.getLeft() + next.getRight()) / 2f - center);
        }
        float bottom = getHeight();
        canvas.drawRect(center - indicatorWidth / 2, bottom - indicatorHeight, center + indicatorWidth / 2, bottom, indicatorPaint);
    }
}
