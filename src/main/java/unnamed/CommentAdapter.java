/*
 * Drives a RecyclerView that shows an article or joke page followed by related items, hot comments
 * and a paged comment feed, all held as typed rows in the single list items. setData builds the
 * header rows and, for news pages, parses related documents, channels and hot comments out of the
 * item's JSON content. Binding a row past a threshold starts fetchComments and, for verified
 * authors, fetchContentAds. Both requests report back through FetchCallback, which calls
 * onCommentsFetched or onContentAdsFetched to splice rows in. commentPositions maps comment ids to
 * row indices, or to NO_POSITION for hot comments folded behind a more-hot-comments row, and
 * onCommentAction and onContentAdsFetched shift those indices when rows move.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.widgets.CommentRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentActionListener {
	private static final String TAG = CommentAdapter.class.getSimpleName();

	/**
	 * Marks an id in commentPositions whose comment has no row yet because it waits in hotComments
	 * until restoreHotComments inserts it.
	 */
	public static final Integer NO_POSITION = -1;

	/**
	 * Package-private so CommentClickListener, ReplyClickListener2 and FetchCallback can reach the
	 * hosting activity.
	 */
	HipuBasedCommentActivity activity;
	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private NewsContentFragment webViewHolder;
	private CommentPopupMenu replyPopup;
	/**
	 * Both are rebuilt by each setData, and other methods find the hot and feed sections by
	 * identity (indexOf, contains, ==), so only these exact instances mark the sections.
	 */
	private CommentViewItem<ButtonInfo> commentsDivider, hotCommentsDivider;
	private CommentViewItem<?> errorFooter;
	private CommentRecyclerView recyclerView;
	private boolean nightMode;
	private String contentId;
	private final ContentKind pageType;

	/**
	 * True from the moment fetchComments starts a request until FetchCallback clears it, which
	 * blocks a second comment request while one is running.
	 */
	boolean isFetching = false;
	/**
	 * Passed as the payload of rows that carry no data of their own.
	 */
	private Object lock = new Object();

	private int hotCount = 0;
	private int commentCount = 0;
	/**
	 * Comment id to row index for comments placed through appendComment, or NO_POSITION for folded
	 * hot comments; onCommentsFetched also uses its keys to skip fetched comments already known.
	 */
	private HashMap<String, Integer> commentPositions = new HashMap<>();
	/**
	 * Lets binding start at most one comment fetch per setData.
	 */
	private boolean autoLoadPending = true;
	/**
	 * Binding at or past this row starts the first comment fetch; it stays -1 until
	 * computeAutoLoadIndex runs, and with -1 any bound row qualifies.
	 */
	private int autoLoadIndex = -1;

	/**
	 * Fixed instances so they can be found and removed by identity.
	 */
	private final CommentViewItem<?> nextCommentLoadingItem = new CommentViewItem<>(
			ItemType.NEXT_COMMENT_LOADING, lock);
	private final CommentViewItem<?> loadingItem = new CommentViewItem<>(
			ItemType.LOADING, lock);
	private final CommentViewItem<?> emptyItem = new CommentViewItem<>(
			ItemType.EMPTY_COMMENT, lock);
	/**
	 * Hot comments beyond the first four shown, held until restoreHotComments turns them into
	 * rows.
	 */
	private ArrayList<Comment> hotComments = new ArrayList<>();

	private boolean hasHotComments = false;
	/**
	 * Set when one batch brings at least 24 new feed comments and the next-page row is appended.
	 */
	public boolean needsLoad = false;

	/**
	 * Adapter position i is items.get(i); every structural change here must be followed by a
	 * notify call for the RecyclerView to stay consistent.
	 */
	private final ArrayList<CommentViewItem> items = new ArrayList<CommentViewItem>();

	NewsItem2 newsItem;
	/**
	 * Last touch Y inside a comment view, written by TouchPositionListener and used to offset the
	 * reply popup from the bottom of the tapped view.
	 */
	int touchY = -1;
	private boolean replyPopupShown = false;
	private boolean isExpanded = false;

	private boolean contentAdsRequested = false;
	private boolean videoReleased = false;
	/**
	 * Cached row index of THUMB_ACTION, -1 until getThumbActionIndex finds it.
	 */
	private int thumbActionIndex = -1;

	public CommentAdapter(HipuBasedCommentActivity activity, CommentRecyclerView recyclerView, ContentKind kind) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		// Night mode is read once here and chooses the layout of every row this adapter creates.
		nightMode = HipuApplication.getInstance().nightMode;
		inflater = LayoutInflater.from(activity);
		pageType = kind;
	}

	/**
	 * The parameter named newsItem is the tapped Comment; the popup is created on first use with
	 * this.newsItem's docId, so setData must have run first, and an open popup is dismissed before
	 * the next one is shown.
	 */
	final void showReplyPopup(View view, int viewOffset, Comment newsItem,
	                    boolean showDelete) {
		if (replyPopup == null) {
			replyPopup = new CommentPopupMenu(activity, this.newsItem.docId);
			replyPopup.setListener(this);
		}
		if (replyPopupShown) {
			replyPopup.dismissPopup();
			replyPopupShown = false;
		}
		replyPopup.show(view, viewOffset, newsItem, showDelete);
		replyPopupShown = true;
	}

	/**
	 * Rebuilds all rows for a new page; the pageType argument, not the field, picks the header
	 * rows: News gets TOP_PADDING and WEB_VIEW, Joke gets JOKE, and every kind gets THUMB_ACTION.
	 */
	public void setData(NewsItem2 news, String contentId, ContentKind pageType) {
		this.newsItem = news;
		this.contentId = contentId;
		hasHotComments = false;

		// The divider labels, icons and ids come from resources resolved against the activity at
		// each call.
		commentsDivider = new CommentViewItem<>(ItemType.DIVIDER,
				new ButtonInfo(activity.getString(2131296423), 2130837562, 2131427425));
		hotCommentsDivider = new CommentViewItem<>(ItemType.DIVIDER,
				new ButtonInfo(activity.getString(2131296422), 2130837542, 2131427424));

		items.clear();
		if (pageType == ContentKind.News) {
			CommentViewItem item = new CommentViewItem<>(ItemType.TOP_PADDING, lock);
			items.add(item);
			CommentViewItem webViewItem = new CommentViewItem<>(ItemType.WEB_VIEW, new WebViewData());
			items.add(webViewItem);
		} else if (pageType == ContentKind.Joke) {
			CommentViewItem item = new CommentViewItem<>(ItemType.JOKE, this.newsItem);
			items.add(item);
		}

		CommentViewItem item = new CommentViewItem<>(ItemType.THUMB_ACTION, lock);
		items.add(item);

		// Only news pages get related content, so only they compute autoLoadIndex.
		if (pageType == ContentKind.News) {
			addRelatedContent();
		}
		// Resetting both flags lets the new page start its own comment fetch on the next
		// qualifying bind.
		autoLoadPending = true;
		isFetching = false;

		// The loading row goes last so a spinner shows under the page until onCommentsFetched
		// removes it.
		items.add(loadingItem);
		notifyDataSetChangedSafe();
	}

	/**
	 * Reads up to three related documents, up to three channels and the hot comments from
	 * newsItem.content, each group under its own divider.
	 */
	private void addRelatedContent() {
		if (newsItem == null || TextUtils.isEmpty(newsItem.content)) {
			return;
		}

		// A JSONException stops parsing where it occurs; rows added before that point are kept and
		// computeAutoLoadIndex still runs.
		try {
			JSONObject json = new JSONObject(newsItem.content);
			JSONArray related = json.optJSONArray("related_docs");
			if (related != null) {
				// An empty array adds neither a divider nor rows.
				if (related.length() > 0) {
					ButtonInfo info = new ButtonInfo(activity.getString(2131296715), 2130837567, 2131427422);
					items.add(new CommentViewItem(ItemType.DIVIDER, info));
				}
				// The cap counts entries, not rows: with five entries and the second unparsable,
				// rows are added for the first and third only.
				for (int i = 0; i < related.length() && i < 3; i++) {
					JSONObject obj = related.getJSONObject(i);
					NewsItem2 item = NewsItem2.fromJson(obj);
					if (item != null) {
						items.add(new CommentViewItem(ItemType.RELATED_NEWS, item));
					}
				}
			}

			JSONArray channels = json.optJSONArray("bottom_channels");
			if (channels != null) {
				if (channels.length() > 0) {
					ButtonInfo info = new ButtonInfo(activity.getString(2131296716), 2130837524, 2131427423);
					items.add(new CommentViewItem(ItemType.DIVIDER, info));
				}

				for (int i = 0; i < channels.length() && i < 3; i++) {
					JSONObject obj = channels.getJSONObject(i);
					ChannelSummary channel = ChannelSummary.fromJson(obj);
					if (channel != null) {
						// A channel already similar to one in the current user's channel list is
						// bound with selected set.
						UserSession manager = UserSession.getInstance();
						ChannelList data = manager.getCurrentUserData();
						if (data.containsSimilar(channel.toChannel())) {
							channel.selected = true;
						}

						items.add(new CommentViewItem(ItemType.RELATED_CHANNEL_NEWS, channel));
					}
				}
			}

			JSONArray comments = json.optJSONArray("bottom_comments");
			if (comments != null && comments.length() > 0) {
				items.add(hotCommentsDivider);
				hasHotComments = true;

				// i lives outside the loop so the second loop continues where the first stopped:
				// with seven comments, indices 0 to 3 become rows with recorded positions and 4 to
				// 6 are folded into hotComments behind a MORE_HOT_COMMENT row.
				int i = 0;
				for (; i < comments.length() && i < 4; i++) {
					JSONObject obj = comments.getJSONObject(i);
					Comment comment = Comment.parse(obj);
					if (comment != null) {
						appendComment(comment);
					}
				}

				if (i < comments.length()) {
					for (; i < comments.length(); i++) {
						JSONObject obj = comments.getJSONObject(i);
						Comment comment = Comment.parse(obj);
						if (comment != null) {
							hotComments.add(comment);
							commentPositions.put(comment.id, NO_POSITION);
						}
					}
					addMoreHotCommentItem();
				}

			}
		} catch (JSONException e) {
		}

		computeAutoLoadIndex();
	}

	/**
	 * Places the trigger five rows before the end, never below row 3: with 12 rows it is 7, with 6
	 * rows the computed 1 is raised to 3.
	 */
	private void computeAutoLoadIndex() {
		autoLoadIndex = items.size() - 5;
		if (autoLoadIndex < 3) {
			autoLoadIndex = 3;
		}
	}

	private void addMoreHotCommentItem() {
		items.add(new CommentViewItem(ItemType.MORE_HOT_COMMENT, lock));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view;
		// getItemViewType returns the ordinal, so this lookup expects ItemType.ALL to be in
		// ordinal order.
		ItemType type = ItemType.ALL[viewType];
		switch (type) {
			case WEB_VIEW:
				view = (nightMode) ? inflater.inflate(2130903190, parent, false) : inflater.inflate(2130903188, parent, false);
				// The web view holder is remembered so getWebViewHolder can hand it out.
				webViewHolder = new NewsContentFragment(view);
				holder = webViewHolder;
				break;
			case RELATED_NEWS:
				view = (nightMode) ? inflater.inflate(2130903185, parent, false) : inflater.inflate(2130903184, parent, false);
				holder = new ChannelViewHolder(view);
				break;
			case RELATED_CHANNEL_NEWS:
				view = (nightMode) ? inflater.inflate(2130903183, parent, false) : inflater.inflate(2130903182, parent, false);
				holder = new RecDocViewHolder(view, activity);
				break;
			case DIVIDER:
				view = (nightMode) ? inflater.inflate(2130903170, parent, false) : inflater.inflate(2130903169, parent, false);
				holder = new TitleViewHolder(view);
				break;
			case THUMB_ACTION:
				view = (nightMode) ? inflater.inflate(2130903187, parent, false) : inflater.inflate(2130903186, parent, false);
				holder = new ThumbViewHolder(view);
				break;
			case TOP_PADDING:
				view = nightMode ? inflater.inflate(2130903181, parent, false)
						: inflater.inflate(2130903181, parent, false);
				holder = new TopPaddingViewHolder(this, view);
				break;
			case COMMENT:
				view = nightMode ? inflater.inflate(2130903176, parent, false)
						: inflater.inflate(2130903175, parent, false);
				holder = new ArticleViewHolder(view, newsItem, touchListener, clickListener,
						activity.getCommentClickListener(), replyClickListener);
				break;
			case LOADING:
				view = (nightMode) ? inflater.inflate(2130903178, parent, false) : inflater.inflate(2130903177, parent, false);
				holder = new ArticleBinder(view);
				break;
			case EMPTY_COMMENT:
				view = (nightMode) ? inflater.inflate(2130903172, parent, false) : inflater.inflate(2130903171, parent, false);
				holder = new WriteCommentViewHolder(view, activity, pageType == ContentKind.News);
				break;
			case NEXT_COMMENT_LOADING:
				view = nightMode ? inflater.inflate(2130903168, parent, false)
						: inflater.inflate(2130903167, parent, false);
				holder = new ActionBindingViewHolder(view);
				break;
			case LOADING_COMMENT_ERROR:
				view = nightMode ? inflater.inflate(2130903174, parent, false)
						: inflater.inflate(2130903173, parent, false);
				holder = new CommentActionViewHolder(view);
				break;
			case JOKE:
				view = (nightMode) ? inflater.inflate(2130903329, parent, false) : inflater.inflate(2130903328, parent, false);
				holder = new SourceViewHolder(view);
				break;
			case MORE_HOT_COMMENT:
				view = nightMode ? inflater.inflate(2130903180, parent, false)
						: inflater.inflate(2130903179, parent, false);
				holder = new ActionViewHolder(view);
				break;
			case DOC_AD_DISPLAY:
				view = inflater.inflate(2130903164, parent, false);
				holder = new AdViewHolder(view);
				break;
			case DOC_AD_APP:
				view = nightMode ? inflater.inflate(2130903166, parent, false)
						: inflater.inflate(2130903165, parent, false);
				holder = new AppDownloadHolder(view);
				break;
			// A type without a case yields a null holder after logging.
			default:
				Logger2.verbose(TAG, "Cannot render Type:" + type);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final CommentViewItem item = items.get(position);
		// Both checks run on every bind, so scrolling is what drives comment and ad loading.
		maybeLoadComments(position);
		maybeLoadContentAds(position);

		switch (item.type) {
			case RELATED_NEWS: {
				final NewsItem2 newsItem = (NewsItem2) item.data;
				ChannelViewHolder h = (ChannelViewHolder) holder;
				h.bind(newsItem);
				break;
			}
			case WEB_VIEW:
				// The web view row is bound only when the host is a NewsActivity; otherwise the
				// holder stays unbound.
				if (activity instanceof NewsActivity) {
					final WebViewData webViewData = (WebViewData) item.data;
					webViewHolder = (NewsContentFragment) holder;
					webViewHolder.setProgressBar(progressBar);
					webViewHolder.bind(recyclerView, this, webViewData, (NewsActivity) activity);
				}
				break;
			case DIVIDER: {
				final ButtonInfo commentInfo = (ButtonInfo) item.data;
				TitleViewHolder h = (TitleViewHolder) holder;
				h.bind(commentInfo);
				break;
			}
			case RELATED_CHANNEL_NEWS: {
				final ChannelSummary channel = (ChannelSummary) item.data;
				RecDocViewHolder h = (RecDocViewHolder) holder;
				h.bind(channel, newsItem);
				break;
			}
			case THUMB_ACTION:
				holder = (ThumbViewHolder) holder;
				((ThumbViewHolder) holder).bind(newsItem);
				break;
			case COMMENT: {
				final Comment newsItem = (Comment) item.data;
				holder = (ArticleViewHolder) holder;
				((ArticleViewHolder) holder).bind(newsItem, this.newsItem);
				break;
			}
			case LOADING:
				holder = (ArticleBinder) holder;
				((ArticleBinder) holder).bind(newsItem, this);
				break;
			case MORE_HOT_COMMENT:
				((ActionViewHolder) holder).setCallback(this);
				break;
			case NEXT_COMMENT_LOADING:
				holder = (ActionBindingViewHolder) holder;
				((ActionBindingViewHolder) holder).bind(this);
				break;
			case LOADING_COMMENT_ERROR:
				holder = (CommentActionViewHolder) holder;
				((CommentActionViewHolder) holder).setCallback(this);
				break;
			case JOKE:
				holder = (SourceViewHolder) holder;
				((SourceViewHolder) holder).bind(newsItem);
				break;
			case DOC_AD_DISPLAY:
				holder = (AdViewHolder) holder;
				((AdViewHolder) holder).bindData((AdvertisementCard) item.data, newsItem);
				break;
			case DOC_AD_APP:
				((AppDownloadHolder) holder).bindData((AdvertisementCard) item.data, newsItem);
				break;
			default:
				break;
		}
	}

	/**
	 * A page opened at its comments fetches them at its first bound row.
	 */
	private void maybeLoadComments(int position) {
		// Clearing autoLoadPending before fetching means later binds never call fetchComments
		// again through this path.
		if (autoLoadPending && (position >= autoLoadIndex || recyclerView.scrollToCommentPending)) {
			autoLoadPending = false;
			fetchComments();
		}
	}

	private void maybeLoadContentAds(int position) {
		// Ads are requested once, on the first bind at or past the THUMB_ACTION row, and only for
		// a verified author; if no such row exists the index is -1 and any row qualifies.
		if (!contentAdsRequested &&
				position >= getThumbActionIndex() &&
				newsItem != null &&
				newsItem.authorVerified) {
			fetchContentAds();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The ordinal is mapped back to an ItemType in onCreateViewHolder.
		return items.get(position).type.ordinal();
	}

	private View.OnTouchListener touchListener = new TouchPositionListener(this);

	public CommentViewItem<?> getItem(int index) {
		return items.get(index);
	}

	@Override
	public void onCommentAction(int actionId, Comment item) {
		// Only the delete action changes rows; any other action id is ignored.
		if (R.id.btn_delete != actionId) {
			return;
		}

		// A top-level comment loses its whole row, while a reply is only removed from its parent's
		// reply list and the parent's row is redrawn.
		if (item.replyTarget == null) {
			int divIndex = items.indexOf(commentsDivider);
			int index = -1;
			for (int i = 0; i < items.size(); i++) {
				CommentViewItem<?> vItem = items.get(i);
				if (!(vItem.data instanceof Comment)) {
					continue;
				}
				Comment comment = (Comment) vItem.data;
				if (comment.equals(item)) {
					index = i;
					break;
				}
			}
			// After removal, the entry that pointed at the removed row becomes NO_POSITION and
			// later entries move up by one: deleting row 10 turns a recorded 12 into 11.
			if (index != -1) {
				items.remove(index);
				for (Map.Entry<String, Integer> entry : commentPositions.entrySet()) {
					int v = entry.getValue();
					if (v == index) {
						entry.setValue(NO_POSITION);
					} else if (v > index) {
						entry.setValue(v - 1);
					}
				}
				// show empty item
				if (index == items.size()) {
					// Removing the last row leaves index equal to the new size: with 15 rows,
					// deleting row 14 leaves 14 rows and the empty placeholder is appended.
					items.add(emptyItem);
				}
				// index在comments分隔线之后时，commentCount需要减1
				if (index > divIndex) {
					// Without a feed divider divIndex is -1, so every removed row counts.
					commentCount--;
				}
				if (shouldNotify()) {
					notifyDataSetChangedSafe();
				}
			}

		} else {
			Comment parent = item.parent;
			if (parent != null && parent.replies != null) {
				int index = 0;
				while (index < items.size()) {
					if (parent == items.get(index).data) {
						break;
					}
					index++;
				}
				parent.replies.remove(item);
				if (shouldNotify()) {
					notifyItemChangedSafe(index);
				}
			}
		}
	}

	/**
	 * While notifyLocked is set, a notification is only recorded in pendingNotify and the caller
	 * skips it.
	 */
	private boolean shouldNotify() {
		if (notifyLocked) {
			pendingNotify = true;
			return false;
		}
		return true;
	}

	public void fetchComments() {
		// Returns without a request when the list is over the size limit or a request is already
		// running.
		if (checkCommentLimit() || isFetching) {
			Logger2.e(TAG, "x fetchComments called. Reach max comment count:30");
			return;
		}

		Logger2.d(TAG, "fetchComments called. Start to fetch from server.");

		addLoadingFooter();
		removeErrorFooter();

		StatsReporter.reportEventWithKeyValue(activity, "fetchComments", "times", String.valueOf(fetchCount));
		fetchCount++;

		CommentsRequest request = new CommentsRequest(requestListener);
		// Asks for up to 30 comments after the id getLastCommentId returns, which is null while no
		// feed divider is in items.
		request.setQuery(newsItem.docId, getLastCommentId(), 30);
		activity.registerTask(request);
		request.tryStart();

		isFetching = true;
	}

	public void fetchContentAds() {
		if (contentAdsRequested) {
			return;
		}
		Logger2.d(TAG, "Start to fetch content Advertisements");

		// The flag is set before the null check, so a missing newsItem also blocks later attempts.
		contentAdsRequested = true;
		if (newsItem == null) {
			return;
		}

		StatsReporter.reportEvent(activity, "fetchContentAds");
		RecommendAdsRequest request = new RecommendAdsRequest(requestListener);
		request.setDocId(newsItem.docId);
		activity.registerTask(request);
		request.tryStart();
	}

	/**
	 * One listener serves both request kinds; FetchCallback dispatches by request class.
	 */
	TaskListener requestListener = new FetchCallback(this);

	/**
	 * Walks back from the end for the last COMMENT row; hot comment rows share that type, so with
	 * a divider but no feed rows the last hot comment's id is returned.
	 */
	private String getLastCommentId() {
		if (!items.contains(commentsDivider)) {
			return null;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			CommentViewItem item = items.get(i);
			if (item.type == ItemType.COMMENT) {
				return ((Comment) item.data).id;
			}
		}
		return null;
	}

	/**
	 * Once found, the index is cached; while no THUMB_ACTION row exists, each call rescans and
	 * returns -1.
	 */
	private int getThumbActionIndex() {
		if (thumbActionIndex == -1) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).type == ItemType.THUMB_ACTION) {
					thumbActionIndex = i;
					break;
				}
			}
		}
		return thumbActionIndex;
	}

	void onContentAdsFetched(RecommendAdsRequest request) {
		if (!request.getResult().isSuccess() || !request.getResponse().isSuccess()) {
			return;
		}
		final ArrayList<AdvertisementCard> ads = request.getAds();
		if (ads == null || ads.size() <= 0) {
			return;
		}

		int itemIndex = getThumbActionIndex();
		if (itemIndex == -1) {
			return;
		}
		int addCount = 0;
		// Ads are inserted from last to first at the same slot right after THUMB_ACTION, which
		// keeps their received order: with the thumb row at 2 and ads A, B, B goes to 3 and then A
		// to 3, leaving A at 3 and B at 4.
		for (int i = ads.size() - 1; i >= 0; i--) {
			AdvertisementCard card = ads.get(i);
			CommentViewItem item = null;
			// Template values 101 and 103 become display rows, 105 becomes an app row, and any
			// other value is skipped without counting.
			if (card.template == 101 || card.template == 103) {
				item = new CommentViewItem(ItemType.DOC_AD_DISPLAY, card);
				addCount++;
			} else if (card.template == 105) {
				item = new CommentViewItem(ItemType.DOC_AD_APP, card);
				addCount++;
			} else {
				continue;
			}

			items.add(itemIndex + 1, item);
			if (shouldNotify()) {
				notifyItemInsertedSafe(itemIndex + 1);
			}
		}

		if (addCount > 0) {
			// Every recorded row index moves down by the number of inserted ads, so a comment
			// recorded at 9 becomes 11 after two ads.
			for (Map.Entry<String, Integer> entry : commentPositions.entrySet()) {
				int v = entry.getValue();
				if (v != -1) {
					entry.setValue(v + addCount);
				}
			}
		}

	}

	void onCommentsFetched(CommentsRequest request) {
		// remove loading item
		removeLoadingFooter();
		// On failure, an existing error row means nothing more is done; otherwise the feed divider
		// is ensured, placeholder rows are dropped and the error row appended, which the user can
		// tap to retry.
		if (!request.getResult().isSuccess() || !request.getResponse().isSuccess()) {
			boolean hasError = false;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).type == ItemType.LOADING_COMMENT_ERROR) {
					hasError = true;
				}
			}
			if (hasError) {
				return;
			}
			if (!items.contains(commentsDivider)) {
				items.add(commentsDivider);
			}
			items.remove(emptyItem);
			items.remove(loadingItem);
			items.add(getErrorFooter());
			if (shouldNotify()) {
				notifyDataSetChangedSafe();
			}
			return;
		}

		removeNextCommentLoading();

		// The list from getComments is processed as the hot comment set and the list from
		// getHotComments as the regular feed.
		final ArrayList<Comment> newHotComments = request.getComments();
		ArrayList<Comment> comments = request.getHotComments();
		Logger2.d(TAG, "Fetch " + (newHotComments == null ? 0 : newHotComments.size()) + " hot comments, " + (comments == null ? 0 : comments.size()) + " comments.");

		// if this comment has replies, replace it.
		if (newHotComments != null && newHotComments.size() > 0) {
			// With hot comments already on the page, a folded one is replaced in hotComments, a
			// shown one gets its replies and display fields copied in place, and an unknown id is
			// folded as NO_POSITION.
			if (hasHotComments) {
				for (Comment item : newHotComments) {
					if (commentPositions.containsKey(item.id)) {
						int pos = commentPositions.get(item.id);
						if (pos == NO_POSITION) {
							for (int i = 0; i < hotComments.size(); i++) {
								if (hotComments.get(i).id.equals(item.id)) {
									hotComments.remove(i);
									hotComments.add(i, item);
									break;
								}
							}
						} else {
							Comment existing = (Comment) items.get(pos).data;
							// The row is redrawn only when its replies differ; the other copied
							// fields change the model without a notification here.
							if (!item.hasSameReplies(existing)) {
								existing.replies = item.replies;
								if (shouldNotify()) {
									notifyItemChangedSafe(pos);
								}
							}
							existing.mine = item.mine;
							existing.likeCount = item.likeCount;
							existing.nickname = item.nickname;
							existing.profileIcon = item.profileIcon;
							existing.verified = item.verified;
						}
					} else {
						hotComments.add(item);
						commentPositions.put(item.id, NO_POSITION);
					}
				}
			} else {
				// On the first hot batch the hot divider replaces any feed divider and all hot
				// comments are appended with recorded positions.
				items.remove(commentsDivider);
				items.add(hotCommentsDivider);

				for (Comment item : newHotComments) {
					appendComment(item);
				}
				hasHotComments = true;
			}

		}

		final ArrayList<Comment> newComments = new ArrayList<>();
		if (comments != null) {
			for (Comment item : comments) {
				// Null entries and ids already in commentPositions are dropped; addComment records
				// no position, so feed rows are not checked against later batches.
				if (item != null && !commentPositions.containsKey(item.id)) {
					newComments.add(item);
				}
			}
		}

		int addCount = 0;
		if (newComments.size() > 0) {
			addCount = newComments.size();

			if (!items.contains(commentsDivider)) {
				items.add(commentsDivider);
			}

			for (Comment item : newComments) {
				addComment(item);
				commentCount++;
			}
		}

		if (addCount > 0) {
			// once there are new comments, display the next round loading item.
			if (recyclerView.scrollToCommentPending) {
				recyclerView.setToComment();
			}

			// A batch of 24 or more new feed rows appends the next-page row; 23 or fewer leaves
			// none.
			if (addCount >= 24) {
				items.add(nextCommentLoadingItem);
				needsLoad = true;
			}
		}

		// With no feed comments and no feed divider yet, the divider and the empty placeholder are
		// added so the section still shows.
		if (commentCount == 0 && !items.contains(commentsDivider)) {
			items.add(commentsDivider);
			items.add(emptyItem);
		}
		if (shouldNotify()) {
			notifyDataSetChangedSafe();
		}
	}

	/**
	 * Inserts a row without recording its position.
	 */
	private void insertComment(int position, Comment item) {
		CommentViewItem viewItem = new CommentViewItem<>(ItemType.COMMENT, item);
		items.add(position, viewItem);
	}

	private boolean addComment(Comment item) {
		CommentViewItem viewItem = new CommentViewItem<>(ItemType.COMMENT, item);
		return items.add(viewItem);
	}

	/**
	 * The index is read before adding, so it is the new row's index: with 8 rows the comment lands
	 * at 8 and its id maps to 8.
	 */
	public boolean appendComment(Comment item) {
		int index = items.size();
		if (addComment(item)) {
			commentPositions.put(item.id, index);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends no notification and records no position in commentPositions; the caller has to refresh
	 * the list.
	 */
	public void addNewComment(Comment item) {
		// drop empty placeholders and insert right after the comments divider
		int feedPos = -1;
		for (int i = 0; i < items.size(); i++) {
			CommentViewItem viewItem = items.get(i);
			if (viewItem == commentsDivider) {
				feedPos = i;
				continue;
			}

			if (viewItem.type == ItemType.EMPTY_COMMENT) {
				items.remove(i);
				// Stepping back after a removal makes the loop examine the row that shifted into
				// slot i.
				i--;
			}

		}
		if (feedPos != -1) {
			// The newest comment goes directly under the feed divider, above older comments.
			items.add(feedPos + 1, new CommentViewItem(ItemType.COMMENT, item));
		} else {
			items.add(commentsDivider);
			items.add(new CommentViewItem(ItemType.COMMENT, item));
		}

		commentCount++;
	}

	private boolean checkCommentLimit() {
		// The limit compares the row count with CommentRecyclerView.defaultDelay minus 10 and also
		// removes the next-page row, so no load row stays once it is reached.
		if (items.size() > CommentRecyclerView.defaultDelay - 10) {
			removeNextCommentLoading();
			return true;
		}
		return false;
	}

	public boolean pendingNotify = false;

	private boolean notifyLocked = false;

	private void removeErrorFooter() {
		// getErrorFooter creates the error row lazily and returns the same instance, so indexOf
		// finds it by identity.
		int index = items.indexOf(getErrorFooter());
		if (index != -1) {
			items.remove(index);
			if (shouldNotify()) {
				notifyDataSetChangedSafe();
			}
		}
	}

	private int fetchCount = 0;

	private void addLoadingFooter() {
		// The spinner is added only while no comments are counted; after that, further pages show
		// the next-page row instead.
		if (hotCount == 0 && commentCount == 0 && !items.contains(loadingItem)) {
			items.add(loadingItem);
			if (shouldNotify()) {
				notifyItemInsertedSafe(items.size() - 1);
			}
		}
	}

	private void removeLoadingFooter() {
		// Removes only the first LOADING row and sends no notification; onCommentsFetched notifies
		// later.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == ItemType.LOADING) {
				items.remove(i);
				break;
			}
		}
	}

	private void removeNextCommentLoading() {
		int index = items.size() - 1;
		// Acts only when the next-page row is the last row, then resets the recycler view's
		// load-more state and notifies directly without checking shouldNotify.
		if (index >= 0) {
			CommentViewItem item = (CommentViewItem) items.get(index);
			if (item == nextCommentLoadingItem) {
				items.remove(index);
				recyclerView.resetLoadMore();
				notifyDataSetChangedSafe();
			}
		}
	}

	private View.OnClickListener clickListener = new CommentClickListener(this);

	private View.OnClickListener replyClickListener = new ReplyClickListener2(this);

	private CommentViewItem<?> getErrorFooter() {
		if (errorFooter == null) {
			errorFooter = new CommentViewItem<>(ItemType.LOADING_COMMENT_ERROR, lock);
		}
		return errorFooter;
	}

	public NewsContentFragment getWebViewHolder() {
		return webViewHolder;
	}

	public void setVideoReleased(boolean videoReleased) {
		this.videoReleased = videoReleased;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof NewsContentFragment) {
			NewsContentFragment h = (NewsContentFragment) holder;
		}
	}

	public void restoreHotComments() {
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type == ItemType.MORE_HOT_COMMENT) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			items.remove(index);

			if (hotComments != null && hotComments.size() > 0) {
				// Inserting from the end of hotComments at one index keeps their order, and
				// clearing them afterwards prevents a second insertion; these rows record no
				// positions, so their commentPositions entries stay NO_POSITION.
				for (int i = hotComments.size() - 1; i >= 0; i--) {
					insertComment(index, hotComments.get(i));
				}
				if (shouldNotify()) {
					notifyDataSetChangedSafe();
				}
				hotComments.clear();
			}

		}
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	/**
	 * Returns the index of the first hot or feed divider, or the last row's index when neither is
	 * present.
	 */
	public int findInsertIndex() {
		for (int i = 0; i < items.size(); i++) {
			CommentViewItem item = items.get(i);
			if (item == hotCommentsDivider || item == commentsDivider) {
				return i;
			}
		}
		return items.size() - 1;
	}

	/**
	 * Matches by id rather than identity and returns the first matching row, or -1.
	 */
	public int indexOfComment(Comment target) {
		for (int i = 0; i < items.size(); i++) {
			CommentViewItem item = items.get(i);
			if (item.data instanceof Comment && ((Comment) item.data).id.equals(target.id)) {
				return i;
			}
		}
		return -1;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	private void notifyDataSetChangedSafe() {
		// Any exception from the notify call is logged and reported as a stats event instead of
		// being propagated.
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			logNotifyError("dataSetChanged");
		}
	}

	private void notifyItemChangedSafe(int position) {
		try {
			notifyItemChanged(position);
		} catch (Exception e) {
			logNotifyError("itemChanged");
		}
	}

	private void notifyItemInsertedSafe(int position) {
		try {
			notifyItemInserted(position);
		} catch (Exception e) {
			logNotifyError("insert");
		}
	}

	private void notifyRangeChangedSafe(int positionStart, int itemCount) {
		try {
			notifyItemRangeChanged(positionStart, itemCount);
		} catch (Exception e) {
			logNotifyError("RangeChanged");
		}
	}

	private void logNotifyError(String type) {
		Logger2.verbose(TAG, "notifyDataSetChangedError. type= " + type);
		StatsReporter.reportEventWithKeyValue(activity, "notifyDataSetChangedError", "type", type);
	}

}
