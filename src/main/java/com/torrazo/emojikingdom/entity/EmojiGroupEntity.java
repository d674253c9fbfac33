/*
 * An in-memory, serializable record for one emoji group as listed by the server, with no database
 * mapping. getEmojiEntityObj fills the fields from a JSON object: id goes to emojiId, down_num to
 * downloadNum and img_num to imageNum, while name, icon and description keep their names.
 * externalId, downloadUrl, isSelected and isFav are never read from JSON, so they stay null or
 * false until a caller sets them, and the two flags carry list state such as selection and
 * favourite marks.
 */
package com.torrazo.emojikingdom.entity;

import com.torrazo.emojikingdom.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class EmojiGroupEntity implements Serializable {
    /**
     * Server id of the group, taken from the JSON key id.
     */
    private String emojiId;
    /**
     * Never set by getEmojiEntityObj; only callers of setExternalId fill it.
     */
    private String externalId;
    private String name;
    private String icon;
    /**
     * A long filled from the JSON key img_num.
     */
    private long imageNum;
    /**
     * A long filled from the JSON key down_num.
     */
    private long downloadNum;
    private String description;
    /**
     * Not part of the JSON mapping, so it is null unless set explicitly.
     */
    private String downloadUrl;
    /**
     * UI state only, false on every object built by getEmojiEntityObj.
     */
    private boolean isSelected;
    /**
     * Also UI state, false after getEmojiEntityObj until a caller marks the group.
     */
    private boolean isFav;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getImageNum() {
        return imageNum;
    }

    public void setImageNum(long imageNum) {
        this.imageNum = imageNum;
    }

    public long getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(long downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    /**
     * Reads six keys; a caller that needs the flags or downloadUrl must set them afterwards.
     */
    public static EmojiGroupEntity getEmojiEntityObj(JSONObject jsonObject) {
        EmojiGroupEntity entity = new EmojiGroupEntity();
        entity.setEmojiId(JsonUtil.optString(jsonObject, "id"));
        entity.setName(JsonUtil.optString(jsonObject, "name"));
        entity.setIcon(JsonUtil.optString(jsonObject, "icon"));
        entity.setDescription(JsonUtil.optString(jsonObject, "description"));
        entity.setDownloadNum(JsonUtil.optLong(jsonObject, "down_num"));
        entity.setImageNum(JsonUtil.optLong(jsonObject, "img_num"));

        return entity;
    }

}
