package com.torrazo.emojikingdom.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row in tb_collect_article for a collected article; id is the local key.
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "tb_collect_article")
public class CollectArticleEntity implements Serializable {
/**
 * Generated by ORMLite on insert; it is never the server's article id.
 */
@DatabaseField(generatedId = true) private int id;
/**
 * The column name equals the field name, so renaming the field leaves the stored column unchanged.
 */
@DatabaseField(columnName = "article_id") private String article_id;
/**
 * Rows stored locally keep the year-3000 default until the server list replaces them, which is
 * how AsyncEmojiCollectService finds the unsynced ones.
 */
@DatabaseField(columnName = "create_time") private String create_time = "3000-01-01 00:00:00";

public String getArticleId() {
    return article_id;
}

public void setArticleId(String articleId) {
    this.article_id = articleId;
}
}
