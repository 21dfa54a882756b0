/*
 * Gson-mapped playback entry for one chapter: main and backup audio URLs, whether the audio is
 * encrypted, and the key to use. It is Serializable so it can be stored.
 */
package com.bytedance.read.reader.speech.core.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioInfoModel implements Serializable {
    @SerializedName(value = "main_url")
    public String mainUrl;

    @SerializedName(value = "backup_url")
    public String backupUrl;

    @SerializedName(value = "is_encrypt")
    public boolean isEncrypt;

    @SerializedName(value = "encryption_key")
    public String encryptionKey;
}
