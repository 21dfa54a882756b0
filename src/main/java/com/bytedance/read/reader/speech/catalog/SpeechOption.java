package com.bytedance.read.reader.speech.catalog;

/**
 * One row of an option dialog (speed, stop timer): its label, whether it is checked and its value.
 */
public class SpeechOption<T> {

    private final String name;
    private boolean selected;
    private final T data;

    public SpeechOption(String name, boolean selected, T data) {
        this.name = name;
        this.selected = selected;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
