/*
 * Hands out prefetched news from PrefetchDocStore, with a check for ready unread items and a take
 * that marks each returned item as read.
 */
package com.wellatro.kepu.util;

import java.util.List;

import unnamed.NewsItem2;
import unnamed.PrefetchDocStore;

/**
 * News prefetched into the local store with content and images ready: the popular news list falls
 * back on it when a fetch fails.
 */
public class NotifyService {

    public static boolean hasPrefetchedContent() {
        return PrefetchDocStore.hasReadyUnread();
    }

    /** Up to max ready news, taken: each is marked read so it is handed out once. */
    public static List<NewsItem2> takePrefetchedNews(int max) {
        List<NewsItem2> news = PrefetchDocStore.getReadyUnreadDocs(max);
        for (NewsItem2 item : news) {
            // Marking each item read means a later call does not return it again.
            PrefetchDocStore.markRead(item.docId);
        }
        return news;
    }
}
