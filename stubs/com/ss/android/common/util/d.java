// Stand-in for the SDK's NetworkUtils GET/POST helpers (short name d), sent through the
// com.bytedance.retrofit2 stand-in (so "dragon.server" applies). Each returns the body text.
package com.ss.android.common.util;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.ss.android.http.legacy.a.c;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Each helper builds a Request and sends it through text(), which throws HttpResponseException on
 * a non-2xx status and decodes the body as UTF-8.
 */
public class d {

    /** GET url; a positive maxLength cuts the answer. */
    public static String a(int maxLength, String url) throws Exception {
        return text(maxLength, new Request("GET", url, null, null, null));
    }

    /** POST the pairs as a form. */
    public static String a(int maxLength, String url, List<c> pairs) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (c p : pairs) {
                if (sb.length() > 0) sb.append('&');
                // A null value is sent empty, as "k=".
                sb.append(URLEncoder.encode(p.a(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.b() == null ? "" : p.b(), "UTF-8"));
            }
        }
        return text(maxLength, new Request("POST", url, null, "application/x-www-form-urlencoded", sb.toString().getBytes("UTF-8")));
    }

    /** POST raw bytes, gzip-compressed when asked. */
    public static String a(int maxLength, String url, byte[] content, NetworkUtils.CompressType compress, String contentType) throws Exception {
        List<Header> headers = new ArrayList<>();
        byte[] body = content == null ? new byte[0] : content;
        if (compress == NetworkUtils.CompressType.GZIP) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(body);
            gz.close();
            body = out.toByteArray();
            headers.add(new Header("Content-Encoding", "gzip"));
        }
        return text(maxLength, new Request("POST", url, headers, contentType == null ? "application/octet-stream" : contentType, body));
    }

    /** POST text content; true when the server answers 2xx. The other arguments are unused here. */
    public static boolean a(int type, String url, String content, Object a, String contentType, Object b, Object c,
                            Object d, Object e, Object f, Object g) throws Exception {
        text(-1, new Request("POST", url, null, contentType == null ? "text/plain" : contentType,
                content == null ? new byte[0] : content.getBytes("UTF-8")));
        return true;
    }

    private static String text(int maxLength, Request request) throws Exception {
        Response r = Retrofit.send(request);
        if (r.getStatus() < 200 || r.getStatus() >= 300) {
            throw new HttpResponseException(r.getStatus(), r.getReason());
        }
        String s = new String(r.getBody(), "UTF-8");
        // A maxLength of 0 or less keeps the whole text; 5 cuts "abcdefg" to "abcde".
        return maxLength > 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
    }
}
