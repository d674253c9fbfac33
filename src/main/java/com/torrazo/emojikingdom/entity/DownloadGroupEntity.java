package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Only created as a table by DatabaseHelper; nothing reads or writes its rows yet.
 */
@DatabaseTable(tableName = "tb_emoji_group_download")
public class DownloadGroupEntity {
/**
 * Generated local key; the table has no other column.
 */
@DatabaseField(generatedId = true) private int id;
}
