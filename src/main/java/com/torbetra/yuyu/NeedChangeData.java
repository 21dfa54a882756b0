/*
 * Package-wide static settings: the dialog style and drawable ids that CheckPrivacyDialog reads,
 * plus a type flag, a class name, icon file names, and apiUrl, built once at class load by
 * appending 200 to url.
 */
package com.torbetra.yuyu;

import cn.mianfeireadbook.quanben.R;

class NeedChangeData {
    static int type=1;
    static String mainClassName="com.bytedance.read.pages.main.MainFragmentActivity";
    private static String url="http://203.0.113.10/appConfig/appconfig?id=";
    static String apiUrl=url+"200";
    static String startIconName="icon_start.png";
    static String updateIconName="icon_update.png";
    static int checkPrivacyDialogId = R.style.check_privacy_dialog;
    static int checkPrivacyDialogBgId = R.drawable.shape_10radius;
    static int checkPrivacyDialogCancelBgId = R.drawable.shape_cancel_bg;
    static int checkPrivacyDialogOkBgId = R.drawable.shape_4radius;

}
