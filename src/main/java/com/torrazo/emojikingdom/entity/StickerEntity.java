package com.torrazo.emojikingdom.entity;

/**
 * A sticker from the server: its id, picture url and whether it is locked.
 */
public class StickerEntity {

    /**
     * Every field starts null or false, so a sticker whose lock was never set counts as unlocked.
     */
    private String id;
    /**
     * 贴纸图片地址
     */
    private String imgUrl;
    /**
     * 是否加锁
     */
    private boolean lock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
