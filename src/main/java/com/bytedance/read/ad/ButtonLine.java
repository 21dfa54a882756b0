/*
 * Builds a fixed-height chapter-end entry line whose button opens a rewarded video and, when the
 * video reports success, grants the user a privilege lasting the configured reward minutes. The
 * constructor wires the click handler and sets the button text from the current reward config.
 * render attaches the button view to the page's FrameLayout once. Both showing and clicking go
 * through reportEvent, which tags each event with book, chapter and rank, and tags clicks only
 * with a label derived from the current ad source.
 */
package com.bytedance.read.ad;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.DensityUtils;
import com.bytedance.read.R;
import com.bytedance.read.ad.exciting.video.inspire.InspireExtraModel;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.AbTestConfig;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.widget.ChapterEndButtonLayout;

/**
 * Every field is set once in the constructor and then only read, so the line keeps one button view
 * and one set of ids for its whole life.
 */
public class ButtonLine extends Line
{
    private final float height;

    private final ChapterEndButtonLayout chapterEndButtonLayout;

    private final String chapterId;

    private final String chapterRank;

    private final Activity activity;

    private final String bookId;

    public ButtonLine(final Activity context, final String chapterId, final String chapterRank, final String bookId) {
        // 74dp converted to pixels for this context; getMeasuredHeight reports this fixed value
        // whatever the button's content measures.
        this.height = DensityUtils.dpToPx(context, 74.0f);
        (this.chapterEndButtonLayout = new ChapterEndButtonLayout(context)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ClickInstrumentation.onClick(view);
                // The click is reported before the video opens, so it is recorded even if the
                // video never finishes.
                ButtonLine.this.reportEvent("click", "reader", "ad", "enter");
                final CurrentRecorder currentRecorder = new CurrentRecorder("reader", "ad", "enter");
                final InspireExtraModel inspireExtraModel = new InspireExtraModel(currentRecorder, chapterId, chapterRank);
                // The grant happens only inside the callback, and only when onFinished receives
                // success = true; a failed or abandoned video grants nothing.
                InspireManager.getInstance().openInspire(context, inspireExtraModel, "end", "reader_ad", new InspireManager.RewardCallback() {
                    @Override
                    public void onFinished(final boolean success) {
                        if (success) {
                            AbTestConfig abTestConfig = ReaderConfigs.getJiliVideoConfig();
                            // With no config, the grant falls back to AbTestConfig(5, 5) instead
                            // of being skipped.
                            if (abTestConfig == null) {
                                Logger.log("\u901a\u8fc7AB\u83b7\u53d6\u7684\u6743\u76ca\u4e3a\u7a7a");
                                abTestConfig = new AbTestConfig(5, 5);
                            }
                            // Reward minutes are multiplied by 60, so 5 minutes becomes 300. The
                            // privilege id is parsed from a fixed decimal string into a long.
                            PrivilegeManager.getInstance().addUserPrivilege2(Long.parseLong("6703327401314620167"), abTestConfig.getRewardMinutes() * 60, 1);
                        }
                    }
                });
            }
        });
        final TextView textView = (TextView)this.chapterEndButtonLayout.findViewById(R.id.tv_watch_video_text);
        final AbTestConfig jiliVideoConfig = ReaderConfigs.getJiliVideoConfig();
        // Without a config the layout's default text stays. With one, the reward minutes fill the
        // placeholder in watch_video_message.
        if (jiliVideoConfig != null) {
            textView.setText(String.format(context.getResources().getString(R.string.watch_video_message), new Object[] { jiliVideoConfig.getRewardMinutes() }));
        }
        // reportEvent, which the click listener calls, reads these fields. Clicks can only arrive
        // after the constructor returns, so the fields are set by then.
        this.chapterId = chapterId;
        this.chapterRank = chapterRank;
        this.activity = context;
        this.bookId = bookId;
    }
    
    @Override
    public void onVisible() {
        super.onVisible();
        // Every show is reported as well, but unlike a click it carries no ad-source label.
        this.reportEvent("show", "reader", "ad", "enter");
        Logger.log("\u7ae0\u672b\u6fc0\u52b1\u89c6\u9891\u5165\u53e3\u5c55\u793a");
    }
    
    @Override
    public void onInVisible() {
        super.onInVisible();
        Logger.log("\u7ae0\u672b\u6fc0\u52b1\u89c6\u9891\u5165\u53e3\u88ab\u9690\u85cf");
    }
    
    @Override
    public float getMeasuredHeight() {
        return this.height;
    }
    
    @Override
    public View getView() {
        return this.chapterEndButtonLayout;
    }
    
    @Override
    public void render(final FrameLayout frameLayout, final Canvas canvas, final Paint paint) {
        final View view = this.getView();
        if (view == null) {
            return;
        }
        // The view is added only when this frame is not already its parent, so repeated render
        // calls don't add it a second time.
        if (view.getParent() != frameLayout) {
            ViewGroup.LayoutParams layoutParams2;
            // Existing FrameLayout params are reused, keeping any earlier top margin. Otherwise
            // new params span the width, wrap the height and set topMargin to this line's top plus
            // its margin; for example, top 600.0 and margin 20.0 give topMargin 620.
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams2 = (FrameLayout.LayoutParams)layoutParams;
            }
            else {
                layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
                ((FrameLayout.LayoutParams)layoutParams2).topMargin = (int)(this.getRectF().top + this.getMarginTop());
            }
            frameLayout.addView(view, layoutParams2);
        }
    }
    
    /**
     * s is the event name, and s2 to s4 are the page recorder's three keys; s4 also selects the
     * recorder found for this activity.
     */
    public void reportEvent(final String s, final String s2, final String s3, final String s4) {
        final String currentAdSource = InspireManager.getInstance().getCurrentAdSource();
        // Maps the current ad source to an index by switching on its hash and then confirming with
        // equals: "Manis" gives 0, "Dark" gives 1, and anything else falls through to -1.
        final int hashCode = currentAdSource.hashCode();
        int n = 0;
        Label_0093: {
            switch (hashCode) {
                default: {
                    break;
                }
                case 2122646: {
                    if (currentAdSource.equals("Dark")) {
                        n = 1;
                        break Label_0093;
                    }
                    break;
                }
                case 74109924: {
                    if (currentAdSource.equals("Manis")) {
                        n = 0;
                        break Label_0093;
                    }
                    break;
                }
            }
            n = -1;
        }
        // ad source name reported with click events
        String s5 = "";
        Label_0108: {
            // Index 0 becomes "CSJ", 1 becomes "AT", and -1 leaves s5 empty.
            switch (n) {
                case 1: {
                    s5 = "AT";
                    break;
                }
                case 0: {
                    s5 = "CSJ";
                    break;
                }
                default: {
                    break Label_0108;
                }
            }
        }
        // Every event carries parent_type "inspire", the book id as parent_id, type "end", the
        // chapter id as item_id, and its rank.
        final PageRecorder pageRecorder = new PageRecorder(s2, s3, s4, PageRecorderHelper.findRecorderForTarget(this.activity, s4)).addParam("parent_type", "inspire").addParam("parent_id", this.bookId).addParam("type", "end").addParam("item_id", this.chapterId).addParam("rank", this.chapterRank);
        // Only click events get the source label. A show event from the same source reports none.
        if ("click".equals(s)) {
            pageRecorder.addParam("string", s5);
        }
        EventReporter.reportPageEvent(s, pageRecorder);
    }
    
    @Override
    public void onRecycle() {
        super.onRecycle();
    }
}
