/*
 * Bottom-styled dialog offering four share targets: QQ, Qzone, WeChat and WeChat Moments. The
 * constructor stores the share payload together with the shareType and groupId used for tracking,
 * then inflates dialog_share and binds click handlers with ButterKnife. Each share handler sends
 * the payload through QqSession, logs a Umeng event whose name depends on shareType, reports a
 * StatEvents event with groupId only for the emoji-group and weiguan types, and then dismisses.
 * Tapping rlOuter closes the dialog without sharing, while taps on llDialog do nothing.
 */
package com.torrazo.emojikingdom.dialog;

import android.app.Activity;
import android.app.Dialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.constants.StatEvents;
import com.torrazo.emojikingdom.util.AppInitializer;
import com.torrazo.emojikingdom.util.QqSession;
import com.torrazo.illusionface.R;

public class ShareDialog extends Dialog {
    private String title;

    private String content;

    private String imageUrl;

    private String targetUrl;

    private Activity activity;

    /**
     * Compared against TYPE_NORMAL, TYPE_EMOJI_GROUP and TYPE_WEIGUAN; any other value still
     * shares and dismisses, but logs no event.
     */
    private int shareType;

    /**
     * Passed to reportEvent only for the emoji-group and weiguan types.
     */
    private String groupId;

    public static int TYPE_A = 11;

    public static int TYPE_B = 12;

    public static int TYPE_NORMAL = 1;

    public static int TYPE_EMOJI_GROUP = 2;

    public static int TYPE_WEIGUAN = 3;

    @OnClick(R.id.tvQQ)
    void shareToQQ() {
        // Same call as in shareToQzone except for the final flag, which is false here.
        QqSession.shareToQQ(activity, targetUrl, imageUrl, title, content, false);
        if (shareType == TYPE_NORMAL) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qq");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qq_emoji_group");
            // The emoji-group and weiguan branches log both a Umeng event and an AppInitializer
            // report; the normal type logs only the Umeng event.
            AppInitializer.reportEvent(StatEvents.faceShareQq, groupId);
        } else if (shareType == TYPE_WEIGUAN){
            MobclickAgent.onEvent(activity, "emoji2_send_to_qq_weiguan");
            AppInitializer.reportEvent(StatEvents.articlesShareQq, groupId);
        }
        // Dismisses after starting the share, whatever the type.
        dismiss();
    }

    @OnClick(R.id.tvQzone)
    void shareToQzone() {
        QqSession.shareToQQ(activity, targetUrl, imageUrl, title, content, true);
        if (shareType == TYPE_NORMAL) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qzone");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_qzone_emoji_group");
            AppInitializer.reportEvent(StatEvents.faceShareQzone, groupId);
        } else if (shareType == TYPE_WEIGUAN){
            MobclickAgent.onEvent(activity, "emoji2_send_to_qq_z_weiguan");
            AppInitializer.reportEvent(StatEvents.articlesShareQzone, groupId);
        }
        dismiss();
    }

    @OnClick(R.id.tvWechat)
    void shareToWechat() {
        // Argument order here is title, content, imageUrl, targetUrl, unlike shareToQQ, which
        // takes targetUrl first.
        QqSession.shareToPlatform(Wechat.NAME, title, content, imageUrl, targetUrl);
        if (shareType == TYPE_NORMAL) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx_emoji_group");
            AppInitializer.reportEvent(StatEvents.faceShareWechat, groupId);
        } else if (shareType == TYPE_WEIGUAN){
            MobclickAgent.onEvent(activity, "emoji2_send_to_wx_weiguan");
            AppInitializer.reportEvent(StatEvents.articlesShareWechat, groupId);
        }
        dismiss();
    }

    @OnClick(R.id.tvWechatMoments)
    void shareToWechatMoments() {
        // Same payload as shareToWechat; only the platform name differs.
        QqSession.shareToPlatform(WechatMoments.NAME, title, content, imageUrl, targetUrl);
        if (shareType == TYPE_NORMAL) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx_m");
        } else if (shareType == TYPE_EMOJI_GROUP) {
            MobclickAgent.onEvent(activity, "emoji2_share_to_wx_m_emoji_group");
            AppInitializer.reportEvent(StatEvents.faceShareMoments, groupId);
        } else if (shareType == TYPE_WEIGUAN){
            MobclickAgent.onEvent(activity, "emoji2_send_to_wx_m_weiguan");
            AppInitializer.reportEvent(StatEvents.articlesShareMoments, groupId);
        }
        dismiss();
    }

    @OnClick(R.id.rlOuter)
    void clickOutter() {
        // Closes the dialog without sharing or logging anything.
        dismiss();
    }

    // Swallows clicks on the dialog body so they don't reach the outer area
    @OnClick(R.id.llDialog)
    void clickDialog(){

    }

    public ShareDialog(Activity activity,
                       String title,
                       String content,
                       String imageUrl,
                       String targetUrl,
                       int shareType,
                       String groupId) {
        // DialogStyleBottom supplies the dialog's window style.
        super(activity, R.style.DialogStyleBottom);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.shareType = shareType;
        this.groupId = groupId;
        setContentView(R.layout.dialog_share);
        // Must follow setContentView: the handlers are bound to views found by id, and those views
        // exist only once the layout is set.
        ButterKnife.bind(this);
    }
}
