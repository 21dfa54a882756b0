package com.torbetra.yuyu;

/**
 * The answer of the consent dialog: onOk for "同意", onCancel for "不同意".
 */
public interface DialogCallBack {
    void onOk();

    void onCancel();
}
