package com.bytedance.read.report;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where an event happens (page, module, object) with extra params and the recorder of the page
 * the user came from. Passed between pages as the intent extra "enter_from".
 */
public class PageRecorder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String page;
    private String module;
    private String object;
    // Values are Serializable; the field type lets Gson read them back.
    private HashMap<String, Object> extraInfoMap = new HashMap<>();
    private PageRecorder parentRecorder;

    public PageRecorder(String page, String module, String object, PageRecorder parentRecorder) {
        this.page = page;
        this.module = module;
        this.object = object;
        this.parentRecorder = parentRecorder;
    }

    /** Adds an extra param; a value that is not Serializable is kept as its string. */
    public PageRecorder addParam(String key, Object value) {
        if (key != null && value != null) {
            extraInfoMap.put(key, value instanceof Serializable ? value : String.valueOf(value));
        }
        return this;
    }

    /** Adds each entry of the map as a param. */
    public PageRecorder addParam(java.util.Map<String, ?> params) {
        if (params != null) {
            for (java.util.Map.Entry<String, ?> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public String getPage() {
        return page;
    }

    public String getModule() {
        return module;
    }

    public String getObject() {
        return object;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Serializable> getExtraInfoMap() {
        if (extraInfoMap == null) {
            extraInfoMap = new HashMap<>();
        }
        return (Map) extraInfoMap;
    }

    public PageRecorder getParentRecorder() {
        return parentRecorder;
    }

    @Override
    public String toString() {
        return "PageRecorder{page=" + page + ", module=" + module + ", object=" + object
                + ", extra=" + extraInfoMap + ", parent=" + parentRecorder + '}';
    }
}
