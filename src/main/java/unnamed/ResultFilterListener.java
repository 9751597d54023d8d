/*
 * Cleans a successful channel response's items in place. It drops null items and items without a
 * doc id, drops news whose doc id hash is in the user's deleted list, and for pages past the first
 * drops items already in the owner's list.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.List;

class ResultFilterListener implements ApiListener {
  final BaseNewsList owner;

  ResultFilterListener(BaseNewsList outerReference) {
    owner = outerReference;
  }

  @Override public void onResponse(ChannelNewsRequest2 response) {
    if (response.getResponse().isSuccess()) {
      List<NewsItem2> newsList2 = response.getItems();
      if (null == newsList2 || newsList2.size() < 1) {
        Logger2.d(BaseNewsList.TAG, "empty result. mStart =" + owner.start);
      } else {
        ArrayList<Integer> delDocIdSet = UserSession.getInstance().deletedDocIds;
        // filter any news exists in local deleted set
        HipuApplication.getInstance().getApplicationContext();
        for (int i = 0; i < newsList2.size(); ++i) {
          NewsItem2 item = newsList2.get(i);
          if (null == item || null == item.docId) {
            // i is stepped back after each removal so the item shifted into slot i is still
            // checked.
            newsList2.remove(i);
            --i;
            continue;
          }

          // Deleted docs are held as docId.hashCode() values, so the lookup hashes too; only NEWS
          // cards are filtered.
          if (item.type == CardType2.NEWS && delDocIdSet.contains(item.docId.hashCode())) {
            newsList2.remove(i);
            --i;
          }
        }

        // only do the dup removal when mStart != 0, otherwise it
        // is a refresh; therefore, no need to skip them
        if (0 != owner.start) {
          BaseNewsList.removeDuplicates(owner.newsList, newsList2);
        }

        Logger2.d(BaseNewsList.TAG,
            "has result. mStart =" + owner.start + " mEndPos = " + owner.endPos);
      }
    }
  }
}
