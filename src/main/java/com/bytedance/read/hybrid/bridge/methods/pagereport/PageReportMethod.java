/*
 * Reports a page event from the web page by building a PageRecorder for the page, module and
 * object, chained to a parent recorder, attaching the extra arguments and sending it through
 * EventReporter. When the page is marked as a page node, it also stores a CurrentRecorder under
 * the next page's name.
 */
package com.bytedance.read.hybrid.bridge.methods.pagereport;

import android.view.View;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BridgeMethod;
import com.bytedance.read.report.CurrentRecorder;
import com.bytedance.read.report.EventReporter;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class PageReportMethod extends BridgeMethod<Boolean, PageReportParams> {

    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, PageReportParams pageReportParams) {
        PageRecorder curRecord = new PageRecorder(pageReportParams.pageName, pageReportParams.moduleName, pageReportParams.objectName, findPageRecorder(pageReportParams.pageName, bridgeContext.getView()));
        Map<String, String> params = new HashMap<>(4);
        // Null or empty args leave the map empty; entries are copied one by one, so the recorder
        // receives a new HashMap rather than the parsed one.
        if (pageReportParams.args != null && !pageReportParams.args.isEmpty()) {
            for (Map.Entry<String, String> entry : pageReportParams.args.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        curRecord.addParam(params);

        EventReporter.reportPageEvent(pageReportParams.eventName, curRecord);
        if (pageReportParams.pageNode) { // pageNode=true 则记录上报参数，供下一跳页面使用
            CurrentRecorder pageRecorder = new CurrentRecorder(pageReportParams.pageName, pageReportParams.moduleName, pageReportParams.objectName);
            EventReporter.putRecorder(pageReportParams.nextPage, pageRecorder);
        }
        return Single.just(true);
    }

    /**
     * Looks first for a recorder found from the root view, and only when that is null asks
     * EventReporter for the one kept under pageName.
     */
    private PageRecorder findPageRecorder(String pageName, View rootView) {
        PageRecorder recorder = PageRecorderHelper.findRecorder(rootView);
        if (recorder == null) {
            recorder = EventReporter.getRecorder(pageName);
        }
        return recorder;
    }
}
