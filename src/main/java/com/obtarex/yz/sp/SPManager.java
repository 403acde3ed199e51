/*
 * Enum singleton that keeps user settings and cached values in the private sp_manager preferences
 * file, with one getter and setter per key. Every call fetches the preferences through the current
 * Application, so Utils.init must have run first. Setters use apply, which updates memory at once
 * and writes to disk in the background. Getters fall back to fixed defaults for keys never
 * written.
 */
package com.obtarex.yz.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The app's stored settings, kept in one SharedPreferences file.
 */
public enum SPManager {
    /**
     * An enum with one constant gives a single instance that Java serialization and reflection
     * cannot duplicate.
     */
    INSTANCE;

    private static final String KEY_24_HOUR = "key_24_hour";
    private static final String KEY_FOCUS_END_SOUND = "key_focus_end_sound";
    private static final String KEY_HIDE_SEC_POINTER = "key_hide_sec_pointer";
    private static final String KEY_QUOTATION_SHOW = "key_quotation_show";
    private static final String KEY_QUOTATION = "key_quotation";
    private static final String KEY_SKIN_URL = "key_skin_url";
    private static final String KEY_PREVIEW_SKIN = "key_preview_skin";
    private static final String KEY_CLOCK_TYPE = "key_clock_type";
    private static final String KEY_PERMISSION_DIALOG = "key_permission_dialog";
    private static final String KEY_FANCY_DAYS = "key_fancy_days";

    /**
     * Read through the current application, so each call sees the file as it is now.
     */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences("sp_manager", Context.MODE_PRIVATE);
    }

    public boolean is24Hour() {
        return sp().getBoolean(KEY_24_HOUR, true);
    }

    public void set24Hour(boolean is24) {
        sp().edit().putBoolean(KEY_24_HOUR, is24).apply();
    }

    public boolean focusEndSound() {
        return sp().getBoolean(KEY_FOCUS_END_SOUND, true);
    }

    public void setFocusEndSound(boolean sound) {
        sp().edit().putBoolean(KEY_FOCUS_END_SOUND, sound).apply();
    }

    public boolean isHideSecPointer() {
        // Defaults to false, unlike the 24-hour, end-sound and quotation-show switches, which
        // default to true.
        return sp().getBoolean(KEY_HIDE_SEC_POINTER, false);
    }

    public void setHideSecPointer(boolean hide) {
        sp().edit().putBoolean(KEY_HIDE_SEC_POINTER, hide).apply();
    }

    public boolean getQuotationShow() {
        return sp().getBoolean(KEY_QUOTATION_SHOW, true);
    }

    public void setQuotationShow(boolean show) {
        sp().edit().putBoolean(KEY_QUOTATION_SHOW, show).apply();
    }

    public String getQuotation() {
        // Returns an empty string, not null, when unset, so callers can use the result without a
        // null check.
        return sp().getString(KEY_QUOTATION, "");
    }

    public void setQuotation(String quotation) {
        sp().edit().putString(KEY_QUOTATION, quotation).apply();
    }

    public String getSkinUrl() {
        // Null until a skin is saved, unlike getQuotation's empty default.
        return sp().getString(KEY_SKIN_URL, null);
    }

    public void setSkinUrl(String url) {
        sp().edit().putString(KEY_SKIN_URL, url).apply();
    }

    public String getPreviewSkin() {
        return sp().getString(KEY_PREVIEW_SKIN, null);
    }

    public void setPreviewSkin(String url) {
        sp().edit().putString(KEY_PREVIEW_SKIN, url).apply();
    }

    /**
     * The serial of a ClockType; POINTER_DARK (500) until one is chosen.
     */
    public int getClockType() {
        return sp().getInt(KEY_CLOCK_TYPE, 500);
    }

    public void setClockType(int clockType) {
        // Stores any int; nothing here checks it against the ClockType serials.
        sp().edit().putInt(KEY_CLOCK_TYPE, clockType).apply();
    }

    public boolean getIsPermissionDialog() {
        // Records whether the permission dialog has been shown; false on a fresh install.
        return sp().getBoolean(KEY_PERMISSION_DIALOG, false);
    }

    public void setIsPermissionDialog(boolean shown) {
        sp().edit().putBoolean(KEY_PERMISSION_DIALOG, shown).apply();
    }

    /**
     * The FancyDaysEntity JSON last saved in the 纪念日 sheet, or null.
     */
    public String getFancyDays() {
        return sp().getString(KEY_FANCY_DAYS, null);
    }

    public void setFancyDays(String json) {
        // Passing null removes the key, after which getFancyDays returns null again.
        sp().edit().putString(KEY_FANCY_DAYS, json).apply();
    }
}
