package com.torrazo.emojikingdom.util;

import android.content.Context;

/**
 * Converts between density independent pixels and screen pixels.
 */
public class DisplayUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        // 15 dp at density 1.5 is 22.5; adding 0.5 before truncating gives 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
