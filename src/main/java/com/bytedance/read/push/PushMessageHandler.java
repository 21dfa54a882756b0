/*
 * Shows push messages as system notifications and reports their arrival. After the base class
 * handles a received message, the first a reports a push_message_received event. The display
 * method takes the open-intent from a and the notification from buildNotification, then posts it
 * with message.f as both the PendingIntent request code and the notification id. A null step or an
 * exception drops the notification without posting. Image URLs are fetched through
 * FrescoImageUtils and handed to the base class's callback.
 */
package com.bytedance.read.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.bytedance.common.utility.h;
import com.bytedance.common.utility.m;
import com.bytedance.framwork.core.monitor.e;
import com.bytedance.read.R;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.util.FrescoImageUtils;
import com.ss.android.newmedia.message.MessageShowHandlerService;

import org.json.JSONObject;

public class PushMessageHandler extends MessageShowHandlerService {

    @Override
    public void a(Context context, int type, String obj, int from, String extra) {
        super.a(context, type, obj, from, extra);
        Logger.info("PushMessageHandler 收到推送通知，type = %s,obj = %s, from = %s, extra = %s", type, obj, from, extra);

        try {
            // Same event name and payload shape as the pass-through report in PushDependImpl; a
            // failure is logged and does not undo the base handling already done.
            e.a("push_message_received", new JSONObject().putOpt("from", from), null, new JSONObject().putOpt("extra", extra));
        } catch (Exception e) {
            Logger.warn("无法上报收到push事件，error = %s", Log.getStackTraceString(e));
        }
    }

    @Override
    public void a(Context context, com.ss.android.newmedia.message.a message, Bitmap image) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;

            if (Build.VERSION.SDK_INT >= 26) {
                // Re-creating an existing channel does nothing. The id "channel_id" must match the
                // one passed to createNotificationBuilder, or the notification has no channel on
                // API 26 and above.
                nm.createNotificationChannel(new NotificationChannel("channel_id", "推送消息设置", NotificationManager.IMPORTANCE_DEFAULT));
            }

            Intent intent = a(context, message);
            if (intent == null) return;

            Notification notification = buildNotification(context, message, image);
            if (notification == null) return;

            // A later message with the same message.f replaces this notification under the
            // "app_notify" tag. FLAG_UPDATE_CURRENT gives a matching earlier PendingIntent this
            // intent's extras.
            notification.contentIntent = PendingIntent.getActivity(context, message.f, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            nm.notify("app_notify", message.f, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Notification buildNotification(Context context, com.ss.android.newmedia.message.a message, Bitmap image) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // When m.a(message.c) holds, message.c is overwritten in place with the app label, so
            // the caller's message object keeps this ticker text.
            if (m.a(message.c)) {
                message.c = context.getString(info.applicationInfo.labelRes);
            }

            Notification.Builder builder = createNotificationBuilder(context, "channel_id");

            long when = System.currentTimeMillis();

            builder.setTicker(message.c).setAutoCancel(true);
            builder.setWhen(when);

            if (Build.VERSION.SDK_INT > 20) {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }

            if (message.h) {
                builder.setLights(Color.GREEN, 1000, 2500);
            }

            if (Build.VERSION.SDK_INT > 20) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                // The empty pattern adds no vibration here; vibration can still come from
                // DEFAULT_VIBRATE below.
                builder.setVibrate(new long[0]);
            }

            // Sound and vibration defaults are OR-ed onto the returned notification, so default
            // bits already set are kept.
            Notification notification = a(builder, context, message, image);

            if (message.i) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (message.j) {
                try {
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        Logger.debug("PushMessageHandler - getRingerMode = " + am.getRingerMode());
                        // Vibration is added only in vibrate or normal ringer mode. Silent mode
                        // leaves it out, and any error reading the mode is ignored so the
                        // notification is still returned.
                        switch (am.getRingerMode()) {
                            case AudioManager.RINGER_MODE_VIBRATE:
                            case AudioManager.RINGER_MODE_NORMAL:
                                h.a("PushMessageHandler - set DEFAULT_VIBRATE ");
                                notification.defaults |= Notification.DEFAULT_VIBRATE;
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

            return notification;
        } catch (Exception e) {
            // Any failure, such as missing package info, yields null, and the display method then
            // posts nothing.
            e.printStackTrace();
            return null;
        }
    }

    private Notification.Builder createNotificationBuilder(Context context, String channelId) {
        // From API 26 the builder needs the channel id; older versions use the constructor without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }

    @Override
    public Intent a(Context context, com.ss.android.newmedia.message.a message) {
        Intent intent = new Intent(context, AppSdkActivity.class);

        intent.setAction(Intent.ACTION_VIEW);
        // message.g becomes the data URI that AppSdkActivity reads as uri, and message.f the
        // msg_id it tracks; the explicit class targets only AppSdkActivity.
        intent.setData(Uri.parse(message.g));

        intent.putExtra("msg_id", message.f);
        intent.putExtra("from_notification", true);
        return intent;
    }

    @Override
    public void a(String url, final MessageShowHandlerService.a callback) {
        // A null callback returns before any download. On a download error the callback is never
        // called, and an exception from the callback is logged instead of escaping to the Fresco
        // callback.
        if (callback == null) return;

        FrescoImageUtils.fetchBitmap(url, new FrescoImageUtils.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                try {
                    callback.a(bitmap);
                } catch (Exception e) {
                    Logger.error("push service 下载图片，目标回调有异常，error = %s", Log.getStackTraceString(e));
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("无法下载Push service 中的图片-> " + error);
            }
        });
    }
}
