/*
 * Opens this app's store page through a chooser when some installed app can handle market URIs,
 * and records an analytics event. When no app can handle them, it shows a toast instead.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.illusionface.R;

import java.util.List;

public class MarketUtil {
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches with the default category; a null list counts as
        // none.
        return list != null && list.size() > 0;
    }

    /**
     * 打开应用市场渠道
     */
    public static void rateApp(Context context) {
        String url = "market://details?id=" + context.getPackageName();
        Uri uri = Uri.parse(url);
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK, on the store intent and on the chooser, lets this start from a non-Activity
        // context.
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(context, goMarket)) {
            context.startActivity(Intent.createChooser(goMarket,"给个好评支持一下吧！").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // The event is recorded when the chooser opens, not when the user picks a store.
            MobclickAgent.onEvent(context, "emoji2_click_support");
        } else {
            ToastUtils.showToast(context, R.string.no_app_store);
        }
    }
}
