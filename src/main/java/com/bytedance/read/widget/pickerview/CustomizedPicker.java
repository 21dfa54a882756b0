package com.bytedance.read.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bytedance.read.R;

import java.util.List;

/**
 * Wheel picker of one column of texts, with cancel and confirm buttons above it. Turning the
 * wheel reports onItemChanged; confirm reports onSelected with the centre item (the left and
 * right columns are empty); cancel reports onDismiss.
 */
public class CustomizedPicker extends LinearLayout {

    private final NumberPicker wheel;
    private String[] values = new String[0];
    private OnChangeListener listener;

    public CustomizedPicker(Context context) {
        this(context, null);
    }

    public CustomizedPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizedPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_customized_picker, this, true);
        wheel = findViewById(R.id.picker_wheel);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onItemChanged(0, values[newVal]);
                }
            }
        });
        findViewById(R.id.picker_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && values.length > 0) {
                    listener.onSelected("", values[wheel.getValue()], "");
                }
            }
        });
        findViewById(R.id.picker_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setData(List<String> data) {
        values = data.toArray(new String[0]);
        // The displayed values must never be shorter than the range, so the range shrinks first.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length > 0 ? values : null);
    }

    /** Out-of-range indexes are clamped to the list. */
    public void setCenterSelectedIndex(int index) {
        wheel.setValue(Math.max(0, Math.min(index, values.length - 1)));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {

        void onItemChanged(int level, String item);

        void onSelected(String left, String center, String right);

        void onDismiss();
    }
}
