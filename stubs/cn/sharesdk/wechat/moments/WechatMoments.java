// Stand-in for ShareSDK's WeChat Moments platform (no registry serves it): only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
