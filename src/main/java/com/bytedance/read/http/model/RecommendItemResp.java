package com.bytedance.read.http.model;

/** The recommendation for a chapter; no caller reads its fields yet. */
public class RecommendItemResp {
}
