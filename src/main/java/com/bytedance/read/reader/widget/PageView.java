/*
 * Rebuilds its rows on every setPageData call: clears all children, then adds one full-width
 * TextView per book in list order, colored and padded from ReaderConfig. Tapping a row opens the
 * book detail route with the book's id and a CurrentRecorder for reader, recommend and book as
 * enter_from.
 */
package com.bytedance.read.reader.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.read.http.model.BookInfoResp;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.router.RouteNavigator;

import java.util.List;

/**
 * The end page's list of recommended books: one row each (name and author); a tap opens the book's
 * detail.
 */
public class PageView extends LinearLayout {

    public PageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setPageData(List<BookInfoResp> books) {
        // Cleared before the null check, so passing null empties the list.
        removeAllViews();
        if (books == null) {
            return;
        }
        int padding = ReaderConfig.getInstance().getPaddingTiny();
        for (final BookInfoResp book : books) {
            TextView row = new TextView(getContext());
            row.setText(book.getBookName() + "  " + book.getAuthor());
            row.setTextColor(ReaderConfig.getInstance().getTextColor());
            row.setPadding(0, padding, 0, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The book is captured per row, so each tap opens the book of its own row.
                    RouteNavigator.buildRoute(v.getContext(), "//bookDetail").withParam("bookId", book.getBookId())
                            .withParam("enter_from", new CurrentRecorder("reader", "recommend", "book")).open();
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
