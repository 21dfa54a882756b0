package com.bytedance.read.pages.splash;

import android.text.TextUtils;

/**
 * The book that a channel's first start opens in the reader, with the reading gender it implies.
 */
public class SplashAdInfo {
    public final String bookId;
    public final String gender;

    public SplashAdInfo(String bookId, String gender) {
        this.bookId = bookId;
        this.gender = gender;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(bookId) && TextUtils.isDigitsOnly(bookId);
    }
}
