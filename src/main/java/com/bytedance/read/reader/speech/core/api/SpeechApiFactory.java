/*
 * Hands out the speech API client by asking ApiFactory for an ISpeechApi bound to ApiConfig's base
 * URL. The method is synchronized, so concurrent callers take turns.
 */
package com.bytedance.read.reader.speech.core.api;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class SpeechApiFactory {

    public static synchronized ISpeechApi getSpeechApi() {
        return ApiFactory.createApi(ApiConfig.getBaseUrl(), ISpeechApi.class);
    }

}
