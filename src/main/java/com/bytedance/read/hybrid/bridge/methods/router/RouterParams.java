/*
 * Request body of the router bridge call: type is the route name without its "//" prefix, and args
 * holds optional string parameters for the route.
 */
package com.bytedance.read.hybrid.bridge.methods.router;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RouterParams {

    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "args")
    public Map<String, String> args;


}
