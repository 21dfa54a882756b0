/*
 * Gson fills the three fields from the code, message and data keys. error builds a failed envelope
 * with null data.
 */
package com.bytedance.read.base.http;

import com.google.gson.annotations.SerializedName;

/**
 * The app server's reply envelope: a code (0 is success), a message and the data.
 */
public class HttpResponse<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;

    public HttpResponse() {
    }

    public HttpResponse(int code, T data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public static <T> HttpResponse<T> error(int code, String message) {
        return new HttpResponse<>(code, null, message);
    }

    /**
     * Only the code is checked, so code 0 with null data counts as success here, unlike in
     * BookApiClient.deliver.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public String getError() {
        // For example, code 1001 with message "x" reads "code = 1001, message = x", and a null
        // message prints as null.
        return "code = " + code + ", message = " + message;
    }
}
