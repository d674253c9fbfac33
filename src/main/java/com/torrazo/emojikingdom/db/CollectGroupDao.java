/*
 * Keeps the user's collected emoji groups in the tb_emoji_group_collect table through an ORMLite
 * Dao from the shared DatabaseHelper. add checks face_id first and inserts only when no row has
 * it; addAll runs add for each entry in order. Rows can be listed by exact create_time or cleared
 * with a raw delete. SQL errors are printed and not passed on.
 */
package com.torrazo.emojikingdom.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * 文件名：CollectGroupDao.java
 * 功 能：收藏表数据访问控制
 */
public class CollectGroupDao {
    /**
     * Null if getDao threw in the constructor.
     */
    private Dao<CollectGroupEntity, Integer> dao;
    private DatabaseHelper databaseHelper;

    public CollectGroupDao(Context context) {
        if (dao == null) {
            databaseHelper = DatabaseHelper.getInstance(context);
            try {
                dao = (Dao<CollectGroupEntity, Integer>) databaseHelper.getDao(CollectGroupEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


    }

    public void add(CollectGroupEntity collectEntity) {
        try {
            QueryBuilder<CollectGroupEntity, Integer> qb = dao.queryBuilder();
            // face_id decides whether the group is already collected; with a match, the new entity
            // is dropped without changing the stored one.
            qb.where().eq("face_id", collectEntity.getFace_id());
            List<CollectGroupEntity> list = qb.query();
            if (list != null && list.size() > 0) {
                return;
            }
            dao.create(collectEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAll(List<CollectGroupEntity> list) {
        // Each add queries before inserting, so repeated face ids within the list result in a
        // single row.
        for (int i = 0, len = list.size(); i < len; i++) {
            add(list.get(i));
        }
    }

    /**
     * Returns null if the query throws, and an empty list when nothing matches.
     */
    public List<CollectGroupEntity> queryByCreateTime(String createTime) {
        List<CollectGroupEntity> list = null;
        try {
            QueryBuilder<CollectGroupEntity, Integer> qb = dao.queryBuilder();
            qb.where().eq("create_time", createTime);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void clearAll() {
        // Deletes all rows at once.
        String sql = "delete from tb_emoji_group_collect";
        try {
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
