/*
 * Deprecated Serializable counterpart of the privilege record, mapped by Gson from the same JSON
 * keys except from, with getters for name and for the raw forever int. NOT_FOREVER and IS_FOREVER
 * name the two values of is_forever, though isForever() compares against the literal 1.
 * available() uses only the forever flag and leftTime, and toString leaves out
 * inspiresBookPrivilege.
 */
package com.bytedance.read.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class PrivilegeModel implements Serializable {

    /**
     * Values expected in isForever; any other number is treated as not forever by isForever().
     */
    public final static int NOT_FOREVER = 0;
    public final static int IS_FOREVER = 1;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("expire_time")
    private long expireTime;

    @SerializedName("left_time")
    private long leftTime;

    @SerializedName("is_forever")
    private int isForever;

    @SerializedName("extra")
    private String extra;

    @SerializedName("inspiresBookPrivilege")
    private InspiresBookPrivilege inspiresBookPrivilege;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public int getIsForever() {
        return isForever;
    }

    public boolean isForever() {
        return isForever == 1;
    }

    /**
     * True when the flag equals 1 or leftTime is positive; for example flag 0 with leftTime 120
     * gives true, flag 0 with leftTime 0 gives false.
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

    @Override
    public String toString() {
        return "PrivilegeModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", expireTime=" + expireTime +
                ", leftTime=" + leftTime +
                ", isForever=" + isForever +
                ", extra=" + extra +
                '}';
    }

    /**
     * A separate nested type from the one in PrivilegeInfoModel despite the same shape, so
     * instances of the two cannot be assigned to each other.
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
