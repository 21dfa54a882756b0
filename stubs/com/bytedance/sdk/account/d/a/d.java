// Stand-in for the account SDK: the result of an SMS login; j is the signed-in user.
package com.bytedance.sdk.account.d.a;

import com.bytedance.sdk.account.user.UserEntity;

public class d {
    public UserEntity j;

    public d(UserEntity user) {
        this.j = user;
    }
}
