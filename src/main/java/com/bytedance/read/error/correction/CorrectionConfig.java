/*
 * Gson model holding a list of correction types, each with a numeric correctId and a string
 * correctValue read from the same-named JSON fields.
 */
package com.bytedance.read.error.correction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CorrectionConfig {
    @SerializedName(value = "correctTypes")
    public List<CorrectType> correctTypes;

    public class CorrectType {
        @SerializedName(value = "correctId")
        public int correctId;
        @SerializedName(value = "correctValue")
        public String correctValue;
    }
}
