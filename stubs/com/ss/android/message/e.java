// Stand-in for the push SDK: the host's message handler.
package com.ss.android.message;

public interface e {
}
