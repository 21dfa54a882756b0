// Stand-in for the common utility named thread task (short name b.e): a() runs run() on a new thread.
package com.bytedance.common.utility.b;

public abstract class e implements Runnable {
    private final String name;

    public e(String name) {
        this.name = name;
    }

    public void a() {
        new Thread(this, name).start();
    }
}
