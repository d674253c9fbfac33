// Stand-in for the Umeng push SDK's message (no registry serves it): the target activity's class
// name and the extras of a push.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String activity;
    public Map<String, String> extra;
}
