/*
 * Defines the database schema at version 1 and is the entry point for DAO access. The constructor
 * registers both DAO classes so their configs sit in daoConfigMap, and newSession passes that map
 * to a DaoSession, which builds the DAO instances. The nested helpers create both tables when the
 * database file is new. DevOpenHelper handles a version change by dropping and recreating both
 * tables, which deletes every stored row.
 */
package com.quamedex.dofunweather.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on an existing database
     * the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        HistoryCityBeanDao.createTable(db, ifNotExists);
        CityBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        HistoryCityBeanDao.dropTable(db, ifExists);
        CityBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * Supplies only onCreate, so a subclass must implement onUpgrade, which SQLiteOpenHelper
     * leaves abstract.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Plain CREATE TABLE is used because SQLiteOpenHelper calls onCreate only for a
            // database with no schema yet, so the tables are absent.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing when one of the tables is missing.
            dropAllTables(db, true);
            // Recreates empty tables at the new version; saved cities and history are gone.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each call adds that DAO's config to daoConfigMap; a DAO missing here would be absent
        // when DaoSession looks it up.
        registerDaoClass(HistoryCityBeanDao.class);
        registerDaoClass(CityBeanDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope gives each session its own identity cache, so loading the same row twice
        // through it returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
