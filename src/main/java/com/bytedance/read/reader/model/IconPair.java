/*
 * Holds the two icon values, back and report-error, fixed at construction and read only through
 * the getters.
 */
package com.bytedance.read.reader.model;

/**
 * The menu's top bar icons for one theme.
 */
public class IconPair {

    private final int backIcon;
    private final int reportErrorIcon;

    public IconPair(int backIcon, int reportErrorIcon) {
        this.backIcon = backIcon;
        this.reportErrorIcon = reportErrorIcon;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public int getReportErrorIcon() {
        return reportErrorIcon;
    }
}
