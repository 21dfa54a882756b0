/*
 * Turns page-recorder data or plain parameter maps into JSONObject events and sends them through
 * c.a.a. reportPageEvent copies page, module, object, extras and parent fields from a
 * PageRecorder, checks that the required keys are present and builds the event name from them;
 * reportEvent copies a ParamMap as is. Both end in sendEvent, which queues events while d.d()
 * returns an empty device id. Once the id is set, sendEvent drains that queue in order before
 * sending the new event. Events carrying "parent_id" take a path that first attaches a log_pb
 * object looked up for that id.
 */
package com.bytedance.read.report;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.read.base.AppLogger.Logger;
import com.bytedance.read.base.AppLogger.ThreadUtils;
import com.bytedance.read.base.ParamMap;
import com.bytedance.read.base.impression.ImpressionManager;
import com.bytedance.read.reader.util.JsonUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class EventReporter {

    /**
     * Insertion-ordered map that drops its oldest entry once a 21st is added, so at most 20
     * recorders are kept. Putting an existing id replaces the value but keeps its old position.
     */
    private static final LinkedHashMap<String, PageRecorder> recorderCache = new LinkedHashMap<String, PageRecorder>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PageRecorder> eldest) {
            return size() > 20;
        }
    };

    private static class PendingEvent {
        String eventName;
        JSONObject params;

        public PendingEvent(String eventName, JSONObject params) {
            this.eventName = eventName;
            this.params = params;
        }
    }

    /**
     * FIFO of events sent while the device id was empty. It is held in memory only, so it does not
     * survive the process.
     */
    private static LinkedList<PendingEvent> pendingEvents = new LinkedList<>();

    public static void putRecorder(String id, PageRecorder recorder) {
        recorderCache.put(id, recorder);
    }

    public static PageRecorder getRecorder(String id) {
        PageRecorder result = recorderCache.get(id);
        if (result == null) {
            // When the id is not cached, the last entry in insertion order serves as the default,
            // and null comes back only when the cache is empty.
            PageRecorder[] recorders = recorderCache.values().toArray(new PageRecorder[0]);
            if (recorders.length > 0) {
                // 取最新的视为默认值
                result = recorders[recorders.length - 1];
            }
        }
        return result;
    }

    public static void reportPageEvent(String event, PageRecorder pageRecorder) {
        // An empty event or a null recorder is logged and dropped without sending.
        if (TextUtils.isEmpty(event) || pageRecorder == null) {
            Logger.error("missing required event ");
            return;
        }
        // 保存当前页的参数记录
        JSONObject params = new JSONObject();
        try {
            // putOpt skips null values, so a null page, module or object leaves its key out and
            // hasRequiredParams then rejects the event.
            params.putOpt("event", event);
            params.putOpt("page", pageRecorder.getPage());
            params.putOpt("module", pageRecorder.getModule());
            params.putOpt("object", pageRecorder.getObject());

            // Extras are written after the core keys and before the parent keys. An extra with a
            // core key's name therefore replaces it, and a parent key replaces a same-named extra.
            for (Map.Entry<String, Serializable> entry : pageRecorder.getExtraInfoMap().entrySet()) {
                params.putOpt(entry.getKey(), entry.getValue());
            }

            // 保存parent的参数记录
            PageRecorder parentPageRecorder = pageRecorder.getParentRecorder();
            if (parentPageRecorder != null) {
                params.putOpt("parent_page", parentPageRecorder.getPage());
                params.putOpt("parent_module", parentPageRecorder.getModule());
                params.putOpt("parent_object", parentPageRecorder.getObject());
            } else {
                Logger.warn("本次上报没有parent信息");
            }
        } catch (Exception e) {
            // A failure part way leaves params partly filled, and the required-key check below
            // still decides whether it is sent.
            Logger.error("无法保存Page信息，error = %s", e);
        }
        if (!hasRequiredParams(params)) {
            return;
        }

        try {
            // Example: event "click" with page "reader", module "menu" and object "font" is sent
            // as "click_reader_menu_font".
            String eventName = buildEventName(event, params);
            sendEvent(eventName, params);
        } catch (Exception e) {
            Logger.error("上报信息异常，params = %s, error = %s", params, Log.getStackTraceString(e));
        }
    }

    /** Other names of reportPageEvent and sendEvent that callers use. */
    public static void report(String event, PageRecorder pageRecorder) {
        reportPageEvent(event, pageRecorder);
    }

    public static void reportWithRecorder(String event, PageRecorder pageRecorder) {
        reportPageEvent(event, pageRecorder);
    }

    public static void report(String eventName, JSONObject params) {
        sendEvent(eventName, params);
    }

    public static void reportEvent(String event, ParamMap params) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // Keys are cast to String, so a non-String key throws. Like a null params, that ends
            // in the catch below with nothing sent.
            for (Map.Entry entry : params.getMap().entrySet()) {
                jsonObject.put((String) entry.getKey(), entry.getValue());
            }
            // An empty ParamMap gives an empty object, which sendEvent drops.
            sendEvent(event, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            com.bytedance.article.common.a.h.b.a(e);
        }
    }

    public static void sendEvent(String eventName, JSONObject params) {
        // Null or empty params are dropped before the device-id check, so they are never queued.
        if (params == null || params.length() == 0) {
            return;
        }
        String device_id = com.ss.android.deviceregister.d.d();
        if (TextUtils.isEmpty(device_id)) {
            // The caller's JSONObject itself is queued, so changes the caller makes before the
            // flush show up when it is finally sent.
            pendingEvents.add(new PendingEvent(eventName, params));
        } else {
            // Draining first hands queued events out ahead of the current one.
            flushPendingEvents();
            if (params.has("parent_id")) {
                sendEventWithLogPb(eventName, params);
            } else {
                com.ss.android.common.c.a.a(eventName, params);
            }
        }
    }

    /**
     * 按顺序补发设备id就绪前缓存的事件
     */
    private static void flushPendingEvents() {
        while (!pendingEvents.isEmpty()) {
            PendingEvent pair = pendingEvents.poll();
            if (pair.params.has("parent_id")) {
                sendEventWithLogPb(pair.eventName, pair.params);
            } else {
                com.ss.android.common.c.a.a(pair.eventName, pair.params);
            }
        }
    }

    /**
     * The lookup and the send run inside an Action passed to ThreadUtils.execute. log_pb is added
     * to the caller's own params object, not to a copy.
     */
    private static void sendEventWithLogPb(final String eventName, final JSONObject params) {
        ThreadUtils.execute(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                //解析parent id
                String parentId = params.optString("parent_id");
                //得到对应的log_pb
                String logPB = ImpressionManager.getInstance().getLogPb(parentId);
                // With no stored log_pb, or one that parses to null or an empty object, the event
                // is sent without that key.
                if (!TextUtils.isEmpty(logPB)) {
                    JSONObject jsonObject = JsonUtils.parseJsonObject(logPB);
                    if (jsonObject != null && jsonObject.length() != 0) {
                        params.put("log_pb", jsonObject);
                    }
                }
                com.ss.android.common.c.a.a(eventName, params);
            }
        });
    }

    /**
     * optString yields "" for a missing key, but hasRequiredParams has already checked that all
     * three keys are present.
     */
    private static String buildEventName(String event, final JSONObject params) {
        final StringBuilder eventName = new StringBuilder();
        eventName.append(event)
                .append("_")
                .append(params.optString("page"))
                .append("_")
                .append(params.optString("module"))
                .append("_")
                .append(params.optString("object"));
        return eventName.toString();
    }

    private static boolean hasRequiredParams(final JSONObject params) {
        if (params == null) {
            return false;
        }
        if (params.has("page") &&
                params.has("module") &&
                params.has("object")) {

            // Missing parent keys only produce a warning, and the event still counts as valid.
            if (!params.has("parent_page") ||
                    !params.has("parent_module") ||
                    !params.has("parent_object")) {
                Logger.warn("missing parent params key, params = %s", params);
            }
            return true;
        } else {
            Logger.error("missing required params key, params = %s", params);
            return false;
        }
    }
}
