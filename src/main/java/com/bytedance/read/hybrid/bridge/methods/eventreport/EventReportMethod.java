/*
 * Forwards a web event name and its JSON arguments to EventReporter, answering false when no
 * params arrive and true once the event has been handed over.
 */
package com.bytedance.read.hybrid.bridge.methods.eventreport;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BridgeMethod;
import com.bytedance.read.report.EventReporter;

import io.reactivex.Single;

public class EventReportMethod extends BridgeMethod<Boolean, EventReportParams> {
    @Override
    protected Single<Boolean> handle(BridgeContext bridgeContext, EventReportParams eventReportParams) {
        if (eventReportParams == null) {
            return Single.just(false);
        }
        EventReporter.sendEvent(eventReportParams.eventName, eventReportParams.args);
        return Single.just(true);
    }
}
