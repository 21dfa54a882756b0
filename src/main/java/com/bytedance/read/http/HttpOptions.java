/*
 * Plain holder for an enabled switch, a verbose switch and a retry count starting at zero.
 */
package com.bytedance.read.http;

public class HttpOptions {

    public boolean enabled;

    public boolean verbose;

    public int retryCount = 0;

}
