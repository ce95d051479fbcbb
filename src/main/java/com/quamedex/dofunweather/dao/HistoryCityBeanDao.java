/*
 * Maps HistoryCityBean objects to the HISTORY_CITY_BEAN SQLite table for greenDAO. The table has
 * an auto-incremented Long ID key and a HISTORY_CITY_NAME text column. DaoMaster calls the static
 * table methods when it builds or drops the schema. DaoSession creates the instance that greenDAO
 * calls back to write entities into statements and to read them from cursor rows. Bind indexes (1
 * and 2) are one higher than cursor offsets (0 and 1), because statement parameters count from 1
 * and cursor columns count from 0.
 */
package com.quamedex.dofunweather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quamedex.dofunweather.bean.HistoryCityBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HistoryCityBeanDao extends AbstractDao<HistoryCityBean, Long> {

    public static final String TABLENAME = "HISTORY_CITY_BEAN";

    /**
     * Properties of entity HistoryCityBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "ID");
        /**
         * Ordinal 1 is the name's column position; the false flag marks it as a non-key column.
         */
        public final static Property historyCityNameProperty = new Property(1, String.class, "historyCityName", false, "HISTORY_CITY_NAME");
    }


    public HistoryCityBeanDao(DaoConfig config) {
        super(config);
    }

    public HistoryCityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The empty string gives a plain CREATE TABLE, which fails if HISTORY_CITY_BEAN already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted history rows.
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY_CITY_BEAN' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'HISTORY_CITY_NAME' TEXT);"); // 1: historyCityName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY_CITY_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryCityBean entity) {
        // Clearing first ensures a skipped bind leaves NULL rather than the value from the
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Binding only a non-null id leaves parameter 1 NULL for new rows, so SQLite chooses the
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String historyCityName = entity.getHistoryCityName();
        // A null name is stored as SQL NULL and read back as null.
        if (historyCityName != null) {
            stmt.bindString(2, historyCityName);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates for history rows.
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first of this entity's columns at offset + 0, and NULL maps to
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public HistoryCityBean readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, column 0 fills id and column 1 fills historyCityName.
        HistoryCityBean entity = new HistoryCityBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // historyCityName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryCityBean entity, int offset) {
        // Same mapping as the constructor version above, but it overwrites the fields of an
        // existing object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHistoryCityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HistoryCityBean entity, long rowId) {
        // Sets the new row id on the entity, so an object inserted with a null id can be updated
        // or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryCityBean entity) {
        // Returns null for a null entity, and also for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
