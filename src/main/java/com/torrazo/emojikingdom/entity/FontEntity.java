package com.torrazo.emojikingdom.entity;

/**
 * A font choice for the text style dialog: its preview picture, the font name and whether it is
 * bold.
 */
public class FontEntity {

    /**
     * 字体预览图片
     */
    private int res;
    /**
     * 字体名称，null 为默认字体
     */
    private String fontName;
    /**
     * 是否粗体
     */
    private boolean bold;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Null keeps the default font.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * Bold is a separate flag, so one font name can appear as both a plain and a bold choice.
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
