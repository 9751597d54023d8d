package unnamed;

import java.util.LinkedList;

/**
 * One laid-out row. tags and tagCount are updated together by SearchHotTagAdapter.
 */
class TagRow {
    final SearchHotTagAdapter owner;
    // position in tagList.
    public int startIndex;
    // tag count in this row.
    public int tagCount;
    public LinkedList<TagItem> tags;

    public TagRow(SearchHotTagAdapter adapter) {
        owner = adapter;
        startIndex = 0;
        tagCount = 0;
        tags = new LinkedList<TagItem>();
    }
}
