/*
 * Checks the share content and that WeChat is installed, then builds a WeChat message: a web page
 * for TYPE_WEB and text for any other type. The message goes to a chat or to moments. Each path
 * ends in one listener call, with code 0 when sent and -1, -2 or -3 for invalid content, a missing
 * app or a refused request.
 */
package com.bytedance.read.base.share;

import android.app.Activity;
import android.content.Context;

import com.bytedance.read.app.ApiConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares text or a web page to WeChat through its open SDK.
 */
public class ShareClient {

    private final Activity activity;

    public ShareClient(Activity activity) {
        this.activity = activity;
    }

    public void share(Context context, ShareContentBuilder content, ShareListener listener) {
        // A negative type is what fromJson sets when the JSON cannot be parsed.
        if (content == null || content.type < 0) {
            listener.onFailure(new ShareResult(-1, "invalid share content"));
            return;
        }
        // The given context is used when it is not null, else the activity from the constructor.
        IWXAPI api = ApiConfig.getInstance().createWxApi(context != null ? context : activity);
        if (!api.isWXAppInstalled()) {
            listener.onFailure(new ShareResult(-2, "WeChat is not installed"));
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.title;
        message.description = content.desc;
        if (content.type == ShareContentBuilder.TYPE_WEB) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = content.webUrl;
            message.mediaObject = page;
        } else {
            WXTextObject text = new WXTextObject();
            text.text = content.text;
            message.mediaObject = text;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = content.target == ShareContentBuilder.TARGET_WECHAT_SESSION
                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Success is reported as soon as sendReq returns true; nothing here waits for a later
        // answer from WeChat.
        if (api.sendReq(req)) {
            listener.onSuccess(new ShareResult(0, "sent"));
        } else {
            listener.onFailure(new ShareResult(-3, "WeChat refused the request"));
        }
    }
}
