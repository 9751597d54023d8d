package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.wellatro.kepu.widget.WidgetContentProvide;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/*
 * RemoteViewFactory implementation for our widget
 */
public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	/**
	 * Null until onCreate; rows come newest first by dateLong.
	 */
	private Cursor cursor;
	private Context context;
	
	// Static cache to avoid repeatedly loading the same bitmap.
	private static final LruCache2<String, Bitmap> bitmapCache = new LruCache2<String, Bitmap>(10);
	
	public WidgetRemoteViewsFactory(Context context) {
		this.context = context;
	}

	private Cursor queryNews() {
		final String[] projection = new String[] { "_id",
				"docId", 
				"title", 
				"imageUrl" };
		
        Cursor c = context.getContentResolver().query(
        		WidgetContentProvide.CONTENT_URI,
        		projection, null, null, "dateLong DESC");
        
        return c;
	}
	
	@Override
	public void onCreate() {
		cursor = queryNews();
	}

	@Override
	public void onDataSetChanged() {
		// The old cursor is closed before being replaced so it is not left open.
		if (cursor != null) {
			cursor.close();
		}
		cursor = queryNews();
	}

	@Override
	public void onDestroy() {
		cursor.close();
	}

	/**
	 * At most 20 rows are shown, whatever the provider returns; with no cursor the list is empty.
	 */
	@Override
	public int getCount() {
		// limit to 20
		return cursor != null ? (cursor.getCount() > 20 ? 20 : cursor.getCount()) : 0;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		
        // position stays below getCount, so only the first 20 rows are read.
        cursor.moveToPosition(position);
        
        int titleColumnId = cursor.getColumnIndex("title");
        String title = cursor.getString(titleColumnId);
        
        int imageUrlColumnId = cursor.getColumnIndex("imageUrl");
        String imageUrl = cursor.getString(imageUrlColumnId);
        
        int docIdColumnId = cursor.getColumnIndex("docId");
        String docId = cursor.getString(docIdColumnId);
        
		// Create and format the view
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.dongti_widget_content_item);
		views.setTextViewText(R.id.widget_view_title_id, title);
		
		// If we have that image in our cache, just use it.
		// if not, block waiting for it.
        views.setImageViewBitmap(R.id.widget_view_image_id, loadBitmap(imageUrl));

        // Show top far left.
        if (position == 0) {
            // Only the first row shows the top-left marker.
            views.setViewVisibility(R.id.widget_view_top_far_left, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_view_top_far_left, View.GONE);
        }

		// Set the click intents so that we can handle clicks
        Bundle extras = new Bundle();
        extras.putInt("item", position);
        extras.putString("will.open.id", docId); // the doc id to open
        extras.putString("title", title);
      
        // These extras are merged into the click template of the collection view, telling items
        // apart by position and docId.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
      
        // Make it possible to distinguish the individual on-click
        // action of a given item
        views.setOnClickFillInIntent(R.id.widget_view_list_item_wrapper, fillInIntent);
        
		return views;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		cursor.moveToPosition(position);
		return cursor.getLong(cursor.getColumnIndex("_id"));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Load a bitmap from URL, using the static cache when possible.
	 */
	private Bitmap loadBitmap(String string) {
		
        Bitmap bitmap = null;

        // A cached null looks like a miss, so a failed decode is fetched again next time.
        if (bitmapCache.get(string) != null) {
            bitmap = bitmapCache.get(string);
        } else {

            // Get the source image
            try {
                // The download blocks the calling thread. A malformed URL or network error is
                // swallowed and null is returned.
                java.net.URL aURL = new URL(string);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);
                bitmapCache.put(string, bitmap);

                bis.close();
                is.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

}
