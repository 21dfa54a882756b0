/*
 * Builds the login agreement text as a SpannableString. In it the user-agreement and
 * privacy-policy labels, plus a carrier-certification label when phone is non-null, are grey,
 * underlined and clickable, and each click routes to "//webview" with that label's URL. The labels
 * are found by indexOf in the formatted string, so the string resources must contain them
 * verbatim.
 */
package com.bytedance.read.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.bytedance.read.R;
import com.bytedance.router.RouteNavigator;

import java.util.Random;

public class PrivacySpanUtils {
    public static SpannableString buildAgreementText(Fragment fragment, final String phone) {
        if (fragment == null) {
            return null;
        }

        String formatStr;
        // phone selects the template. A null phone uses the plain login hint, and otherwise the
        // phone string fills the one-key template.
        if (phone == null) {
            formatStr = String.format(fragment.getResources().getString(R.string.login_hint5));
        } else {
            formatStr = String.format(fragment.getResources().getString(R.string.onekey_login_mobile_profile_and_user_privacy), phone);
        }
        final SpannableString spannableString = new SpannableString(formatStr);

        final String protocolUserAgreement = fragment.getResources().getString(R.string.login_hint_userAgreement);
        final String providePrivacy = fragment.getResources().getString(R.string.login_hint_privacyPolicy);

        // Spans cover [i, j) and [p, q). A label absent from the text makes indexOf return -1, and
        // setSpan rejects a negative start with an exception.
        final int i = formatStr.indexOf(protocolUserAgreement);
        final int j = i + protocolUserAgreement.length();
        final int p = formatStr.indexOf(providePrivacy);
        final int q = p + providePrivacy.length();
        final int k = formatStr.length();

        // A new random int is appended as a query parameter, so each built string carries a
        // different URL.
        final String agreementUrl = "https://reading.example/reading_online/events/agreement.html?random=" + new Random().nextInt();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.buildRoute(widget.getContext(), "//webview")
                        .withParam("url", agreementUrl)
                        .open();
            }
        }, i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String privacyUrl = "https://reading.example/reading_online/events/privacy.html?random=" + new Random().nextInt();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RouteNavigator.buildRoute(widget.getContext(), "//webview")
                        .withParam("url", privacyUrl)
                        .open();
            }
        }, p, q, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colour and underline go on the same ranges as the click spans, so each clickable label
        // is also visually marked.
        spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gray_text1)), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gray_text1)), p, q, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), p, q, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //运营商协议部分
        if (phone != null) {
            // The carrier label is found by formatting its own template with phone, so it matches
            // only if the one-key template embeds that same formatted text.
            final String carrier = String.format(fragment.getResources().getString(R.string.onekey_login_carrier_certification), phone);
            final int m = formatStr.indexOf(carrier);
            final int n = m + carrier.length();

            // phone is passed as the carrier key. getCarrierAgreementUrl returns null for any
            // string other than its three case labels, and that null is what the webview route
            // then receives.
            final String carrierUrl = getCarrierAgreementUrl(phone);
            final String text = formatStr;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The title is the clicked label's own text, taken by substring of the
                    // captured string over the same [m, n) range.
                    RouteNavigator.buildRoute(widget.getContext(), "//webview")
                            .withParam("url", carrierUrl)
                            .withParam("title", text.substring(m, n))
                            .open();
                }
            }, m, n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gray_text1)), m, n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new UnderlineSpan(), m, n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Maps each of three carrier names to a fixed agreement page, and any other name returns null.
     * A null argument throws NullPointerException from the string switch.
     */
    private static String getCarrierAgreementUrl(String carrier) {
        switch (carrier) {
            case "移动":
                return "https://wap.cmpassport.com/resources/html/contract.html";
            case "联通":
                return "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            case "电信":
                return "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        }
        return null;
    }
}
