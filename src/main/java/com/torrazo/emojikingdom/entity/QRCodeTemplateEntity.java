package com.torrazo.emojikingdom.entity;

/**
 * A DIY template picture of one type, with the flag of the template chosen now.
 */
public class QRCodeTemplateEntity {

    private String id;
    private String imgUrl;
    /**
     * 是否选中
     */
    public boolean isChoosed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Holds the server's "url" field; BiaoqingdiActivity loads it when the template is tapped.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
