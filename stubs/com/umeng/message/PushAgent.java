// Stand-in for the Umeng push SDK's PushAgent (no registry serves it). It reaches no push server:
// register answers onFailure at once. It keeps the handlers and the register callback, so a run can
// deliver a device token, a custom message or a notification click through them.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;
    private IUmengRegisterCallback registerCallback;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        registerCallback = callback;
        callback.onFailure("-1", "no push server");
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public IUmengRegisterCallback getRegisterCallback() {
        return registerCallback;
    }
}
