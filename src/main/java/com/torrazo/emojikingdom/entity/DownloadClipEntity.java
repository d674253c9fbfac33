/*
 * An ORMLite row for one downloaded image in table tb_emoji_single_download_entity, with the same
 * fields and JSON mapping as collected images but stored in its own table. getObj copies the JSON
 * key id into serviceId and create_time, icon, img_id and img_type into the same-named fields; the
 * local id is assigned by ORMLite on insert. isDelete has no column, so it is in-memory state only
 * and is false on every object loaded from the table.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrazo.emojikingdom.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "tb_emoji_single_download_entity")
public class DownloadClipEntity implements Serializable {
/**
 * Database-generated primary key, independent of serviceId, which holds the server's id.
 */
@DatabaseField(generatedId = true) private int id;
@DatabaseField(columnName = "img_id") private String img_id;
@DatabaseField(columnName = "serviceId") private String serviceId;
@DatabaseField(columnName = "img_type") private int img_type;
/**
 * Placeholder timestamp kept until create_time is set; getObj replaces it with the JSON value.
 */
public static final String DEFAULT_CREATE_TIME = "3000-01-01 00:00:00";
@DatabaseField(columnName = "create_time") private String create_time = DEFAULT_CREATE_TIME;
@DatabaseField(columnName = "icon") private String icon;
private boolean isDelete = false;// local

public String getServiceId() {
    return serviceId;
}

public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
}

public String getImg_id() {
    return img_id;
}

public void setImg_id(String img_id) {
    this.img_id = img_id;
}

public String getCreate_time() {
    return create_time;
}

public void setCreate_time(String create_time) {
    this.create_time = create_time;
}

public String getIcon() {
    return icon;
}

public void setIcon(String icon) {
    this.icon = icon;
}

public boolean isDelete() {
    return isDelete;
}

public void setDelete(boolean delete) {
    isDelete = delete;
}

public int getImg_type() {
    return img_type;
}

public void setImg_type(int img_type) {
    this.img_type = img_type;
}

/**
 * Reads only id, create_time, icon, img_id and img_type from the object.
 */
public static DownloadClipEntity getObj(JSONObject jsonObject) throws JSONException {
    DownloadClipEntity entity = new DownloadClipEntity();
    entity.setServiceId(JsonUtil.optString(jsonObject, "id"));
    entity.setCreate_time(JsonUtil.optString(jsonObject, "create_time"));
    entity.setIcon(JsonUtil.optString(jsonObject, "icon"));
    entity.setImg_id(JsonUtil.optString(jsonObject, "img_id"));
    entity.setImg_type(JsonUtil.optInt(jsonObject, "img_type"));
    return entity;
}

@Override
public String toString() {
    return "EmojiSingleEntity [img_id=" + img_id + ", create_time=" + create_time + ", img_type=" + img_type + "]";
}
}
