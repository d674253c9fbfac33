/*
 * An ORMLite row for one collected image in table tb_emoji_single_entity, which can also be built
 * from a server JSON object. getObj copies the JSON key id into serviceId and the other keys into
 * the same-named fields, while the local id is left for ORMLite to assign on insert. isDelete has
 * no column, so it is only in-memory state and is false again on every object read from the table.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrazo.emojikingdom.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "tb_emoji_single_entity")
public class CollectClipEntity implements Serializable {
/**
 * Local primary key generated by the database; it is unrelated to serviceId, which holds the
 * server's id.
 */
@DatabaseField(generatedId = true) private int id;
@DatabaseField(columnName = "img_id") private String img_id;
@DatabaseField(columnName = "serviceId") private String serviceId;
@DatabaseField(columnName = "img_type") private int img_type;
/**
 * Far-future placeholder used until a real create_time is set; getObj always overwrites it with
 * whatever JsonUtil.optString returns.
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
 * Only the five JSON keys id, create_time, icon, img_id and img_type are read; anything else in
 * the object is ignored.
 */
public static CollectClipEntity getObj(JSONObject jsonObject) throws JSONException {
    CollectClipEntity entity = new CollectClipEntity();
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
