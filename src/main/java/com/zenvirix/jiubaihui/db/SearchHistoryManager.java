/*
 * Keeps per-type search keyword history in the t_search_history table through a lazily created
 * singleton. Every public method is synchronized on the one instance. Each one opens a database
 * from the shared DatabaseHelper, does its work and closes the database before returning, so calls
 * never overlap on the same connection.
 */
package com.zenvirix.jiubaihui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录管理器
 */
public final class SearchHistoryManager {
    private static SearchHistoryManager instance = null;
    private static DatabaseHelper dbHelper;

    private SearchHistoryManager() {

    }

    /**
     * Only the first call's context builds the DatabaseHelper; contexts passed on later calls are
     * ignored.
     */
    public static synchronized SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryManager();
            dbHelper = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * 添加一条历史记录
     */
    public final synchronized void saveKeyword(String keyWord, String type) {
        // Null or empty keywords are dropped without touching the database.
        if (!TextUtils.isEmpty(keyWord)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("t_search_history", null, "keyWords = ? and type = ?",
                    new String[]{keyWord, type}, null, null, null);
            ContentValues values = new ContentValues();
            values.put("keyWords", keyWord);
            values.put("type", type);
            // An existing keyWords/type pair is rewritten with the same values instead of being
            // inserted again, so this method stores each pair at most once.
            if (cursor.getCount() > 0) {
                db.update("t_search_history", values, "keyWords = ? and type = ?", new String[]{keyWord,
                        type});
            } else {
                db.insert("t_search_history", null, values);
            }
            cursor.close();
            db.close();
        }
    }

    /**
     * 获取某一类型的全部历史记录
     */
    public final synchronized List<String> loadKeywords(String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No ORDER BY is given, so keywords come back in whatever order SQLite returns the rows;
        // an unknown type yields an empty list.
        Cursor cursor = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);

        List<String> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String keyword = cursor.getString(cursor.getColumnIndex("keyWords"));
                list.add(keyword);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 删除某一类型的全部历史记录
     */
    public final synchronized void deleteByType(String type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("t_search_history", null, "type = ?", new String[]{type}, null, null, null);
        // Deletes only when the query found rows; with none, it just closes the cursor and the
        // database.
        if (cursor.getCount() > 0) {
            db.delete("t_search_history", "type = ?", new String[]{type});
        }
        cursor.close();
        db.close();
    }

    /**
     * 删除历史记录
     */
    public final synchronized void deleteKeyword(String keyword, String type) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("t_search_history", "keyWords = ? and type = ?", new String[]{keyword, type});
        db.close();

    }
}
