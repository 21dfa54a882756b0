package com.bytedance.read.base.ssconfig.model;

/**
 * The listening privilege that a watched video grants: its type and its length in minutes.
 */
public class TtsPrivilegeConfig {

    private final int privilegeType;
    private final int durationMinutes;

    public TtsPrivilegeConfig(int privilegeType, int durationMinutes) {
        this.privilegeType = privilegeType;
        this.durationMinutes = durationMinutes;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }
}
