/*
 * Holds only string constants; each value is the snake_case form of its field name.
 */
package com.torrazo.emojikingdom.constants;

/**
 * Event names sent to the server's statistics through AppInitializer.reportEvent.
 */
public class StatEvents {
    public static final String faceStickerSave = "face_sticker_save";

    /**
     * One constant per share target, for faces here and for articles below, with matching
     * suffixes.
     */
    public static final String faceShareQq = "face_share_qq";
    public static final String faceShareQzone = "face_share_qzone";
    public static final String faceShareWechat = "face_share_wechat";
    public static final String faceShareMoments = "face_share_moments";

    public static final String articlesShareQq = "articles_share_qq";
    public static final String articlesShareQzone = "articles_share_qzone";
    public static final String articlesShareWechat = "articles_share_wechat";
    public static final String articlesShareMoments = "articles_share_moments";
}
