/*
 * Opens the app's SQLite file at schema version 4. A fresh database gets the search and login
 * history tables, then runs the same step-by-step upgrade used for existing installs, so both
 * paths end with identical tables.
 */
package com.zenvirix.jiubaihui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public DatabaseHelper(Context context) {
        // This version number must match the upper bound that onCreate passes to onUpgrade, or a
        // fresh install would skip later steps.
        super(context, "youchuangbeike.db", null, 4);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 搜索历史
        db.execSQL("create table t_search_history(id integer primary key autoincrement, "
                + "  type integer, keyWords text )");
        // 登陆历史
        db.execSQL("create table t_login_history(id integer primary key autoincrement, "
                + "  head_image text, "
                + "  nick_name text, "
                + "  user_id text, "
                + "  login_name text,"
                + " login_psw text )");
        // 更新
        onUpgrade(db, 1, 4);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Advances one version at a time, and each step runs the case for the version being left.
        // For example, onCreate's call (1, 4) visits 1, 2 and 3, so only case 3 runs.
        for (; oldVersion < newVersion; oldVersion++) {
            switch (oldVersion) {
                // Moves a version 3 database to version 4 by adding the resumable upload task
                // table and its per-image table. A database already at version 4 never calls
                // onUpgrade, so these tables are not created twice.
                case 3:
                    // 可续传上传数据表
                    db.execSQL("create table t_resuamable_upload ( id integer primary key autoincrement, "
                            + "user_id text,"
                            + "work_sn text, "
                            + "work_name text , "
                            + "type text, "
                            + "module_name text,"
                            + "is_sync text, "
                            + "add_time text,"
                            + "spare_first text, "
                            + "spare_second text, "
                            + "spare_third text)");
                    db.execSQL("create table t_resuamable_upload_img ( id integer primary key autoincrement, "
                            + "task_id text , "
                            + "local_file_path text , "
                            + "net_file_path  text,"
                            + "is_upload text, "
                            + "oss_save_file text,"
                            + "spare_first text, "
                            + "spare_second text, "
                            + "spare_third text)");
                    break;
            }
        }
    }
}
