/*
 * A custom RelativeLayout that shows one consent line, centered at its bottom, whose two bracketed
 * titles are tappable and open MineUserAgreementActivity: the first with no extra for the user
 * agreement, the second with type 1 for the privacy policy. Both constructors build the content
 * through init, so the view also works when inflated from XML.
 */
package com.torbetra.yuyu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserAgreementView extends RelativeLayout {

    public UserAgreementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserAgreementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init() {

        // Pinned to bottom center; MATCH_PARENT equals -1, which RelativeLayout treats as TRUE for
        // these rules. The 15 dp bottom padding lifts the text off the edge.
        TextView privacyPolicyHyperlink = new TextView(getContext());
        LayoutParams textLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT);
        privacyPolicyHyperlink.setLayoutParams(textLayoutParams);
        privacyPolicyHyperlink.setPadding(0, 0, 0, Util.dp2px(getContext(), 15));


        // The text sits inside an inner RelativeLayout that fills this view, so its bottom rule
        // aligns to this view's full area.
        LayoutParams linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(linearLayoutParams);
        relativeLayout.addView(privacyPolicyHyperlink);
        addView(relativeLayout);


        // Indices: the first 《 is at 8 and its 》 at 13, giving [8, 14); the second 《 is at 15 and
        // its 》 at 20, giving [15, 21). Changing the sentence means recomputing both ranges.
        SpannableString spannableInfo = new SpannableString("注册或登录即同意《用户协议》和《隐私政策》");

        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0066cc"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Uses the Context the view was created with; with no extra, the target shows the
                // user agreement.
                getContext().startActivity(new Intent(getContext(), MineUserAgreementActivity.class));
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0066cc"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), MineUserAgreementActivity.class);
                intent.putExtra("type", 1);
                getContext().startActivity(intent);
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        privacyPolicyHyperlink.setText(spannableInfo);
        // Needed so taps on the spans reach their onClick.
        privacyPolicyHyperlink.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
