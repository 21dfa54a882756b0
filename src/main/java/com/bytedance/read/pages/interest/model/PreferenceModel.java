package com.bytedance.read.pages.interest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of reading-interest labels (e.g. 男生, 女生) as the preference screen shows it.
 */
public class PreferenceModel implements Serializable {
    public String name;
    public List<LabelModel> labelModels = new ArrayList<>();

    public static class LabelModel implements Serializable {
        public String name;
        public int id;
        public boolean isSet;

        public void setSet(boolean set) {
            isSet = set;
        }
    }
}
