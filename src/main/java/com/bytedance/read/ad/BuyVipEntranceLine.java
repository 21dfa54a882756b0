/*
 * Builds a fixed-height chapter-end entry that offers a VIP purchase, reusing the video entry's
 * button layout with different text. A click reports the entrance and opens a pay dialog. While
 * that dialog is open, a receiver for the pay-result action hides the button once the user is VIP,
 * and the receiver is unregistered when the dialog is dismissed. render attaches the view to the
 * page frame and hides it on every pass while the user is VIP.
 */
package com.bytedance.read.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.common.utility.DensityUtils;
import com.bytedance.read.R;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.pay.VipPayDialog;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.widget.ChapterEndButtonLayout;

public class BuyVipEntranceLine extends Line
{
    private final float height;

    private final ChapterEndButtonLayout chapterEndButtonLayout;

    private final String chapterId;

    private final String chapterRank;

    private final Activity activity;

    private final String bookId;

    public BuyVipEntranceLine(final Activity context, final String chapterId, final String chapterRank, final String bookId) {
        // Same fixed 74dp height as the video entry, reported through getMeasuredHeight.
        this.height = DensityUtils.dpToPx(context, 74.0f);
        (this.chapterEndButtonLayout = new ChapterEndButtonLayout(context)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ClickInstrumentation.onClick(view);
                // The click is reported before the dialog opens, so it is recorded whether or not
                // a purchase follows.
                PrivilegeManager.getInstance().reportVipEntranceClick("reader_item_end");
                BuyVipEntranceLine.this.openBuyDialog(context);
            }
        });
        final TextView textView = (TextView)this.chapterEndButtonLayout.findViewById(R.id.tv_watch_video_text);
        // The buy tip replaces the layout's text only when the video reward config exists;
        // otherwise the default layout text is shown.
        if (ReaderConfigs.getJiliVideoConfig() != null) {
            textView.setText(context.getResources().getString(R.string.buy_vip_tip));
        }
        this.chapterId = chapterId;
        this.chapterRank = chapterRank;
        this.activity = context;
        this.bookId = bookId;
    }
    
    /**
     * Each click builds a new dialog and a new receiver, and each receiver's life is tied to its
     * own dialog.
     */
    private void openBuyDialog(final Activity activity) {
        final VipPayDialog vipPayDialog = new VipPayDialog(activity, "reader_item_end");
        final AbsBroadcastReceiver receiver = new AbsBroadcastReceiver("action_reading_hybrid_pay_result") {
            @Override
            public void onActionReceived(@NonNull final Context context, @NonNull final Intent intent, @NonNull final String action) {
                // hide the entrance once the payment made the user a VIP
                if (action.equals("action_reading_hybrid_pay_result") && PrivilegeManager.getInstance().isVip()) {
                    // 8 is View.GONE, so the button also gives up its space in the frame.
                    BuyVipEntranceLine.this.chapterEndButtonLayout.setVisibility(8);
                }
            }
        };
        // Unregistering on dismiss ends the receiver with the dialog. A pay result arriving later
        // no longer hides the button from here, but render still hides it for VIP users.
        vipPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(final DialogInterface dialogInterface) {
                receiver.unregister();
            }
        });
        vipPayDialog.show();
    }
    
    @Override
    public void onVisible() {
        super.onVisible();
        Logger.log("\u7ae0\u672b\u8d2d\u4e70\u4f1a\u5458\u5165\u53e3\u5c55\u793a");
    }
    
    @Override
    public void onInVisible() {
        super.onInVisible();
        Logger.log("\u7ae0\u672b\u8d2d\u4e70\u4f1a\u5458\u5165\u53e3\u88ab\u9690\u85cf");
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
        // The view is added only when this frame is not already its parent. New params span the
        // width and sit at the line's top plus its margin.
        if (view.getParent() != frameLayout) {
            ViewGroup.LayoutParams layoutParams2;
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
        // This check runs on every render, so a user who became VIP elsewhere has the entry hidden
        // on the next render; nothing in this class makes it visible again.
        if (PrivilegeManager.getInstance().isVip()) {
            view.setVisibility(8);
        }
    }
    
    @Override
    public void onRecycle() {
        super.onRecycle();
    }
}
