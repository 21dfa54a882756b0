/*
 * Defines a clickable row that shares a fixed web-page payload through ShareClient and shows the
 * outcome in a toast. The client is built once per row with the activity, and every click builds
 * fresh content from the same JSON string.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.read.base.share.ShareClient;
import com.bytedance.read.base.share.ShareContentBuilder;
import com.bytedance.read.base.share.ShareListener;
import com.bytedance.read.base.share.ShareResult;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.util.ToastUtils;

public class ShareTestItem extends DebugItem {

  private final ShareClient shareClient;

  public ShareTestItem(Activity activity) {
    super(activity);
    shareClient = new ShareClient(activity);
    type = 3; // plain clickable row
    title = "测试微信分享";
    clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        shareText(v.getContext());
      }
    };
  }

  private void shareText(Context context){
    //web
    String json = "{\"type\":2,\"title\":\"测试标题\",\"text\":\"测试内容\",\"desc\":\"测试描述\",\"web_url\":\"www.163.com\",\"thumb_url\":\"\",\"target\":101}";
    // ShareContentBuilder.fromJson parses the payload on each click; its numeric type and target
    // values are passed on as they stand.
    shareClient.share(context, ShareContentBuilder.fromJson(json), new ShareListener(){
      @Override
      public void onSuccess(ShareResult result) {
        // Both toasts append the ShareResult's toString text, here explicitly and in onFailure
        // through string concatenation.
        ToastUtils.show("分享成功:" +  result.toString());
      }

      @Override
      public void onFailure(ShareResult result) {
        ToastUtils.show("分享失败:" + result);
      }
    });
  }
}
