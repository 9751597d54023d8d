/*
 * Stores and queries saved documents in two SQLite tables: joke_favorite when the data type is 10,
 * recommend_docs otherwise. saveDoc and saveDocs write with replace, so a document with an
 * existing docid overwrites its row, while deleteDoc and the clear methods remove rows. Reads flow
 * from searchDocs, which returns a cursor ordered by createTime newest first, to getDocs, which
 * pages through it, to parseDoc, which builds one NewsItem2 per row. Methods that touch the
 * database get their handle from AppDataStore and skip the work, or return null, when it is null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DocumentDao {
    
    /**
     * parseDoc reads by position, so this order is fixed. Indexes 0–10 match jokeColumns, but
     * index 11 is createTime here and summary there.
     */
    private static final String[] recommendColumns = new String[] {
        "docid", "title", "date", "source", "image", "comment_count", "like_count", "is_like",
        "dtype", "mediaType", "url", "createTime",  "_id"
    };
  
    private static final String[] jokeColumns = new String[] {
        "docid", "title", "date", "source", "image", "comment_count", "like_count", "is_like",
        "dtype", "mediaType", "url", "summary", "createTime", "_id"
    };
  
    public DocumentDao() {}
    
    public static void clearAll()     {
        clearRecommendDocs();
        clearJokeFavorites();
    }
  
  
    public static void clearRecommendDocs()
    {
        SQLiteDatabase wdb = AppDataStore.getWritableDb();
        if (wdb != null)
            try {
                wdb.execSQL("delete from recommend_docs");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
    }
  
    public static void clearJokeFavorites()
    {
     SQLiteDatabase wdb = AppDataStore.getWritableDb();
    if (wdb != null) {
      try {
        wdb.execSQL("delete from joke_favorite");
      }
      catch (SQLiteException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * The data type picks the table: 10 goes to joke_favorite together with its summary, anything
   * else to recommend_docs. createTime is stamped with the current local time string on each save.
   * A Boolean in ContentValues is stored by SQLite as 1 or 0, which parseDoc reads back as
   * getInt(7) == 1.
   */
  public static void saveDoc(NewsItem2 doc)  {
    SQLiteDatabase wdb = AppDataStore.getWritableDb();
    
    if (wdb != null)
    {
      ContentValues values = new ContentValues();
      values.put("docid", doc.docId);
      values.put("title", doc.title);
      values.put("comment_count", Integer.valueOf(doc.commentCount));
      values.put("date", doc.date);
      values.put("source", doc.source);
      values.put("image", doc.image);
      values.put("like_count", Integer.valueOf(doc.likeCount));
      values.put("is_like", Boolean.valueOf(doc.isLiked));
      values.put("createTime", TimeUtils.getLocalTimeString());
      values.put("mediaType", Integer.valueOf(doc.moreType));
      values.put("url", doc.url);
      values.put("dtype", Integer.valueOf(doc.dataType));
      if (doc.dataType == 10) {
        values.put("summary", doc.summary);
        // replace depends on the unique docid index: an existing row with the same docid is
        // deleted and the new one inserted.
        wdb.replace("joke_favorite", null, values);
      }
      else {
        wdb.replace("recommend_docs", null, values);
      }
    }
  }
  
  public static void deleteDoc(String docId, int dataType) {
    SQLiteDatabase wdb = AppDataStore.getWritableDb();
    if (wdb != null)
    {
      String tableName = dataType == 10 ? "joke_favorite" : "recommend_docs";
      // Only the table name is formatted into the SQL, and it is one of two fixed literals; the
      // docid is bound as a parameter.
      String sql = String.format("delete from %s where %s = ?", new Object[] { tableName, "docid" });
      try {
        wdb.execSQL(sql, new Object[] { docId });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Returns a cursor the caller must close, or null when no readable database is available. A null
   * or empty query returns every row of the chosen table.
   */
  public static Cursor searchDocs(String queryText, int dataType) {
    SQLiteDatabase rdb = AppDataStore.getReadableDb();
    Cursor cursor = null;
    if (rdb != null) {
      String tableName = null;
      String[] columns = null;
      if (dataType == 10) {
        tableName = "joke_favorite";
        columns = jokeColumns;
      }
      else {
        tableName = "recommend_docs";
        columns = recommendColumns;
      }
      
      String where = null;
      String[] whereArgs = null;
      
      if (queryText != null) {
        if (!queryText.equals(""))
        {
          // Example: "cat  dog" splits into "cat", "", "dog". The loop keeps "cat" and "dog", and
          // the filter becomes "title LIKE ? AND title LIKE ?" with arguments "%cat%" and "%dog%".
          // Every term must therefore appear in the title, or in the summary for type 10.
          String[] queryTerms = TextUtils.split(queryText, " ");
          List selectedTerms = new ArrayList();
          
          String[] termArray;
          int j = (termArray = queryTerms).length; for (int i = 0; i < j; i++) { String word = termArray[i];
          
            String trimmed = word.trim();
            if (!trimmed.equals("")) {
              selectedTerms.add(trimmed);
            }
          }
          // If the text held only spaces, no terms survive, where stays null and all rows are
          // returned.
          if (!selectedTerms.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            List args = new ArrayList();
            
            for (int i = 0; i < selectedTerms.size(); i++) {
              if (i != selectedTerms.size() - 1)
              {
                if (dataType == 10) {
                  sb.append("summary LIKE ? AND ");
                }
                else
                {
                  sb.append("title LIKE ? AND ");
                }
              }
              else if (dataType == 10) {
                sb.append("summary LIKE ?");
              }
              else {
                sb.append("title LIKE ?");
              }
              args.add("%" + (String)selectedTerms.get(i) + "%");
            }
            where = sb.toString();
            whereArgs = new String[args.size()];
            args.toArray(whereArgs);
          }
        }
      }
      // Both branches run the same query; only the table and columns chosen above differ.
      if (dataType == 10) {
        cursor = rdb.query(tableName, columns, where, whereArgs, null, null, "createTime DESC");
      }
      else
      {
        cursor = rdb.query(tableName, columns, where, whereArgs, null, null, "createTime DESC");
      }
      
    }
    return cursor;
  }
  
  /**
   * Paging happens in memory: the whole filtered cursor is opened and the first offset rows are
   * stepped over. Example: offset 20 and limit 10 skip rows 0–19 and return rows 20–29, or fewer
   * if the cursor ends first. A limit of 0 or below returns an empty list.
   */
  public static LinkedList<NewsItem2> getDocs(String queryText, int offset, int limit, int dataType) {
    int skipped = 0;
    int counted = 0;
    Cursor cursor = searchDocs(queryText, dataType);
    LinkedList docs = new LinkedList();
    if ((cursor != null) && (!cursor.isClosed()) && (cursor.moveToFirst())) {
      for (; (cursor.isAfterLast() == false) && (counted < limit); cursor.moveToNext()) {
        if (skipped < offset) {
          skipped++;
        }
        else
        {
          docs.add(parseDoc(cursor));
          counted++;
        }
      }
    }
    // The cursor is closed here on every path, so callers receive only the detached list.
    if ((cursor != null) && (!cursor.isClosed())) {
      cursor.close();
    }
    return docs;
  }
  
  /**
   * Returns null unless the cursor sits on a row. Fields are read by position, so the cursor must
   * follow the recommendColumns or jokeColumns order.
   */
  public static NewsItem2 parseDoc(Cursor cursor) {
    NewsItem2 doc = null;
    if ((cursor != null) && (!cursor.isAfterLast()) && (!cursor.isBeforeFirst())) {
      doc = new NewsItem2();
      doc.docId = cursor.getString(0);
      doc.title = cursor.getString(1);
      doc.date = cursor.getString(2);
      doc.source = cursor.getString(3);
      doc.image = cursor.getString(4);
      doc.commentCount = cursor.getInt(5);
      doc.likeCount = cursor.getInt(6);
      doc.isLiked = (cursor.getInt(7) == 1);
      doc.dataType = cursor.getInt(8);
      doc.moreType = cursor.getInt(9);
      doc.url = cursor.getString(10);
      if (doc.dataType == 10) {
        doc.summary = cursor.getString(11);
      }
      // Normalises the type: 0, 10 and 20 are kept, and any other stored dtype, such as 5, becomes
      // 1.
      if ((doc.dataType != 10) && (doc.dataType != 20) && (doc.dataType != 0)) {
        doc.dataType = 1;
      }
    }
    
    return doc;
  }
  
  /**
   * Batch form of saveDoc for DocEntry objects, with all writes inside one transaction. Unlike
   * saveDoc, it keeps each entry's own createTime instead of stamping the current time.
   */
  public static void saveDocs(LinkedList<DocEntry> docs) {
    SQLiteDatabase wdb = AppDataStore.getWritableDb();
    if (wdb != null)
    {
      try {
        wdb.beginTransaction();
        wdb.setTransactionSuccessful();
        Iterator docIt = docs.iterator();
        
        while (docIt.hasNext()) {
          DocEntry doc = (DocEntry)docIt.next();
          ContentValues values = new ContentValues();
          values.put("docid", doc.docId);
          values.put("title", doc.title);
          values.put("comment_count", Integer.valueOf(doc.commentCount));
          values.put("date", doc.date);
          values.put("source", doc.source);
          values.put("image", doc.image);
          values.put("like_count", Integer.valueOf(doc.likeCount));
          values.put("is_like", Boolean.valueOf(doc.isLiked));
          values.put("createTime", doc.createTime);
          values.put("mediaType", Integer.valueOf(doc.moreType));
          values.put("url", doc.url);
          values.put("dtype", Integer.valueOf(doc.dataType));
          if (doc.dataType == 10) {
            values.put("summary", doc.summary);
            wdb.replace("joke_favorite", null, values);
          }
          else {
            wdb.replace("recommend_docs", null, values);
          }
        }
        wdb.endTransaction();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
