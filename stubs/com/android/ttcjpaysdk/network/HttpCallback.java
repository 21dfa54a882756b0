// Stand-in for the TTCJPay cashier SDK's network: the answer to a request.
package com.android.ttcjpaysdk.network;

import org.json.JSONObject;

public interface HttpCallback {
    void onResponse(HttpRequest request, JSONObject response);
}
