// Stand-in for the Polaris (welfare tasks) SDK: the answer to a permission request.
package com.bytedance.polaris.depend;

public interface m {
    void a();

    void a(String deniedPermission);
}
