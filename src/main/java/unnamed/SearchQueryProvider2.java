package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SearchQueryProvider2 implements FilterQueryProvider {

    final SearchResultAdapter2 adapter;

    SearchQueryProvider2(SearchResultAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // The keyword is stored on the adapter first, so the highlighting and applyFilter use the
        // same keyword as this query.
        adapter.setKeyword(constraint.toString());
        return DocumentDao.searchDocs(adapter.keyword, 1);
    }

}
