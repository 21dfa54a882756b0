package com.bytedance.read.base.share;

import org.json.JSONObject;

/**
 * What to share, read from the JSON that web pages and debug tools give: type (2 = web page),
 * title, text, desc, web_url, thumb_url and target (101 = a WeChat chat, else the WeChat
 * moments).
 */
public class ShareContentBuilder {

    public static final int TYPE_WEB = 2;
    public static final int TARGET_WECHAT_SESSION = 101;

    int type;
    String title;
    String text;
    String desc;
    String webUrl;
    String thumbUrl;
    int target;

    public static ShareContentBuilder fromJson(String json) {
        ShareContentBuilder content = new ShareContentBuilder();
        try {
            JSONObject object = new JSONObject(json);
            content.type = object.optInt("type");
            content.title = object.optString("title");
            content.text = object.optString("text");
            content.desc = object.optString("desc");
            content.webUrl = object.optString("web_url");
            content.thumbUrl = object.optString("thumb_url");
            content.target = object.optInt("target");
        } catch (Exception e) {
            content.type = -1;
        }
        return content;
    }
}
