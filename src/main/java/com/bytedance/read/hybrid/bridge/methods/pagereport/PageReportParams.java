/*
 * Gson target for a page report: the event name, the page, module and object names, the isPageNode
 * flag that decides whether a recorder is stored under nextPageName, and string arguments.
 */
package com.bytedance.read.hybrid.bridge.methods.pagereport;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PageReportParams {

    @SerializedName("event")
    public String eventName;

    @SerializedName("page")
    public String pageName;

    @SerializedName("module")
    public String moduleName;

    @SerializedName("object")
    public String objectName;

    @SerializedName("isPageNode")
    public boolean pageNode;

    @SerializedName("nextPageName")
    public String nextPage;

    @SerializedName("args")
    public Map<String, String> args;

}
