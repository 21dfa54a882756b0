/*
 * Supplies the addresses of the app's web pages, preferring values from remote settings and
 * falling back to built-in defaults. A lazily created singleton holds the defaults, and each
 * getter fetches the current WebUrlConfig through SettingsManager on every call, so a settings
 * change takes effect on the next call. A config value is used only when the config exists and
 * that field is non-empty.
 */
package com.bytedance.read.hybrid;

import android.support.annotation.NonNull;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.base.ssconfig.model.WebUrlConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IWebUrlConfig;

/**
 * 读书网页Url
 */
public class HybridUrls {
    /**
     * These defaults are links in the app's own scheme that open a webview, with the target page
     * percent-encoded in the url parameter; the help, feedback, chapter-end and VIP links also add
     * hideLoading=1.
     */
    String privacyUrl = "dragon1967://webview?url=https%3A%2F%2Fweb.example%2Freading_online%2Fevents%2Fdr-privacy.html";
    String agreementUrl = "dragon1967://webview?url=https%3A%2F%2Fweb.example%2Freading_online%2Fevents%2Fdr-agreement.html";
    String helpUrl = "dragon1967://webview?url=https%3a%2f%2fweb.example%2freading_offline%2fdrweb%2fhelp.html&hideLoading=1";
    String feedbackUrl = "dragon1967://webview?url=https%3a%2f%2fweb.example%2freading_offline%2fdrweb%2ffeedback.html&hideLoading=1";
    String chapterEndUrl = "dragon1967://webview?url=https%3a%2f%2fweb.example%2freading_offline%2fdrweb%2fchapter-end.html&hideLoading=1";
    String vipUrl = "dragon1967://webview?url=https%3a%2f%2fweb.example%2freading_offline%2fdrweb%2fvip.html&hideLoading=1";
    String vipResultUrl = "dragon1967://webview?url=https%3a%2f%2fweb.example%2freading_offline%2fdrweb%2fvip-result.html&hideLoading=1";
    /**
     * Unlike the other defaults, the popup default is a plain https address rather than a scheme
     * link.
     */
    String vipPopupUrl = "https://web.example/reading_offline/drweb/vip-popup.html";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static HybridUrls instance;

    private HybridUrls() {
    }

    public static HybridUrls getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check, made
        // while holding the lock, stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (HybridUrls.class) {
                if (instance == null) {
                    instance = new HybridUrls();
                }
            }
        }
        return instance;
    }

    private WebUrlConfig getWebUrlConfigModel2() {
        // Returns whatever the settings framework currently holds, which may be null, so every
        // getter checks for null before reading a field.
        return SettingsManager.obtain(IWebUrlConfig.class).getWebUrlConfigModel();
    }

    public String getChapterEndUrl() {
        WebUrlConfig config = getWebUrlConfigModel2();
        // For example, a config whose chapterEnd is "" falls through to the built-in default, as
        // does a null config.
        if (config != null && !StringUtils.isEmpty(config.chapterEnd)) {
            return config.chapterEnd;
        }
        return this.chapterEndUrl;
    }

    public String getFeedbackUrl() {
        WebUrlConfig config = getWebUrlConfigModel2();
        if (config != null && !StringUtils.isEmpty(config.feedback)) {
            return config.feedback;
        }
        return this.feedbackUrl;
    }

    public String getHelpUrl() {
        WebUrlConfig config = getWebUrlConfigModel2();
        if (config != null && !StringUtils.isEmpty(config.help)) {
            return config.help;
        }
        return this.helpUrl;
    }

    public String getPrivacyUrl() {
        WebUrlConfig config = getWebUrlConfigModel2();
        if (config != null && !StringUtils.isEmpty(config.privacy)) {
            return config.privacy;
        }
        return this.privacyUrl;
    }

    public String getAgreementUrl() {
        WebUrlConfig config = getWebUrlConfigModel2();
        if (config != null && !StringUtils.isEmpty(config.agreement)) {
            return config.agreement;
        }
        return this.agreementUrl;
    }

    @NonNull
    public String getVipUrl() {
        WebUrlConfig config = getWebUrlConfigModel2();
        if (config != null && !StringUtils.isEmpty(config.vip)) {
            return config.vip;
        }
        return this.vipUrl;
    }

    @NonNull
    public String getVipPopupUrl() {
        WebUrlConfig config = getWebUrlConfigModel2();
        if (config != null && !StringUtils.isEmpty(config.vipPopup)) {
            return config.vipPopup;
        }
        return this.vipPopupUrl;
    }
}
