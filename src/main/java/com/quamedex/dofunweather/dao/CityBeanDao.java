/*
 * Maps CityBean objects to the CITY_BEAN SQLite table for greenDAO. The table has an
 * auto-incremented Long ID key and a CITY_NAME text column. DaoMaster calls the static createTable
 * and dropTable when it builds or rebuilds the schema. The instance methods are greenDAO
 * callbacks: they bind an entity into an insert or update statement and rebuild entities from
 * cursor rows. Column order must agree across the Properties ordinals, the SQL, the bind indexes
 * and the cursor offsets.
 */
package com.quamedex.dofunweather.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quamedex.dofunweather.bean.CityBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CityBeanDao extends AbstractDao<CityBean, Long> {

    public static final String TABLENAME = "CITY_BEAN";

    /**
     * Properties of entity CityBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark ID as the primary key; each ordinal is the column's
         * position, read later as offset + ordinal.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "ID");
        public final static Property cityNameProperty = new Property(1, String.class, "cityName", false, "CITY_NAME");
    }


    public CityBeanDao(DaoConfig config) {
        super(config);
    }

    public CityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS 'CITY_BEAN' (...),
        // which does nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign ids that are not reused, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "'CITY_BEAN' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CITY_NAME' TEXT);"); // 1: cityName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CITY_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CityBean entity) {
        // Clearing comes first because a null field skips its bind; the parameter then stays NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Statement parameters count from 1, so id is bound at 1 while readers use cursor offset
        // 0; a null id leaves NULL, and SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for CityBean rows.
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at offset +
        // 0; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public CityBean readEntity(Cursor cursor, int offset) {
        // Builds a new object from offset + 0 (id) and offset + 1 (cityName), turning NULL columns
        // into null fields.
        CityBean entity = new CityBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // cityName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CityBean entity, int offset) {
        // Refills an existing object in place with the same column offsets, without allocating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CityBean entity, long rowId) {
        // Writes the generated row id into the entity, so an object inserted with a null id
        // carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CityBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
