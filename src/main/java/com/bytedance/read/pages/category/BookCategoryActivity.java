/*
 * Hosts a single BookCategoryFragment opened with the source from_mall. The fragment's starting
 * channel comes from the "index" extra or, when that is absent, from the account gender: gender 0
 * gives 0 and any other value gives 1. The activity reports the time spent on the page each time
 * it pauses.
 */
package com.bytedance.read.pages.category;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bytedance.read.R;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.StayPageRecorder;
import com.bytedance.read.user.AccountManager;
import com.bytedance.router.annotation.RouteUri;

@RouteUri("//category")
public class BookCategoryActivity extends AbsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category);
        int defaultIndex = AccountManager.getInstance().getGender() == 0 ? 0 : 1;
        int targetChannelIndex = getIntent().getIntExtra("index", defaultIndex);
        // After a recreate, the fragment manager restores the fragment it already holds, so adding
        // another here would stack a duplicate in fl_category.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_category, BookCategoryFragment.newInstance("from_mall", targetChannelIndex));
        ft.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.reportPageEvent("stay", new StayPageRecorder("category", getStayDuration(), getPageRecorder()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
