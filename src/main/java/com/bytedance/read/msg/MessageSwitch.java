package com.bytedance.read.msg;

/** Another name of MessageCenter; getInstance gives the one MessageCenter. */
public class MessageSwitch extends MessageCenter {

    private MessageSwitch() {
    }
}
