/*
 * Builds and shows a modal consent dialog entirely in code, with no layout XML: a centered card
 * with a title, a welcome line, a line with two tappable titles, a list of requested permissions,
 * and two buttons. The tappable titles open MineUserAgreementActivity, the second one with type 1,
 * and the buttons report the user's choice through the DialogCallBack given to showAlert. The
 * style and background drawables come from the resource ids in NeedChangeData. Outside touches are
 * ignored and the first Back press is consumed, so the user leaves through one of the two buttons.
 */
package com.torbetra.yuyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CheckPrivacyDialog {


    /**
     * Holds the dialog from the latest showAlert call; the OK listener reads this field when
     * clicked.
     */
    private Dialog dlg;
    /**
     * Host activity: the Context for every view, the source for starting the agreement screen, and
     * the object checked with isFinishing before showing.
     */
    private Activity activity;

    public CheckPrivacyDialog(Activity ac) {
        activity = ac;
    }


    /**
     * Builds the whole view tree on each call, so a second call makes a new dialog and overwrites
     * dlg. The dialog is returned even when the activity is finishing and it was never shown.
     */
    public Dialog showAlert(final DialogCallBack callBack) {
        // The style id from NeedChangeData sets the dialog theme; the root RelativeLayout fills
        // the dialog window so the card can be centered in it.
        dlg = new Dialog(activity, NeedChangeData.checkPrivacyDialogId);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);


        LinearLayout linearLayout = new LinearLayout(activity);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT is -1, which equals RelativeLayout.TRUE, so this just turns centering on.
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Keeps the card 30 dp, through Util.dp2px, off each side edge; the padding below gives 15
        // dp inside the card on every side.
        linearLayoutParams.setMargins(Util.dp2px(activity, 30), 0, Util.dp2px(activity, 30), 0);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setPadding(Util.dp2px(activity, 15), Util.dp2px(activity, 15), Util.dp2px(activity, 15), Util.dp2px(activity, 15));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(NeedChangeData.checkPrivacyDialogBgId);


        TextView tipsTitle = new TextView(activity);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipsTitle.setLayoutParams(titleParams);
        tipsTitle.setText("用户协议与隐私政策");
        tipsTitle.setTextColor(Color.BLACK);
        tipsTitle.setTextSize(22);
        tipsTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        // The body rows share this one params object; the leading spaces in each text act as a
        // first-line indent.
        TextView tips = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tips.setLayoutParams(params);
        tips.setText("      尊敬的用户，感谢您使用免费小说全本。");
        tips.setTextColor(Color.BLACK);
        tips.setTextSize(16);
        tips.setPadding(0, Util.dp2px(activity, 20), 0, 0);
        tips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        // Its text is set later, from the SpannableString, once the clickable spans are attached.
        TextView privacyPolicyHyperlink = new TextView(activity);
        privacyPolicyHyperlink.setLayoutParams(params);
        privacyPolicyHyperlink.setTextColor(Color.BLACK);
        privacyPolicyHyperlink.setTextSize(16);
        privacyPolicyHyperlink.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        TextView permission = new TextView(activity);
        permission.setLayoutParams(params);
        permission.setTextColor(Color.BLACK);
        permission.setText("      因功能需要，会提前向您请求以下权限：");
        permission.setTextSize(16);
        permission.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView deviceIdPermission = new TextView(activity);
        deviceIdPermission.setLayoutParams(params);
        deviceIdPermission.setTextColor(Color.BLACK);
        deviceIdPermission.setText("      ·设备标识权限");
        deviceIdPermission.setTextSize(16);
        deviceIdPermission.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Hint lines use 14 sp without bold, so they read as subtext under the bold 16 sp
        // permission names.
        TextView deviceIdPermissionHint = new TextView(activity);
        deviceIdPermissionHint.setLayoutParams(params);
        deviceIdPermissionHint.setTextColor(Color.BLACK);
        deviceIdPermissionHint.setText("需要设备信息，提供精准服务");
        deviceIdPermissionHint.setTextSize(14);

        TextView cunchuPermission = new TextView(activity);
        cunchuPermission.setLayoutParams(params);
        cunchuPermission.setTextColor(Color.BLACK);
        cunchuPermission.setText("      ·存储权限");
        cunchuPermission.setTextSize(16);
        cunchuPermission.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView cunchuPermissionHint = new TextView(activity);
        cunchuPermissionHint.setLayoutParams(params);
        cunchuPermissionHint.setTextColor(Color.BLACK);
        cunchuPermissionHint.setText("缓存图片等数据，减少流量消耗");
        cunchuPermissionHint.setTextSize(14);


        LinearLayout twoBTN = new LinearLayout(activity);
        LinearLayout.LayoutParams twoBTNParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        twoBTNParams.gravity = Gravity.CENTER_HORIZONTAL;
        twoBTNParams.setMargins(0, Util.dp2px(activity, 20), 0, 0);
        twoBTN.setLayoutParams(twoBTNParams);


        TextView btnCancel = new TextView(activity);
        // Both buttons are a fixed 80 by 30 dp; the OK button gets a 26 dp left margin to separate
        // it from Cancel in the centered row.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(Util.dp2px(activity, 80), Util.dp2px(activity, 30));
        btnCancel.setLayoutParams(btnParams);
        btnCancel.setText("不同意");
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setBackgroundResource(NeedChangeData.checkPrivacyDialogCancelBgId);
        btnCancel.setTextColor(Color.parseColor("#0066cc"));
        // Cancel only reports to the callback and leaves the dialog open; closing it is left to
        // onCancel.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCancel();
            }
        });
        TextView btnOk = new TextView(activity);
        LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(Util.dp2px(activity, 80), Util.dp2px(activity, 30));
        btnParams2.setMargins(Util.dp2px(activity, 26), 0, 0, 0);
        btnOk.setLayoutParams(btnParams2);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setText("同意");
        btnOk.setBackgroundResource(NeedChangeData.checkPrivacyDialogOkBgId);
        btnOk.setTextColor(Color.parseColor("#ffffff"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means onOk runs with the dialog already closed.
                dlg.dismiss();
                callBack.onOk();
            }
        });

        twoBTN.addView(btnCancel);
        twoBTN.addView(btnOk);


        // The order of addView fixes the vertical order in the card: title, welcome line, links,
        // permission heading and the two permission pairs, then the button row.
        linearLayout.addView(tipsTitle);
        linearLayout.addView(tips);
        linearLayout.addView(privacyPolicyHyperlink);
        linearLayout.addView(permission);
        linearLayout.addView(deviceIdPermission);
        linearLayout.addView(deviceIdPermissionHint);
        linearLayout.addView(cunchuPermission);
        linearLayout.addView(cunchuPermissionHint);
        linearLayout.addView(twoBTN);
        relativeLayout.addView(linearLayout);


        // Span offsets count chars from the start, including the six leading spaces: the first 《
        // is at index 15 and its 》 at 20, giving [15, 21); the second pair runs from 22 to 27,
        // giving [22, 28). Editing this text means recomputing both ranges.
        SpannableString spannableInfo = new SpannableString("      在使用前请务必审阅《用户协议》与《隐私政策》内的所有条款。");

        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link color and underline to the paint; the two lines
                // after override them with a fixed blue and no underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0066cc"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // No extra is added, so the activity reads type as its default 0 and shows the
                // user agreement.
                activity.startActivity(new Intent(activity, MineUserAgreementActivity.class));
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0066cc"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, MineUserAgreementActivity.class);
                // In MineUserAgreementActivity any type other than 0 loads the privacy policy
                // page.
                intent.putExtra("type", 1);
                activity.startActivity(intent);
            }
        }, 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        privacyPolicyHyperlink.setText(spannableInfo);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        privacyPolicyHyperlink.setMovementMethod(LinkMovementMethod.getInstance());

        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(relativeLayout);
        // Showing is skipped while the activity is finishing, because its window may already be
        // going away.
        if (!activity.isFinishing()) {
            dlg.show();
        }
        // Set after show, yet it still applies to every key event that comes later.
        dlg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back events with repeat count 0 are consumed, so Back cannot cancel the dialog;
                // other keys and repeated Back events return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;
                }
                return false;
            }
        });
        return dlg;
    }

}
