// Stand-in for the SDK's ContextProvider: hands out the application context.
package com.ss.android.common;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
