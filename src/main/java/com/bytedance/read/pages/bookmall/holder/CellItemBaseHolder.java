/*
 * Shared base for book-mall item holders that adds reporting and click behaviour. bindExposure
 * attaches a pre-draw listener that reports a "show" event the first time the view is on screen,
 * marks the item shown and then detaches. bindClick toggles audio playback for audio-genre books
 * and opens the book detail page for others, while bindAudioClick opens the audio player instead
 * of toggling. Every event uses a store/operation PageRecorder, parented on the recorder found for
 * the view, that carries the book id, rank, type and cell name. reportEmptyRate sends a 0/1 status
 * to the monitor, keyed by cell name and id.
 */
package com.bytedance.read.pages.bookmall.holder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.base.recycler.BaseViewHolder2;
import com.bytedance.read.pages.bookmall.model.ItemDataModel;
import com.bytedance.read.reader.speech.AudioActivity;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.util.NavigationUtils;

import java.util.List;

import org.json.JSONObject;

public class CellItemBaseHolder<T> extends BaseViewHolder2<T> {
    public CellItemBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * The rank is reported as position + 1, so callers pass a 0-based position here.
     */
    private void reportShow(View view, String bookId, int position, String type, String cellName) {
        EventReporter.reportPageEvent(
                "show",
                new PageRecorder("store", "operation", "detail", PageRecorderHelper.findRecorderForTarget(view, "store"))
                        .addParam("parent_type", "novel")
                        .addParam("parent_id", bookId)
                        .addParam("rank", position + 1)
                        .addParam("type", type)
                        .addParam("string", cellName)
        );
    }

    /**
     * 商城列表曝光上报，view 首次可见时上报 show 事件
     *
     * @param view     被监听的 view
     * @param item     书籍数据
     * @param cellName 所在 cell 的名称
     * @param index    书籍在列表中的位置
     * @param type     上报类型，如 onscroll
     */
    public void bindExposure(View view, ItemDataModel item, String cellName, int index, String type) {

        // An item that is already reported gets no listener at all.
        if (item.isShown()) {
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Checked again at draw time because the flag may have been set after
                // registration, for example by another listener on the same item.
                if (!item.isShown()) {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect is false while no part of the view is on screen, so
                    // reporting waits for the first frame where the view is actually visible.
                    boolean visibility = view.getGlobalVisibleRect(rect);
                    if (visibility) {
                        reportShow(view, item.getBookId(), index, type,cellName);
                        Logger.info("onPreDraw: %1s, bookName: %2s", visibility, item.getBookName());
                        item.setShown(true);
                        // Removing the listener inside its own callback stops the per-frame
                        // visibility check once the show event has been sent.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Unlike reportShow, the rank here is used exactly as passed, so callers pass a 1-based value.
     */
    public void bindClick(View view, ItemDataModel item, String cellName, int position, String type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRecorder toPageRecorder = new PageRecorder("store", "operation", "detail", PageRecorderHelper.findRecorderForTarget(view, "store"))
                        .addParam("parent_type", "novel")
                        .addParam("parent_id", item.getBookId())
                        .addParam("rank", position)
                        .addParam("type", type)
                        .addParam("string", cellName);
                // For an audio-genre book the click toggles playback and does not navigate;
                // play_type records whether playback started ("play") or stopped ("pause").
                if (SpeechUtils.isActiveState(item.getGenreType())) {
                    if (!SpeechFloatViewController.getInstance().isBookPlaying(item.getBookId())) {
                        SpeechFloatViewController.getInstance().startPlay(item.getBookId());
                        Logger.info("有声书 - %s的封面被点击将开始播放", item.getBookName());
                        toPageRecorder.addParam("play_type", "play");
                        EventReporter.reportPageEvent("click", toPageRecorder);
                    } else {
                        SpeechFloatViewController.getInstance().stopPlaying();
                        Logger.info("有声书 - %1s的封面被点击将暂停播放", item.getBookName());
                        toPageRecorder.addParam("play_type", "pause");
                        EventReporter.reportPageEvent("click", toPageRecorder);
                    }
                } else {
                    Logger.info("书籍 - %s，被点击", item.getBookName());
                    EventReporter.reportPageEvent("click", toPageRecorder);
                    NavigationUtils.openBookDetail(getContext(), item.getBookId(), toPageRecorder);
                }
            }
        });
    }

    /**
     * 点击文本区域跳转
     *
     * @param view     被点击的 view
     * @param item     书籍数据
     * @param cellName 所在 cell 的名称
     * @param index    上报的 rank
     * @param type     上报类型，如 onscroll
     */
    public void bindAudioClick(View view, ItemDataModel item, String cellName, int index, String type) {

        // A view holds a single click listener, so calling this after bindClick on the same view
        // replaces that behaviour.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio books open the player with page "player". Other books fall through to the
                // same detail-page path that bindClick uses.
                if (SpeechUtils.isActiveState(item.getGenreType())) {
                    Logger.info("有声书 - %s的文字区域被点击将跳转到播放器", item.getBookName());
                    AudioActivity.launch(getContext(), item.getBookId(), "", false);
                    PageRecorder toPageRecorder = new PageRecorder("store", "operation", "player", PageRecorderHelper.findRecorderForTarget(view, "store"))
                            .addParam("parent_type", "novel")
                            .addParam("parent_id", item.getBookId())
                            .addParam("rank", index)
                            .addParam("type", type)
                            .addParam("string", cellName);
                    EventReporter.reportPageEvent("click", toPageRecorder);

                } else {
                    PageRecorder toPageRecorder = new PageRecorder("store", "operation", "detail", PageRecorderHelper.findRecorderForTarget(view, "store"))
                            .addParam("parent_type", "novel")
                            .addParam("parent_id", item.getBookId())
                            .addParam("rank", index)
                            .addParam("type", type)
                            .addParam("string", cellName);
                    Logger.info("书籍 - %s，被点击", item.getBookName());
                    EventReporter.reportPageEvent("click", toPageRecorder);
                    NavigationUtils.openBookDetail(getContext(), item.getBookId(), toPageRecorder);
                }
            }
        });
    }

    /**
     * write the empty rate report for the cell.
     *
     * @param dataList the data of the cell. If empty, it is reported as empty.
     * @param cellName the name of the cell to be reported.
     * @param cellId   the id of the cell to be reported.
     */
    protected void reportEmptyRate(List dataList, String cellName, String cellId) {
        // Status is 1 when the list has at least one element and 0 otherwise.
        final boolean status = !CollectionUtils.isEmpty(dataList);
        StringBuilder nameBuilder = new StringBuilder();
        // With cellName "Hot" and cellId "12" the key is "cell_Hot_12_status"; a null part is left
        // out, so both null gives "cell__status".
        nameBuilder.append("cell_");
        if (cellName != null) {
            nameBuilder.append(cellName);
        }
        nameBuilder.append("_");
        if (cellId != null) {
            nameBuilder.append(cellId);
        }
        nameBuilder.append("_status");
        // JSONObject.put declares a checked JSONException; any failure here is printed and
        // swallowed so that binding carries on.
        try {
            MonitorReporter.monitorStatusRate("book_mall_cell_empty_rate", new JSONObject()
                            .put(nameBuilder.toString(), status ? 1 : 0)
                    ,
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
