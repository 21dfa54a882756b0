/*
 * Switches a text view between a clipped state and its full text, with a separate toggle view
 * shown only while clipped. setContent works only once the view has a layout: it checks whether
 * the last line is ellipsized, records the clipped height and installs a click handler that calls
 * expand or collapse according to the shared expanded flag.
 */
package com.bytedance.read.reader.widget;

import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.widget.EndsAlignTextView;

public class ExpandableTextController {

    private EndsAlignTextView textView;
    private View toggleView;
    private int collapsedHeight;
    private boolean expanded = false;

    public ExpandableTextController(EndsAlignTextView textView, View toggleView) {
        this.textView = textView;
        this.toggleView = toggleView;
    }

    public void setContent(String content) {
        textView.setText(content);
        // getLayout returns null before the view has been laid out, and then nothing below runs,
        // leaving toggle and clicks as they were.
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                setToggleVisible(true);

                // Taken while the text is still clipped so collapse can restore it; a height of 0
                // here turns collapse into a no-op.
                collapsedHeight = textView.getHeight();

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickInstrumentation.onClick(v);
                        if (!expanded) {
                            expand();
                            setToggleVisible(false);
                        } else {
                            collapse();
                            setToggleVisible(true);
                        }
                    }
                });
            } else {
                // The text fits without ellipsis, so the full text is shown and clicks are turned
                // off.
                setToggleVisible(false);
                textView.setClickable(false);
                expand();
            }
        }
    }

    /**
     * If any step throws, the exception is printed and expanded keeps its old value.
     */
    private void expand() {
        try {
            textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setMinLines(1);
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setEllipsize(null);
            textView.requestLayout();
            expanded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores only the fixed height, so max lines and ellipsize stay as expand left them.
     */
    private void collapse() {
        if (collapsedHeight > 0) {
            textView.getLayoutParams().height = collapsedHeight;
            textView.requestLayout();
            expanded = false;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the toggle's space in the layout.
     */
    private void setToggleVisible(boolean visible) {
        toggleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
