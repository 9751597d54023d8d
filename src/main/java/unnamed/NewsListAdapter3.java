/*
 * Shows stored feedback messages as a chat list backed by a cursor. Each row is parsed with
 * FeedbackDao.parseFeedback, and its type picks one of four layouts, in a day or night variant.
 * bindView fills the avatar, then either the image or the link-marked text, and a date header when
 * a row starts a new day. Image taps reach the callback set with setImageClickListener through
 * ImageClickListener, and links in text open HipuWebViewActivity through UrlClickableSpan.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 聊天式消息列表适配器
 */
public class NewsListAdapter3 extends CursorAdapter {
	private static volatile SimpleDateFormat dateFormat = null;
	private Activity activity;

	ImageClickCallback imageClickListener;

	public void setImageClickListener(ImageClickCallback listener) {
		this.imageClickListener = listener;
	}

	public NewsListAdapter3(Activity activity, Cursor cursor) {
		super(activity, cursor, false);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		FeedbackItem item = FeedbackDao.parseFeedback(cursor);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View convertView = null;
		boolean isNightMode = HipuApplication.getInstance().nightMode;
		// Types 0 and 1 use the received text and image layouts, and types 2 and 3 the sent ones.
		// Any other type falls back to the sent text layout.
		switch (item.type) {
		case 0:
			if (isNightMode) {
				convertView = inflater.inflate(R.layout.chat_text_recv_night,
						parent, false);
			} else {
				convertView = inflater.inflate(R.layout.chat_text_recv, parent,
						false);
			}
			break;
		case 1:
			if (isNightMode) {
				convertView = inflater.inflate(
						R.layout.chat_image_recv_night, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.chat_image_recv,
						parent, false);
			}
			break;
		case 2:
			if (isNightMode) {
				convertView = inflater.inflate(R.layout.chat_text_send_night,
						parent, false);
			} else {
				convertView = inflater
						.inflate(R.layout.chat_text_send, parent, false);
			}
			break;
		case 3:
			if (isNightMode) {
				convertView = inflater.inflate(
						R.layout.chat_image_send_night, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.chat_image_send,
						parent, false);
			}
			break;
		default:
			if (isNightMode) {
				convertView = inflater.inflate(R.layout.chat_text_send_night,
						parent, false);
			} else {
				convertView = inflater
						.inflate(R.layout.chat_text_send, parent, false);
			}
			break;
		}

		return convertView;
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		final FeedbackItem item = FeedbackDao.parseFeedback(cursor);

		YdNetworkImageView ydIcon = (YdNetworkImageView) view
				.findViewById(R.id.iv_icon);
		ydIcon.setImageUrl(item.profile, 3, true);
		ydIcon.setDefaultImageResId(R.drawable.default_icon);

		// Rich items show their image and get the click forwarder; all other items show their text
		// run through linkifyText.
		if (item.isRich()) {
			YdNetworkImageView ydImage = (YdNetworkImageView) view
					.findViewById(R.id.iv_image);

			ydImage.setImageUrl(item.image, 0, true);
			ydImage.setOnClickListener(new ImageClickListener(this));
		} else {
			TextView textView = (TextView) view.findViewById(R.id.tv_text);
			linkifyText(textView, item.text);
		}
		TextView textTime = (TextView) view.findViewById(R.id.tv_time);
		Date time = parseDate(item.date);
		int pos = cursor.getPosition();

		// A header shows only when this row's year or day of year differs from the previous row's.
		// So messages at 23:50 and at 00:10 the next day put a header above the second. The first
		// row never gets one.
		if (pos > 0) {
			Date preTime = parseDate(getNewsItem(pos - 1).date);
			Calendar thisCal = Calendar.getInstance();
			thisCal.setTime(time);
			Calendar preCal = Calendar.getInstance();
			preCal.setTime(preTime);
			// the time header is shown only for the first message of a day
			if (thisCal.get(Calendar.YEAR) == preCal.get(Calendar.YEAR)
					&& thisCal.get(Calendar.DAY_OF_YEAR) == preCal
							.get(Calendar.DAY_OF_YEAR)) {
				textTime.setVisibility(View.GONE);
			} else {
				textTime.setText(thisCal.get(Calendar.YEAR) + "年"
						+ (thisCal.get(Calendar.MONTH) + 1) + "月"
						+ thisCal.get(Calendar.DAY_OF_MONTH) + "日 "
						+ thisCal.get(Calendar.HOUR_OF_DAY) + ":"
						+ thisCal.get(Calendar.MINUTE));
				textTime.setVisibility(View.VISIBLE);
			}
		} else {
			textTime.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemViewType(int position) {
		FeedbackItem item = getNewsItem(position);
		return item.type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	protected void reloadCursor() {
		// Swaps in a fresh FeedbackDao.queryFeedback cursor; changeCursor closes the old one.
		changeCursor(FeedbackDao.queryFeedback());
	}

	public FeedbackItem getNewsItem(int position) {
		Cursor cursor = (Cursor) getItem(position);
		return FeedbackDao.parseFeedback(cursor);
	}

	public static Date parseDate(String dateStr) {
		// The shared format is built once under a lock, and the volatile field lets other threads
		// see it only after it is fully built.
		if (dateFormat == null) {
			synchronized (TimeUtils.class) {
				if (dateFormat == null) {
					dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
							Locale.CHINA);
					dateFormat.setTimeZone(TimeZone
							.getTimeZone("PRC"));
				}
			}
		}
		Date ret = null;
		try {
			ret = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void linkifyText(TextView textView, String text) {
		ArrayList<String> urlList = new ArrayList<String>();
		int i = 0;
		while (i < text.length()) {
			i = text.indexOf("http://", i);
			if (i == -1) {
				break;
			}

			int start = i;
			while (i < text.length()) {
				char ch = text.charAt(i);
				if (ch == ' ' || ch > '\u00ff') {
					urlList.add(text.substring(start, i));
					break;
				}

				i++;
			}

			// A candidate that runs to the end of the text is added here, because the inner loop
			// exited without adding it.
			if (i == text.length()) {
				urlList.add(text.substring(start, i));
			}
		}
		i = 0;
		while (i < text.length()) {
			i = text.indexOf("https://", i);
			if (i == -1) {
				break;
			}

			int start = i;
			while (i < text.length()) {
				char ch = text.charAt(i);
				if (ch == ' ' || ch > '\u00ff') {
					urlList.add(text.substring(start, i));
					break;
				}

				i++;
			}

			if (i == text.length()) {
				urlList.add(text.substring(start, i));
			}
		}

		// drop candidates that are not valid urls
		for (int i1 = 0; i1 < urlList.size(); i1++) {
			try {
				String url = urlList.get(i1);
				new URL(url);
			} catch (MalformedURLException e) {
				urlList.remove(i1);
				// Stepping the index back after a removal keeps the next candidate, which has just
				// moved into this slot, from being skipped.
				i1--;
			}
		}

		if (urlList.isEmpty()) {
			textView.setText(text);
		} else {
			SpannableStringBuilder spannable = new SpannableStringBuilder(text);

			for (String url : urlList) {
				// Each span covers the first place its url occurs, so a url repeated in the text
				// is marked only at its first copy.
				int pos = text.indexOf(url);
				spannable.setSpan(new UrlClickableSpan(url), pos, pos
						+ url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(spannable);
			// LinkMovementMethod is what lets the spans receive taps.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
