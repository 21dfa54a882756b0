/*
 * Gson model holding web page URL strings under the keys feedback, chapter_end, help, agreement,
 * privacy, vip, vip_result and vip_popup, each null when absent.
 */
package com.bytedance.read.base.ssconfig.model;

import com.google.gson.annotations.SerializedName;

public class WebUrlConfig {

    @SerializedName("feedback")
    public String feedback;

    @SerializedName("chapter_end")
    public String chapterEnd;

    @SerializedName("help")
    public String help;


    @SerializedName("agreement")
    public String agreement;

    @SerializedName("privacy")
    public String privacy;

    @SerializedName("vip")
    public String vip;

    @SerializedName("vip_result")
    public String vipResult;

    @SerializedName("vip_popup")
    public String vipPopup;


    /**
     * The labels differ from the field names: vip prints as vipPayUrl, vipResult as
     * vipPayResultUrl and feedback as feedBackUrl. Log output has to be matched by these labels,
     * not by field names.
     */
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
