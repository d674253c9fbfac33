/*
 * Keeps the user's collected articles in the tb_collect_article table through an ORMLite Dao taken
 * from the shared DatabaseHelper. Inserts are de-duplicated by article_id: add queries first and
 * creates a row only when none matches, and addAll sends each entry through add. Rows can be read
 * back by an exact create_time match, or all deleted with one raw SQL statement. SQL errors are
 * printed and not rethrown, so callers never see a failure.
 */
package com.torrazo.emojikingdom.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * 文件名：CollectArticleDao.java
 * 功 能：资讯收藏表访问控制
 */

public class CollectArticleDao {
    /**
     * Typed by entity and Integer id; stays null if getDao throws in the constructor.
     */
    private Dao<CollectArticleEntity, Integer> dao;
    private DatabaseHelper databaseHelper;

    public CollectArticleDao(Context context) {
        if (dao == null) {
            databaseHelper = DatabaseHelper.getInstance(context);
            try {
                dao = (Dao<CollectArticleEntity, Integer>) databaseHelper.getDao(CollectArticleEntity.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void add(CollectArticleEntity entity) {
        try {
            QueryBuilder<CollectArticleEntity, Integer> qb = dao.queryBuilder();
            // Matching on article_id alone means a second add of the same article, even with other
            // fields changed, leaves the stored row as it was.
            qb.where().eq("article_id", entity.getArticleId());
            List<CollectArticleEntity> list = qb.query();
            if (list != null && list.size() > 0) {
                return;
            }
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addAll(List<CollectArticleEntity> list) {
        // Each add queries before it inserts, so two list entries with the same article id produce
        // a single row; the list itself must be non-null.
        for (int i = 0, len = list.size(); i < len; i++) {
            add(list.get(i));
        }
    }

    /**
     * On a query error this returns null rather than an empty list; a createTime with no matching
     * row gives an empty list.
     */
    public List<CollectArticleEntity> queryByCreateTime(String createTime) {
        List<CollectArticleEntity> list = null;
        try {
            QueryBuilder<CollectArticleEntity, Integer> qb = dao.queryBuilder();
            qb.where().eq("create_time", createTime);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void clearAll() {
        String sql = "delete from tb_collect_article";
        try {
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
