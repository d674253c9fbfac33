/*
 * Records statistics entries through a Dao cached by DatabaseHelper. add inserts with no duplicate
 * check, queryAll returns every row ordered by ascending id, and clearAll removes all rows with an
 * unfiltered DeleteBuilder. SQL errors are printed and swallowed.
 */
package com.torrazo.emojikingdom.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrazo.emojikingdom.entity.StatisticsEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StatisticsDao {
    private DatabaseHelper databaseHelper;
    private Dao<StatisticsEntity, Integer> dao;

    public StatisticsDao(Context context) {
        // getInstance is static, so calling it through the field while that field is still null
        // does not throw.
        databaseHelper = databaseHelper.getInstance(context);
        try {
            dao = (Dao<StatisticsEntity, Integer>) databaseHelper
                    .getDao(StatisticsEntity.class);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 添加一个数据
     */
    public void add(StatisticsEntity entity) {
        try {
            // Each call inserts a new row, so adding the same entity twice stores it twice.
            dao.create(entity);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    public List<StatisticsEntity> queryAll() {
        // Starts empty, so a failed query gives an empty list and never null.
        List<StatisticsEntity> results = new ArrayList<StatisticsEntity>();
        QueryBuilder<StatisticsEntity, Integer> qb = dao.queryBuilder();
        try {
            // Ascending id gives insertion order.
            results.addAll(qb.orderBy("id", true).query());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return results;
    }

    /**
     * 删除全部数据
     */
    public void clearAll() {
        try {
            // With no where clause, the builder's delete removes every row in the table.
            DeleteBuilder<StatisticsEntity, Integer> builder = dao.deleteBuilder();
            builder.delete();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }
}
