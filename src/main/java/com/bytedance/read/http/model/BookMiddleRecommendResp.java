package com.bytedance.read.http.model;

/** A book advertised inside the reader; no caller reads its fields yet. */
public class BookMiddleRecommendResp {
}
