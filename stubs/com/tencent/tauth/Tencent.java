// Stand-in for the QQ open SDK's client (no registry serves it). Sign-in is not rebuilt: login is
// refused unless a test has set the answer with setLoginAnswer. The token and open id set on it are
// kept and read back; a share reaches no one and is only kept in qqShares / qzoneShares.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Tencent {
    public static final List<Bundle> qqShares = new ArrayList<>();
    public static final List<Bundle> qzoneShares = new ArrayList<>();
    private static JSONObject loginAnswer;
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Set by tests only: what login answers from now on; null refuses it again.
     */
    public static void setLoginAnswer(JSONObject answer) {
        loginAnswer = answer;
    }

    /**
     * The expiry is not tracked: the session stays valid once a token and open id are set.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.getAccessToken() != null && token.getOpenId() != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (loginAnswer != null) {
            listener.onComplete(loginAnswer);
        } else {
            listener.onError(new UiError(-1, "login refused", "QQ sign-in is not available here"));
        }
    }

    /**
     * Login answers its listener at once, so no activity result carries a QQ answer.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params) {
        qqShares.add(params);
    }

    public void shareToQzone(Activity activity, Bundle params) {
        qzoneShares.add(params);
    }
}
