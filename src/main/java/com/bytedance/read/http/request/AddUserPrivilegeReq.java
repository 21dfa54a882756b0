/*
 * An immutable request body asking the server to add an amount of one privilege to the user, which
 * Gson serializes as privilege_id, amount and from. All three fields are set once in the
 * constructor and passed through without validation.
 */
package com.bytedance.read.http.request;

import com.google.gson.annotations.SerializedName;

public class AddUserPrivilegeReq {

    @SerializedName(value = "privilege_id")
    public final long privilegeId;

    @SerializedName(value = "amount")
    public final int amount;

    @SerializedName(value = "from")
    public final int from;

    public AddUserPrivilegeReq(long privilegeId, int amount, int from) {
        this.privilegeId = privilegeId;
        this.amount = amount;
        this.from = from;
    }

    @Override
    public String toString() {
        return "AddUserPrivilegeReq{" +
                "privilegeId=" + privilegeId +
                ", amount=" + amount +
                ", from=" + from +
                '}';
    }
}
