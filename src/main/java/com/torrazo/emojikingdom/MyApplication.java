/*
 * Sets up app-wide services when the process starts: it stores itself as a static singleton,
 * starts Bugly crash reporting, wires Umeng push handlers, registers for push, then runs
 * AppInitializer. A tapped notification opens the activity named in the message, and
 * addMessageExtras copies the message's extra map into that intent. A custom push message sets a
 * stored new-message flag and sends a broadcast on the main thread. A successful registration
 * keeps the token in the static deviceToken and hands it to TokenUpdater.
 */
package com.torrazo.emojikingdom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.torrazo.emojikingdom.constants.AppPrefs;
import com.torrazo.emojikingdom.net.TokenUpdater;
import com.torrazo.emojikingdom.util.AppInitializer;

import java.util.Map;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyApplication instance;
    /**
     * Written only by the registration success callback, so it stays null until then and also
     * stays null if registration fails.
     */
    public static String deviceToken;
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so later steps and the callbacks they register can
        // reach the singleton through getInstance.
        instance = this;

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        PushAgent mPushAgent = PushAgent.getInstance(this);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openUrl(Context context, UMessage msg) {
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                try {
                    // The activity field holds a class name that arrives with the push. If no such
                    // class exists, Class.forName throws and the tap only prints a stack trace.
                    Intent intent = new Intent(context, Class.forName(uMessage.activity));
                    addMessageExtras(intent, uMessage);
                    // The activity is started from whatever context the handler receives, which
                    // may not be an activity, so a new task flag is added.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // Posting to the main looper runs the pref write and the broadcast on the UI
                // thread, whatever thread the handler was called on.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        //本地存储，发送广播
                        AppPrefs.setHasNewMsg(true);
                        sendBroadcast(new Intent("intent_action_broadcast_check_has_msg"));
                    }

                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.e("---deviceToken---", deviceToken);
                MyApplication.deviceToken = deviceToken;
                TokenUpdater.updateToken(MyApplication.this, null);
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        AppInitializer.init();
    }

    /**
     * Copies each extra whose key is non-null into the intent, and null values are passed through.
     * For example, extras {"id":"5", null:"x"} give one extra, id=5. The same intent is returned,
     * unchanged if either argument is null.
     */
    private Intent addMessageExtras(Intent intent, UMessage msg) {
        if (intent == null || msg == null) {
            return intent;
        }
        Map<String, String> extras = msg.extra;
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (k != null) {
                    intent.putExtra(k, v);
                }
            }
        }
        return intent;
    }
}
