package com.torrazo.emojikingdom.net;

import android.content.Context;
import android.text.TextUtils;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;
import com.torrazo.emojikingdom.util.UserSession;

import java.util.HashMap;

/**
 * Sends the push device token of this install to the server for the logged-in user.
 */
public class TokenUpdater {

    /**
     * Sends nothing until there is both a logged-in user and a token; it is called again on login
     * and when the push service hands out a token, so whichever comes second sends it. callback
     * may be null.
     */
    public static void updateToken(Context context, final ResponseCallback callback) {
        // An empty token counts as none, just as null does.
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(MyApplication.deviceToken)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The name UserSession.saveUserInfo kept in the preferences; empty if that never ran.
        params.put("userName", UserSession.getInstance().getUserName());
        params.put("deviceToken", MyApplication.deviceToken);
        // This callback only passes the answer on, so with a null callback the answer is dropped.
        ApiClient.postRequest("bqms/api/v2/updateToken", params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
