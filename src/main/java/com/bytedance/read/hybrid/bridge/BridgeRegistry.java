/*
 * Binds the string names that web pages use to call native code to the handler classes that answer
 * them. registerMethods() fetches the shared BridgeManager instance and registers 24 name-to-class
 * pairs in one pass, keeping no state of its own. Each handler extends BaseBridgeMethod, whose
 * handle method takes the decoded parameters and returns a Single holding the result sent back to
 * the page.
 */
package com.bytedance.read.hybrid.bridge;

import com.bytedance.hybrid.bridge.BridgeManager;
import com.bytedance.read.hybrid.bridge.methods.appconfig.GetAppConfigMethod;
import com.bytedance.read.hybrid.bridge.methods.appinfo.GetAppInfoMethod;
import com.bytedance.read.hybrid.bridge.methods.audioclick.AudioClickMethod;
import com.bytedance.read.hybrid.bridge.methods.audiopage.EnterAudioPageMethod;
import com.bytedance.read.hybrid.bridge.methods.audiostate.CheckAudioStateMethod;
import com.bytedance.read.hybrid.bridge.methods.book.BookInfoMethod;
import com.bytedance.read.hybrid.bridge.methods.bookshelf.AddBookShelfMethod;
import com.bytedance.read.hybrid.bridge.methods.close.CloseMethod;
import com.bytedance.read.hybrid.bridge.methods.download.DownloadMethod;
import com.bytedance.read.hybrid.bridge.methods.extra.ExtraInfoMethod;
import com.bytedance.read.hybrid.bridge.methods.gecko.GetGeckoVersionMethod;
import com.bytedance.read.hybrid.bridge.methods.titlebar.TitleBarMethod;
import com.bytedance.read.hybrid.bridge.methods.impression.ImpressionMethod;
import com.bytedance.read.hybrid.bridge.methods.login.LoginMethod;
import com.bytedance.read.hybrid.bridge.methods.dialog.DialogMethod;
import com.bytedance.read.hybrid.bridge.methods.router.RouterMethod;
import com.bytedance.read.hybrid.bridge.methods.pay.PayMethod;
import com.bytedance.read.hybrid.bridge.methods.pagereport.PageReportMethod;
import com.bytedance.read.hybrid.bridge.methods.eventreport.EventReportMethod;
import com.bytedance.read.hybrid.bridge.methods.request.NetworkRequestMethod;
import com.bytedance.read.hybrid.bridge.methods.toast.ToastMethod;
import com.bytedance.read.hybrid.bridge.methods.userinfo.GetUserInfoMethod;
import com.bytedance.read.hybrid.bridge.methods.uploadlog.UploadLogMethod;
import com.bytedance.read.hybrid.bridge.methods.user.UserInfoMethod;

public class BridgeRegistry {
    /**
     * Static with no return value; its only effect is the 24 register calls on the BridgeManager
     * singleton.
     */
    public static void registerMethods() {
        BridgeManager registry = BridgeManager.getInstance();
        // The first argument is the exact string a page calls and the second is the class that
        // answers it, so renaming a key cuts off any page still sending the old string.
        registry.register("request", NetworkRequestMethod.class);
        registry.register("open", RouterMethod.class);
        // Key names and class names do not always line up: "getUserInfo" goes to UserInfoMethod
        // while "updateUserInfo" below goes to GetUserInfoMethod, so look handlers up by key here
        // rather than by class name.
        registry.register("getUserInfo", UserInfoMethod.class);
        registry.register("getAppInfo", GetAppInfoMethod.class);
        registry.register("getGeckoVersion", GetGeckoVersionMethod.class);
        registry.register("getAppConfig", GetAppConfigMethod.class);
        registry.register("setHeader", TitleBarMethod.class);
        registry.register("showModal", DialogMethod.class);
        registry.register("showToast", ToastMethod.class);
        registry.register("close", CloseMethod.class);
        registry.register("uploadLog", UploadLogMethod.class);
        // "report" and "report_v3" are separate keys served by different classes, PageReportMethod
        // and EventReportMethod.
        registry.register("report", PageReportMethod.class);
        registry.register("addBookShelf", AddBookShelfMethod.class);
        registry.register("getBookInfo", BookInfoMethod.class);
        registry.register("getExtraInfo", ExtraInfoMethod.class);
        registry.register("enterAudioPage", EnterAudioPageMethod.class);
        registry.register("audioCilck", AudioClickMethod.class);
        registry.register("checkAudioState", CheckAudioStateMethod.class);
        registry.register("pay", PayMethod.class);
        registry.register("impression", ImpressionMethod.class);
        registry.register("openLogin", LoginMethod.class);
        registry.register("download", DownloadMethod.class);
        registry.register("updateUserInfo", GetUserInfoMethod.class);
        registry.register("report_v3", EventReportMethod.class);
    }
}
