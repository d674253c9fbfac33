package com.torrazo.emojikingdom.constants;

import com.torrazo.emojikingdom.util.PrefUtils;

/**
 * App-wide flags and ids kept in the shared preferences.
 */
public class AppPrefs {

    /**
     * False until something stores true.
     */
    public static boolean hasNewMsg() {
        return PrefUtils.getBoolean("hasNewMsg", false);
    }

    public static void setHasNewMsg(boolean hasNewMsg) {
        PrefUtils.putBoolean("hasNewMsg", hasNewMsg);
    }

    /**
     * The device id ApiClient sends as "apid"; empty until ApiClient first stores one.
     */
    public static String getApid() {
        return PrefUtils.getString("apid", "");
    }

    public static void setApid(String apid) {
        PrefUtils.putString("apid", apid);
    }

    /**
     * True once the user was sent to rate the app, which unlocks the locked stickers.
     */
    public static boolean isGoodComment() {
        return PrefUtils.getBoolean("goodComment", false);
    }

    public static void setGoodComment(boolean goodComment) {
        PrefUtils.putBoolean("goodComment", goodComment);
    }

    /**
     * The guide shows once: true on the first call, which stores that it was shown.
     */
    public static boolean shouldShowGuide() {
        // The flag is stored before returning, so every later call returns false, even in the same
        // run.
        if (PrefUtils.getBoolean("guideShown", false)) {
            return false;
        }
        PrefUtils.putBoolean("guideShown", true);
        return true;
    }
}
