/*
 * Keeps a per-channel list of user records (uid, user name, role ID, role name, extra params) in
 * an encrypted text file on external storage, along with a separate key-value flag file. A lazily
 * built singleton holds the file names. Callers stage a record with setPendingInfo and then call
 * saveCacheAsync, which on a TaskRunner thread either appends the record or, if asked, rewrites
 * the matching entry. buildCacheEntry writes entries as QkBegin/QkEnd blocks, and getCacheList
 * reads them back line by line. The isSaving flag is shared by the save path and writeCacheContent
 * and stops a new save from being scheduled while one is marked as running.
 */
package com.soltevan.utility;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.soltevan.entity.UserCacheInfo;
import com.soltevan.ex.ExUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息本地文件缓存 Utils
 */
public class UserCacheUtils {
    private static final String SWITCH_FLAG_KEY = "switchToQkGame";
    private static final String LINE_BREAK = "\r\n";
    private static final String TAG = "BaseLib Cu";

    /**
     * Static, and set only when the first instance is built; later getInstance calls ignore their
     * context.
     */
    private static Context appContext = null;
    /**
     * Empty until getInstance builds the instance, then fixed to the UcQkDir folder on external
     * storage. Every file call depends on it, so the methods must be reached through getInstance.
     */
    private static String cacheDir = "";
    private String cacheFileName = "";
    private String flagFileName = "";
    /**
     * Scratch text that getCacheList and saveCacheAsync overwrite whenever they read or build file
     * content; it is not a guaranteed copy of the file.
     */
    private String cacheContent = "";
    /**
     * The staged record that setPendingInfo fills and saveCacheAsync writes. It is never cleared,
     * so fields from earlier calls stay until they are replaced.
     */
    private UserCacheInfo pendingInfo = new UserCacheInfo();
    /**
     * Set to true inside the background task and reset on each exit path of a save, including in
     * writeCacheContent and in the catch of isUidCached.
     */
    private Boolean isSaving = false;

    /**
     * 私有构造函数
     *
     * @param context
     */
    private UserCacheUtils(Context context) {
        appContext = context.getApplicationContext();
        // The names combine the package name and the channel type, so each channel gets its own
        // files: package com.x.y with channel 12 gives com.x.y.qkui.12.txt and
        // com.x.y.qkflag.12.txt.
        cacheFileName = appContext.getPackageName() + ".qkui." + AppConfig.getInstance().getChannelType() + ".txt";
        flagFileName = appContext.getPackageName() + ".qkflag." + AppConfig.getInstance().getChannelType() + ".txt";
    }

    private static volatile UserCacheUtils instance;

    /**
     * 获取本地缓存单例
     *
     * @param context
     * @return
     */
    public static UserCacheUtils getInstance(Context context) {
        // Double-checked locking on the volatile field means only the first successful call builds
        // the instance and sets cacheDir. A null context returns null only while no instance
        // exists yet.
        if (instance == null) {
            synchronized (UserCacheUtils.class) {
                if (instance == null) {
                    if (context == null) {
                        Log.e(TAG, "Context is null");
                        return null;
                    }

                    instance = new UserCacheUtils(context);
                    cacheDir = Environment.getExternalStorageDirectory() + File.separator + "UcQkDir";
                }
            }
        }
        return instance;
    }

    /**
     * 设置待保存的缓存信息（uid、用户名、游戏角色等）
     *
     * @param uid
     * @param userName
     * @param gameRoleID
     * @param gameRoleName
     * @param extraParams
     */
    public final void setPendingInfo(String uid, String userName, String gameRoleID, String gameRoleName, String extraParams) {
        // Nothing is staged without a uid. The other fields are overwritten only when they are
        // non-empty, so passing an empty user name keeps the previous one.
        if (!TextUtils.isEmpty(uid)) {
            pendingInfo.setUid(uid);

            if (!TextUtils.isEmpty(userName)) {
                pendingInfo.setUserName(userName);
            }

            if (!TextUtils.isEmpty(gameRoleID)) {
                pendingInfo.setGameRoleID(gameRoleID);
            }

            if (!TextUtils.isEmpty(gameRoleName)) {
                pendingInfo.setGameRoleName(gameRoleName);
            }

            if (!TextUtils.isEmpty(extraParams)) {
                pendingInfo.setExtraParams(extraParams);
            }
        } else {
            Log.e(TAG, "sci but uid is empty error");
        }
    }

    /**
     * 判断 uid 是否已经缓存
     *
     * @param uid
     * @return
     */
    public final Boolean isUidCached(String uid) {
        try {
            // Both sides are trimmed and stripped of CRLF pairs before comparison, so " 42\r\n"
            // matches a stored 42. A null uid throws inside the try, and the method then returns
            // false.
            String cacheUid = uid.trim().replaceAll(LINE_BREAK, "");
            if (cacheUid != null && !TextUtils.isEmpty(cacheUid)) {
                // A missing or empty cache file gives a null list, the loop is skipped, and the
                // result is false.
                List<UserCacheInfo> cacheList = getCacheList();
                if (cacheList != null && cacheList.size() > 0) {
                    for (UserCacheInfo cacheInfo : cacheList) {
                        String fileUid = cacheInfo.getUid().trim().replaceAll(LINE_BREAK, "");
                        if (fileUid.equals(cacheUid)) {
                            return true;
                        }
                    }
                }
            } else {
                Log.e(TAG, "iue but uid is illegal, return");
                // An empty uid is reported as already cached, which leads callers to skip saving
                // it.
                return true;
            }
        } catch (Exception ex) {
            isSaving = false;
            ExUtils.printThrowableInfo(ex);
        }

        return false;
    }

    /**
     * 获取所有缓存的用户信息列表
     *
     * @return
     */
    public List<UserCacheInfo> getCacheList() {
        List<UserCacheInfo> resultList = null;

        try {
            resultList = new ArrayList<>();
            cacheContent = FileHelper.readFile(cacheDir, cacheFileName);

            // An empty file yields null rather than an empty list, so callers must check for null.
            if (TextUtils.isEmpty(cacheContent)) {
                Log.d(TAG, "gcl return null");
                return null;
            } else {
                // Entries are written with CRLF, so splitting on \n leaves a \r at the end of each
                // line, which the trim calls remove. The Qk prefix check skips the QkBegin and
                // QkEnd lines.
                String[] itemArray = cacheContent.split("\n");
                UserCacheInfo cacheInfo = null;
                String hitStr = "";

                for (String item : itemArray) {
                    if (!item.startsWith("Qk")) {
                        // A uid line starts a new record. Each value is everything after the first
                        // colon, so uid:42:a gives 42:a. Field lines that appear before any uid
                        // line are ignored.
                        if (item.startsWith("uid")) {
                            cacheInfo = new UserCacheInfo();
                            hitStr = item.substring(item.indexOf(":") + 1, item.length());
                            cacheInfo.setUid(hitStr.trim().replaceAll(LINE_BREAK, ""));
                        } else if (item.startsWith("userName")) {
                            if (cacheInfo != null) {
                                hitStr = item.substring(item.indexOf(":") + 1, item.length());
                                cacheInfo.setUserName(hitStr.trim().replaceAll(LINE_BREAK, ""));
                            }
                        } else if (item.startsWith("gameRoleID")) {
                            if (cacheInfo != null) {
                                hitStr = item.substring(item.indexOf(":") + 1, item.length());
                                cacheInfo.setGameRoleID(hitStr.trim().replaceAll(LINE_BREAK, ""));
                            }
                        } else if (item.startsWith("gameRoleName")) {
                            if (cacheInfo != null) {
                                hitStr = item.substring(item.indexOf(":") + 1, item.length());
                                cacheInfo.setGameRoleName(hitStr.trim().replaceAll(LINE_BREAK, ""));
                            }
                        } else if (item.startsWith("extraParams")) {
                            // The extraParams line is what adds a record to the list, so a block
                            // without one is never returned.
                            if (cacheInfo != null) {
                                hitStr = item.substring(item.indexOf(":") + 1, item.length());
                                cacheInfo.setExtraParams(hitStr.trim().replaceAll(LINE_BREAK, ""));
                                resultList.add(cacheInfo);
                                cacheInfo = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse error returns null, just as an empty file does.
            ExUtils.printThrowableInfo(e);
            return null;
        }

        return resultList;
    }

    /**
     * 异步保存缓存信息
     * 此方法调用后会在另一线程执行保存操作。包括以下三个步骤
     * 1、判断当前缓存文件是否存在此条用户记录，如果存在不保存。
     * 2、使用密钥对用户记录加密
     * 3、将加密后的用户记录通过 UTF-8 编码写到 txt 文件中
     *
     * @param isOverlap 如果用户记录已存在，是否覆盖
     */
    public final void saveCacheAsync(Boolean isOverlap) {
        // A call made while isSaving is true is dropped without being queued, so the staged record
        // waits for a later call.
        if (!isSaving) {
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        isSaving = true;
                        if (TextUtils.isEmpty(pendingInfo.getUid())) {
                            isSaving = false;
                            return;
                        } else {
                            if (!isUidCached(pendingInfo.getUid())) { // 缓存中没有，执行保存
                                // Append path: the current content is read, the file is deleted,
                                // and the new block is added after a CRLF. writeCacheContent then
                                // encrypts and writes the combined text in one piece and clears
                                // isSaving.
                                cacheContent = FileHelper.readFile(cacheDir, cacheFileName); // 读取当前已缓存信息
                                FileHelper.deleteFile(cacheDir, cacheFileName); // 删除当前已缓存文件
                                // 把 pendingInfo 加入缓存
                                String contentForCache = buildCacheEntry(pendingInfo.getUid(), pendingInfo.getUserName(),
                                        pendingInfo.getGameRoleID(), pendingInfo.getGameRoleName(), pendingInfo.getExtraParams());
                                cacheContent = cacheContent + LINE_BREAK + contentForCache;
                                writeCacheContent(cacheContent);
                            } else { // 缓存中已存在，仅当要求覆盖时才执行
                                // Overwrite path: the cache is parsed, the first entry with the
                                // same normalized uid takes the staged user name, role ID, role
                                // name and extra params, and the whole list is rewritten. If
                                // isOverlap is false or no entry matches, nothing is written.
                                if (isOverlap) {
                                    // 执行覆盖操作
                                    String cacheUid = pendingInfo.getUid().trim().replaceAll(LINE_BREAK, "");
                                    List<UserCacheInfo> resultList = getCacheList();
                                    UserCacheInfo pendingCache = null;
                                    for (UserCacheInfo cacheInfo : resultList) {
                                        String tmpUid = cacheInfo.getUid().trim().replaceAll(LINE_BREAK, "");
                                        if (tmpUid.equals(cacheUid)) {
                                            pendingCache = cacheInfo;
                                            break;
                                        }
                                    }
                                    if (pendingCache != null) {
                                        pendingCache.setUserName(pendingInfo.getUserName());
                                        pendingCache.setGameRoleID(pendingInfo.getGameRoleID());
                                        pendingCache.setGameRoleName(pendingInfo.getGameRoleName());
                                        pendingCache.setExtraParams(pendingInfo.getExtraParams());
                                        saveCacheList2Internal(resultList);
                                        isSaving = false;
                                        return;
                                    }
                                }

                                isSaving = false;
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure clears isSaving so that later saves can be scheduled.
                        isSaving = false;
                        ExUtils.printThrowableInfo(ex);
                    }
                }
            });
        }
    }

    /**
     * 保存缓存列表（用来一次性保存多条数据）
     *
     * @param cacheList
     */
    public void saveCacheList2Internal(List<UserCacheInfo> cacheList) {
        // An empty list leaves the file untouched; otherwise the file is deleted and every entry
        // is rebuilt, each preceded by a CRLF, and written at once. A null list throws to the
        // caller.
        if (cacheList.size() > 0) {
            FileHelper.deleteFile(cacheDir, cacheFileName);
            String finalContent = "";

            for (UserCacheInfo cacheInfo : cacheList) {
                String contentForCache = buildCacheEntry(cacheInfo.getUid(), cacheInfo.getUserName(),
                        cacheInfo.getGameRoleID(), cacheInfo.getGameRoleName(), cacheInfo.getExtraParams());
                finalContent = finalContent + LINE_BREAK + contentForCache;
            }

            writeCacheContent(finalContent);
        }
    }

    /**
     * 写缓存内容
     *
     * @param contentForCache
     */
    public final void writeCacheContent(String contentForCache) {
        try {
            // The file is opened in append mode, but both callers in this class delete it first,
            // so it ends up holding only this content. The whole string is encrypted with the
            // KeyHelper key as one unit and written as UTF-8 bytes.
            File cacheFile = FileHelper.createFile(cacheDir, cacheFileName);
            FileOutputStream fos = new FileOutputStream(cacheFile, true);
            contentForCache = CryptoHelper.encrypt(contentForCache, KeyHelper.getKey());
            fos.write(contentForCache.getBytes("UTF-8"));
            fos.close();
            isSaving = false;
        } catch (Exception ex) {
            isSaving = false;
            ExUtils.printThrowableInfo(ex);
        }
    }

    /**
     * 根据参数产生缓存条
     *
     * @param uid
     * @param userName
     * @param gameRoleID
     * @param gameRoleName
     * @param extraParams
     * @return
     */
    public static String buildCacheEntry(String uid, String userName, String gameRoleID, String gameRoleName,
                                         String extraParams) {
        // For uid 42, user bob, role 7, role name Ann and params x, the block is QkBegin, uid:42,
        // userName:bob, gameRoleID:7, gameRoleName:Ann, extraParams:x, QkEnd, with each line ended
        // by CRLF. A null field is written as the text null, and getCacheList reads it back as
        // that string.
        StringBuilder sb = new StringBuilder();
        sb.append("QkBegin" + LINE_BREAK);
        sb.append("uid" + ":" + uid).append(LINE_BREAK);
        sb.append("userName" + ":" + userName).append(LINE_BREAK);
        sb.append("gameRoleID" + ":" + gameRoleID).append(LINE_BREAK);
        sb.append("gameRoleName" + ":" + gameRoleName).append(LINE_BREAK);
        sb.append("extraParams" + ":" + extraParams).append(LINE_BREAK);
        sb.append("QkEnd" + LINE_BREAK);
        return sb.toString();
    }

    /**
     * 获取切换渠道标识（未设置时为 "0"）
     *
     * @return
     */
    public final String getSwitchFlag() {
        String value = FileHelper.readValue(cacheDir, flagFileName, SWITCH_FLAG_KEY);
        // TextUtils.isEmpty treats null and empty the same way, so a missing file or key gives
        // "0".
        value = TextUtils.isEmpty(value) ? "0" : value;
        return value;
    }

    /**
     * 设置切换渠道标识
     *
     * @param switchToQuickGame
     */
    public final void setSwitchFlag(String switchToQuickGame) {
        // Stored under the switchToQkGame key in the per-channel flag file, which is the same key
        // getSwitchFlag reads.
        FileHelper.writeValue(cacheDir, flagFileName, SWITCH_FLAG_KEY, switchToQuickGame);
    }
}
