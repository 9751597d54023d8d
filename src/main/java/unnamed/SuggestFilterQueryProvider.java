/*
 * Filter provider that answers each typed constraint with a new cursor of matching cities from the
 * city database.
 */
package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SuggestFilterQueryProvider implements FilterQueryProvider {
    final ChannelSuggestCursorAdapter adapter;

    SuggestFilterQueryProvider(ChannelSuggestCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return CityDatabase.queryCities(constraint.toString());
    }
}
