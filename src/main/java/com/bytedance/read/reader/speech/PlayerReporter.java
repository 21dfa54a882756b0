/*
 * Builds and sends analytics click events for the audiobook player page and its floating window.
 * Each static method creates a PageRecorder chained to the recorder found for the given activity.
 * It tags the event with the book as a novel parent and, when a chapter is known, with the chapter
 * id and position. It then sends the event through EventReporter as a "click" page event. The
 * methods share no state, so they can be called in any order.
 */
package com.bytedance.read.reader.speech;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;

/**
 * 听书播放页上报
 */
public class PlayerReporter {
    // 播放页点击上报
    public static void reportPlayerClick(Activity activity, String bookId, String name, String type, Catalog catalog) {
        // The recorder is chained to whatever recorder PageRecorderHelper finds for this activity,
        // so the event carries the player page's entry context, and name becomes the clicked
        // element.
        PageRecorder recorder = new PageRecorder("player", "audio", name,
                PageRecorderHelper.findRecorder(activity));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", bookId);
        if (catalog != null) {
            recorder.addParam("item_id", catalog.getChapterId());
            // Rank is one-based: a catalog with index 0 is reported as rank 1, and index 9 as rank
            // 10. Without a catalog, neither item_id nor rank is sent.
            recorder.addParam("rank", catalog.getIndex() + 1);
        }
        // A "pause" type is dropped, so a pause click is reported with no type parameter, while
        // any other value is added as given.
        if (!TextUtils.equals(type, "pause")) {
            recorder.addParam("type", type);
        }
        EventReporter.reportPageEvent("click", recorder);
    }

    // 定时选择上报
    public static void reportDuration(Activity activity, String bookId, String name, Catalog catalog) {
        PageRecorder recorder = new PageRecorder("player", "audio", "duration",
                PageRecorderHelper.findRecorder(activity));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", bookId);
        if (catalog != null) {
            recorder.addParam("item_id", catalog.getChapterId());
            recorder.addParam("rank", catalog.getIndex() + 1);
        }
        // Unlike the generic click, the element name is fixed to "duration", and the chosen timer
        // option's name travels in the type parameter.
        recorder.addParam("type", name);
        EventReporter.reportPageEvent("click", recorder);
    }

    // 变速选择上报
    public static void reportSpeed(Activity activity, String bookId, String label, Catalog catalog) {
        PageRecorder recorder = new PageRecorder("player", "audio", "speed",
                PageRecorderHelper.findRecorder(activity));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", bookId);
        if (catalog != null) {
            recorder.addParam("item_id", catalog.getChapterId());
            recorder.addParam("rank", catalog.getIndex() + 1);
        }
        // The speed label is sent under the key "string" rather than "type".
        recorder.addParam("string", label);
        EventReporter.reportPageEvent("click", recorder);
    }

    // 加入书架上报
    public static void reportBookshelfAdd(Activity activity, String bookId, Catalog catalog) {
        PageRecorder recorder = new PageRecorder("player", "tools", "bookshelf",
                PageRecorderHelper.findRecorder(activity));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", bookId);
        if(catalog != null) {
            recorder.addParam("item_id", catalog.getChapterId());
            recorder.addParam("rank", catalog.getIndex() + 1);
        }
        recorder.addParam("type", "add");
        EventReporter.reportPageEvent("click", recorder);
    }

    // 悬浮窗点击上报
    public static void reportFloatingWindow(Activity activity, String bookId, String type) {
        PageRecorder recorder = new PageRecorder("floating_window", "audio",
                type, PageRecorderHelper.findRecorder(activity));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", bookId);
        // The floating window takes no catalog argument, so chapter details come from the catalog
        // SpeechDataManager currently holds; if it holds none, only the book is reported.
        Catalog catalog = SpeechDataManager.getInstance().getCurrentCatalog();
        if(catalog != null) {
            recorder.addParam("item_id", catalog.getChapterId());
            recorder.addParam("rank", catalog.getIndex() + 1);
        }
        EventReporter.reportPageEvent("click", recorder);
    }

    // 播放页-悬浮窗-关闭悬浮窗-上报
    public static void reportFloatingClose(Activity activity, String bookId) {
        PageRecorder recorder = new PageRecorder("floating_window", "audio",
                "close", PageRecorderHelper.findRecorder(activity));
        recorder.addParam("parent_type", "novel");
        recorder.addParam("parent_id", bookId);
        Catalog catalog = SpeechDataManager.getInstance().getCurrentCatalog();
        if(catalog != null) {
            recorder.addParam("item_id", catalog.getChapterId());
            recorder.addParam("rank", catalog.getIndex() + 1);
        }
        EventReporter.reportPageEvent("click", recorder);
    }
}
