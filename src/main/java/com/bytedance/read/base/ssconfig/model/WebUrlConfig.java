package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

/**
 * Every URL is null when its key is absent. The toString labels differ from the JSON keys; for
 * example, feedback is printed as feedBackUrl, so log output cannot be matched to keys by name.
 */
public class WebUrlConfig {

    @SerializedName(a = "feedback")
    public String feedback;

    @SerializedName(a = "chapter_end")
    public String chapterEnd;

    @SerializedName(a = "help")
    public String help;


    @SerializedName(a = "agreement")
    public String agreement;

    @SerializedName(a = "privacy")
    public String privacy;

    @SerializedName(a = "vip")
    public String vip;

    @SerializedName(a = "vip_result")
    public String vipResult;

    @SerializedName(a = "vip_popup")
    public String vipPopup;


    @Override
    public String toString() {
        return "WebUrlConfigModel{" +
                "feedBackUrl='" + feedback + '\'' +
                ", chapterEndUrl='" + chapterEnd + '\'' +
                ", helpUrl='" + help + '\'' +
                ", agreementUrl='" + agreement + '\'' +
                ", privacyUrl='" + privacy + '\'' +
                ", vipPayUrl='" + vip + '\'' +
                ", vipPayResultUrl='" + vipResult + '\'' +
                ", vipPopupUrl='" + vipPopup + '\'' +
                '}';
    }
}
