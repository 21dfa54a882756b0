// Stand-in for the account token SDK: TokenManager's session calls under their short names.
package com.ss.android.account.token;

import java.util.List;

public final class a {
    private a() {
    }

    /** Clears the kept token. */
    public static void b() {
        TokenManager.clearSession();
    }

    /** The server no longer takes the session: the kept token is dropped. */
    public static void a(String reason, List headers, boolean fromToken, Object extra) {
        TokenManager.clearSession();
    }
}
