package com.bytedance.read.reader.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Speakers that can read a chapter aloud. Serializable, since Catalog is kept in LocalCache.
 */
public class TtsInfo implements Serializable {

    @SerializedName("speaker_list")
    public ArrayList<Speaker> speakerList;

    public static class Speaker implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;
    }
}
