/*
 * Base cursor adapter that adds a multi-select mode and keyword matching for highlighting. A
 * search string is split on spaces into keywords. findHighlightRanges turns the first occurrence
 * of each keyword in a text into a sorted list of non-overlapping character ranges. Selected rows
 * are tracked by doc id, and subclasses supply the filtering, the selected-row look and item
 * lookup.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class KeywordHighlightAdapter extends CursorAdapter {
    protected boolean selectable;

    /**
     * Used as a set: only the keys matter, and every value is null.
     */
    protected HashMap<String, Object> selectedItems = new HashMap<String, Object>();
    /**
     * Starts empty, so no ranges are found until a keyword is set.
     */
    protected List<String> keywords = Collections.emptyList();
    protected String keyword;

    protected ItemActionListener listener;

    public KeywordHighlightAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String newKeyword) {
        this.keyword = newKeyword;
        keywords = splitKeywords(keyword);
    }

    public void setSelectable(boolean selectable) {
        // Rows are rebound only when the mode actually changes.
        if (this.selectable != selectable) {
            this.selectable = selectable;
            notifyDataSetChanged();
        }
    }

    public void updateKeyword(final String query) {
        // Keywords are set first, so the subclass filter runs with the new list already in place.
        setKeyword(query);
        applyFilter();
    }

    /**
     * Toggles the doc id in the set and asks the subclass to restyle the given view to match.
     */
    public void toggleSelection(String docId, View view) {
        if (selectedItems.containsKey(docId)) {
            selectedItems.remove(docId);
            setItemSelected(view, false);
        } else {
            selectedItems.put(docId, null);
            setItemSelected(view, true);
        }
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void clearSelection() {
        selectedItems.clear();
    }

    /**
     * Returns a new list of the ids, so callers can change it without touching the selection; its
     * order follows the HashMap and is not defined.
     */
    public List<String> getSelectedItems() {
        List<String> docIds = new ArrayList<String>();
        Set<String> allDocIds = selectedItems.keySet();
        for (String docId: allDocIds) {
            docIds.add(docId);
        }
        return docIds;
    }

    protected List<String> splitKeywords(String keyword) {
        List<String> keywords;
        // Null or empty input gives an immutable empty list.
        if (keyword == null || keyword.equals("")) {
            keywords = Collections.emptyList();
        } else {
            // Splitting "a  b" yields an empty middle piece, which the check drops, leaving [a,
            // b].
            String[] splitKeywords = TextUtils.split(keyword, " ");
            keywords = new ArrayList<String>();
            for (String word: splitKeywords) {
                word = word.trim();
                if (!word.equals("")) {
                    keywords.add(word);
                }
            }
        }
        return keywords;
    }

    protected List<Pair<Integer, Integer>> findHighlightRanges(String text) {
        List<Pair<Integer, Integer>> ranges = new ArrayList<Pair<Integer, Integer>>();
        for (String keyword: keywords) {
            // Only the first occurrence of each keyword counts, and the match is case-sensitive.
            int startIndex = text.indexOf(keyword);
            if (startIndex != -1) {
                Pair<Integer, Integer> next = new Pair<Integer, Integer>(startIndex, startIndex + keyword.length());
                int insertIndex = 0;
                Iterator<Pair<Integer, Integer>> it = ranges.iterator();
                // Finds the slot after every range that starts at or before the new one, which
                // keeps the list sorted by start.
                while (it.hasNext() && it.next().first <= next.first) {
                    insertIndex++;
                }
                ranges.add(insertIndex, next);
                // merge the inserted range with overlapping neighbours until none overlap
                boolean modified = true;
                while (modified) {
                    modified = false;
                    if (insertIndex > 0) {
                        Pair<Integer, Integer> prev = ranges.get(insertIndex - 1);
                        Pair<Integer, Integer> crt = ranges.get(insertIndex);
                        // Merging into the left neighbour moves the current range back one slot
                        // and checks again; for example, [2,5) plus a new [4,8) becomes [2,8).
                        // Touching ranges such as [2,5) and [5,7) stay separate.
                        if (crt.first < prev.second) {
                            Pair<Integer, Integer> merged = new Pair<Integer, Integer>(
                                prev.first, prev.second > crt.second ? prev.second : crt.second
                            );
                            ranges.set(insertIndex - 1, merged);
                            ranges.remove(insertIndex);
                            insertIndex--;
                            modified = true;
                            continue;
                        }
                    }
                    if (insertIndex < ranges.size() - 1) {
                        Pair<Integer, Integer> next2 = ranges.get(insertIndex + 1);
                        Pair<Integer, Integer> crt = ranges.get(insertIndex);
                        // A right-side merge keeps the slot and repeats, so one wide range can
                        // absorb several later ones; for example, a new [1,9) placed before [3,4)
                        // and [6,7) ends as a single [1,9).
                        if (crt.second > next2.first) {
                            Pair<Integer, Integer> merged = new Pair<Integer, Integer>(
                                crt.first, crt.second > next2.second ? crt.second : next2.second
                            );
                            ranges.set(insertIndex, merged);
                            ranges.remove(insertIndex + 1);
                            modified = true;
                        }
                    }
                }
            }
        }
        return ranges;
    }

    /**
     * Called after the keyword changes; subclasses decide how the cursor is filtered.
     */
    protected abstract void applyFilter();

    protected abstract void setItemSelected(View view, boolean selected);

    public abstract NewsItem2 getItemAt(int position);
}
