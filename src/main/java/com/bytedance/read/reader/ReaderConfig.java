/*
 * Holds the reader's display and behaviour settings in one process-wide instance backed by the
 * "reader_config_cache" preference file. Brightness, lock-screen time, volume-key turning and
 * chapter order are read from it when the instance is built. Text sizes, theme and page-turn type
 * are loaded on first use, with 0 or a non-positive value meaning "not loaded yet". The theme id
 * (1 to 5) drives a family of switch lookups that pick the colours and drawables for the current
 * theme, and any unknown id falls back to the white set. Changes to theme, text size, page-turn
 * type and lock-screen time are written with apply() and announced through an in-process local
 * broadcast, so listeners should read the new value back from getInstance(). The class also
 * decides whether ads are hidden for a book, by combining privilege data with a remote ad switch.
 */
package com.bytedance.read.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsBroadcastReceiver;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.AdConfig2;
import com.bytedance.read.base.ssconfig.model.ReaderDefaultConfig;
import com.bytedance.read.base.ssconfig.model.ReaderTextSizeConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IReaderAdAvailableConfig;
import com.bytedance.read.base.util.DimenUtils;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.reader.model.IconPair;
import com.bytedance.read.reader.model.PageRange;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.PrivilegeInfoModel;

import java.util.List;

public class ReaderConfig {

    /**
     * Keys in the preference file. Renaming any of these strings loses the value already saved
     * under the old key.
     */
    private static final String KEY_SCREEN_BRIGHTNESS = "key_screen_brightness";
    private static final String KEY_LOCK_SCREEN_TIME = "key_lock_screen_time";
    private static final String KEY_VOLUME_KEY_PAGE_TURN = "key_volume_key_page_turn";
    private static final String KEY_IS_ASCEND = "key_is_ascend";
    private static final String KEY_TITLE_SIZE = "key_title_size";
    private static final String KEY_PARA_SIZE = "key_para_size";
    private static final String KEY_THEME = "key_theme";
    private static final String KEY_THEME_NORMAL = "key_theme_normal";
    private static final String KEY_REQUEST_PERMISSION_DIALOG = "key_request_permission_dialog";
    private static final String KEY_IS_REQUEST = "key_is_request";
    private static final String EYE_PROTECTION_ON = "eye_protection_on";
    private static final String KEY_PAGE_TURN_TYPE = "key_page_turn_type";
    private static final String KEY_IS_DOWNLOAD_RED_DOT_ENABLED = "key_is_download_red_dot_enabled";
    private static final String KEY_OFFLINE_TIME_MILLIS = "key_offline_time_millis";

    /**
     * The first action is only listened for in the constructor. The others are sent through
     * LocalBroadcastManager, with no extras, when the matching setting changes.
     */
    private static final String BUS_READER_USER_RESPONSE_SUCCESS = "action_reading_user_info_response";
    private static final String BUS_READER_THEME_CHANGED = "reader_theme_changed";
    private static final String BUS_PAGE_TURN_TYPE_CHANGED = "page_turn_type_changed";
    private static final String BUS_MORE_SETTINGS_CHANGED = "more_settings_lock_screen_time_changed";
    private static final String BUS_READER_TEXT_SIZE_CHANGED = "reader_text_size_changed";
    private static final String BUS_EYE_PROTECTION_CHANGE = "eye_protection_change";

    /**
     * Fallback sizes in sp, used only when neither a saved size nor a positive remote title size
     * exists. They are converted to pixels before being kept.
     */
    private static final float DEFAULT_TITLE_SIZE_SP = 24f;
    private static final float DEFAULT_PARA_SIZE_SP = 19f;

    /**
     * Theme ids as stored in preferences. No theme uses 0, which lets getTheme() treat 0 as "not
     * loaded or never saved".
     */
    private static final int READER_THEME_TYPE_WHITE = 1;
    private static final int READER_THEME_TYPE_YELLOW = 2;
    private static final int READER_THEME_TYPE_GREEN = 3;
    private static final int READER_THEME_TYPE_BLUE = 4;
    private static final int READER_THEME_TYPE_BLACK = 5;
    private static final int READER_THEME_TYPE_DEFAULT = READER_THEME_TYPE_WHITE;

    /**
     * Page-turn ids as stored in preferences. Like the theme ids they start at 1, so 0 marks an
     * unset value in getPageTurnType().
     */
    private static final int READER_PAGE_TURN_TYPE_SIMULATION = 1;
    private static final int READER_PAGE_TURN_TYPE_SLIDE = 2;
    private static final int READER_PAGE_TURN_TYPE_HORIZONTAL = 3;
    private static final int READER_PAGE_TURN_TYPE_VERTICAL = 4;
    private static final int READER_PAGE_TURN_TYPE_DEFAULT = READER_PAGE_TURN_TYPE_SIMULATION;

    /**
     * Volatile so that the double-checked locking in getInstance() never hands another thread a
     * reference to an instance that is only partly built.
     */
    private static volatile ReaderConfig instance;

    private final Context context;
    private final SharedPreferences prefs;

    /**
     * Pixel sizes, with -1 meaning "not resolved yet". ensureTextSize() fills them on the first
     * read, and the text-size step methods overwrite them.
     */
    private float titleSize = -1;
    private float paraSize = -1;
    /**
     * A value of 0 means the theme has not been read yet. getTheme() replaces it with the saved or
     * default id.
     */
    private int theme = 0;
    /**
     * A single Rect that lives as long as the instance. setPadding copies values into it, and
     * getPadding returns this same object.
     */
    private Rect padding = new Rect();
    /**
     * A value of 0 means the page-turn type has not been read yet, in the same way as the theme
     * field.
     */
    private int pageTurnType = 0;
    /**
     * These four fields are loaded eagerly in the constructor and kept in step with preferences by
     * their setters.
     */
    private int brightness;
    private int lockScreenTime;
    private boolean volumeKeyPageTurn;
    private boolean ascend ;

    /**
     * Double-checked locking: the lock is taken only while no instance exists. The first caller
     * builds the instance from the application object in AppGlobals, so that object must be set
     * before this call.
     */
    public static ReaderConfig getInstance() {
        if (instance == null) {
            synchronized (ReaderConfig.class) {
                if (instance == null) {
                    instance = new ReaderConfig(AppGlobals.getApplication());
                }
            }
        }
        return instance;
    }

    private ReaderConfig(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold on to an
        // activity passed in by a caller.
        this.context = context.getApplicationContext();
        prefs = LocalCache.getPreferences(context, "reader_config_cache");

        // Defaults used when nothing is saved: brightness 100, lock-screen time 0, volume-key page
        // turning on, and ascending order on.
        brightness = prefs.getInt(KEY_SCREEN_BRIGHTNESS, 100);
        lockScreenTime = prefs.getInt(KEY_LOCK_SCREEN_TIME, 0);
        volumeKeyPageTurn = prefs.getBoolean(KEY_VOLUME_KEY_PAGE_TURN, true);
        ascend = prefs.getBoolean(KEY_IS_ASCEND, true);
        // Clear the stored offline time once the user info has been refreshed
        new AbsBroadcastReceiver(BUS_READER_USER_RESPONSE_SUCCESS) {
            @Override
            public void onActionReceived(@NonNull Context context, @NonNull Intent intent, @NonNull String action) {
                // Checks the action again before acting, so only the user-info response resets the
                // offline time.
                if (action.equals(BUS_READER_USER_RESPONSE_SUCCESS)){
                    // Passing 0 goes through the "<= 0" branch of setOfflineTimeMillis, which
                    // removes the key, so getOfflineTimeMillis() then returns 0.
                    setOfflineTimeMillis(0);
                    Logger.info("阅读器配置 - 收到用户信息更新成功的广播");
                }
            }
        };
    }

    /**
     * Unlike most setters here, this one writes on every call even when the value is unchanged,
     * and it sends no broadcast.
     */
    public void setAscend(boolean ascend) {
        this.ascend = ascend;
        prefs.edit().putBoolean(KEY_IS_ASCEND, ascend).apply();

    }

    /**
     * Resolves sizes in three tiers. First the pixel values saved by the step methods; if either
     * is missing or not positive, the remote ReaderTextSizeConfig in sp; and if that is null or
     * has no positive title size, the 24/19 sp constants. Fallback results are cached in the
     * fields but not written to preferences, so a later remote change still applies after the
     * process restarts.
     */
    private void ensureTextSize() {
        if (titleSize <= 0 || paraSize <= 0) {
            titleSize = prefs.getFloat(KEY_TITLE_SIZE, -1);
            paraSize = prefs.getFloat(KEY_PARA_SIZE, -1);

            boolean needUseDefault = titleSize <= 0 || paraSize <= 0;
            if (needUseDefault) {
                ReaderTextSizeConfig sizeConfig = ReaderConfigs.getReaderTextSizeConfig();
                // Only the remote title size is checked. When it is positive, the remote paragraph
                // size is converted and used whatever its value.
                if (sizeConfig == null || sizeConfig.getTitleSize() <= 0) {
                    titleSize = DimenUtils.spToPx(context, DEFAULT_TITLE_SIZE_SP);
                    paraSize = DimenUtils.spToPx(context, DEFAULT_PARA_SIZE_SP);
                    return;
                }
                titleSize = DimenUtils.spToPx(context, sizeConfig.getTitleSize());
                paraSize = DimenUtils.spToPx(context, sizeConfig.getParaSize());
            }
        }
    }

    /**
     * Accepts the remote default only when it lies within 1 to 4. For example, a remote value of
     * 7, or a null config, gives 1 (simulation).
     */
    private int defaultPageTurnType() {
        ReaderDefaultConfig defaultConfig = ReaderConfigs.getReaderDefaultConfig();
        if (defaultConfig == null) {
            return READER_PAGE_TURN_TYPE_DEFAULT;
        }

        if (READER_PAGE_TURN_TYPE_SIMULATION <= defaultConfig.getPageTurnType()
                && defaultConfig.getPageTurnType() <= READER_PAGE_TURN_TYPE_VERTICAL) {
            return defaultConfig.getPageTurnType();
        }

        return READER_PAGE_TURN_TYPE_DEFAULT;
    }

    /**
     * The same range check for themes, over 1 to 5. A remote 0 or 9 gives white.
     */
    private int defaultTheme() {
        ReaderDefaultConfig defaultConfig = ReaderConfigs.getReaderDefaultConfig();
        if (defaultConfig == null) {
            return READER_THEME_TYPE_WHITE;
        }

        if (READER_THEME_TYPE_WHITE <= defaultConfig.getTheme()
                && defaultConfig.getTheme() <= READER_THEME_TYPE_BLACK) {
            return defaultConfig.getTheme();
        }

        return READER_THEME_TYPE_DEFAULT;
    }

    /**
     * Both getters go through ensureTextSize(), so the first call may read preferences and the
     * remote config. Later calls only return the cached fields.
     */
    public float getTitleSize() {
        ensureTextSize();
        return titleSize;
    }

    public float getParaSize() {
        ensureTextSize();
        return paraSize;
    }

    /**
     * Only the title size is compared, against the 20 sp lower bound. The paragraph size is never
     * checked against the bounds.
     */
    public boolean canDecreaseTextSize() {
        return getTitleSize() > getMinTextSize();
    }

    /**
     * The title size must be below the 34 sp upper bound. Once it has stepped to 34 sp this
     * returns false.
     */
    public boolean canIncreaseTextSize() {
        return getTitleSize() < getMaxTextSize();
    }

    /**
     * Maps the theme id to a text colour resource. The same switch shape repeats in the lookups
     * below, where ids 1 to 5 each get their own resource and anything else gets the white one.
     */
    @ColorInt
    public int getTextColor() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return ContextCompat.getColor(context, R.color.reader_white_theme_text_color);

            case READER_THEME_TYPE_YELLOW:
                return ContextCompat.getColor(context, R.color.reader_yellow_theme_text_color);

            case READER_THEME_TYPE_GREEN:
                return ContextCompat.getColor(context, R.color.reader_green_theme_text_color);

            case READER_THEME_TYPE_BLUE:
                return ContextCompat.getColor(context, R.color.reader_blue_theme_text_color);

            case READER_THEME_TYPE_BLACK:
                return ContextCompat.getColor(context, R.color.reader_black_theme_text_color);

            default:
                return ContextCompat.getColor(context, R.color.reader_white_theme_text_color);
        }
    }

    /**
     * Only the black theme gets the dark back and report icons. The other four themes share the
     * default pair.
     */
    public IconPair getTopIcons() {
        if (getTheme() != READER_THEME_TYPE_BLACK) {
            return new IconPair(R.drawable.icon_back, R.drawable.icon_report_error);
        } else {
            return new IconPair(R.drawable.icon_back_dark, R.drawable.icon_report_error_dark);
        }
    }


    /**
     * Resolves the colour through ContextCompat on each call, so a theme change shows up
     * immediately without any cache to clear.
     */
    @ColorInt
    public int getThemeChangeColor() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return ContextCompat.getColor(context, R.color.reader_white_theme_change_color);

            case READER_THEME_TYPE_YELLOW:
                return ContextCompat.getColor(context, R.color.reader_yellow_theme_change_color);

            case READER_THEME_TYPE_GREEN:
                return ContextCompat.getColor(context, R.color.reader_green_theme_change_color);

            case READER_THEME_TYPE_BLUE:
                return ContextCompat.getColor(context, R.color.reader_blue_theme_change_color);

            case READER_THEME_TYPE_BLACK:
                return ContextCompat.getColor(context, R.color.reader_black_theme_change_color);

            default:
                return ContextCompat.getColor(context, R.color.reader_white_theme_change_color);
        }
    }

    /**
     * Returns a resource id, not a loaded drawable, so the caller does the loading.
     */
    @DrawableRes
    public int getBatteryEmptyIcon() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.icon_battery_empty_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.icon_battery_empty_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.icon_battery_empty_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.icon_battery_empty_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.icon_battery_empty_black;

            default:
                return R.drawable.icon_battery_empty_white;
        }
    }


    @ColorInt
    public int getBackgroundColor() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return ContextCompat.getColor(context, R.color.reader_white_theme_bg);

            case READER_THEME_TYPE_YELLOW:
                return ContextCompat.getColor(context, R.color.reader_yellow_theme_bg);

            case READER_THEME_TYPE_GREEN:
                return ContextCompat.getColor(context, R.color.reader_green_theme_bg);

            case READER_THEME_TYPE_BLUE:
                return ContextCompat.getColor(context, R.color.reader_blue_theme_bg);

            case READER_THEME_TYPE_BLACK:
                return ContextCompat.getColor(context, R.color.reader_black_theme_bg);

            default:
                return ContextCompat.getColor(context, R.color.reader_white_theme_bg);
        }
    }

    @ColorInt
    public int getMenuColor() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return ContextCompat.getColor(context, R.color.reader_white_theme_menu_color);

            case READER_THEME_TYPE_YELLOW:
                return ContextCompat.getColor(context, R.color.reader_yellow_theme_menu_color);

            case READER_THEME_TYPE_GREEN:
                return ContextCompat.getColor(context, R.color.reader_green_theme_menu_color);

            case READER_THEME_TYPE_BLUE:
                return ContextCompat.getColor(context, R.color.reader_blue_theme_menu_color);

            case READER_THEME_TYPE_BLACK:
                return ContextCompat.getColor(context, R.color.reader_black_theme_menu_color);

            default:
                return ContextCompat.getColor(context, R.color.reader_white_theme_menu_color);
        }
    }

    @ColorInt
    public int getLightColor() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return ContextCompat.getColor(context, R.color.reader_white_theme_light_color);

            case READER_THEME_TYPE_YELLOW:
                return ContextCompat.getColor(context, R.color.reader_yellow_theme_light_color);

            case READER_THEME_TYPE_GREEN:
                return ContextCompat.getColor(context, R.color.reader_green_theme_light_color);

            case READER_THEME_TYPE_BLUE:
                return ContextCompat.getColor(context, R.color.reader_blue_theme_light_color);

            case READER_THEME_TYPE_BLACK:
                return ContextCompat.getColor(context, R.color.reader_black_theme_light_color);

            default:
                return ContextCompat.getColor(context, R.color.reader_white_theme_light_color);
        }
    }

    public Drawable getProgressDrawable() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_progress_white);

            case READER_THEME_TYPE_YELLOW:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_progress_yellow);

            case READER_THEME_TYPE_GREEN:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_progress_green);

            case READER_THEME_TYPE_BLUE:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_progress_blue);

            case READER_THEME_TYPE_BLACK:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_progress_black);

            default:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_progress_white);
        }
    }

    public Drawable getThumbDrawable() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_white);

            case READER_THEME_TYPE_YELLOW:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_yellow);

            case READER_THEME_TYPE_GREEN:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_green);

            case READER_THEME_TYPE_BLUE:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_blue);

            case READER_THEME_TYPE_BLACK:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_black);

            default:
                return ContextCompat.getDrawable(context, R.drawable.seek_bar_thumb_white);
        }
    }

    /**
     * In this lookup the black theme deliberately maps to the white ascending-order icon, the same
     * as the default branch.
     */
    @DrawableRes
    public int getAscendOrderIcon() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.ascend_order_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.ascend_order_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.ascend_order_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.ascend_order_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.ascend_order_white;

            default:
                return R.drawable.ascend_order_white;
        }
    }

    /**
     * Returns the field loaded in the constructor or last set by setAscend.
     */
    public boolean isAscend(){
        return ascend;
    }

    /**
     * The return value is a drawable resource id, chosen by the same theme switch as the other
     * icon lookups.
     */
    public int getListThumbIcon(){
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.list_view_thumb_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.list_view_thumb_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.list_view_thumb_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.list_view_thumb_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.list_view_thumb_black;

            default:
                return R.drawable.list_view_thumb_white;
        }
    }

    public int getForwardIcon(){
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.icon_forward_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.icon_forward_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.icon_forward_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.icon_forward_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.icon_forward_black;

            default:
                return R.drawable.icon_forward_white;
        }
    }


    @DrawableRes
    public int getForwardArrowIcon() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.icon_forward_arrow_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.icon_forward_arrow_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.icon_forward_arrow_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.icon_forward_arrow_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.icon_forward_arrow_black;

            default:
                return R.drawable.icon_forward_arrow_white;
        }
    }

    @DrawableRes
    public int getAdStaticImage() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.ad_static_image_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.ad_static_image_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.ad_static_image_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.ad_static_image_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.ad_static_image_black;

            default:
                return R.drawable.ad_static_image_white;
        }
    }

    /**
     * Follows the same per-theme pattern, with a white fallback for unknown ids.
     */
    public int getNotifyIcon() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.icon_notify_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.icon_notify_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.icon_notify_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.icon_notify_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.icon_notify_black;

            default:
                return R.drawable.icon_notify_white;
        }
    }


    /**
     * Packs four drawable ids into a PageRange in a fixed order: catalog, listen, night, settings.
     * Callers depend on that argument order.
     */
    public PageRange getBottomIcons() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return new PageRange(R.drawable.icon_catalog_white, R.drawable.icon_listen_white,
                        R.drawable.icon_night_white, R.drawable.icon_settings_white);

            case READER_THEME_TYPE_YELLOW:
                return new PageRange(R.drawable.icon_catalog_yellow, R.drawable.icon_listen_yellow,
                        R.drawable.icon_night_yellow, R.drawable.icon_settings_yellow);

            case READER_THEME_TYPE_GREEN:
                return new PageRange(R.drawable.icon_catalog_green, R.drawable.icon_listen_green,
                        R.drawable.icon_night_green, R.drawable.icon_settings_green);

            case READER_THEME_TYPE_BLUE:
                return new PageRange(R.drawable.icon_catalog_blue, R.drawable.icon_listen_blue,
                        R.drawable.icon_night_blue, R.drawable.icon_settings_blue);

            case READER_THEME_TYPE_BLACK:
                return new PageRange(R.drawable.icon_catalog_black, R.drawable.icon_listen_black,
                        R.drawable.icon_night_black, R.drawable.icon_settings_black);

            default:
                return new PageRange(R.drawable.icon_catalog_white, R.drawable.icon_listen_white,
                        R.drawable.icon_night_white, R.drawable.icon_settings_white);
        }
    }

    /**
     * Writes only when the value changes, and sends no broadcast, so listeners are not told about
     * brightness changes.
     */
    public void setBrightness(int brightness) {
        if (this.brightness != brightness) {
            this.brightness = brightness;
            prefs.edit().putInt(KEY_SCREEN_BRIGHTNESS, brightness).apply();
        }
    }

    /**
     * Persists only on a real change. The value stays in the field for isVolumeKeyPageTurn().
     */
    public void setVolumeKeyPageTurn(boolean volumeKeyPageTurn) {
        if (this.volumeKeyPageTurn != volumeKeyPageTurn) {
            this.volumeKeyPageTurn = volumeKeyPageTurn;
            prefs.edit().putBoolean(KEY_VOLUME_KEY_PAGE_TURN, volumeKeyPageTurn).apply();
        }

    }
    /**
     * Both the write and the broadcast are skipped when the new time equals the cached field.
     */
    public void setLockScreenTime(int lockScreenTime) {
        if (this.lockScreenTime != lockScreenTime) {
            this.lockScreenTime = lockScreenTime;
            prefs.edit().putInt(KEY_LOCK_SCREEN_TIME,lockScreenTime).apply();
            sendLockScreenChangedBroadcast();
        }
    }

    /**
     * The flag picks the open-eye or closed-eye set, and the theme then picks the variant within
     * that set.
     */
    public int getEyeIcon(boolean onOff) {
        if (onOff) {
            switch (getTheme()) {
                case READER_THEME_TYPE_WHITE:
                    return R.drawable.reader_eye_open_white;

                case READER_THEME_TYPE_YELLOW:
                    return R.drawable.reader_eye_open_yellow;

                case READER_THEME_TYPE_GREEN:
                    return R.drawable.reader_eye_open_green;

                case READER_THEME_TYPE_BLUE:
                    return R.drawable.reader_eye_open_blue;

                case READER_THEME_TYPE_BLACK:
                    return R.drawable.reader_eye_open_black;

                default:
                    return R.drawable.reader_eye_open_white;
            }
        }else {
            switch (getTheme()) {
                case READER_THEME_TYPE_WHITE:
                    return R.drawable.reader_eye_close_white;

                case READER_THEME_TYPE_YELLOW:
                    return R.drawable.reader_eye_close_yellow;

                case READER_THEME_TYPE_GREEN:
                    return R.drawable.reader_eye_close_green;

                case READER_THEME_TYPE_BLUE:
                    return R.drawable.reader_eye_close_blue;

                case READER_THEME_TYPE_BLACK:
                    return R.drawable.reader_eye_close_black;

                default:
                    return R.drawable.reader_eye_close_white;
            }
        }

    }

    /**
     * The green and blue themes share one icon resource here.
     */
    @DrawableRes
    public int getTtsIcon() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.ic_tts_icon_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.ic_tts_icon_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.ic_tts_icon_blue_and_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.ic_tts_icon_blue_and_green;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.ic_tts_icon_black;

            default:
                return R.drawable.ic_tts_icon_white;
        }
    }

    /**
     * The black theme uses the "night" background resource.
     */
    @DrawableRes
    public int getTtsListenBackground() {
        switch (getTheme()) {
            case READER_THEME_TYPE_WHITE:
                return R.drawable.bg_tts_icon_listen_white;

            case READER_THEME_TYPE_YELLOW:
                return R.drawable.bg_tts_icon_listen_yellow;

            case READER_THEME_TYPE_GREEN:
                return R.drawable.bg_tts_icon_listen_green;

            case READER_THEME_TYPE_BLUE:
                return R.drawable.bg_tts_icon_listen_blue;

            case READER_THEME_TYPE_BLACK:
                return R.drawable.bg_tts_icon_listen_night;

            default:
                return R.drawable.bg_tts_icon_listen_white;
        }
    }


    /**
     * Compares against getTheme() rather than the raw field, so the stored theme is loaded first.
     * For example, with yellow (2) current, setTheme(5) saves 2 as the normal theme, stores 5 and
     * broadcasts. A repeated setTheme(5) does nothing, so the saved normal theme is never
     * overwritten with black.
     */
    public void setTheme(int theme) {
        if (getTheme() != theme) {
            // Remember the last normal theme before switching to dark mode
            if (theme == READER_THEME_TYPE_BLACK) {
                // this.theme is already loaded here because of the getTheme() call above, so the
                // real previous theme is saved and not 0.
                saveNormalTheme(this.theme);
            }

            this.theme = theme;
            prefs.edit().putInt(KEY_THEME, this.theme).apply();
            sendThemeChangedBroadcast();
        }
    }

    private void saveNormalTheme(int theme) {
        prefs.edit().putInt(KEY_THEME_NORMAL, theme).apply();
    }

    /**
     * Returns white when no normal theme has ever been saved, for example when the user has never
     * switched to black.
     */
    public int getNormalTheme() {
        return prefs.getInt(KEY_THEME_NORMAL, READER_THEME_TYPE_WHITE);
    }

    /**
     * A saved 0 or a missing key falls through to defaultTheme(). That result is cached in the
     * field but not written, so the preference still has no saved theme until setTheme is called.
     */
    public int getTheme() {
        if (theme == 0) {
            theme = prefs.getInt(KEY_THEME, 0);
            if (theme == 0) {
                theme = defaultTheme();
            }
        }
        return theme;
    }

    /**
     * Returns an empty string if the current id falls outside 1 to 5.
     */
    public String getThemeName() {
        return themeName(getTheme());
    }

    public String getPageTurnTypeName() {
        return pageTurnTypeName(getPageTurnType());
    }

    public int getBrightness() {
        return brightness;
    }


    public boolean isVolumeKeyPageTurn() {
        return volumeKeyPageTurn;
    }

    /**
     * Reads the preference directly instead of the field that setLockScreenTime updates. Both hold
     * the same value after a setter call.
     */
    public int getLockScreenTime() {
        return prefs.getInt(KEY_LOCK_SCREEN_TIME, 0);
    }

    /**
     * Returns the extra gap that makes the line height about 1.75 times the text size, rounded to
     * a whole pixel. For example, ts = 40 gives round(70) - 40 = 30, and ts = 19 gives
     * round(33.25) - 19 = 14.
     */
    public float getLineSpacingOffset(float ts) {
        return Math.round(ts * 1.75f) - ts;
    }

    /**
     * Step and bounds are given in sp and converted to pixels on every call, so they can be
     * compared directly with the pixel sizes held in the fields.
     */
    private float getTextStep() {
        return DimenUtils.spToPx(context, 2);
    }

    private float getMaxTextSize() {
        return DimenUtils.spToPx(context, 34);
    }

    private float getMinTextSize() {
        return DimenUtils.spToPx(context, 20);
    }

    /**
     * Title and paragraph sizes move by the same step, and the bounds are checked on the title
     * only. For example, a default title of 24 sp steps to 26, 28, 30, 32 and 34 sp, after which
     * 36 sp is rejected. An accepted change is cached, saved in pixels and broadcast.
     */
    public void increaseTextSize() {
        float step = getTextStep();
        float titleNew = getTitleSize() + step;
        float paraNew = getParaSize() + step;
        if (getMinTextSize() <= titleNew && titleNew <= getMaxTextSize()) {
            titleSize = titleNew;
            paraSize = paraNew;

            prefs.edit().putFloat(KEY_TITLE_SIZE, titleNew).putFloat(KEY_PARA_SIZE, paraNew).apply();
            sendTextSizeChangedBroadcast();
        }
    }

    /**
     * Starting from the 24 sp default, two calls reach 20 sp. A third would give 18 sp, below the
     * 20 sp minimum, so nothing is changed and nothing is broadcast.
     */
    public void decreaseTextSize() {
        float step = getTextStep();
        float titleNew = getTitleSize() - step;
        float paraNew = getParaSize() - step;
        if (getMinTextSize() <= titleNew && titleNew <= getMaxTextSize()) {
            titleSize = titleNew;
            paraSize = paraNew;

            prefs.edit().putFloat(KEY_TITLE_SIZE, titleNew).putFloat(KEY_PARA_SIZE, paraNew).apply();
            sendTextSizeChangedBroadcast();
        }
    }

    /**
     * Fixed paddings in dp, converted to pixels on each call. They are separate from the Rect held
     * in the padding field.
     */
    public int getPaddingSmall() {
        return DimenUtils.dpToPx(context, 24);
    }
    public int getPaddingLarge() {
        return DimenUtils.dpToPx(context, 40);
    }
    public int getPaddingTiny() {
        return DimenUtils.dpToPx(context, 10);
    }


    /**
     * Ads are hidden when the book is ad-free by privilege, or when the remote switch turns ads
     * off. The privilege check always runs first, and the config is read only if that check
     * returns false.
     */
    public boolean shouldHideAd(String bookId) {
        return isNoAdForBook(bookId)||!isAdEnabledByConfig();
    }

    /**
     * Two privilege sources count. The first is a general privilege looked up by a fixed id. The
     * second is the book appearing in readEndBookIds of the inspire-book privilege. Any null link
     * in that chain, or an empty id list, makes the second source false.
     */
    private boolean isNoAdForBook(String bookId) {
        PrivilegeInfoModel model = PrivilegeManager.getInstance().getInspiresBookPrivilege();
        boolean isNoAdByPrivilege = PrivilegeManager.getInstance().hasPrivilege("6703327401314620167");
        List<String> bookIds;
        boolean isReadEndHaveBook = model != null && model.getInspiresBookPrivilege() != null && !CollectionUtils.isEmpty(bookIds = model.getInspiresBookPrivilege().readEndBookIds) && bookIds.contains(bookId);
        Logger.info("bookid: %3s isNoAdByPrivilege hasNoAdPrivilege: %1s, isInspiresBook: %2s", isNoAdByPrivilege, isReadEndHaveBook, bookId);
        return isNoAdByPrivilege||isReadEndHaveBook;
    }

    /**
     * A missing config counts as enabled, so ads are off only when a config exists and
     * isAvailable() returns false.
     */
    public boolean isAdEnabledByConfig() {
        AdConfig2 adConfig = SettingsManager.obtain(IReaderAdAvailableConfig.class).getConfig();
        return adConfig==null||adConfig.isAvailable();
    }

    /**
     * Returns the shared Rect itself, so a caller that changes it changes the configured padding
     * for everyone.
     */
    @NonNull
    public Rect getPadding() {
        return padding;
    }

    /**
     * Copies the values into the existing Rect, so references obtained earlier from getPadding see
     * the update. A null argument leaves the padding as it was.
     */
    public void setPadding(Rect padding) {
        if (padding == null) {
            return;
        }
        this.padding.set(padding);
    }

    /**
     * The black theme is named "darkmode", and ids outside 1 to 5 give an empty string.
     */
    public String themeName(int theme) {
        switch (theme) {
            case READER_THEME_TYPE_WHITE:
                return "white";

            case READER_THEME_TYPE_YELLOW:
                return "yellow";

            case READER_THEME_TYPE_GREEN:
                return "green";

            case READER_THEME_TYPE_BLUE:
                return "blue";

            case READER_THEME_TYPE_BLACK:
                return "darkmode";

            default:
                return "";
        }
    }


    /**
     * Ids outside 1 to 4 give an empty string, which includes the 0 "unset" marker.
     */
    public String pageTurnTypeName(int pageTurnType) {
        switch (pageTurnType) {
            case READER_PAGE_TURN_TYPE_SIMULATION:
                return "simulation";

            case READER_PAGE_TURN_TYPE_SLIDE:
                return "slide";

            case READER_PAGE_TURN_TYPE_HORIZONTAL:
                return "horizontal";

            case READER_PAGE_TURN_TYPE_VERTICAL:
                return "vertical";

            default:
                return "";
        }
    }


    /**
     * Local broadcasts stay inside the app process. The intent carries no data, so receivers must
     * query this instance for the new value.
     */
    private void sendThemeChangedBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BUS_READER_THEME_CHANGED));
    }

    private void sendPageTurnChangedBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BUS_PAGE_TURN_TYPE_CHANGED));
    }

    private void sendLockScreenChangedBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BUS_MORE_SETTINGS_CHANGED));
    }

    private void sendTextSizeChangedBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BUS_READER_TEXT_SIZE_CHANGED));
    }



    /**
     * Both permission flags default to false when they have never been written.
     */
    public void setRequestPermissionDialog(boolean isShow) {
        prefs.edit().putBoolean(KEY_REQUEST_PERMISSION_DIALOG, isShow).apply();
    }

    public boolean isRequestPermissionDialogShown(){
        return prefs.getBoolean(KEY_REQUEST_PERMISSION_DIALOG, false);
    }

    public void setRequested(boolean isRequest) {
        prefs.edit().putBoolean(KEY_IS_REQUEST, isRequest).apply();
    }

    public boolean isRequested() {
        return prefs.getBoolean(KEY_IS_REQUEST, false);
    }

    /**
     * A generic store for boolean flags under keys chosen by the caller. The getter below defaults
     * to true, unlike the named boolean getters in this class.
     */
    public void setBooleanPref(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, true);
    }

    /**
     * Saving the flag does not notify anyone. A caller that wants listeners to react must also
     * call sendEyeProtectionBroadcast().
     */
    public void setEyeProtection(boolean isOn) {
        prefs.edit().putBoolean(EYE_PROTECTION_ON, isOn).apply();
    }

    public boolean isEyeProtectionOn() {
        return prefs.getBoolean(EYE_PROTECTION_ON, false);
    }

    public void sendEyeProtectionBroadcast() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BUS_EYE_PROTECTION_CHANGE));
    }

    /**
     * Works the same way as getTheme(): 0 means unloaded, and a missing or 0 stored value falls
     * back to defaultPageTurnType(), which is cached but not saved.
     */
    public int getPageTurnType() {
        if (pageTurnType == 0) {
            pageTurnType = prefs.getInt(KEY_PAGE_TURN_TYPE, 0);
            if (pageTurnType == 0) {
                pageTurnType = defaultPageTurnType();
            }
        }
        return pageTurnType;
    }

    /**
     * Writes and broadcasts on every call, even when the type is unchanged.
     */
    public void setPageTurnType(int pageTurnType) {
        this.pageTurnType = pageTurnType;
        prefs.edit().putInt(KEY_PAGE_TURN_TYPE, pageTurnType).apply();
        sendPageTurnChangedBroadcast();
    }

    /**
     * Defaults to true, so the red dot shows until it is explicitly turned off.
     */
    public boolean isDownloadRedDotEnabled() {
        return prefs.getBoolean(KEY_IS_DOWNLOAD_RED_DOT_ENABLED, true);
    }

    /**
     * Skips the write when the stored value already matches.
     */
    public void setDownloadRedDotEnabled(boolean enabled) {
        if(isDownloadRedDotEnabled()==enabled)
            return;
        prefs.edit().putBoolean(KEY_IS_DOWNLOAD_RED_DOT_ENABLED, enabled).apply();
    }

    /**
     * Zero or negative input removes the key rather than storing it, so the getter reports 0
     * afterwards. Equal values return early. For example, setOfflineTimeMillis(0) with no key
     * saved reads 0 and does nothing.
     */
    public void setOfflineTimeMillis(long currentTimeMillis) {
        if(getOfflineTimeMillis()==currentTimeMillis)
            return;

        if (currentTimeMillis<=0){
            prefs.edit().remove(KEY_OFFLINE_TIME_MILLIS).apply();
        }else {
            prefs.edit().putLong(KEY_OFFLINE_TIME_MILLIS, currentTimeMillis).apply();
        }
    }

    /**
     * Returns 0 both when the key was never set and after it has been cleared.
     */
    public long getOfflineTimeMillis() {
        return prefs.getLong(KEY_OFFLINE_TIME_MILLIS, 0);
    }


}
