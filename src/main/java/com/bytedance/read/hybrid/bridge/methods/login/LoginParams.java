/*
 * Request body for the login bridge call. Gson fills from with the "from" key, LoginMethod passes
 * it to openLogin, and toString labels it OpenLoginParams.
 */
package com.bytedance.read.hybrid.bridge.methods.login;

import com.google.gson.annotations.SerializedName;

public class LoginParams {

    @SerializedName(value = "from")
    public String from;

    @Override
    public String toString() {
        return "OpenLoginParams{" +
                "from='" + from + '\'' +
                '}';
    }
}
