// Stand-in for the Umeng push SDK's message handler (no registry serves it): the app's subclass
// receives custom messages; PushAgent only keeps it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengMessageHandler {
    public abstract void dealWithCustomMessage(Context context, UMessage msg);
}
