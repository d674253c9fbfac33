/*
 * An ORMLite row in tb_my_interests_entity for one interest topic, which can also be built from
 * JSON. The database assigns localId, while id holds the server's id from the JSON key id.
 * isChoice is a stored column, but getObj never sets it, so objects built from JSON start unchosen
 * until setChoice is called.
 */
package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrazo.emojikingdom.util.JsonUtil;

import org.json.JSONObject;

@DatabaseTable(tableName = "tb_my_interests_entity")
public class MyInterestsEntity {
/**
 * Local key generated by the database, kept apart from the server id column named id.
 */
@DatabaseField(generatedId = true) private int localId;
@DatabaseField(columnName = "id") private String id;
@DatabaseField(columnName = "name") private String name;
@DatabaseField(columnName = "icon") private String icon;
@DatabaseField(columnName = "isChoice") private boolean isChoice;

public String getId() {
    return id;
}

public void setId(String id) {
    this.id = id;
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

public boolean isChoice() {
    return isChoice;
}

public void setChoice(boolean choice) {
    isChoice = choice;
}

/**
 * Reads only icon, id and name; localId stays 0 until the row is saved.
 */
public static MyInterestsEntity getObj(JSONObject jsonObject) {
    MyInterestsEntity entity = new MyInterestsEntity();
    entity.setIcon(JsonUtil.optString(jsonObject, "icon"));
    entity.setId(JsonUtil.optString(jsonObject, "id"));
    entity.setName(JsonUtil.optString(jsonObject, "name"));
    return entity;
}

@Override
public String toString() {
    return "MyInterestsEntity{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
}
}
