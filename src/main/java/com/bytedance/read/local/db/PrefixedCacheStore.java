/*
 * String key/value store that adds a fixed prefix to every key and reads and writes CacheEntity
 * rows through a CacheDao2. That DAO is looked up for an owner: the set owner, or the current
 * account's user id when no owner is set. The DAO is fetched anew on each call, so a change of
 * logged-in user switches stores between calls.
 */
package com.bytedance.read.local.db;

import android.text.TextUtils;

import com.bytedance.read.local.db.entity.CacheEntity;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.util.NumberUtils;

import java.util.Map;

public class PrefixedCacheStore {

    private final String prefix;
    private String owner;

    public PrefixedCacheStore(String prefix) {
        this.prefix = prefix;
    }

    /**
     * A null or empty map returns without touching the database; otherwise all entries go to one
     * insert call with each key prefixed, e.g. prefix "shelf_" and key "sort" are stored under
     * "shelf_sort".
     */
    public void putAll(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        int i = 0;
        CacheEntity[] list = new CacheEntity[map.size()];
        for (Map.Entry<String, String> entry : map.entrySet()) {
            CacheEntity entity = new CacheEntity(prefixKey(entry.getKey()));
            entity.setValue(entry.getValue());
            entity.setUpdateTime(System.currentTimeMillis());
            list[i++] = entity;
        }
        getDao().insert(list);
    }

    public String get(String key, String defaultValue) {
        key = prefixKey(key);
        CacheEntity entity = getDao().findByKey(key);
        // A stored row whose value is null returns null, not defaultValue; getDouble maps that
        // case to its own default.
        if (entity == null) {
            return defaultValue;
        } else {
            return entity.getValue();
        }
    }

    private CacheDao2 getDao() {
        return DBManager.getChapterDaoOf(resolveOwner());
    }

    private String prefixKey(String key) {
        key = prefix + key;
        return key;
    }

    // The "%" pattern matches every key stored under this prefix.
    public long count() {
        return getDao().findUpdateTime(prefix + "%");
    }

    public void clear() {
        getDao().deleteByKey(prefix + "%");
    }

    // Falls back to the current user's id when no owner is set.
    private String resolveOwner() {
        if (TextUtils.isEmpty(owner)) {
            return AccountManager.getInstance().getUserId();
        }
        return owner;
    }

    public double getDouble(String key, double defaultValue) {
        String value = get(key, null);
        if (value == null) {
            return defaultValue;
        } else {
            return NumberUtils.parseDoubleOr(value, defaultValue);
        }
    }
}
