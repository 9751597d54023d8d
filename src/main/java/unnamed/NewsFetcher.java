/*
 * Fetches channel news lists and article bodies with retries and merges them into stored state.
 * fetchNewsList inserts new items at the front of the matching notice channel or of the session's
 * best-news list; fetchArticleDetails gathers doc ids, saves the returned contents and copies
 * image data back from list items; downloadThumbnails queues an article's images, and
 * ImageWriteTask later calls createThumbnail for a 180x120 center crop.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类的目的是
 * 1. 获得新闻推荐的列表页
 * 2. 获取特定新闻的详情
 */
public class NewsFetcher {

	private static int retryCount = 3;
	private static int retryDelaySeconds = 2;
	
	/**
	 * 
	 * 访问指定频道的新闻推荐list
	 * 
	 * 
	 * @param channelId          频道id
	 */
	public static List<NewsItem2> fetchNewsList(String channelId) {
		if (channelId == null) {
			// 不下载没有频道的
			return null;
		}

		// 准备发请求
		ChannelNewsRequest r = new ChannelNewsRequest();
		LinkedList<NewsItem2> newslist = null;

		// retry的逻辑
		int retries = NewsFetcher.retryCount;
		boolean res = false;
		// Trace with retryCount 3: failures leave retries at 2 and 1, each followed by a pause,
		// and the third failure returns null, so at most 3 attempts and 2 pauses.
		while (!res) {
			// The special id asks for 60 latest items and marks an analytics event on every
			// attempt; other ids ask for 30 items of that channel.
			if (channelId.equals("-999")) {
				res = r.requestLatestNews(0, 60);
				Analytics.markEventDone(AnalyticsEvent.POPULAR_NEWS);
			} else {
				res = r.requestChannelNews(0, 30, channelId);
			}

			if (!res) {
				retries--;

				if (retries <= 0) {
					return null;
				}

				// retry前先sleep一下
				try {
					Thread.sleep(NewsFetcher.retryDelaySeconds * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// 访问结果.
		newslist = r.getNewsList();
		if (newslist == null) {
			return null;
		}

		Channel2 n = new Channel2();
		n.id = channelId;
		n.items.addAll(newslist);
		
		// Only ordinary channels are saved to user data and merged into the user's channels. "-999"
		// is merged into UserSession.bestNews instead.
		if (!channelId.equals("-999")) {
			// 存储之前把stale置为true.
			n.stale = true;

			// 存储这个频道的刷新结果到UserSession.
			UserSession.getInstance().getCurrentUserData().saveChannelData(n);

			// Find the notice channel with the same id, ignoring case; a null notice list is
			// treated as empty, so nothing is merged.
			List<Channel2> channels = NoticeSyncManager.getInstance().getNoticeList();
			Channel2 old = null;
			for (Channel2 channel : channels == null ? new LinkedList<Channel2>() : channels) {
				if (channel.id.equalsIgnoreCase(channelId)) {
					old = channel;
					break;
				}
			}
			
			if (old != null) {
				boolean modified = false;
				int newSize = newslist.size();
				NewsItem2 item;
				// Walking from the end and inserting at index 0 keeps new items in server order at
				// the head: new [A,B] into old [C] gives [B,C], then [A,B,C].
				for (int i = newSize - 1; i >= 0; i--) {
					item = newslist.get(i);
					if (old.items == null) {
						old.items = new LinkedList<NewsItem2>();
					}
					if (item != null) {
						boolean hasItem = false;
						for (NewsItem2 newsItem : old.items) {
							// Duplicates are matched by docId ignoring case and stay where they
							// are.
							if (item.docId.equalsIgnoreCase(newsItem.docId)) {
								hasItem = true;
								break;
							}
						}
						if (!hasItem) {
							old.items.add(0, item);
							modified = true;
						}
						// modified is never reset in this loop, so after the first insertion the
						// timestamp update and notification run again for each later non-null
						// item.
						if (modified) {
							old.updateTimestamp();
							old.notifyListener();
						}
					}
				}
			}
		} else {
			//
			// 特殊频道(精彩推荐)
			//
			int newSize = newslist.size();
			NewsItem2 item;
			boolean modified = false;
			// Same reverse walk and case-insensitive docId check, here against the session's
			// best-news list, created when still null.
			for (int i = newSize - 1; i >= 0; i--) {
				item = newslist.get(i);
				if (UserSession.getInstance().bestNews == null) {
					UserSession.getInstance().bestNews = new LinkedList<NewsItem2>();
				}
				boolean hasItem = false;
				for (NewsItem2 newsItem : UserSession.getInstance().bestNews) {
					if (item.docId.equalsIgnoreCase(newsItem.docId)) {
						hasItem = true;
						break;
					}
				}
				if (!hasItem) {
					UserSession.getInstance().bestNews.add(0, item);
					modified = true;
				}
			}
			// Saved once after the loop, only if something was added, and the dirty flag is then
			// cleared.
			if (modified) {
				UserSession.getInstance().saveBestNews();
				UserSession.getInstance().bestNewsDirty = false;
			}
		}
		return newslist;
	}
	
	
	/**
	 * 
	 * 根据NewsItem(来自列表页的访问)获得其详情(doc api 的访问结果).
	 */
	public static List<NewsItem2> fetchArticleDetails(List<NewsItem2> items) {
		NewsContentRequest r = new NewsContentRequest();
		NewsItem2 item;
		NewsListCard list;

		int size = items.size();
		// Starts with two slots per item; a list card adds one id per linked item, a news card
		// one, and other card types none.
		String docids[] = new String[size * 2];
		int doccount = 0;
		for (int i = 0; i < size; i++) {
			item = items.get(i);
			if (item == null) {
				continue;
			}
			if (item.type == CardType2.NEWSLIST) {
				if (item.cardDetail instanceof NewsListCard) {
					list = (NewsListCard) item.cardDetail;
					List<NewsItem2> linkItems = list.getItems();
					// Grows by the card's link count when they would not fit: with 3 items (6
					// slots) and 2 used, a card with 5 links needs 7, so the array grows to 11.
					if (doccount + linkItems.size() > docids.length) {
						docids = Arrays.copyOf(docids, docids.length + linkItems.size());
					}
					for (NewsItem2 li : linkItems) {
						docids[doccount++] = li.docId;
					}
				}
			} else if (item.type == CardType2.NEWS) {
				docids[doccount++] = item.docId;
			}
		}

		int retries = NewsFetcher.retryCount;
		boolean res = false;
		// Unlike fetchNewsList, this loop also pauses after the third failure before giving up
		// with null.
		while (!res && retries > 0) {
			res = r.requestByDocIds(docids);

			if (!res) {
				retries--;

				// retry前先sleep一下
				try {
					Thread.sleep(NewsFetcher.retryDelaySeconds * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// 访问结果.
		if (!res) {
			return null;
		}
		LinkedList<NewsItem2> resultNewsList = r.getNewsList();
		if (resultNewsList == null) {
			return null;
		}
		
        // 详情访问的newslist和list页的newslist合并.

        //
        // 合并newslistlink和news list页的属性
        //
        List<NewsItem2> newslist = new ArrayList<NewsItem2>();

        int resultNewsSize = resultNewsList.size();
        NewsItem2 nn;
        //把isDeleted默认为true
        for (NewsItem2 li : resultNewsList) {
            li.isDeleted = true;
        }
        // 保存新闻内容
        AppDataStore.saveDocContents(resultNewsList);

        // Any exception stops the merge and returns the items collected so far.
        try {
	        for (int resultNewsListIndex = 0; resultNewsListIndex < resultNewsSize; resultNewsListIndex++) {
	            nn = resultNewsList.get(resultNewsListIndex);
	
	            int listSize = items.size();
	            for (int newslistIndex = 0; newslistIndex < listSize; newslistIndex++) {
	                NewsItem2 n = items.get(newslistIndex);
	                // Exact docId match: the first list item with the same id supplies imageUrls
	                // and dataType, and results keep the content response's order.
	                if (nn.docId != null && nn.docId.equals(n.docId)) {
	                    // 同样的news item.
	                    nn.imageUrls = n.imageUrls;
	                    nn.dataType = n.dataType;
	                    break;
	                }
	            }
	
	
	            newslist.add(nn);
	        }
        } catch (Exception e) {}
	        

		return newslist;
	}
	
	/**
	 * 
	 * 下载新闻正文里面的图片,生成小图. 返回加入下载队列的图片url, 正文为空时返回null
	 * 
	 * @param news        新闻item
	 * @param downloader  offlineDownloader
	 * @param refer       随下载请求传给下载监听的字符串
	 */
	public static List<String> downloadThumbnails(NewsItem2 news, OfflineDownloader downloader, String refer) {

		// Null unless the article body is non-empty; then it is the list of urls actually queued,
		// which may be empty.
		List<String> result = null;
		List<String> downingimage = new ArrayList<String>();
        JSONObject content;
        String htmlString = null;

        // 获得正文.
        try {
        	// Content that is not valid JSON leaves htmlString null, so the method returns null.
        	content = new JSONObject(news.content);
        	if (news.dataType == 3) {
        		// dataType为3时从正文中取图片列表
        		NewsItem2 item = NewsItem2.fromJson(content);
        		if (item != null) {
        			news.imageUrls = item.imageUrls;
        		}
        	}
            htmlString = content.optString("content");
        } catch (JSONException e) {
        }


		boolean firstImage = true;
        if (!TextUtils.isEmpty(htmlString)) {
        	List<String> newsImages = news.imageUrls;
			String imageUrl;
			if (newsImages != null && newsImages.size() > 0) {
				for (int i = 0; i < newsImages.size(); i++) {
					
					imageUrl = news.imageUrls.get(i);
					// 如果在cache中找到了图片，表示已经下载
	                String path = StoragePaths.getCachePath(imageUrl, 6);
	                File dstPathFile = new File(path);

	                // Images already in the cache are skipped and not counted in the result.
	                if (!dstPathFile.exists()){
	                	String smalli = "http://i3.img.example/image.php?type=thumbnail_580x000&url=" + imageUrl;

		                // Only the first image gets a thumbnail, or the first three for dataType
		                // 3; firstImage clears after index 0 even if that image was cached, so no
		                // later image takes its place.
		                boolean cropto180x120 = firstImage;
		                if (news.dataType == 3 && i < 3) {
		                	cropto180x120 = true;
		                }
		                DownloadCallback2 callback = new ImageDownloadCallback(path, cropto180x120, imageUrl, news.docId);

		                // 添加进下载队列中
		                if (downloader.enqueue(smalli, imageUrl, refer, callback)) {
		                	downingimage.add(imageUrl);
		                }
	                }
	                firstImage = false;
				}
        	}
			result = downingimage;
		}

		return result;
	}
	
    static void createThumbnail(final String imageUrl, final String path,
			final String docId) {
		// Scale to cover 180x120 keeping the aspect ratio, then cut the centered 180x120 part; an
		// undecodable file makes no thumbnail.
		Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
		if (sourceBitmap != null) {
			int bHeight = sourceBitmap.getHeight();
			int bWidth = sourceBitmap.getWidth();
			int catchH = 120;
			int catchW = 180;
			int originalHeight;
			int originalWidth;
			// Taller than 3:2, so width is fixed at 180. Example 400x300: height
			// 300/(400/180)=135, top=(135-120)/2=7.
			if (((float) bHeight / (float) bWidth) > ((float) catchH / (float) catchW)) {
				originalHeight = (int) ((float) bHeight / ((float) bWidth / (float) catchW));
				if (originalHeight < catchH) {
					originalWidth = catchW;
					originalHeight = catchH;
				} else {
					originalWidth = catchW;
				}
			} else {
				// Otherwise height is fixed at 120. Example 300x100: width about
				// 300/(100/120)=360, left=(360-180)/2=90.
				originalWidth = (int) ((float) bWidth / ((float) bHeight / (float) catchH));
				if (originalWidth < catchW) {
					originalWidth = catchW;
					originalHeight = catchH;
				} else {
					originalHeight = catchH;
				}
			}
			int left = 0, top = 0;
			if (originalHeight > catchH) {
				top = (originalHeight - catchH) / 2;
			} else {
				left = (originalWidth - catchW) / 2;
			}
			try {
				Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap,
						originalWidth, originalHeight, false);
				// Scaling uses no filtering; the crop is saved as JPEG at quality 100 to the cache
				// file for the image url.
				bitmap = Bitmap.createBitmap(bitmap, left, top, catchW, catchH);
				String smallPath = StoragePaths.getCacheFileName(imageUrl, 3);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				byte[] data = outputStream.toByteArray();
				ImageCache.saveImage(smallPath, data);
			} catch (OutOfMemoryError e) {
				// Running out of memory skips this thumbnail and requests a garbage collection.
				System.gc();
			}
		}
	}
}
