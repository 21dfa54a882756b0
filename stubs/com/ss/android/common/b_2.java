// Stand-in for the SDK's AppContext interface (short name b): the host app's identity. It is a
// ContextProvider too, so the one app context serves both roles.
package com.ss.android.common;

public interface b_2 extends ContextProvider {
    String getAppName();

    int getAid();

    String getTweakedChannel();

    String getVersion();

    int getVersionCode();
}
