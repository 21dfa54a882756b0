// Stand-in for the push SDK: the service that shows a push message. A message handed to it
// is parsed, its picture fetched through the host, and the host shows it.
package com.ss.android.newmedia.message;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageShowHandlerService extends Service {

    /** Gets the picture of a message. */
    public interface a {
        void a(Bitmap bitmap);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A message arrived: obj is its JSON. */
    public void a(final Context context, int type, String obj, int from, String extra) {
        final com.ss.android.newmedia.message.a message;
        try {
            message = new com.ss.android.newmedia.message.a(new JSONObject(obj));
        } catch (JSONException | NullPointerException e) {
            return;
        }
        if (message.imageUrl == null || message.imageUrl.isEmpty()) {
            a(context, message, null);
            return;
        }
        a(message.imageUrl, new a() {
            @Override
            public void a(Bitmap bitmap) {
                MessageShowHandlerService.this.a(context, message, bitmap);
            }
        });
    }

    /** Shows the message. */
    public abstract void a(Context context, com.ss.android.newmedia.message.a message, Bitmap image);

    /** The intent that a tap on the message starts. */
    public abstract Intent a(Context context, com.ss.android.newmedia.message.a message);

    /** Fetches a picture. */
    public abstract void a(String url, a callback);

    public Notification a(Notification.Builder builder, Context context,
                          com.ss.android.newmedia.message.a message, Bitmap image) {
        builder.setContentTitle(message.c).setContentText(message.d);
        if (image != null) builder.setLargeIcon(image);
        return builder.build();
    }
}
