package com.bytedance.read.ad.exciting.video.inspire;

import java.util.List;

/**
 * Settings of the rewarded video ("reading_jili_video_config_new"): the ad sources in order, how long a
 * loaded ad stays valid and how long each source may take.
 */
public class InspireConfigModel {

    public String androidBuadAppid;

    /** Seconds that a cached Pangle (Manis) ad stays valid. */
    public int manisValidTime;

    /** Seconds that a dark ad stays valid. */
    public int darkValidTime;

    /** Seconds that each source may take before the next one is tried. */
    public int waitLoadingTime;

    public List<String> AdOrder;

    public AdIdDict adIdDict;

    public static class AdIdDict {
        public String readerAd;
        public String coin;
        public String tts;
    }

    @Override
    public String toString() {
        return "InspireConfigModel{androidBuadAppid='" + androidBuadAppid + "', manisValidTime=" + manisValidTime
                + ", darkValidTime=" + darkValidTime + ", waitLoadingTime=" + waitLoadingTime
                + ", AdOrder=" + AdOrder + '}';
    }
}
