/*
 * Groups the categories shown under one audio heading. audioType picks the heading in
 * AudioListViewHolder, where AUDIO_BOOK gets the audio-book title and every other value gets the
 * generic audio title.
 */
package com.bytedance.read.pages.category.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioListItemModel implements Serializable {
    public static final String AUDIO = "audio";
    public static final String AUDIO_BOOK = "audio_book";
    private String audioType;
    /**
     * Starts as an empty list. The setter replaces the reference and does not copy, and null can
     * be stored.
     */
    private List<CategoriesModel> categoriesModel = new ArrayList<>();

    public AudioListItemModel(String audioType) {
        this.audioType = audioType;
    }

    public void setCategoriesModel(List<CategoriesModel> categoriesModel) {
        this.categoriesModel = categoriesModel;
    }

    public List<CategoriesModel> getCategoriesModel() {
        return categoriesModel;
    }


    public String getAudioType() {
        return audioType;
    }
}
