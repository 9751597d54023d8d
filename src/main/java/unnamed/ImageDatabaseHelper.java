/*
 * Defines a separate image cache database at version 2, holding one table of image blobs keyed by
 * a unique image_hash. Any version change, up or down, drops the table and recreates it empty,
 * which discards every cached image.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = ImageDatabaseHelper.class.getSimpleName();
    private static final int DATABASE_VERSION = 2;
    public ImageDatabaseHelper(Context context)  {
        super(context, StoragePaths.getDbFilePath("image.db"), null, DATABASE_VERSION);
    }
    
    public void onCreate(SQLiteDatabase database) {
        try
        {
          database.execSQL("CREATE TABLE image (_id INTEGER PRIMARY KEY AUTOINCREMENT,image_hash TEXT,size INTEGER,date INTEGER,data blob )");

          // The unique index on image_hash means a second image with the same hash conflicts with,
          // or replaces, the first instead of being stored twice.
          database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS image_table_index  ON image( image_hash )");
        } catch (SQLException e) {
          e.printStackTrace();
          Logger2.log(TAG, "create table failed.");
        }
    }
    
      public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer)
      {
        onUpgrade(db, oldVer, newVer);
      }
    
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer)
    {
        db.execSQL("DROP TABLE IF EXISTS image");
        onCreate(db);
    }
}
