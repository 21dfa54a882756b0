/*
 * Builds an IMsgApi client bound to the app's configured base URL through ApiFactory.
 */
package com.bytedance.read.msg;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.ApiFactory;

public class MsgApiFactory {

    public static IMsgApi getMsgApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), IMsgApi.class);
    }
}
