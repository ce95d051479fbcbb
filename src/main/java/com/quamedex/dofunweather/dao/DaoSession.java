/*
 * Holds one DAO instance per entity type for a session on the database. The constructor copies
 * each DAO's config from the master's map and gives the copy an identity scope of the requested
 * type. It then builds the DAO on that copy and registers it under its entity class.
 * clearAllIdentityScopes empties both caches, so later loads build fresh objects from the
 * database.
 */
package com.quamedex.dofunweather.dao;

import android.database.sqlite.SQLiteDatabase;

import com.quamedex.dofunweather.bean.CityBean;
import com.quamedex.dofunweather.bean.HistoryCityBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyCityBeanConfig;
    private final DaoConfig cityBeanConfig;

    private final HistoryCityBeanDao historyCityBeanDao;
    private final CityBeanDao cityBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config and cache; sessions from one DaoMaster would
        // otherwise share the same identity scope.
        historyCityBeanConfig = daoConfigMap.get(HistoryCityBeanDao.class).clone();
        historyCityBeanConfig.initIdentityScope(type);

        cityBeanConfig = daoConfigMap.get(CityBeanDao.class).clone();
        cityBeanConfig.initIdentityScope(type);

        historyCityBeanDao = new HistoryCityBeanDao(historyCityBeanConfig, this);
        cityBeanDao = new CityBeanDao(cityBeanConfig, this);

        // Registering by entity class lets the inherited generic session methods find the right
        // DAO from an object's class.
        registerDao(HistoryCityBean.class, historyCityBeanDao);
        registerDao(CityBean.class, cityBeanDao);
    }
    
    /**
     * Clears cached objects only; rows in the database are not touched.
     */
    public void clearAllIdentityScopes() {
        historyCityBeanConfig.getIdentityScope().clear();
        cityBeanConfig.getIdentityScope().clear();
    }

    public HistoryCityBeanDao getHistoryCityBeanDao() {
        return historyCityBeanDao;
    }

    public CityBeanDao getCityBeanDao() {
        return cityBeanDao;
    }

}
