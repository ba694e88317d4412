/*
 * Opens the local SQLite database through ORMLite and manages its schema. On first creation it
 * builds the User, TLocation and TMessage tables. On a version change it drops all three and
 * rebuilds them, so stored rows do not survive an upgrade. Failures in either step are logged and
 * rethrown unchecked, and getUserDao lazily creates one DAO for the User table and keeps it in a
 * field.
 */
package com.evroria.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evroria.db.model.TLocation;
import com.evroria.db.model.TMessage;
import com.evroria.db.model.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库(用户, 省市缓存, 消息).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final String DATABASE_NAME = "upper.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which empties every table.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<User, Integer> userDao;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, TLocation.class);
            TableUtils.createTable(connectionSource, TMessage.class);
        }
        catch (SQLException e)
        {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrowing unchecked stops the helper from carrying on with a database that lacks
            // its tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        try
        {
            // The true flag tells ORMLite to ignore errors, so a table that is already missing
            // does not abort the upgrade.
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, TLocation.class, true);
            TableUtils.dropTable(connectionSource, TMessage.class, true);
            // Recreates the schema at the new version; every row held before the upgrade is gone
            // by this point.
            onCreate(database, connectionSource);
        }
        catch (SQLException e)
        {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Created on the first call and reused afterwards; throws SQLException if ORMLite cannot build
     * the DAO.
     */
    public Dao<User, Integer> getUserDao() throws SQLException
    {
        if (userDao == null)
        {
            userDao = getDao(User.class);
        }
        return userDao;
    }
}
