/*
 * Turns the news list of a BaseNewsList into typed CardItem rows for a NewsListView and creates or
 * recycles a card view for each row. setData only stores the channel and display options;
 * notifyDataSetChanged then rebuilds items through CardListBuilder, resets the exposure tracker
 * and refreshes the list, so setData followed by notifyDataSetChanged is the expected order.
 * getView dispatches on CardType to a creator that inflates a day or night layout when no view is
 * recycled and then binds the item, and ad cards also report to the ListItemExposureTracker.
 * Clicking a news or ad row removes its document from the channel, rebuilds the cards and saves
 * the channel to cache.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.newslist.NewsListView;
import com.wellatro.kepu.ui.newslist.cardWidgets.BaikeCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.FunctionCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.HotSearchCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.JokeCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.MultiImageNewsCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsBaseCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsBigImageCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsNoImageCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsSmallImageCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.PKCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.TestingCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.ad.AdBaseCardView;

import java.util.ArrayList;
import java.util.List;

// TODO: reduce the duplicated code here.
public class NewsListAdapter extends BaseAdapter {

	/**
	 * Log tag used by getView when a position has no item.
	 */
	private static final String TAG = NewsListAdapter.class.getSimpleName();

	private LayoutInflater inflater = null;
	/**
	 * Snapshot of the app-wide night mode taken in setData, so views inflated later follow the
	 * setting only after setData runs again.
	 */
	boolean nightMode = false;
	/**
	 * Source of the rows; while it is null getCount reports 0 and notifyDataSetChanged empties
	 * items.
	 */
	BaseNewsList newsChannel = null;
	/**
	 * Cards built from newsChannel; each rebuild in notifyDataSetChanged replaces the whole list
	 * rather than editing it.
	 */
	private ArrayList<CardItem> items = new ArrayList<CardItem>();

	/**
	 * includeAds and includeMore are passed to CardListBuilder on every rebuild.
	 */
	boolean includeAds = false;
	boolean includeMore = true;
	NewsListView listView = null;
	/**
	 * listType and sourceId are handed to the card views; listType 9, 13 and 15 also turn off read
	 * status in bindCardView.
	 */
	int listType = -1;
	String sourceId = null;

	/**
	 * Receives ad exposures and is reset on every rebuild; setDataCallback must run before
	 * notifyDataSetChanged or any ad card is bound, because both dereference it with no null
	 * check.
	 */
	private ListItemExposureTracker dataCallback;

	/**
	 * The inflater is taken from the list view's context, so every card is inflated with that
	 * context.
	 */
	public NewsListAdapter(NewsListView view) {
		inflater = LayoutInflater.from(view.getContext());
		this.listView = view;
		newsChannel = null;
	}

	/**
	 * Only stores the inputs; the card list stays as it was until notifyDataSetChanged is called.
	 */
	public void setData(BaseNewsList newsChannel, int listType, String sourceId, boolean includeAds, boolean includeMore) {
		this.newsChannel = newsChannel;
		this.listType = listType;
		this.sourceId = sourceId;
		this.nightMode = HipuApplication.getInstance().nightMode;
		this.includeAds = includeAds;
		this.includeMore = includeMore;
	}

	/**
	 * consumePendingScroll may remove a document from the channel, so it must run before
	 * buildCards for the removed document to produce no card.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (newsChannel != null) {
			consumePendingScroll();
			items = CardListBuilder.buildCards(newsChannel.getNewsList(), this.includeAds, this.includeMore);
		} else {
			items.clear();
		}
		this.dataCallback.resetExposure();
		super.notifyDataSetChanged();
	}

	/**
	 * Applies a removal left in shared state: when UserSession.lastIndex is at least 0 and
	 * HipuApplication.cachedValue holds a doc id, that document is removed from the channel. Both
	 * values are then reset to null and -1, so the removal happens once; with a null channel, null
	 * list view or empty news list they are left untouched for a later call.
	 */
	private void consumePendingScroll() {
		if (newsChannel == null || listView == null) {
			return;
		}
		List<NewsItem2> newsList = newsChannel.getNewsList();
		if (newsList == null || newsList.isEmpty()) {
			return;
		}
		HipuApplication app = HipuApplication.getInstance();
		String cachedDocId = app.cachedValue;
		if (UserSession.getInstance().lastIndex >= 0 && cachedDocId != null) {
			newsChannel.removeItem(cachedDocId);
		}
		app.cachedValue = null;
		UserSession.getInstance().lastIndex = -1;
	}

	/**
	 * Dividers separate runs of differing card types, with news and ad cards counted as one run.
	 * Example: NEWS after ADVERTISE gives false, JOKE after NEWS gives true, JOKE after JOKE gives
	 * false; position 0 always gets one.
	 */
	private boolean needsDivider(int position) {
		if (position == 0) {
			return true;
		}
		// Both positions are in range here because getView calls this only for a non-null item and
		// position is above 0, so the null return of getItem is not expected.
		final CardItem curItem = (CardItem) getItem(position);
		final CardItem prevItem = (CardItem) getItem(position - 1);
		if (isAdOrNews(prevItem.itemType) && isAdOrNews(curItem.itemType)) {
			return false;
		}
		if (prevItem.itemType != curItem.itemType) {
			return true;
		}
		return false;
	}

	private boolean isAdOrNews(CardType2 type) {
		return type == CardType2.ADVERTISE || type == CardType2.NEWS;
	}

	@Override
	public int getCount() {
		// Returns 0 while no channel is set, even if items still holds cards.
		return newsChannel == null ? 0 : items.size();
	}

	/**
	 * Only NEWS, NEWSLIST and ADVERTISE cards remove their document, but every click on a set
	 * channel rebuilds and saves to cache. The removal comes before notifyDataSetChanged so the
	 * rebuilt list no longer contains the clicked item.
	 */
	public void onItemClicked(int position) {
		if (newsChannel != null) {
			final CardItem item = items.get(position);
			if (item.itemType == CardType2.NEWS || item.itemType == CardType2.NEWSLIST
					|| item.itemType == CardType2.ADVERTISE) {
				final NewsItem2 newsItem = (NewsItem2) item.payload;
				if (newsItem != null) {
					newsChannel.removeItem(newsItem.docId);
				}
			}
			notifyDataSetChanged();
			newsChannel.saveToCache();
		}
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position yields null instead of throwing; getView turns that into the
		// empty one-pixel view.
		try {
			return items.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView hands back a convertView only from the same view type, which is what lets the
	 * create methods cast the recycled view to their card class; every ordinal must stay below
	 * getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).cardType.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return CardType.ALL.length;
	}

	public View getView(int position, View convertView, ViewGroup parentView) {
		final CardItem item = (CardItem) getItem(position);
		View returnedView = null;
		if (item == null) {
			Logger2.e(TAG, "news list view, news item item == null found *");
			returnedView = createEmptyView(parentView);
		} else {
			// Recycled card views get their height reset to WRAP_CONTENT so a fixed height left on
			// the view does not carry over to the new item.
			if (convertView != null && (convertView instanceof NewsBaseCardView || convertView instanceof AdBaseCardView)) {
				final ViewGroup.LayoutParams lp = convertView.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			final boolean needsDivider = needsDivider(position);
			if (item.cardType == CardType.NEWS_NO_IMAGE) {
				returnedView = createNoImageCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.NEWS_ONE_IMAGE) {
				returnedView = createSmallImageCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.NEWS_MULTI_IMAGE) {
				returnedView = createMultiImageCard(position, convertView, parentView, item);
			} else if (item.cardType.hasTypeId()) {
				switch (item.cardType.typeId) {
					case 10:
						return createAdCard(position, convertView, parentView, 2130903059,
								2130903060, item, needsDivider);
					case 20:
						return createAdCard(position, convertView, parentView, 2130903061,
								2130903062, item, needsDivider);
					case 21:
						return createAdCard(position, convertView, parentView, 2130903063,
								2130903064, item, needsDivider);
					case 30:
						return createAdCard(position, convertView, parentView, 2130903066,
								2130903067, item, needsDivider);
					case 31:
						return createAdCard(position, convertView, parentView, 2130903068,
								2130903069, item, needsDivider);
					case 40:
						return createAdCard(position, convertView, parentView, 2130903072,
								2130903073, item, needsDivider);
					case 3:
						return createAdCard(position, convertView, parentView, 2130903065,
								2130903070, item, needsDivider);
					case 4:
						return createAdCard(position, convertView, parentView, 2130903071,
								2130903074, item, needsDivider);
					case 5:
						return createAdCard(position, convertView, parentView, 2130903075,
								2130903076, item, needsDivider);
					// An unknown typeId reuses convertView, or falls back to the empty view when
					// there is none.
					default:
						returnedView = convertView;
						break;
				}
			} else if (item.cardType == CardType.NEWS_BIG_IMAGE) {
				returnedView = createBigImageCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.HOT_SEARCH) {
				returnedView = createHotSearchCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.FUNCTION) {
				returnedView = createFunctionCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.JOKE) {
				returnedView = createJokeCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.PK) {
				returnedView = createPKCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.MORE_CHANNEL) {
				returnedView = createMoreChannelView(position, convertView, parentView, item);
			} else if (item.cardType == CardType.MORE_NEWS) {
				returnedView = createMoreNewsView(position, convertView, parentView, item);
			} else if (item.cardType == CardType.LOADING_FOOTER) {
				// Text is set and the footer registered with the list view only when the footer is
				// first inflated; a recycled footer keeps its earlier text.
				if (convertView == null) {
					if (nightMode) {
						returnedView = inflater.inflate(2130903111, parentView, false);
					} else {
						returnedView = inflater.inflate(2130903110, parentView, false);
					}
					final TextView footer = (TextView) returnedView.findViewById(R.id.footer);
					footer.setText(item.key);
					listView.setFooterView(footer);
				} else {
					returnedView = convertView;
				}
			} else if (item.cardType == CardType.TESTING) {
				returnedView = createTestingCard(position, convertView, parentView, item);
			} else if (item.cardType == CardType.BAIKE) {
				returnedView = createBaikeCard(position, convertView, parentView, item);
			} else {
				returnedView = convertView;
			}
			// Unknown types and unknown typeIds with no recycled view end up here.
			if (returnedView == null) {
				returnedView = createEmptyView(parentView);
			}
		}
		return returnedView;
	}

	/**
	 * Placeholder for missing or unknown rows: a full-width view one pixel high in a resource
	 * colour, with each creation tracked as an error action.
	 */
	private View createEmptyView(ViewGroup parentView) {
		View returnedView;
		returnedView = new View(parentView.getContext());
		returnedView.setBackgroundColor(parentView.getResources().getColor(2131427328));
		final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
		returnedView.setLayoutParams(lp);
		ActionTracker.trackAction(parentView.getContext(), "error_getEmptyView");
		return returnedView;
	}

	/**
	 * Shared binding for the four news card classes: read status is on except for listType 9, 13
	 * and 15, the divider is recomputed from the neighbouring card types, and the CardItem becomes
	 * the view's tag.
	 */
	private void bindCardView(NewsBaseCardView view, int position, CardItem item) {
		final boolean enableReadStatus = listType != 9 &&
				listType != 13 && listType != 15;
		final boolean needsDivider = needsDivider(position);
		view.setItemData(listView, position, item, needsDivider, enableReadStatus, sourceId, listType);
		view.setTag(item);
	}

	/**
	 * The news card creators share one pattern: a null recycled view means inflating the night or
	 * day layout, then bindCardView fills it; a non-null recycled view is cast directly, relying
	 * on getItemViewType.
	 */
	private View createNoImageCard(int position, View recycledView, ViewGroup parentView, CardItem item) {
		NewsNoImageCardView returnedView = (NewsNoImageCardView) recycledView;
		if (returnedView == null) {
			if (nightMode) {
				returnedView = (NewsNoImageCardView) inflater.inflate(2130903120, parentView, false);
			} else {
				returnedView = (NewsNoImageCardView) inflater.inflate(2130903119, parentView, false);
			}
		}
		bindCardView(returnedView, position, item);
		return returnedView;
	}

	private View createSmallImageCard(int position, View recycledView, ViewGroup parentView, CardItem item) {
		NewsSmallImageCardView returnedView = (NewsSmallImageCardView) recycledView;
		if (returnedView == null) {
			if(nightMode){
				returnedView = (NewsSmallImageCardView) inflater.inflate(2130903116, parentView, false);
			}else{
				returnedView = (NewsSmallImageCardView) inflater.inflate(2130903107, parentView, false);
			}
		}
		bindCardView(returnedView, position, item);
		return returnedView;
	}

	private View createBigImageCard(int position, View recycledView, ViewGroup parentView, CardItem item) {
		NewsBigImageCardView returnedView = (NewsBigImageCardView) recycledView;
		if (returnedView == null) {
			if(nightMode){
				returnedView = (NewsBigImageCardView) inflater.inflate(2130903109, parentView, false);
			}else{
				returnedView = (NewsBigImageCardView) inflater.inflate(2130903108, parentView, false);
			}
		}
		bindCardView(returnedView, position, item);
		return returnedView;
	}

	private View createMultiImageCard(int position, View recycledView, ViewGroup parentView, CardItem item) {
		MultiImageNewsCardView returnedView = (MultiImageNewsCardView) recycledView;
		if (returnedView == null) {
			if(nightMode){
				returnedView = (MultiImageNewsCardView) inflater.inflate(2130903113, parentView, false);
			}else{
				returnedView = (MultiImageNewsCardView) inflater.inflate(2130903112, parentView, false);
			}
		}
		bindCardView(returnedView, position, item);
		return returnedView;
	}
  
  /**
   * PK and joke cards bind without bindCardView, so this adapter computes no divider or read
   * status for them, yet they still carry the CardItem as tag.
   */
  private View createPKCard(int position, View recycledView, ViewGroup parentView, CardItem item) {
    View returnedView;
    if (recycledView == null) {
      if (nightMode) {
        returnedView = inflater.inflate(2130903124, parentView, false);
      } else {
        returnedView = inflater.inflate(2130903123, parentView, false);
      }
    } else {
      returnedView = recycledView;
    }
    final PKCardView view = (PKCardView) returnedView;
    view.setItemData(listView, position, item, sourceId, listType);
    view.setTag(item);
    return returnedView;
  }

	private View createJokeCard(int position, View recycledView, ViewGroup parentView, CardItem item) {
		View returnedView;
		if (recycledView == null) {
			if (nightMode) {
				returnedView = inflater.inflate(2130903106, parentView, false);
			} else {
				returnedView = inflater.inflate(2130903105, parentView, false);
			}
		} else {
			returnedView = recycledView;
		}
		final JokeCardView view = (JokeCardView) returnedView;

		items.size();
		view.setItemData(listView, position, item, false, sourceId, listType);
		view.setTag(item);
		return returnedView;
	}

	/**
	 * Fill the Ad related Views.
	 */
	private View createAdCard(int position, View recycledView, ViewGroup parentView, int dayResId, int nightResId,
			CardItem item, boolean needsDivider) {
		// dayResId and nightResId come from the typeId switch in getView, and needsDivider was
		// computed there for this position.
		View returnedView;
		if (recycledView == null) {
			if (nightMode) {
				returnedView = inflater.inflate(nightResId, parentView, false);
			} else {
				returnedView = inflater.inflate(dayResId, parentView, false);
			}
		} else {
			returnedView = recycledView;
		}
		// The payload must be a NewsItem2 whose cardDetail is an AdvertisementCard. The ad is reported to the
		// exposure tracker every time it is bound.
		final AdvertisementCard exposureAd = (AdvertisementCard) (((NewsItem2) item.payload).cardDetail);
		// Reports the ad with its list position; the tracker was reset on the last rebuild, so
		// positions refer to the current items.
		dataCallback.trackItem(position, exposureAd);
		final AdBaseCardView view = (AdBaseCardView) returnedView;
		view.setItemData(listView, position, item, needsDivider, true);
		view.setTag(item);
		return returnedView;
	}

	/**
	 * MORE_CHANNEL and MORE_NEWS share the same pair of layouts; the channel row shows item.key
	 * while the news row shows the bookCount of its payload.
	 */
	private View createMoreChannelView(int position, View recycledView, ViewGroup parentView, CardItem item) {
		View returnedView;
		if (recycledView == null) {
			if (nightMode) {
				returnedView = inflater.inflate(2130903118, parentView, false);
			} else {
				returnedView = inflater.inflate(2130903117, parentView, false);
			}
		} else {
			returnedView = recycledView;
		}
		final TextView footerTxt = (TextView) returnedView.findViewById(2131230787);
		footerTxt.setText(item.key);
		returnedView.setTag(item);
		return returnedView;
	}

	private View createMoreNewsView(int position, View recycledView, ViewGroup parentView, CardItem item) {
		View returnedView;
		if (recycledView == null) {
			if (nightMode) {
				returnedView = inflater.inflate(2130903118, parentView, false);
			} else {
				returnedView = inflater.inflate(2130903117, parentView, false);
			}
		} else {
			returnedView = recycledView;
		}
		// The payload of a MORE_NEWS card must be a BookInfo, or this cast throws.
		final BookInfo moreBook = (BookInfo) item.payload;
		final TextView footerTxt = (TextView) returnedView.findViewById(2131230787);
		footerTxt.setText(moreBook.bookCount);
		returnedView.setTag(item);
		return returnedView;
	}

	/**
	 * Testing, hot-search, function and baike cards use the same inflate-or-reuse step but bind
	 * with only the list view and item, and set no tag.
	 */
	private View createTestingCard(int position, View recycledView, ViewGroup parentView, final CardItem item) {
		TestingCardView view = (TestingCardView) recycledView;
		if (view == null) {
			if (nightMode) {
				view = (TestingCardView) inflater.inflate(2130903122, parentView, false);
			} else {
				view = (TestingCardView) inflater.inflate(2130903121, parentView, false);
			}
		}
		view.setItemData(listView, item);
		return view;
	}

	private View createHotSearchCard(int position, View recycledView, ViewGroup parentView, final CardItem item) {
		HotSearchCardView view = (HotSearchCardView) recycledView;
		if (view == null) {
			if (nightMode) {
				view = (HotSearchCardView) inflater.inflate(2130903098, parentView, false);
			} else {
				view = (HotSearchCardView) inflater.inflate(2130903097, parentView, false);
			}
		}
		view.setItemData(listView, item);
		return view;
	}

	private View createFunctionCard(int position, View recycledView, ViewGroup parentView, final CardItem item) {
		FunctionCardView view = (FunctionCardView) recycledView;
		if (view == null) {
			if (nightMode) {
				view = (FunctionCardView) inflater.inflate(2130903094, parentView, false);
			} else {
				view = (FunctionCardView) inflater.inflate(2130903093, parentView, false);
			}
		}
		view.setItemData(listView, item);
		return view;
	}

	private View createBaikeCard(int position, View recycledView, ViewGroup parentView, final CardItem item) {
		BaikeCardView view = (BaikeCardView) recycledView;
		if (view == null) {
			if (nightMode) {
				view = (BaikeCardView) inflater.inflate(2130903078, parentView, false);
			} else {
				view = (BaikeCardView) inflater.inflate(2130903077, parentView, false);
			}
		}
		view.setItemData(listView, item);
		return view;
	}

	/**
	 * Must be called before the first notifyDataSetChanged and before any ad card is shown.
	 */
	public void setDataCallback(ListItemExposureTracker callback) {
		this.dataCallback = callback;
	}

	/**
	 * Reports whether a news card between start and end has a docId equal to url. end is
	 * exclusive, -1 means items.size() - 1 and a negative result clamps to 0, so with 5 items and
	 * end -1 positions start to 3 are checked.
	 */
	public boolean hasNewsWithUrl(String url, int start, int end) {
		if (items == null || url == null) {
			return false;
		}
		if (end == -1) {
			end = items.size() - 1;
		}
		if (end < 0) {
			end = 0;
		}
		CardItem item = null;
		for (int i = start; i < end; ++i) {
			try {
				item = items.get(i);
				// Only the four news card types qualify; a failed lookup or a payload that is not
				// a NewsItem2 is swallowed and the scan moves on.
				if (item != null
						&& (item.cardType == CardType.NEWS_ONE_IMAGE || item.cardType == CardType.NEWS_NO_IMAGE
								|| item.cardType == CardType.NEWS_BIG_IMAGE || item.cardType == CardType.NEWS_MULTI_IMAGE)) {
					if (TextUtils.equals(url, ((NewsItem2) item.payload).docId)) {
						return true;
					}
				}
			} catch (Exception ex) {

			}
		}
		return false;
	}

}
