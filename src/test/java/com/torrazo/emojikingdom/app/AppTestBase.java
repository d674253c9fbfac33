/*
 * Gives the app tests their shared server, their application and helpers built on Looping. The
 * helpers post through the app's own ApiClient, register a number, and fill in and submit the
 * login screen. Each helper waits on the main looper until its answer or result arrives. login()
 * chains the steps in the order a user takes them: register on the server, open the screen, type,
 * then wait for the screen to finish.
 */
package com.torrazo.emojikingdom.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.Looping;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;
import com.torrazo.emojikingdom.util.Md5Util;
import com.torrazo.illusionface.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import emojiserver.EmojiServer;

/** Server stand-in, waiting on the main looper, and the login screen as a user fills it in. */
abstract class AppTestBase extends Looping {
    /**
     * The same server serves every test, so its data carries over from one test to the next.
     */
    final EmojiServer server = EmojiServer.shared();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * These statics are set during a test and would otherwise still hold in the next one.
     */
    @After
    public void resetStatics() {
        MyApplication.deviceToken = null;
        Tencent.setLoginAnswer(null);
        UserInfo.setProfileAnswer(null);
    }

    /** Posts to the server through the app's client and returns the answer. */
    static String post(String path, String... keyValues) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        // Arguments are read in key/value pairs: ("type", "2", "faceId", "g1") gives {type=2,
        // faceId=g1}. An odd count fails at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array, so the anonymous callback can store the answer.
        String[] answer = new String[1];
        ApiClient.postRequest(path, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(Throwable error) {
                // Errors come back as text, so callers test the answer with startsWith("error").
                answer[0] = "error " + error;
            }
        });
        // Runs the main looper until one of the callbacks has answered, within Looping's time
        // limit.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    static void registerOnServer(String mobile, String pwd) throws InterruptedException {
        // The password goes up already hashed with Md5Util.
        post("bqms/api/v2/register", "mobile", mobile, "password", Md5Util.md5(pwd));
    }

    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void typeLogin(LoginActivity login, String mobile, String pwd) {
        ((EditText) login.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtPwd)).setText(pwd);
        click(login.findViewById(R.id.tvLogin));
    }

    /** Registers the number on the server and logs in with it on the login screen. */
    static LoginActivity login(String mobile) throws InterruptedException {
        // Every number registered this way gets the password "secret1".
        registerOnServer(mobile, "secret1");
        LoginActivity login = openLogin();
        typeLogin(login, mobile, "secret1");
        waitFor(login::isFinishing);
        return login;
    }

    boolean broadcast(String action) {
        // Searches every broadcast the application has sent during the test, not only the most
        // recent one.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }
}
