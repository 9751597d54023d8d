/*
 * Background job that downloads offline content for the requested channels: news lists, then
 * article details, then images if requested. It posts progress maps along the way and reports a
 * result code to the service's listener. doDownload runs off the UI thread and returns one of five
 * codes. Each publishProgress reaches updateProgress on the UI thread, which forwards per-key and
 * total percentages. Images go through an OfflineDownloader whose ImageDoneListener and
 * WaitProgressCallback share this task's lock, remainingImages and cancelled flag. Setting
 * cancelled makes the next check point return RESULT_FAILED.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.os.AsyncTask;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.offline.OfflineDownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDownloadTask extends AsyncTask<DownloadRequest, DownloadProgress, Integer>{
    /**
     * Result codes returned by doDownload; handleResult maps each one to a listener call or a
     * toast.
     */
    private final int RESULT_SUCCESS = 0;
    private final int RESULT_FAILED = 1;
    private final int RESULT_SERVER_ERROR = 2;
    private final int RESULT_IMAGE_FAILED = 3;
    private final int RESULT_NOT_WIFI = 4;
	
    final OfflineDownloadService service;
    DownloadRequest request = null;
    Map<String, Integer> progressMap = null;
    Map<String,  List<NewsItem2>> pendingLists = null;
    OfflineDownloader imageDownloader;
    int totalUrls = 0;
    int totalItems = 0;
	/**
	 * Snapshot of remainingImages, taken once every channel's image URLs have been queued.
	 */
	int pendingImages = 0;
    /**
     * Volatile because it is set from another thread while doDownload checks it between network
     * steps and the image callbacks read it.
     */
    public volatile boolean cancelled = false;
    public volatile int failedImages = 0;
    
    
    /**
     * Guards the pending and done URL lists that ImageDoneListener changes as image results
     * arrive.
     */
    Object lock = new Object();
	/**
	 * Images still awaited. It starts as the sum of all channels' pending lists, ImageDoneListener
	 * lowers it, and WaitProgressCallback returns it as the pending count.
	 */
	volatile int remainingImages = 0;
    
    public OfflineDownloadTask(OfflineDownloadService service) {
		super();
		this.service = service;
		// The image downloader is built from the service's application context, so the service
		// must exist when the task is constructed.
		imageDownloader = new OfflineDownloader(service.getApplicationContext());
	}

	public OfflineDownloadTask(OfflineDownloadService offlineDownloadService,
			NoOpDownloadCallback dummyCallback) {
		this(offlineDownloadService);
	}

	@Override
    protected void onPostExecute(Integer result) {
    	this.handleResult(result);
    }
    
    @Override
    protected void onProgressUpdate(DownloadProgress... progress) {
    	this.updateProgress(progress);
    }

    @Override
	protected Integer doInBackground(DownloadRequest... params) {
		return this.doDownload(params);
	}

    // lets the wait callback publish progress from outside the task
    void postProgress(DownloadProgress... progress) {
    	publishProgress(progress);
    }

    /**
     * Runs on the UI thread after doDownload. It stops the service and its foreground state,
     * reports the outcome to the listener, and then clears the service's downloading flag whatever
     * the result.
     */
    protected void handleResult(Integer result) {
    	super.onPostExecute(result);
    	service.stopSelf();
		service.stopForeground(true);
		switch (result) {
		case RESULT_SUCCESS:
			OfflineDownloadService.getListener(service).onFinished();
			break;
		case RESULT_FAILED:
			OfflineDownloadService.getListener(service).onError(1, service.getString(R.string.no_network));
			break;
		case RESULT_SERVER_ERROR:
			OfflineDownloadService.getListener(service).onError(2, service.getString(R.string.server_problem));
			break;
		case RESULT_IMAGE_FAILED:
			OfflineDownloadService.getListener(service).onError(2, service.getString(R.string.got_a_problem) + ", " + String.valueOf(failedImages + "张图片下载失败"));
			break;
		// The not-wifi case only shows a toast, so the listener receives neither onFinished nor
		// onError.
		case RESULT_NOT_WIFI:
			ToastUtil.showToastText("自动离线下载时没有WIFI，下载取消", false);
			break;
		}
		OfflineDownloadService.setDownloadingState(service, false);
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	service.startForeground(0, OfflineDownloadService.buildForegroundNotification(service, "test"));
    }
    
    
    
    /**
     * Performs the whole download and returns a result code. The first progress key serves as the
     * user key that tracks overall progress; every key starts at 0 before the user key is raised
     * to 2.
     */
    protected Integer doDownload(DownloadRequest... params) {
		if (cancelled)
			return RESULT_FAILED;
		
		request = params[0];
		
		String net = NetworkUtil.getNetworkType(HipuApplication.getInstance().getApplicationContext());
		// An automatic download needs wifi; the same check runs again before images are fetched.
		if (request.autoDownload && !"wifi".equalsIgnoreCase(net))
			return RESULT_NOT_WIFI;
		
		DownloadProgress progress = new DownloadProgress(service);
		// Assumes at least one progress key.
		String user_name = request.getProgressKeys().get(0);
		Map<String, Integer> user_progresses = new HashMap<String, Integer>();
		progress.kind = "u";
		progress.progressByKey = user_progresses;
		
		for (String k : request.getProgressKeys()) {
			user_progresses.put(k, 0);	
		}
		totalUrls = request.getProgressKeys().size();
		
		// base_score is the part of the user key's 0–100 range used by lists and articles. Above 8
		// channels it rises to 40, leaving 60 instead of 70 for images.
		int base_score = 30;

		int totalChannels = request.channels.size();
		if (totalChannels > 8)
			base_score = 40;

		//assume 1 user score and 1/4 base score is used for the list of news
		//other 3/4 base score is used for the article detail pages
		double news_score = 0.25 * (base_score -2) / totalChannels;
		double article_score = 0.75 * (base_score -2) / totalChannels;

		user_progresses.put(user_name, 2);
		// Each publish sends a fresh copy of the map, because user_progresses keeps changing on
		// this thread while the UI thread reads the posted copy later.
		DownloadProgress p = new DownloadProgress(service);
		p.kind = progress.kind;
		p.progressByKey = new HashMap<String, Integer>();
		p.progressByKey.putAll(user_progresses);
		publishProgress(p);


		progressMap = new HashMap<String, Integer>();
		pendingLists = new HashMap<String, List<NewsItem2>>();
		
		for (String channel : request.channels) {
			if (cancelled) {
				return RESULT_FAILED;
			}
			
			//a list of news items
			List<NewsItem2> items = NewsFetcher.fetchNewsList(channel);
			
			// A null list means the fetch failed and ends the whole download; an empty list is
			// accepted and only skips the article fetch.
			if (items == null) {
				return RESULT_SERVER_ERROR;
			}
			
			if (items.size() == 0) {
			}
			
			totalItems += items.size();
			
			if (cancelled) {
				return RESULT_FAILED;
			}
			
			// With images, only the user key advances. Without images, each channel reports 25
			// after its list and 100 after its articles.
			if (request.withImages) {
				user_progresses.put(user_name, (int)((double)user_progresses.get(user_name) + news_score));
			} else {
				user_progresses.put(channel, 25);
			}
			
			p = new DownloadProgress(service);
			p.kind = progress.kind;
			p.progressByKey = new HashMap<String, Integer>();
			p.progressByKey.putAll(user_progresses);
			publishProgress(p);
			
			List<NewsItem2> articles = null;
			if (items.size() == 0) {
				articles = null;
			} else {
				articles = NewsFetcher.fetchArticleDetails(items);
				if (articles == null) {
					return RESULT_SERVER_ERROR;
				}
			}
			
			if (cancelled) {
				return RESULT_FAILED;
			}
			
			if (request.withImages) {
				user_progresses.put(user_name, (int)((double)user_progresses.get(user_name) + article_score));
			} else {
				user_progresses.put(channel, 100);
				p = new DownloadProgress(service);
				p.kind = progress.kind;
				p.progressByKey = new HashMap<String, Integer>();
				p.progressByKey.putAll(user_progresses);
				publishProgress(p);
			}
			
			// Channels without items get no entry, so the image pass sees null for them and queues
			// no images.
			if (articles != null)
				pendingLists.put(channel, articles);
		}
		
		// Without images the job ends here as a success.
		if (!request.withImages) {
			return RESULT_SUCCESS;
		}
		
		//download images now
		StoragePaths.initDirs();
		// Sets the user key to base_score, the point from which image progress continues, whatever
		// truncation left.
		user_progresses.put(user_name, base_score);
		
		final Map<String, List<String>> pendingMap = new HashMap<String, List<String>>();
		final Map<String, List<String>> doneMap = new HashMap<String, List<String>>();
		
		// Installed before any thumbnails are requested through the downloader below.
		imageDownloader.setListener(new ImageDoneListener(this, pendingMap, doneMap));
		
		if (cancelled) {
			return RESULT_FAILED;
		}
		
		// Builds each channel's pending URL list from its articles' thumbnails, plus an empty done
		// list. Every requested channel gets both entries, even one with no news.
		for (String channel : request.channels) {
			List<NewsItem2> news = pendingLists.get(channel);
			List<String> images = new ArrayList<String>();
			if (news != null) {
				for (NewsItem2 item : news) {
					List<String> thumbs = NewsFetcher.downloadThumbnails(item, imageDownloader, channel);
					if (thumbs != null) {
						for (String cur : thumbs) {
							images.add(cur);
						}
					}
				}
			}
			pendingMap.put(channel, images);
			doneMap.put(channel, new ArrayList<String>());
		}

		if (cancelled) {
			return RESULT_FAILED;
		}
		
		// startMap keeps each channel's initial image count, which WaitProgressCallback uses as
		// the divisor for channel percentages.
		Map<String, Integer> startMap = new HashMap<String, Integer>();
		for (String channel : pendingMap.keySet()) {
			int sum = 0;
			if (pendingMap.get(channel) != null) {
			    sum = pendingMap.get(channel).size();
						
				remainingImages += sum;
			}
			startMap.put(channel, sum);
			
		}
		
		pendingImages = remainingImages;
		
		if (cancelled) {
			return RESULT_FAILED;
		}
		
		// Only when images are queued: rechecks wifi for automatic downloads, then calls cancelAll
		// and cancelAfterPending with a WaitProgressCallback that reports remainingImages as the
		// pending count.
		if (remainingImages > 0) {
			net = NetworkUtil.getNetworkType(HipuApplication.getInstance().getApplicationContext());
			if (request.autoDownload && !"wifi".equalsIgnoreCase(net)) 
				return RESULT_NOT_WIFI;			
			
			imageDownloader.cancelAll();
			
			imageDownloader.cancelAfterPending(new WaitProgressCallback(this, pendingMap, startMap, doneMap, user_name, base_score));
		}
		
		if (cancelled) {
			return RESULT_FAILED;
		}
		
		// The final progress sets every progress key to 100 before the result is decided.
		DownloadProgress p2 = new DownloadProgress(service);
		p2.kind = "u";
		p2.progressByKey = new HashMap<String, Integer>();
		for (String channel : request.getProgressKeys()) {
			p2.progressByKey.put(channel, 100);
		}
		publishProgress(p2);
		
		// Sums the entries in the done lists. Any nonzero total returns RESULT_IMAGE_FAILED and
		// keeps the count in failedImages for the error text.
		int failed = 0;
		for (String channel : doneMap.keySet()) {
			failed += doneMap.get(channel).size();
		}

		if (failed > 0) {
			failedImages = failed;
			return RESULT_IMAGE_FAILED;
		}
		else {
			return RESULT_SUCCESS;
		}
    }
    
    
    /**
     * Handles only maps tagged "u". Each nonzero key is forwarded to the listener and copied into
     * the matching offline channel's count. The average over all keys, zeros included, is then
     * sent as "tp" and stored as the settings version. For example, keys at 100, 50 and 0 give
     * s=150 over a total of 3, so tp is 50.
     */
    protected void updateProgress(DownloadProgress... progresses) {
    	super.onProgressUpdate(progresses);
		if ("u".equalsIgnoreCase(progresses[0].kind)) {
			int total = progresses[0].progressByKey.size();
			// An empty map would divide by zero, so total is forced to 1 and tp falls to the floor
			// of 2.
			if (total == 0) total = 1;
			int s = 0;
			for (String key : progresses[0].progressByKey.keySet()) {
				int p = progresses[0].progressByKey.get(key);
				if (p == 0) {
					continue;
				}
				OfflineDownloadService.getListener(service).onProgress(key, p);
				OfflineChannel channel = OfflineSettings.getInstance().findChannel(key);
				if (channel != null) {
					channel.count = p;
				}
				s += p;
			}
			int p = (int)((double)(s)/total);
			if (p < 2)
				p = 2;
			OfflineDownloadService.getListener(service).onProgress("tp", p);
			OfflineSettings.getInstance().setVersion(p);
		}
    }
}
