package com.bytedance.read.base.ssconfig;

import com.bytedance.read.base.ssconfig.model.AbTestConfig;
import com.bytedance.read.base.ssconfig.model.TtsPrivilegeConfig;

/**
 * Configs read from the AB experiment, in the shapes the listening code takes.
 */
public class SsConfigCenter {

    /** The listening privilege of the reward video experiment, or null without it. */
    public static TtsPrivilegeConfig getTtsPrivilegeConfig() {
        AbTestConfig config = ReaderConfigs.getJiliVideoConfig();
        return config == null ? null : new TtsPrivilegeConfig(config.getPrivilegeType(), config.getTtsFreeTime());
    }
}
