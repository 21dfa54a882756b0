/*
 * Gson model returned by ReaderConfigs.getOneKeyLoginConfig.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class OneKeyLoginConfig {

    /**
     * enable is an int, not a boolean; like carrierFlag, it defaults to 0 when the key is absent.
     */
    @SerializedName("enable")
    private int enable;

    @SerializedName("carrier_flag")
    private int carrierFlag;


    public int getEnable() {
        return enable;
    }

    public int getCarrierFlag() {
        return carrierFlag;
    }

    @Override
    public String toString() {
        return "OneKeyLoginModel{" +
                "enable=" + enable +
                "carrierFlag=" + carrierFlag +
                '}';
    }

}
