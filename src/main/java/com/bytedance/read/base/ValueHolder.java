package com.bytedance.read.base;

/** Holds one value, for use from anonymous classes. */
public class ValueHolder<T> {

    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
