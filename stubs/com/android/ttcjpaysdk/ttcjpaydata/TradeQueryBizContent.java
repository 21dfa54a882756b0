// Stand-in for the TTCJPay cashier SDK's data: the body of a trade query.
package com.android.ttcjpaysdk.ttcjpaydata;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeQueryBizContent {
    public String tradeNo;
    public String process;
    public RiskInfo riskInfo;

    /** The body as JSON text ("" if it can't be written). */
    public String toJson() {
        try {
            JSONObject json = new JSONObject().put("trade_no", tradeNo).put("process", process);
            if (riskInfo != null) {
                json.put("risk_info", riskInfo.toJson());
            }
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
