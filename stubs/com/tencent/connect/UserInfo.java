// Stand-in for the QQ open SDK's profile call (no registry serves it). The QQ service is not
// rebuilt: getUserInfo is refused unless a test has set the profile with setProfileAnswer.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private static JSONObject profileAnswer;

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Set by tests only: the profile getUserInfo answers from now on; null refuses it again.
     */
    public static void setProfileAnswer(JSONObject answer) {
        profileAnswer = answer;
    }

    public void getUserInfo(IUiListener listener) {
        if (profileAnswer != null) {
            listener.onComplete(profileAnswer);
        } else {
            listener.onError(new UiError(-1, "profile refused", "QQ profile is not available here"));
        }
    }
}
