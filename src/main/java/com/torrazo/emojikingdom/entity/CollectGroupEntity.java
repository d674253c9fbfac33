/*
 * An ORMLite row for one collected emoji group in table tb_emoji_group_collect, which can also be
 * built from a server JSON object. getEmojiEntityObj maps the JSON key id to serviceId and
 * face_id, name, icon, description, create_time and userName to the same-named fields. The
 * generated id is assigned by ORMLite on insert. delete has no column, so it lives only in memory
 * and is false on every object loaded from the table.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrazo.emojikingdom.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial") @DatabaseTable(tableName = "tb_emoji_group_collect") public class
CollectGroupEntity
		implements Serializable {
/**
 * Local primary key made by the database; the server's id is kept separately in serviceId.
 */
@DatabaseField(generatedId = true) private int id;
/**
 * Placeholder timestamp kept until create_time is set; getEmojiEntityObj replaces it with the JSON
 * value.
 */
public static final String DEFAULT_CREATE_TIME = "3000-01-01 00:00:00";
@DatabaseField(columnName = "create_time") private String create_time = DEFAULT_CREATE_TIME;
/**
 * UI-only flag with no column, so marking a row for deletion does not persist it.
 */
private boolean delete; // local
@DatabaseField(columnName = "serviceId") private String serviceId;
@DatabaseField(columnName = "face_id") private String face_id;
@DatabaseField(columnName = "name") private String name;
@DatabaseField(columnName = "userName") private String userName;
@DatabaseField(columnName = "icon") private String icon;
@DatabaseField(columnName = "description") private String description;

public String getUserName() {
	return userName;
}

public void setUserName(String userName) {
	this.userName = userName;
}

public String getFace_id() {
	return face_id;
}

public void setFace_id(String face_id) {
	this.face_id = face_id;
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

public String getDescription() {
	return description;
}

public void setDescription(String description) {
	this.description = description;
}

public boolean isDelete() {
	return delete;
}

public void setDelete(boolean delete) {
	this.delete = delete;
}

public String getCreate_time() {
	return create_time;
}

public void setCreate_time(String create_time) {
	this.create_time = create_time;
}

public String getServiceId() {
	return serviceId;
}

public void setServiceId(String serviceId) {
	this.serviceId = serviceId;
}

/**
 * Reads seven keys and never touches id or delete, so the result has id 0 until ORMLite saves it.
 */
public static CollectGroupEntity getEmojiEntityObj(JSONObject jsonObject) {
	CollectGroupEntity entity = new CollectGroupEntity();

	entity.setFace_id(JsonUtil.optString(jsonObject, "face_id"));
	entity.setServiceId(JsonUtil.optString(jsonObject, "id"));
	entity.setName(JsonUtil.optString(jsonObject, "name"));
	entity.setIcon(JsonUtil.optString(jsonObject, "icon"));
	entity.setDescription(JsonUtil.optString(jsonObject, "description"));
	entity.setCreate_time(JsonUtil.optString(jsonObject, "create_time"));
	entity.setUserName(JsonUtil.optString(jsonObject, "userName"));

	return entity;
}

@Override
public String toString() {
	return "EJGroupCollectEntity [face_id=" + face_id + ", name=" + name + ", create_time=" + create_time + "]";
}
}
