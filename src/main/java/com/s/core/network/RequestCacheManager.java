/*
 * Stores requests in a SQLite table as JSON rows, keyed by request id, with a retry count and
 * creation time, and replays them later. init() must run first; until then, writes return false
 * and loads return an empty list. retryPendingRequests() loads rows oldest first and sends each
 * through RequestDispatcher with its own callback. On success the row is deleted; on failure the
 * count is raised until maxRetries, then the row is dropped. Database access is serialized on one
 * lock object.
 */
package com.s.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求缓存管理器
 * 管理缓存请求的增删改查及重试
 */
public final class RequestCacheManager {

    private static final String TAG = "YGRequestCacheManager";

    /**
     * volatile is needed for the double-checked locking in getInstance() to publish a fully built
     * instance.
     */
    private volatile static RequestCacheManager instance;

    private SQLiteOpenHelper dbHelper;
    private final Object lock = new Object();
    
    // 最大重试次数
    private int maxRetries = 5;

    private RequestCacheManager() {
        // 私有构造，防止外部直接实例化
    }

    public static RequestCacheManager getInstance() {
        if (instance == null) {
            synchronized (RequestCacheManager.class) {
                if (instance == null) {
                    instance = new RequestCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查数据库是否可用
     */
    private boolean isDatabaseAvailable() {
        // Every public operation goes through this check, so calling it before init() degrades to
        // false or empty results instead of throwing.
        if (dbHelper == null) {
            Log.w(TAG, "缓存管理器未初始化，请先调用init()");
            return false;
        }
        
        try {
            // 尝试获取只读数据库实例来测试可用性
            return dbHelper.getReadableDatabase() != null;
        } catch (Exception e) {
            Log.e(TAG, "数据库不可用: " + e.getMessage());
            return false;
        }
    }

    /**
     * 重试本地缓存中的请求
     * 流程：加载缓存 -> 逐个重试
     */
    public void retryPendingRequests() {
        List<CachedRequest> cachedRequests = loadCachedRequests();

        if (cachedRequests.isEmpty()) {
            Log.d(TAG, "没有需要重试的缓存请求");
            return;
        }

        Log.d(TAG, "开始重试 " + cachedRequests.size() + " 个缓存请求");

        // Each dispatch returns without waiting for its result; row updates happen later, inside
        // the callbacks.
        for (CachedRequest cachedRequest : cachedRequests) {
            retryRequest(cachedRequest);
        }
    }

    /**
     * 初始化缓存管理器
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context不能为null");
        }

        synchronized (lock) {
            // Only the first init() creates the helper; later calls, even with another context,
            // change nothing.
            if (dbHelper == null) {
                dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "yg_request_cache.db", null, 2) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        createTable(db);
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        // 简单处理：删除旧表重建
                        db.execSQL("DROP TABLE IF EXISTS request_cache");
                        createTable(db);
                    }
                };
            }
        }
    }

    /**
     * 创建缓存表
     */
    private void createTable(SQLiteDatabase db) {
        String createTableSQL = "CREATE TABLE IF NOT EXISTS request_cache (" +
                "req_id TEXT PRIMARY KEY, " +
                "request_json TEXT NOT NULL, " +
                "retry_count INTEGER DEFAULT 0, " +
                "created_at INTEGER NOT NULL" +
                ")";
        db.execSQL(createTableSQL);
    }

    /**
     * 添加请求到缓存
     */
    public boolean addRequest(CachedRequest request) {
        if (!isDatabaseAvailable() || request == null) {
            return false;
        }

        synchronized (lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("req_id", request.getReqId());
                values.put("request_json", request.toJson());
                values.put("retry_count", 0);
                values.put("created_at", System.currentTimeMillis());
                // With CONFLICT_IGNORE, a duplicate reqId keeps the existing row and its retry
                // count; insert returns -1, so this method returns false.
                return db.insertWithOnConflict("request_cache", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
            } catch (Exception e) {
                Log.e(TAG, "添加缓存请求失败: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * 移除缓存中的请求
     */
    public boolean removeRequest(String reqId) {
        if (!isDatabaseAvailable() || reqId == null) {
            return false;
        }

        synchronized (lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String whereClause = "req_id = ?";
                String[] whereArgs = {reqId};

                int deleted = db.delete("request_cache", whereClause, whereArgs);
                // False when no row had that id, as well as on error.
                return deleted > 0;
            } catch (Exception e) {
                Log.e(TAG, "移除缓存请求失败: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * 更新缓存请求的重试次数
     */
    public boolean updateRetryCount(String reqId, int retryCount) {
        if (!isDatabaseAvailable() || reqId == null) {
            return false;
        }

        synchronized (lock) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Stores the given value as-is; callers must pass the already incremented count.
                values.put("retry_count", retryCount);

                String whereClause = "req_id = ?";
                String[] whereArgs = {reqId};

                int updated = db.update("request_cache", values, whereClause, whereArgs);
                return updated > 0;
            } catch (Exception e) {
                Log.e(TAG, "更新重试次数失败: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * 加载缓存中的请求
     */
    public List<CachedRequest> loadCachedRequests() {
        List<CachedRequest> cachedRequests = new ArrayList<>();

        if (!isDatabaseAvailable()) {
            return cachedRequests;
        }

        synchronized (lock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Oldest first, so retries replay requests in the order they were cached.
                String orderBy = "created_at ASC";

                cursor = db.query("request_cache", null, null, null, null, null, orderBy);

                while (cursor.moveToNext()) {
                    String requestJson = cursor.getString(cursor.getColumnIndexOrThrow("request_json"));
                    // Rows for which fromJson returns null are skipped but stay in the table.
                    CachedRequest cachedRequest = CachedRequest.fromJson(requestJson);

                    if (cachedRequest != null) {
                        // The database column, not the JSON, supplies the retry count used by the
                        // failure callback.
                        cachedRequest.setRetryCount(cursor.getInt(cursor.getColumnIndexOrThrow("retry_count")));
                        cachedRequests.add(cachedRequest);
                    }
                }
            } catch (Exception e) {
                // An error partway through returns whatever rows were read before it.
                Log.e(TAG, "获取缓存请求失败: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return cachedRequests;
    }

    /**
     * 重试单个请求 - 使用RequestDispatcher
     */
    public void retryRequest(final CachedRequest cachedRequest) {
        if (cachedRequest == null) {
            return;
        }

        // Called before a new callback is attached, so the retry starts from a released object
        // with only the callback set below.
        cachedRequest.release();

        // 设置重试回调
        cachedRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // 请求成功，从缓存中移除
                removeRequest(cachedRequest.getReqId());
                Log.d(TAG, "缓存请求重试成功，已移除: " + cachedRequest.getReqId());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // 请求失败，更新重试次数
                int newRetryCount = cachedRequest.getRetryCount() + 1;
                if (newRetryCount >= maxRetries) {
                    // 达到最大重试次数，移除请求
                    removeRequest(cachedRequest.getReqId());
                    Log.w(TAG, "缓存请求达到最大重试次数，已移除: " + cachedRequest.getReqId());
                } else {
                    // 更新重试次数
                    updateRetryCount(cachedRequest.getReqId(), newRetryCount);
                    Log.d(TAG, "缓存请求重试失败，当前次数: " + newRetryCount + ", ID: " + cachedRequest.getReqId());
                }
            }
        });

        // 使用RequestDispatcher执行重试
        RequestDispatcher.dispatch(cachedRequest);
    }

}
