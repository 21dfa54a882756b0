/*
 * Fills a book-mall entrance view with a cell's extra info (background picture, main text and
 * backup text), reports a "show" event the first time the item is on screen, and on click reports
 * a "click" event and then opens the cell's jump URL. The pre-draw listener is kept in a field so
 * that rebinding this recycled holder unregisters the previous listener before adding a new one.
 * The shown flag lives on the cell model, so a model that has already been reported is not
 * reported again when it is bound later.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.model.BookMallCellModel;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.FrescoImageUtils;
import com.bytedance.read.util.NavigationUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class AnotherPageEntranceHolder extends BaseViewHolder2 {

    private final View anotherPageEntrance;
    private final SimpleDraweeView entranceBg;
    private final TextView mainText;
    private final TextView backupText;
    /**
     * Listener added by the latest bindCell. It is kept so the next bind can remove it; otherwise
     * every rebind would leave behind a listener still tied to an old cell model.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public AnotherPageEntranceHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_another_page_entrance, parent, false));
        anotherPageEntrance = itemView.findViewById(R.id.another_page_entrance);
        entranceBg = itemView.findViewById(R.id.iv_jump_entrance_bg);
        mainText = itemView.findViewById(R.id.main_text);
        backupText = itemView.findViewById(R.id.backup_text);
    }

    @Override
    public void bind(Object t) {
        // Callers must pass a BookMallCellModel; any other type fails this cast with a
        // ClassCastException.
        bindCell((BookMallCellModel) t);
    }

    public void bindCell(final BookMallCellModel cellModel) {
        final BookMallCellModel.ExtraInfoModel extraInfo = cellModel.getExtraInfoModel();
        FrescoImageUtils.setImageUri(entranceBg, extraInfo.getPicture());
        mainText.setText(extraInfo.getMainText());
        backupText.setText(extraInfo.getBackupText());

        // The listener closes over the previous cellModel, so it has to be removed before this
        // bind registers one for the new model.
        if (preDrawListener != null) {
            itemView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Once the model is marked shown, this listener stays registered but does nothing
                // on later frames until the next bind replaces it.
                if (!cellModel.isShown()) {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect returns false while no part of the item is on screen,
                    // so a holder that is laid out but scrolled off screen does not report.
                    boolean visibility = itemView.getGlobalVisibleRect(rect);
                    if (visibility) {
                        EventReporter.reportPageEvent("show", new PageRecorder("store", "profile", "enter", PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                                .addParam( "type", 0));
                        Logger.info("onPreDraw: %1s, cellName: %2s", visibility, cellModel.getCellName());
                        cellModel.setShown(true);
                    }
                }
                // Returning true lets the current draw pass go ahead; the listener only observes.
                return true;
            }
        };
        itemView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        anotherPageEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("上报点击 %s 事件", cellModel.getCellName());
                EventReporter
                        .reportPageEvent("click", new PageRecorder("store","profile", "enter", PageRecorderHelper.findRecorderForTarget(itemView, "store"))
                                .addParam("type", 0));
                // Navigation gets its own PageRecorder, built the same way as the one reported
                // just above.
                NavigationUtils.openUrl(v.getContext(), extraInfo.getJumpUrl(), new PageRecorder("store", "profile", "enter", PageRecorderHelper.findRecorderForTarget(itemView, "store")));

            }
        });
    }

}
