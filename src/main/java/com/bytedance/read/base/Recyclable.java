package com.bytedance.read.base;

/** An object that frees its resources when recycled. */
public interface Recyclable {

    void onRecycle();
}
