// Stand-in for the Polaris (welfare tasks) SDK: the host's environment.
package com.bytedance.polaris.depend;

public interface f {
}
