/*
 * Obtains the per-user content key. fetchKey and fetchKeyVersion first look in a per-user
 * SharedPreferences file. On a miss, requestKey posts an encrypted device/user payload through
 * ICryptApi.registerKey, decrypts the returned key and caches it under its version. Payloads in
 * both directions are Base64 of an IV followed by ciphertext, built with CryptUtils and the same
 * secret string. Failures surface as ErrorCodeException on the returned Single.
 */
package com.bytedance.read.reader.crypt;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.ApiFactory;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.reader.api.model.KeyResp;
import com.bytedance.read.reader.api.model.RegisterKeyReq;
import com.ss.android.common.applog.AppLog;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class CryptKeyManager {

    /**
     * Each user id gets its own preferences file, so keys of different users sit in separate
     * files.
     */
    private static SharedPreferences getPrefs(final String userId) {
        return LocalCache.getPreferences(AppGlobals.getApplication(), "crypt_key_kv_" + userId);
    }

    private static ICryptApi getCryptApi() {
        return ApiFactory.create(ApiConfig.getBaseUrl(), ICryptApi.class);
    }

    public static synchronized Single<String> fetchKey(final String userId) {
        // Long.MIN_VALUE is the sentinel that requestKey reads as accepting whatever version the
        // server returns.
        long notExist = Long.MIN_VALUE;
        return fetchKeyVersion(userId, notExist);
    }

    /**
     * The lock only covers building the Single. The preference read and the network call run
     * later, on each subscription, because of Single.defer.
     */
    public static synchronized Single<String> fetchKeyVersion(final String userId, final long keyVersion) {
        final String deviceId = AppLog.m();
        // Fails before any I/O with code -700 when either id is null or empty.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId)) {
            return Single.error(
                new ErrorCodeException(-700, String.format("deviceId = %s, userId =%S 不能为空", deviceId, userId)));
        }
        return Single.defer(new Callable() {
            @Override
            public SingleSource<? extends String> call() throws Exception {
                // A missing or empty stored value counts as a miss and triggers a network request.
                String key = getPrefs(userId).getString(keyPrefName(keyVersion), "");
                if (TextUtils.isEmpty(key)) {
                    return requestKey(userId, deviceId, keyVersion);
                } else {
                    return Single.just(key);
                }
            }
        });
    }

    private static Single<String> requestKey(final String userId, final String deviceId,
                                        final long keyVersion) {
        return getCryptApi().registerKey(new RegisterKeyReq(encryptKeyPayload(deviceId, userId)))
                .map(new Function<HttpResponse<KeyResp>, String>() {
                    @Override
                    public String apply(HttpResponse<KeyResp> resp) throws Exception {
                        if (resp.isSuccess()) {
                            long keyVer = resp.data.keyVersion;
                            String key = CryptUtils.bytesToString(
                                decryptContent(resp.data.key, "YOUR_CRYPT_SECRET"));
                            if (TextUtils.isEmpty(key)) {
                                throw new ErrorCodeException(-701, "crypt key is empty");
                            }
                            // With the sentinel, any server version is accepted; otherwise a
                            // mismatch throws -702 and caches nothing. The key is stored under the
                            // server's keyver, not the requested one.
                            if (keyVersion == Long.MIN_VALUE
                                    || keyVer == keyVersion) {
                                getPrefs(userId).edit().putString(keyPrefName(keyVer), key).apply();
                                return key;
                            } else {
                                Logger.debug("期望的keyVersion = %s, 而服务器实际返回的KeyVersion 　= %s", keyVersion, keyVer);
                                throw new ErrorCodeException(-702, "fail to fetch key");
                            }
                        } else {
                            // Code 500003 resolves to an empty string instead of an error; every
                            // other failure code is rethrown with the server message.
                            if (resp.code == 500003) {
                                return "";
                            }
                            throw new ErrorCodeException(resp.code, resp.message);
                        }
                    }
                });
    }

    public static byte[] decryptContent(String encryptedContent, String key) {
        // The first 16 decoded bytes are the IV and the rest is ciphertext; input shorter than 16
        // bytes makes copyOfRange throw.
        byte[] bytes = Base64.decode(encryptedContent, Base64.NO_WRAP);
        byte[] vi = Arrays.copyOf(bytes, 16);
        bytes = Arrays.copyOfRange(bytes, 16, bytes.length);
        return CryptUtils.decrypt(bytes, key, vi);
    }

    private static String encryptKeyPayload(String deviceId, String userId) {
        // Both ids must parse as longs, else NumberFormatException. The plaintext is their byte
        // forms concatenated, device id first.
        byte[] data = CryptUtils.concat(CryptUtils.longToBytes(Long.parseLong(deviceId)),
                CryptUtils.longToBytes(Long.parseLong(userId)));
        String iv = CryptUtils.generateIv();
        byte[] encryptedData = CryptUtils.encrypt(data, "YOUR_CRYPT_SECRET", iv);
        // The IV string's bytes are prepended to the ciphertext, the same layout decryptContent
        // reads.
        byte[] result = CryptUtils.concat(iv.getBytes(), encryptedData);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    private static String keyPrefName(long version) {
        return "key_" + version;
    }

}
