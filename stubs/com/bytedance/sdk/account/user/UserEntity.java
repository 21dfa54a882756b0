// Stand-in for the account SDK: the signed-in user; d() is the user id.
package com.bytedance.sdk.account.user;

public class UserEntity {
    private final long userId;
    private final String phone;

    public UserEntity(long userId, String phone) {
        this.userId = userId;
        this.phone = phone;
    }

    public long d() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }
}
