// Stand-in for the push SDK: a push message (f: id, g: open URL, c: title, h/i/j: lights, sound, vibrate).
package com.ss.android.newmedia.message;

import org.json.JSONObject;

public class a {
    public int f;
    public String g;
    public String c;
    public String d;
    public String imageUrl;
    public boolean h;
    public boolean i;
    public boolean j;

    public a(JSONObject json) {
        f = json.optInt("id");
        g = json.optString("open_url");
        c = json.optString("title");
        d = json.optString("text");
        imageUrl = json.optString("image_url");
        h = json.optBoolean("use_led");
        i = json.optBoolean("sound");
        j = json.optBoolean("use_vibrator");
    }
}
