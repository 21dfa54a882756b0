// Stand-in for the AB client's network callback (short name e): GETs a URL, gives the body.
package com.bytedance.dataplatform;

public interface e {
    String a(String url);
}
