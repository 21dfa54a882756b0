package com.bytedance.read.pages.interest;

import android.view.View;

import com.bytedance.read.pages.interest.model.PreferenceModel;

/**
 * Told of each tap on a label; the listener decides whether the label's view becomes selected.
 */
public interface LabelSelectListener {
    void onLabelClick(View view, PreferenceModel.LabelModel labelModel);
}
