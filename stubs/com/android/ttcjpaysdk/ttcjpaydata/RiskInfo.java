// Stand-in for the TTCJPay cashier SDK's data: the device facts sent with a trade query.
package com.android.ttcjpaysdk.ttcjpaydata;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskInfo {
    public String deviceId;
    public String extra;
    public RiskInfo.DeviceInfo deviceInfo;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("device_id", deviceId).put("extra", extra);
        if (deviceInfo != null) {
            json.put("device_info", deviceInfo.toJson());
        }
        return json;
    }

    public static class DeviceInfo {
        public String ip;
        public String os;
        public String model;
        public int sdkInt;
        public String channel;
        public String appVersion;
        public String osVersion;
        public String brand;
        public String imei;
        public String androidId;
        public String networkType;

        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("ip", ip).put("os", os).put("model", model).put("sdk_int", sdkInt)
                    .put("channel", channel).put("app_version", appVersion).put("os_version", osVersion)
                    .put("network_type", networkType).put("brand", brand).put("imei", imei).put("android_id", androidId);
        }
    }
}
