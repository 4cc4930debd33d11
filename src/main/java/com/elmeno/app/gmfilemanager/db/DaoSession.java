package com.elmeno.app.gmfilemanager.db;

import java.util.Map;

import org.greenrobot.greendao.b.d;
import org.greenrobot.greendao.c.a_2;
import org.greenrobot.greendao.c_2;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.c_2
 */
public class DaoSession extends c_2 {

    private final a_2 categoryDaoConfig;
    private final a_2 cloudDaoConfig;
    private final a_2 cloudSourceInfoDaoConfig;
    private final a_2 copyFileDaoConfig;
    private final a_2 duplicateFileDaoConfig;
    private final a_2 favoriteDaoConfig;
    private final a_2 fileDbDaoConfig;
    private final a_2 fileManagerDaoConfig;
    private final a_2 ftpDaoConfig;
    private final a_2 hiddenFileDaoConfig;
    private final a_2 mediaFileDaoConfig;
    private final a_2 mostUsedFileDaoConfig;
    private final a_2 tagDaoConfig;
    private final a_2 trashDaoConfig;
    private final a_2 wifiFilesDaoConfig;
    private final a_2 wifiHistoryDaoConfig;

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

    /**
     * One session ties all sixteen DAOs to a single database and a single identity scope type.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, d identityScopeType, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2> 
            daoConfigMap) {
        super(db);

        // Each DAO works on a copy of its shared config, so the identity scope set next stays
        // private to this session. A DAO class missing from daoConfigMap causes a
        // NullPointerException here.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).a();
        categoryDaoConfig.a(identityScopeType);

        cloudDaoConfig = daoConfigMap.get(CloudDao.class).a();
        cloudDaoConfig.a(identityScopeType);

        cloudSourceInfoDaoConfig = daoConfigMap.get(CloudSourceInfoDao.class).a();
        cloudSourceInfoDaoConfig.a(identityScopeType);

        copyFileDaoConfig = daoConfigMap.get(CopyFileDao.class).a();
        copyFileDaoConfig.a(identityScopeType);

        duplicateFileDaoConfig = daoConfigMap.get(DuplicateFileDao.class).a();
        duplicateFileDaoConfig.a(identityScopeType);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).a();
        favoriteDaoConfig.a(identityScopeType);

        fileDbDaoConfig = daoConfigMap.get(FileDbDao.class).a();
        fileDbDaoConfig.a(identityScopeType);

        fileManagerDaoConfig = daoConfigMap.get(FileManagerDao.class).a();
        fileManagerDaoConfig.a(identityScopeType);

        ftpDaoConfig = daoConfigMap.get(FtpDao.class).a();
        ftpDaoConfig.a(identityScopeType);

        hiddenFileDaoConfig = daoConfigMap.get(HiddenFileDao.class).a();
        hiddenFileDaoConfig.a(identityScopeType);

        mediaFileDaoConfig = daoConfigMap.get(MediaFileDao.class).a();
        mediaFileDaoConfig.a(identityScopeType);

        mostUsedFileDaoConfig = daoConfigMap.get(MostUsedFileDao.class).a();
        mostUsedFileDaoConfig.a(identityScopeType);

        tagDaoConfig = daoConfigMap.get(TagDao.class).a();
        tagDaoConfig.a(identityScopeType);

        trashDaoConfig = daoConfigMap.get(TrashDao.class).a();
        trashDaoConfig.a(identityScopeType);

        wifiFilesDaoConfig = daoConfigMap.get(WifiFilesDao.class).a();
        wifiFilesDaoConfig.a(identityScopeType);

        wifiHistoryDaoConfig = daoConfigMap.get(WifiHistoryDao.class).a();
        wifiHistoryDaoConfig.a(identityScopeType);

        // The DAOs are created only after every config is ready, and each receives this session.
        // CloudSourceInfoDao relies on getCloudDao() for its deep queries.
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

        // Registering maps each entity class to its DAO. Every entity type used through this
        // session needs an entry here.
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
     * Applies the same call to every config created above. A DAO added to the constructor must
     * also be added here.
     */
    public void clear() {
        categoryDaoConfig.c();
        cloudDaoConfig.c();
        cloudSourceInfoDaoConfig.c();
        copyFileDaoConfig.c();
        duplicateFileDaoConfig.c();
        favoriteDaoConfig.c();
        fileDbDaoConfig.c();
        fileManagerDaoConfig.c();
        ftpDaoConfig.c();
        hiddenFileDaoConfig.c();
        mediaFileDaoConfig.c();
        mostUsedFileDaoConfig.c();
        tagDaoConfig.c();
        trashDaoConfig.c();
        wifiFilesDaoConfig.c();
        wifiHistoryDaoConfig.c();
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    /**
     * Also used internally by CloudSourceInfoDao to read the joined CLOUD columns.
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
