/*
 * Opens the quamedex_db database once per process and exposes its DAOs. getInstance is
 * synchronized, so only the first caller builds the helper, the writable database, the DaoMaster
 * and one session, and later callers reuse them. The session is also a public static field that
 * this first construction sets.
 */
package com.quamedex.dofunweather.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelp {

    private static DatabaseHelp instance;
    private SQLiteDatabase database;
    public static DaoSession daoSession;

    private DaoMaster daoMaster;

    private DaoMaster.DevOpenHelper devOpenHelper;

    public synchronized static DatabaseHelp getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelp(context);
        }
        return instance;
    }


    private DatabaseHelp(Context context) {
        devOpenHelper = new DaoMaster.DevOpenHelper(context, "quamedex_db", null);
        // Creates or upgrades the database file on the calling thread during the first getInstance
        // call.
        database = devOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        // Every DAO getter below returns a DAO from this one shared session.
        daoSession = daoMaster.newSession();
    }


    public CityBeanDao getCityBeanDao() {
        return daoSession.getCityBeanDao();
    }

    public HistoryCityBeanDao getHistoryCityBeanDao() {
        return daoSession.getHistoryCityBeanDao();
    }
}
