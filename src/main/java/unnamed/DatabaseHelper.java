/*
 * Defines the schema of the main SQLite database, the file hipu.db at version 35, and how it is
 * rebuilt. SQLiteOpenHelper calls onCreate on first open, which creates fifteen tables and twelve
 * unique indexes. DocumentDao and FeedbackDao use the recommend_docs, joke_favorite and
 * feedback_message tables by name, through handles they get from AppDataStore. Any version
 * mismatch, upward or downward, goes through onUpgrade. That method resets two sync timestamps,
 * drops every table and calls onCreate again, so stored data is discarded rather than migrated.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper  {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Changing this number makes the next open run onUpgrade or onDowngrade, and both wipe every
     * table. For example, moving from 35 to 36 loses all cached documents, feedback messages and
     * pending operations.
     */
    private static final int DATABASE_VERSION = 35;
    public DatabaseHelper(Context context) {
        // A bare file name is passed, so the framework places the file in the app's default
        // database directory. No CursorFactory is given, so default cursors are used.
        super(context, "hipu.db", null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // All statements share one try block. If one throws, the later tables and indexes are not
        // created, and the exception is logged instead of propagating out of onCreate.
        try {
            db.execSQL("CREATE TABLE doc_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT,docid TEXT,title TEXT,category TEXT,comment_count INTEGER,url TEXT,date TEXT,source TEXT,like_count INTEGER,is_like INTEGER,is_favorite INTEGER,image TEXT,summary TEXT )");
            db.execSQL("CREATE TABLE doc_content (_id INTEGER PRIMARY KEY AUTOINCREMENT,docid TEXT,related_news TEXT,recommend_channels TEXT,extend1 INTEGER,extend2 TEXT,extend3 TEXT,content blob,url TEXT,mediaType INTEGER,web_content blob)");
            db.execSQL("CREATE TABLE recommend_docs (_id INTEGER PRIMARY KEY AUTOINCREMENT,docid TEXT,comment_count INTEGER,title TEXT,date TEXT,source TEXT,like_count INTEGER,is_like INTEGER,image TEXT,createTime TEXT,mediaType INTEGER,url TEXT,dtype INTEGER )");
            db.execSQL("CREATE TABLE pending_operation (_id INTEGER PRIMARY KEY AUTOINCREMENT,operation TEXT,request_url TEXT,post_params TEXT,date INTEGER,retry INTEGER,extension1 TEXT,extension2 INTEGER )");
            db.execSQL("CREATE TABLE splash_screens (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,aid INTEGER,start_time INTEGER,end_time INTEGER,duration INTEGER,frequency INTEGER,interval INTEGER,max INTEGER,image_url TEXT,image TEXT,click_url TEXT,report INTEGER,type INTEGER,is_valid INTEGER,display_count INTEGER,adsfrom TEXT,channel_id TEXT,channel_name TEXT,channel_type TEXT,docid TEXT )");
            // AppDataStore also keeps each splash's event id, tracking id and extra.
            db.execSQL("ALTER TABLE splash_screens ADD COLUMN eid TEXT");
            db.execSQL("ALTER TABLE splash_screens ADD COLUMN tid TEXT");
            db.execSQL("ALTER TABLE splash_screens ADD COLUMN ex TEXT");
            db.execSQL("CREATE TABLE advertisement (_id INTEGER PRIMARY KEY AUTOINCREMENT,aid INTEGER,eid TEXT,tid TEXT,net TEXT,event TEXT,time INTEGER,template INTEGER,packageName TEXT,download_id INTEGER,report_event INTEGER,adsfrom TEXT,ex TEXT )");
            // history_docs and topic_vote enforce docid uniqueness in the column definition rather
            // than through a separate index, so a second row with the same docid conflicts.
            db.execSQL("CREATE TABLE history_docs (_id INTEGER PRIMARY KEY AUTOINCREMENT,docid TEXT not null unique,comment_count INTEGER,title TEXT,date TEXT,source TEXT,like_count INTEGER,is_like INTEGER,image TEXT,createTime TEXT,mediaType INTEGER,url TEXT,dtype INTEGER )");
            db.execSQL("CREATE TABLE joke_favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT,docid TEXT,comment_count INTEGER,title TEXT,date TEXT,source TEXT,like_count INTEGER,is_like INTEGER,image TEXT,createTime TEXT,mediaType INTEGER,url TEXT,dtype INTEGER,summary TEXT )");
            db.execSQL("CREATE TABLE topic_vote (_id INTEGER PRIMARY KEY AUTOINCREMENT,docid TEXT not null unique,vote_value INTEGER,vote_count INTEGER )");
            db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT,messageId TEXT not null unique,message TEXT,status INTEGER,ext1 TEXT,ext2 TEXT )");
            db.execSQL("CREATE TABLE notices (_id INTEGER PRIMARY KEY AUTOINCREMENT,noticeID TEXT not null unique,notice TEXT,type INTEGER,date INTEGER,userID TEXT,status INTEGER,ext1 TEXT,ext2 TEXT )");
            db.execSQL("CREATE TABLE prefetch_docs (_id INTEGER PRIMARY KEY AUTOINCREMENT,docid TEXT,comment_count INTEGER,title TEXT,date TEXT,source TEXT,like_count INTEGER,is_like INTEGER,image TEXT,mediaType INTEGER,url TEXT,dtype INTEGER,image_urls TEXT,has_content INTEGER,has_image INTEGER,is_read INTEGER)");
            // comment_up and thumb_up declare their keys unique in the column and also get unique
            // indexes below.
            db.execSQL("CREATE TABLE comment_up (_id INTEGER PRIMARY KEY AUTOINCREMENT,doc_id TEXT,comment_id TEXT not null unique)" );
            db.execSQL("CREATE TABLE thumb_up (_id INTEGER PRIMARY KEY AUTOINCREMENT,doc_id TEXT not null unique,thumb INTEGER)" );
            db.execSQL("CREATE TABLE feedback_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,date TEXT,userid TEXT,profile TEXT,nickname TEXT,image TEXT,text TEXT,msgid TEXT not null unique )" );
            // These unique indexes make the DAOs' replace() calls act as upserts. For example,
            // saving docid "a1" when it is already in recommend_docs deletes the old row and
            // inserts a new one with a fresh _id.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS doc_meta_data_index  ON doc_meta( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS doc_content_index  ON doc_content( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS recommend_docs_index  ON recommend_docs( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS pending_opt_index  ON pending_operation( _id )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS splash_index  ON splash_screens( id )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS advertisement_index  ON advertisement( download_id )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS joke_favorite_docs_index  ON joke_favorite( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS message_index  ON messages( messageId )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS noitce_index  ON notices( noticeID )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS prefetch_docs_index  ON prefetch_docs( docid )");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS comment_up_index  ON comment_up( comment_id )" );
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS article_thumb_index  ON thumb_up( doc_id )" );
            return;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger2.log(TAG, "create table failed.");
        }
    }

    /**
     * Downgrades reuse the upgrade path. SQLiteOpenHelper's default onDowngrade throws, so without
     * this override a lower version number would fail to open instead of rebuilding.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)     {
        onUpgrade(db, oldVersion, newVersion);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)   {
        // Resets the last-sync times that SyncRunnable stores under keys 1 and 10 to zero. This
        // happens before any DROP, so the reset holds even if a later statement throws.
        SyncRunnable.setLastSyncTime(0L, 1);
        SyncRunnable.setLastSyncTime(0L, 10);
        // Every table that onCreate creates is dropped here, and IF EXISTS covers schemas that
        // lacked some of them. A table added to onCreate must also be added to this list, or its
        // CREATE TABLE fails on upgrade and onCreate's catch skips the rest.
        db.execSQL("DROP TABLE IF EXISTS doc_meta");
        db.execSQL("DROP TABLE IF EXISTS doc_content");
        db.execSQL("DROP TABLE IF EXISTS recommend_docs");
        db.execSQL("DROP TABLE IF EXISTS pending_operation");
        db.execSQL("DROP TABLE IF EXISTS splash_screens");
        db.execSQL("DROP TABLE IF EXISTS advertisement");
        db.execSQL("DROP TABLE IF EXISTS history_docs");
        db.execSQL("DROP TABLE IF EXISTS joke_favorite");
        db.execSQL("DROP TABLE IF EXISTS topic_vote");
        db.execSQL("DROP TABLE IF EXISTS prefetch_docs");
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS notices");
        db.execSQL("DROP TABLE IF EXISTS comment_up");
        db.execSQL("DROP TABLE IF EXISTS thumb_up" );
        db.execSQL("DROP TABLE IF EXISTS feedback_message" );
        // Rebuilds the schema from scratch. oldVersion and newVersion are never consulted, so
        // every version jump is handled the same way.
        onCreate(db);
    }
}
