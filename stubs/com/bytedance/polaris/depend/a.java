// Stand-in for the Polaris (welfare tasks) SDK: the answer to a login request.
package com.bytedance.polaris.depend;

public interface a {
    void a(boolean loggedIn);
}
