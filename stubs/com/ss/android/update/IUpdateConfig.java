// Stand-in for the update SDK: the host's settings provider.
package com.ss.android.update;

public interface IUpdateConfig {
    h getUpdateConfig();
}
