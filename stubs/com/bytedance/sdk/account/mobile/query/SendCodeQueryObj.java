// Stand-in for the account SDK: what a send-code request asked for.
package com.bytedance.sdk.account.mobile.query;

public class SendCodeQueryObj {
    public final String mobile;
    public final int type;

    public SendCodeQueryObj(String mobile, int type) {
        this.mobile = mobile;
        this.type = type;
    }
}
