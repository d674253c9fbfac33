/*
 * Keeps the user's collected single images in the tb_emoji_single_entity table through an ORMLite
 * Dao from the shared DatabaseHelper. add skips any entity whose img_id is already stored and
 * otherwise creates a row, and addAll passes each entry through add. Rows can be fetched by exact
 * create_time or all removed with raw SQL. Errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrazo.emojikingdom.entity.CollectClipEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * 文件名：CollectClipDao.java
 * 功 能：收藏单个表数据访问控制
 */
public class CollectClipDao {
    /**
     * Null if getDao threw in the constructor.
     */
    private Dao<CollectClipEntity, Integer> dao;
    private DatabaseHelper databaseHelper;

    public CollectClipDao(Context context) {
        if (dao == null) {
            databaseHelper = DatabaseHelper.getInstance(context);
            try {
                dao = (Dao<CollectClipEntity, Integer>) databaseHelper.getDao(CollectClipEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void add(CollectClipEntity singleEntity) {
        try {
            QueryBuilder<CollectClipEntity, Integer> qb = dao.queryBuilder();
            // img_id is the uniqueness key here, so re-collecting an image with a new create_time
            // keeps the old row and its old time.
            qb.where().eq("img_id", singleEntity.getImg_id());
            List<CollectClipEntity> list = qb.query();
            if (list != null && list.size() > 0) {
                return;
            }
            dao.create(singleEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAll(List<CollectClipEntity> list) {
        // Because each add checks the table first, duplicates inside the list collapse to one row.
        for (int i = 0, len = list.size(); i < len; i++) {
            add(list.get(i));
        }
    }

    public List<CollectClipEntity> queryByCreateTime(String createTime) {
        // Starts as null, so a failed query returns null to the caller.
        List<CollectClipEntity> list = null;
        try {
            QueryBuilder<CollectClipEntity, Integer> qb = dao.queryBuilder();
            qb.where().eq("create_time", createTime);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void clearAll() {
        // Removes every row in one statement without loading entities into memory.
        String sql = "delete from tb_emoji_single_entity";
        try {
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
