/*
 * Gson-mapped record of one user privilege: an id and name, expiry and remaining time, a forever
 * flag, a free-form extra string, an optional list of finished book ids and a source code in from.
 * available() decides usability from the forever flag and leftTime alone, and expireTime is
 * carried but not consulted. name can be set but has no getter here, so it only surfaces through
 * toString.
 */
package com.bytedance.read.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrivilegeInfoModel {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("expire_time")
    private long expireTime;

    @SerializedName("left_time")
    private long leftTime;

    /**
     * Kept as the raw int from the JSON; isForever() treats only the value 1 as forever, so 0, 2
     * or -1 all read as not forever.
     */
    @SerializedName("is_forever")
    private int isForever;

    @SerializedName("extra")
    private String extra;

    /**
     * Unlike the other keys this JSON name is camelCase, so the payload must use exactly
     * inspiresBookPrivilege for Gson to fill it.
     */
    @SerializedName("inspiresBookPrivilege")
    private InspiresBookPrivilege inspiresBookPrivilege;

    @SerializedName("from")
    private int from;

    public String getId() {
        return id;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public boolean isForever() {
        return isForever == 1;
    }

    /**
     * Example: isForever 0 with leftTime 3600 gives true; isForever 0 with leftTime 0 or -5 gives
     * false; isForever 1 gives true whatever leftTime holds.
     */
    public boolean available() {
        return isForever() || leftTime > 0;
    }

    public String getExtra() {
        return extra;
    }

    public InspiresBookPrivilege getInspiresBookPrivilege() {
        return inspiresBookPrivilege;
    }

    public void setInspiresBookPrivilege(InspiresBookPrivilege inspiresBookPrivilege) {
        this.inspiresBookPrivilege = inspiresBookPrivilege;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setIsForever(int isForever) {
        this.isForever = isForever;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "PrivilegeInfoModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", expireTime=" + expireTime +
                ", leftTime=" + leftTime +
                ", isForever=" + isForever +
                ", extra='" + extra + '\'' +
                ", inspiresBookPrivilege=" + inspiresBookPrivilege +
                ", from=" + from +
                '}';
    }

    /**
     * Serializable even though the outer class is not; holds the book ids read under
     * read_end_book_ids and keeps the list reference exactly as passed to the constructor.
     */
    public static class InspiresBookPrivilege implements Serializable {
        @SerializedName("read_end_book_ids")
        public final List<String> readEndBookIds;

        public InspiresBookPrivilege(List<String> readEndBookIds) {
            this.readEndBookIds = readEndBookIds;
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "readEndBookIds=" + readEndBookIds +
                    '}';
        }
    }
}
