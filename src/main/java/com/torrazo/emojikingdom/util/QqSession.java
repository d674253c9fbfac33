package com.torrazo.emojikingdom.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.tencent.tauth.Tencent;

/**
 * Holds the app's QQ client and shares pictures and links to QQ, Qzone and the ShareSDK platforms
 * (WeChat, WeChat Moments).
 */
public class QqSession {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Made by init; null before it.
     */
    public static Tencent qqClient;

    public static void init(Context context) {
        // Every QQ share below goes through this client, so this must run first.
        qqClient = Tencent.createInstance(QQ_APP_ID, context);
    }

    /**
     * Shares a local picture to a QQ chat, or to Qzone when toQzone is set.
     */
    public static void shareToQq(Activity activity, String path, boolean toQzone) {
        Bundle params = new Bundle();
        // Only the local path is set, so the share is a picture with no link.
        params.putString("imageLocalUrl", path);
        shareToQqOrQzone(activity, params, toQzone);
    }

    /**
     * Shares a link with its picture, title and summary to a QQ chat, or to Qzone when toQzone is
     * set.
     */
    public static void shareToQQ(Activity activity, String targetUrl, String imageUrl, String title, String content, boolean toQzone) {
        Bundle params = new Bundle();
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("title", title);
        params.putString("summary", content);
        shareToQqOrQzone(activity, params, toQzone);
    }

    /**
     * With init not yet run, qqClient is null and this throws a NullPointerException.
     */
    private static void shareToQqOrQzone(Activity activity, Bundle params, boolean toQzone) {
        if (toQzone) {
            qqClient.shareToQzone(activity, params);
        } else {
            qqClient.shareToQQ(activity, params);
        }
    }

    /**
     * Shares a local picture to a ShareSDK platform. silent asks for the share to go straight out,
     * with no edit screen; every caller asks for that, and ShareSDK's Platform.share has none.
     */
    public static void shareToPlatform(Activity activity, String platform, String path, boolean silent) {
        shareImageToPlatform(platform, path);
    }

    /**
     * Shares a local picture to a ShareSDK platform (Wechat.NAME or WechatMoments.NAME).
     */
    public static void shareImageToPlatform(String platform, String path) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.put("imagePath", path);
        // getPlatform takes the platform's NAME constant, such as Wechat.NAME.
        ShareSDK.getPlatform(platform).share(params);
    }

    /**
     * Shares a link with its title, text and picture to a ShareSDK platform.
     */
    public static void shareToPlatform(String platform, String title, String content, String imageUrl, String targetUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.put("title", title);
        params.put("text", content);
        params.put("imageUrl", imageUrl);
        params.put("url", targetUrl);
        ShareSDK.getPlatform(platform).share(params);
    }
}
