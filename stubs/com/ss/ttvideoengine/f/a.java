// Stand-in for the TTVideoEngine: an error (a: code, b: description).
package com.ss.ttvideoengine.f;

public class a {
    public final int a;
    public final String b;

    public a(int code, String description) {
        this.a = code;
        this.b = description;
    }
}
