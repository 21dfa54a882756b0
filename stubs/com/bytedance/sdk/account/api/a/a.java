// Stand-in for the account SDK: a callback that gets a response.
package com.bytedance.sdk.account.api.a;

public abstract class a<T> {
    public abstract void a(T response);
}
