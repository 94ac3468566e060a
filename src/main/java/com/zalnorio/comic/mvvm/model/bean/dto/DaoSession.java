/*
 * Holds one DAO per table. Each is built from its own copy of the master's config for that class,
 * with an identity scope of the requested type. registerDao ties each entity class to its DAO so
 * the base session's generic calls can find it.
 */
package com.zalnorio.comic.mvvm.model.bean.dto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** One session over the app's database: its DAOs, sharing one identity scope each. */
public class DaoSession extends AbstractDaoSession {
    private final DtoComicHistoryDao dtoComicHistoryDao;
    private final ComicDownloadQueueBeanDao comicDownloadQueueBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs) {
        super(db);
        dtoComicHistoryDao = new DtoComicHistoryDao(config(configs, DtoComicHistoryDao.class, type), this);
        comicDownloadQueueBeanDao = new ComicDownloadQueueBeanDao(config(configs, ComicDownloadQueueBeanDao.class, type), this);
        // Without these registrations, the base session's generic calls for these entity classes
        // would not find their DAOs.
        registerDao(DtoComicHistory.class, dtoComicHistoryDao);
        registerDao(ComicDownloadQueueBean.class, comicDownloadQueueBeanDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs,
                                    Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        // Cloned so each session gets its own identity scope instead of sharing the master's
        // config. For a DAO class the master never registered, get returns null and this line
        // throws.
        DaoConfig config = configs.get(dao).clone();
        config.initIdentityScope(type);
        return config;
    }

    public DtoComicHistoryDao getDtoComicHistoryDao() {
        return dtoComicHistoryDao;
    }

    public ComicDownloadQueueBeanDao getComicDownloadQueueBeanDao() {
        return comicDownloadQueueBeanDao;
    }
}
