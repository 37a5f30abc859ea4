/*
 * Reads and writes settings in one private SharedPreferences file and looks up two platform
 * dimensions. Every getter falls back to a default when nothing has been saved. The setters save
 * with apply, which writes in the background.
 */
package com.pelrario.zombieprank.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. The hissing sound and the notification are one setting each, read under
 * two names: the set-up screen's and the engine's or service's.
 */
public class DeviceUtils {

    private static final String PREFS = "zombie_prank_settings";
    private static final String KEY_SOUND = "hissing_sound";
    private static final String KEY_NOTIFICATION = "show_notification";
    private static final String KEY_ZOMBIE = "selected_zombie";

    /** 5 stands for all four zombies. */
    public static final int ALL_ZOMBIES = 5;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSelectedZombie(Context context) {
        // Returns ALL_ZOMBIES until setSelectedZombie has saved a choice.
        return prefs(context).getInt(KEY_ZOMBIE, ALL_ZOMBIES);
    }

    public static void setSelectedZombie(Context context, int zombie) {
        prefs(context).edit().putInt(KEY_ZOMBIE, zombie).apply();
    }

    public static boolean isHissingSoundEnabled(Context context) {
        // Sound and notifications both default to on while no value is saved.
        return prefs(context).getBoolean(KEY_SOUND, true);
    }

    public static void setHissingSoundEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SOUND, enabled).apply();
    }

    public static boolean isSoundEnabled(Context context) {
        return isHissingSoundEnabled(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION, true);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION, enabled).apply();
    }

    public static boolean shouldShowNotification(Context context) {
        return isNotificationEnabled(context);
    }

    public static int getTopInset(Context context) {
        // Status bar height in pixels, read from the platform's own resources.
        return platformDimen(context, "status_bar_height");
    }

    public static int getLeftInset(Context context) {
        return platformDimen(context, "navigation_bar_width");
    }

    /**
     * getIdentifier returns 0 when the platform has no dimension by that name, and the inset is
     * then 0; otherwise the value is converted to whole pixels.
     */
    private static int platformDimen(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
