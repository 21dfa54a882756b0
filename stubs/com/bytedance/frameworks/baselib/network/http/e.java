// Stand-in for TTNet's common-parameter helper (short name e): fills the map with them.
package com.bytedance.frameworks.baselib.network.http;

import com.ss.android.common.applog.AppLogParamsHelper;

import java.util.Map;

public class e {
    public static void a(Map<String, String> params, boolean withAll) {
        AppLogParamsHelper.appendCommonParams(params, withAll);
    }
}
