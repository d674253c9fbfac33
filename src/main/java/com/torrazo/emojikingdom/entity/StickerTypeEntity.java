package com.torrazo.emojikingdom.entity;

/**
 * A sticker category from the server, with the flag of the category shown now.
 */
public class StickerTypeEntity {

    private String typeId;
    private String icon;
    private String name;
    /**
     * 是否选中
     */
    private boolean choosed;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    /**
     * Starts false; nothing here clears the flag on other categories, so callers that pick one
     * must clear the rest.
     */
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
