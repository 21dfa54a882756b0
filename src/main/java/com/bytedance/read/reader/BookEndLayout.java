/*
 * Reader's book-end page: a title saying whether the book is finished or still updating, a link
 * that reports a "store" click and opens the main bookshelf tab, and a content container that
 * other code fills. Text colors and the link's forward icon come from ReaderConfig. setPageData
 * applies them on every call. refreshTheme reapplies them only when the config's theme differs
 * from the cached themeMode, and then has each BaseWidget child refresh as well.
 */
package com.bytedance.read.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.reader.widget.BaseWidget;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.NavigationUtils;

/**
 * 阅读器-书末页
 */
public class BookEndLayout extends FrameLayout {
    private TextView titleView;
    private TextView hintToMallView;
    private ViewGroup contentLayout;
    /**
     * Caches the theme last seen by refreshTheme. It starts at 1, so if the config theme is
     * already 1, the first refreshTheme call does nothing; setPageData applies colors regardless
     * of this value.
     */
    private int themeMode = 1;
    
    public BookEndLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before bindViews runs, otherwise its
        // findViewById calls would return null.
        inflate(context, R.layout.widget_book_end_layout, this);
        bindViews();
    }
    
    public BookEndLayout(@NonNull Context context) {
        // Both shorter constructors chain into the three-argument one with defStyle 0, so every
        // construction path inflates and binds.
        this(context, null);
    }
    
    public BookEndLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void bindViews() {
        titleView = findViewById(R.id.title);
        hintToMallView = findViewById(R.id.hint_to_mall);
        contentLayout = findViewById(R.id.content_layout);
        hintToMallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick("store");
                NavigationUtils.openMainBookshelfTab(v.getContext(), PageRecorderHelper.findRecorder(v));
            }
        });
    }
    
    public void setPageData(boolean updateOver) {
        int titleResId = updateOver ? R.string.book_finish : R.string.book_updating;
        titleView.setText(getContext().getResources().getText(titleResId));
        applyTheme();
    }
    
    public void refreshTheme() {
        if (themeMode == ReaderConfig.getInstance().getTheme()) {
            return;
        }
        
        themeMode = ReaderConfig.getInstance().getTheme();
        
        applyTheme();
        
        // applyTheme has already run at this point, so a missing container skips only the child
        // refresh.
        if (contentLayout == null) return;
        
        // 刷新子 widget 的主题
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = contentLayout.getChildAt(i);
            // Children that are not BaseWidget are left as they are; BaseWidget children get
            // refreshTheme(false).
            if (itemView instanceof BaseWidget) {
                ((BaseWidget) itemView).refreshTheme(false);
            }
        }
    }
    
    private void applyTheme() {
        int textColor = ReaderConfig.getInstance().getTextColor();
        titleView.setTextColor(textColor);
        hintToMallView.setTextColor(textColor);
        Drawable nextIcon = ContextCompat.getDrawable(getContext(), ReaderConfig.getInstance().getForwardIcon());
        // The icon takes the end (right) slot and is sized by its intrinsic bounds; the other
        // three slots are cleared.
        hintToMallView.setCompoundDrawablesWithIntrinsicBounds(null, null, nextIcon, null);
    }
    
    public ViewGroup getContentLayout() {
        return contentLayout;
    }
    
    private void reportClick(String clickTo) {
        // The PageRecorder chains to the recorder found from this view, so the click is reported
        // under the enclosing page's context.
        EventReporter.reportPageEvent("click", new PageRecorder("reader", "recommend", clickTo, PageRecorderHelper.findRecorder(this)));
    }
}
