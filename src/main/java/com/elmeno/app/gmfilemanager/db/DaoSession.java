/*
 * Builds and holds one DAO for each of the sixteen entity types over a single database. The
 * constructor clones each DAO's config from the shared map and gives the clone an identity scope
 * of the requested type. It then builds each DAO with its clone and this session and registers it
 * under its entity class. Configs are prepared before any DAO is built, because each DAO takes its
 * finished config. clear() empties all of these scopes, and the getters return the single
 * instances built here.
 */
package com.elmeno.app.gmfilemanager.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone and owns the identity scope that clear() empties.
     */
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig cloudDaoConfig;
    private final DaoConfig cloudSourceInfoDaoConfig;
    private final DaoConfig copyFileDaoConfig;
    private final DaoConfig duplicateFileDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig fileDbDaoConfig;
    private final DaoConfig fileManagerDaoConfig;
    private final DaoConfig ftpDaoConfig;
    private final DaoConfig hiddenFileDaoConfig;
    private final DaoConfig mediaFileDaoConfig;
    private final DaoConfig mostUsedFileDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig trashDaoConfig;
    private final DaoConfig wifiFilesDaoConfig;
    private final DaoConfig wifiHistoryDaoConfig;

    /**
     * Created once in the constructor and never replaced, so every getter call returns the same
     * DAO.
     */
    private final CategoryDao categoryDao;
    private final CloudDao cloudDao;
    private final CloudSourceInfoDao cloudSourceInfoDao;
    private final CopyFileDao copyFileDao;
    private final DuplicateFileDao duplicateFileDao;
    private final FavoriteDao favoriteDao;
    private final FileDbDao fileDbDao;
    private final FileManagerDao fileManagerDao;
    private final FtpDao ftpDao;
    private final HiddenFileDao hiddenFileDao;
    private final MediaFileDao mediaFileDao;
    private final MostUsedFileDao mostUsedFileDao;
    private final TagDao tagDao;
    private final TrashDao trashDao;
    private final WifiFilesDao wifiFilesDao;
    private final WifiHistoryDao wifiHistoryDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType identityScopeType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> 
            daoConfigMap) {
        // The database goes to the base session, which the DAOs then use for their queries.
        super(db);

        // daoConfigMap must hold an entry for every DAO class listed here, or get returns null and
        // clone throws NullPointerException. Cloning keeps the scope set up below private to this
        // session instead of shared through the map's config.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        // IdentityScopeType.None leaves the DAO without a scope, which is why CloudSourceInfoDao
        // checks identityScope for null before locking it.
        categoryDaoConfig.initIdentityScope(identityScopeType);

        cloudDaoConfig = daoConfigMap.get(CloudDao.class).clone();
        cloudDaoConfig.initIdentityScope(identityScopeType);

        cloudSourceInfoDaoConfig = daoConfigMap.get(CloudSourceInfoDao.class).clone();
        cloudSourceInfoDaoConfig.initIdentityScope(identityScopeType);

        copyFileDaoConfig = daoConfigMap.get(CopyFileDao.class).clone();
        copyFileDaoConfig.initIdentityScope(identityScopeType);

        duplicateFileDaoConfig = daoConfigMap.get(DuplicateFileDao.class).clone();
        duplicateFileDaoConfig.initIdentityScope(identityScopeType);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(identityScopeType);

        fileDbDaoConfig = daoConfigMap.get(FileDbDao.class).clone();
        fileDbDaoConfig.initIdentityScope(identityScopeType);

        fileManagerDaoConfig = daoConfigMap.get(FileManagerDao.class).clone();
        fileManagerDaoConfig.initIdentityScope(identityScopeType);

        ftpDaoConfig = daoConfigMap.get(FtpDao.class).clone();
        ftpDaoConfig.initIdentityScope(identityScopeType);

        hiddenFileDaoConfig = daoConfigMap.get(HiddenFileDao.class).clone();
        hiddenFileDaoConfig.initIdentityScope(identityScopeType);

        mediaFileDaoConfig = daoConfigMap.get(MediaFileDao.class).clone();
        mediaFileDaoConfig.initIdentityScope(identityScopeType);

        mostUsedFileDaoConfig = daoConfigMap.get(MostUsedFileDao.class).clone();
        mostUsedFileDaoConfig.initIdentityScope(identityScopeType);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(identityScopeType);

        trashDaoConfig = daoConfigMap.get(TrashDao.class).clone();
        trashDaoConfig.initIdentityScope(identityScopeType);

        wifiFilesDaoConfig = daoConfigMap.get(WifiFilesDao.class).clone();
        wifiFilesDaoConfig.initIdentityScope(identityScopeType);

        wifiHistoryDaoConfig = daoConfigMap.get(WifiHistoryDao.class).clone();
        wifiHistoryDaoConfig.initIdentityScope(identityScopeType);

        // Each DAO receives its scoped config and this session; CloudSourceInfoDao's constructor
        // only stores the session and asks it for CloudDao later, at query time.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        cloudDao = new CloudDao(cloudDaoConfig, this);
        cloudSourceInfoDao = new CloudSourceInfoDao(cloudSourceInfoDaoConfig, this);
        copyFileDao = new CopyFileDao(copyFileDaoConfig, this);
        duplicateFileDao = new DuplicateFileDao(duplicateFileDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        fileDbDao = new FileDbDao(fileDbDaoConfig, this);
        fileManagerDao = new FileManagerDao(fileManagerDaoConfig, this);
        ftpDao = new FtpDao(ftpDaoConfig, this);
        hiddenFileDao = new HiddenFileDao(hiddenFileDaoConfig, this);
        mediaFileDao = new MediaFileDao(mediaFileDaoConfig, this);
        mostUsedFileDao = new MostUsedFileDao(mostUsedFileDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        trashDao = new TrashDao(trashDaoConfig, this);
        wifiFilesDao = new WifiFilesDao(wifiFilesDaoConfig, this);
        wifiHistoryDao = new WifiHistoryDao(wifiHistoryDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic operations can find the
        // DAO from an object's class.
        registerDao(Category.class, categoryDao);
        registerDao(Cloud.class, cloudDao);
        registerDao(CloudSourceInfo.class, cloudSourceInfoDao);
        registerDao(CopyFile.class, copyFileDao);
        registerDao(DuplicateFile.class, duplicateFileDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(FileDb.class, fileDbDao);
        registerDao(FileManager.class, fileManagerDao);
        registerDao(Ftp.class, ftpDao);
        registerDao(HiddenFile.class, hiddenFileDao);
        registerDao(MediaFile.class, mediaFileDao);
        registerDao(MostUsedFile.class, mostUsedFileDao);
        registerDao(Tag.class, tagDao);
        registerDao(Trash.class, trashDao);
        registerDao(WifiFiles.class, wifiFilesDao);
        registerDao(WifiHistory.class, wifiHistoryDao);
    }
    
    /**
     * Empties the cache of every DAO's identity scope; entities already held by callers stay as
     * they are, and later loads build new instances from the database.
     */
    public void clear() {
        categoryDaoConfig.clearIdentityScope();
        cloudDaoConfig.clearIdentityScope();
        cloudSourceInfoDaoConfig.clearIdentityScope();
        copyFileDaoConfig.clearIdentityScope();
        duplicateFileDaoConfig.clearIdentityScope();
        favoriteDaoConfig.clearIdentityScope();
        fileDbDaoConfig.clearIdentityScope();
        fileManagerDaoConfig.clearIdentityScope();
        ftpDaoConfig.clearIdentityScope();
        hiddenFileDaoConfig.clearIdentityScope();
        mediaFileDaoConfig.clearIdentityScope();
        mostUsedFileDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        trashDaoConfig.clearIdentityScope();
        wifiFilesDaoConfig.clearIdentityScope();
        wifiHistoryDaoConfig.clearIdentityScope();
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    /**
     * CloudSourceInfoDao calls this for the Cloud columns and reader in its joined queries.
     */
    public CloudDao getCloudDao() {
        return cloudDao;
    }

    public CloudSourceInfoDao getCloudSourceInfoDao() {
        return cloudSourceInfoDao;
    }

    public CopyFileDao getCopyFileDao() {
        return copyFileDao;
    }

    public DuplicateFileDao getDuplicateFileDao() {
        return duplicateFileDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public FileDbDao getFileDbDao() {
        return fileDbDao;
    }

    public FileManagerDao getFileManagerDao() {
        return fileManagerDao;
    }

    public FtpDao getFtpDao() {
        return ftpDao;
    }

    public HiddenFileDao getHiddenFileDao() {
        return hiddenFileDao;
    }

    public MediaFileDao getMediaFileDao() {
        return mediaFileDao;
    }

    public MostUsedFileDao getMostUsedFileDao() {
        return mostUsedFileDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public TrashDao getTrashDao() {
        return trashDao;
    }

    public WifiFilesDao getWifiFilesDao() {
        return wifiFilesDao;
    }

    public WifiHistoryDao getWifiHistoryDao() {
        return wifiHistoryDao;
    }

}
