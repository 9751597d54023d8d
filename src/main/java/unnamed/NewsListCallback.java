/*
 * Receives finished requests for a BaseNewsList and stamps the fetch time. Prefetch document
 * requests go to handlePrefetchResult. Other tasks clear the fetching flag, then go to
 * handleResponse on success, or to listeners and onFetchFailed on failure.
 */
package unnamed;

import com.wellatro.kepu.util.NotifyService;

import java.util.Date;

class NewsListCallback implements TaskListener {
  final BaseNewsList owner;

  NewsListCallback(BaseNewsList outerReference) {
    owner = outerReference;
  }

  @Override
  public void onChildFinished(Task childTask) {
  }

  @Override
  public void onTaskFinished(Task result) {
    Date currentTime = new Date();
    owner.lastFetchTime = currentTime.getTime();

    // Checked before fetching is cleared, because prefetch requests never set that flag.
    if (result instanceof DocContentRequest) {
      owner.handlePrefetchResult((DocContentRequest) result);
      return;
    }

    int resultCode = result.getResult().getCode();
    owner.fetching = false;

    if (0 == resultCode) {
      Logger2.d(BaseNewsList.TAG, "fetch news list success.");

      owner.handleResponse(result);
    } else {
      Logger2.d(BaseNewsList.TAG, "fetch news list failed.");

      // result code 3 gets its own message
      int textId = 2131296283;
      if (resultCode == 3) {
        textId = 2131296278;
      }

      // For popular news, the failure is not reported while NotifyService holds prefetched
      // content, which onFetchFailed may merge in.
      if (owner instanceof PopularNewsList) {
        if (!NotifyService.hasPrefetchedContent()) {
          owner.notifyListeners(owner.start, false, textId);
        }
      } else {
        owner.notifyListeners(owner.start, false, textId);
      }

      // gives the subclass a chance to handle the failure.
      owner.onFetchFailed(result);
    }
  }

  @Override
  public void onCancel() {
    owner.notifyListeners(owner.start, false, -1);
  }
}
