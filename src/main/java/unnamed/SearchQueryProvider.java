/*
 * Runs a document search for each filter constraint. The text is stored on the adapter with
 * setKeyword, and DocumentDao.searchDocs is then called with adapter.keyword, so the query uses
 * whatever setKeyword kept.
 */
package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SearchQueryProvider implements FilterQueryProvider {
    final SearchResultAdapter adapter;

    SearchQueryProvider(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        String key = constraint.toString();
        adapter.setKeyword(key);
        return DocumentDao.searchDocs(adapter.keyword,
                10);
    }
}
