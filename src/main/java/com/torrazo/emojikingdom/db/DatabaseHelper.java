/*
 * Opens the app's SQLite database "GAME87873.db" at schema version 13 through ORMLite, creating
 * all ten tables on a fresh install and adding tables step by step on upgrade. One process-wide
 * instance is handed out by getInstance, and it is always built from the application context. Each
 * DAO wrapper asks it for a Dao through getDao, which caches Dao objects by entity simple name, so
 * building several wrappers reuses the same Dao. Table-creation errors are printed and not
 * rethrown.
 */
package com.torrazo.emojikingdom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.entity.DownloadClipEntity;
import com.torrazo.emojikingdom.entity.DownloadGroupEntity;
import com.torrazo.emojikingdom.entity.LatelyBrowseEntity;
import com.torrazo.emojikingdom.entity.MyInterestsEntity;
import com.torrazo.emojikingdom.entity.SearchWord;
import com.torrazo.emojikingdom.entity.StatisticsEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：DatabaseHelper.java
 * 功 能：数据库创建辅助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Created on first getInstance call and shared by every DAO wrapper.
     */
    private static DatabaseHelper instance = null;
    /**
     * Keyed by getSimpleName, so the key does not include the package.
     */
    private Map<String, Dao> daoMap = new HashMap<String, Dao>();

    private DatabaseHelper(Context context) {
        // SQLite calls onUpgrade with the stored version whenever it is lower than this number, so
        // any new migration step in onUpgrade must come with a higher value here.
        super(context, "GAME87873.db", null, 13);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // onCreate builds the full current schema, so a fresh install never runs onUpgrade.
            TableUtils.createTable(connectionSource, SearchWord.class);
            TableUtils.createTable(connectionSource, LatelyBrowseEntity.class);
            TableUtils.createTable(connectionSource, CollectGroupEntity.class);
            TableUtils.createTable(connectionSource, CollectClipEntity.class);
            TableUtils.createTable(connectionSource, DownloadClipEntity.class);
            TableUtils.createTable(connectionSource, DownloadGroupEntity.class);
            TableUtils.createTable(connectionSource, MyInterestsEntity.class);
            TableUtils.createTable(connectionSource, ArticleEntity.class);
            TableUtils.createTable(connectionSource,StatisticsEntity.class);
            TableUtils.createTable(connectionSource,CollectArticleEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * oldVersion is the old schema version. Starting at the matching case and falling through
     * applies every later step. For example, an upgrade from 9 creates the MyInterests, Article,
     * Statistics and CollectArticle tables. Versions 6 and 8 start at the step that follows them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Cases fall through so every later migration step runs as well
        try {
            // An oldVersion that matches no case, such as one below 5, runs no step at all.
            switch (oldVersion) {
                case 5:
                    // Adds the serviceId column to the existing table in place, keeping its rows.
                    sqLiteDatabase.execSQL("ALTER TABLE tb_emoji_entity ADD COLUMN serviceId VARCHAR");
                    TableUtils.createTable(connectionSource, CollectGroupEntity.class);
                    TableUtils.createTable(connectionSource, CollectClipEntity.class);
                case 6:
                case 7:
                    TableUtils.createTable(connectionSource, DownloadClipEntity.class);
                    TableUtils.createTable(connectionSource, DownloadGroupEntity.class);
                case 8:
                case 9:
                    TableUtils.createTable(connectionSource, MyInterestsEntity.class);
                case 10:
                    TableUtils.createTable(connectionSource, ArticleEntity.class);
                case 11:
                    TableUtils.createTable(connectionSource, StatisticsEntity.class);
                case 12:
                    // Last step: a version-12 database only needs the collected-article table to
                    // reach 13.
                    TableUtils.createTable(connectionSource,CollectArticleEntity.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // The context argument is not used; the helper is always built from MyApplication's
        // instance.
        Context c = MyApplication.getInstance();
        if (instance == null) {
            // The method is static synchronized, so it already holds the class lock when this
            // inner block runs.
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(c);
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();
        if (daoMap.containsKey(className)) {
            dao = daoMap.get(className);
        }
        // Also covers a key whose stored value is null.
        if (dao == null) {
            dao = super.getDao(clazz);
            daoMap.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        // Closes the underlying connection; the cached Dao objects stay in daoMap.
        super.close();
        for (String key : daoMap.keySet()) {
            Dao dao = daoMap.get(key);
        }
    }
}
