// Stand-in for the common utility contact model (short name a.b.a): id, name and phone numbers.
package com.bytedance.common.utility.a.b;

import java.util.List;

public class a {
    public String a;
    public List<String> b;
    public String c;

    public a(String id, String name) {
        this.a = id;
        this.c = name;
    }
}
