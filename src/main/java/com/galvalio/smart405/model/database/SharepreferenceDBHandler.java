/*
 * Stores the panel's maintenance mode, title and message in the private "maintenance" preferences
 * file through static setters. An instance holding a Context reports the device kind from the
 * current UI mode.
 */
package com.galvalio.smart405.model.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import common.AppConfig;

/**
 * The app's stored settings: the panel's maintenance state, and the kind of device.
 */
public class SharepreferenceDBHandler {

    private final Context context;

    public SharepreferenceDBHandler(Context context) {
        this.context = context;
    }

    private static SharedPreferences maintenance(Context context) {
        return context.getSharedPreferences("maintenance", Context.MODE_PRIVATE);
    }

    public static void setMaintenanceMode(boolean on, Context context) {
        maintenance(context).edit().putBoolean("mode", on).apply();
    }

    public static void setMaintenanceTitle(String title, Context context) {
        maintenance(context).edit().putString("title", title).apply();
    }

    public static void setMaintenanceMessage(String message, Context context) {
        maintenance(context).edit().putString("message", message).apply();
    }

    /**
     * AppConfig.tvDeviceType on a television, else "mobile".
     */
    public String getDeviceType() {
        // The mask keeps only the UI mode type bits and drops the night-mode bits, so a television
        // in night mode still matches UI_MODE_TYPE_TELEVISION.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiMode == Configuration.UI_MODE_TYPE_TELEVISION ? AppConfig.tvDeviceType : "mobile";
    }
}
