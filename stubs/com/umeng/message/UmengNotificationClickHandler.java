// Stand-in for the Umeng push SDK's notification click handler (no registry serves it): the app's
// subclass receives clicks on push notifications; PushAgent only keeps it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {
    public abstract void openUrl(Context context, UMessage msg);

    public abstract void openActivity(Context context, UMessage msg);

    public abstract void dealWithCustomAction(Context context, UMessage msg);
}
