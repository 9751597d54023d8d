/*
 * Binds an app-download ad card to a row with an icon, name, summary, source, date and a download
 * button, and routes taps on the row and the button. A row tap opens the ad URL, either as an APK
 * download when it ends in ".apk" or else in HipuWebViewActivity, then reports the click and the
 * landing page with one shared timestamp. A button tap starts a download from actionUrl, throttled
 * to one every two seconds, and tracks it with the ad id and document id. Nothing happens on tap
 * until bindData has supplied a card.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class AppDownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


	public TextView title;
	public TextView summary;
	public TextView downloadButton;
	public YdNetworkImageView image;
	public TextView source;
	public TextView date;

	private AdvertisementCard item;
	private NewsItem2 doc;
	/**
	 * Time in ms of the last accepted button tap. Its starting value of 0 lets the first tap
	 * through.
	 */
	private long lastClickTime;


	private Context context;


	public AppDownloadHolder(View itemView) {
		super(itemView);
		// The row and the download button share this listener, and onClick tells them apart by
		// view id.
		itemView.setOnClickListener(this);

		this.image = (YdNetworkImageView) itemView.findViewById(R.id.icon);
		this.title = (TextView) itemView.findViewById(R.id.name);
		this.summary = (TextView)itemView.findViewById(R.id.summary);
		this.downloadButton = (TextView) itemView.findViewById(R.id.button);
		this.downloadButton.setOnClickListener(this);
		this.source = (TextView)itemView.findViewById(R.id.source);
		this.date = (TextView)itemView.findViewById(R.id.date);
		this.context = itemView.getContext();

	}

	public void bindData(AdvertisementCard item, NewsItem2 doc) {
		this.item = item;
		itemView.setTag(this.item);
		this.doc = doc;

		this.title.setText(this.item.title);

		if (TextUtils.isEmpty(this.item.summary)) {
			// An empty summary collapses its view so the row shows no blank line.
			this.summary.setVisibility(View.GONE);
		} else {
			this.summary.setVisibility(View.VISIBLE);
			this.summary.setText(this.item.summary);
		}
		// When source or actionDesc is empty, the view keeps whatever text it already has.
		if (!TextUtils.isEmpty(this.item.source)) {
			this.source.setText(this.item.source);
		}

		if (!TextUtils.isEmpty(this.item.actionDesc)) {
			this.date.setText(this.item.actionDesc);
		}

		if (!TextUtils.isEmpty(this.item.image)) {
			this.image.setVisibility(View.VISIBLE);
			this.image.setImageUrl(this.item.image, 3, true);
		} else {
			this.image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if(this.item != null) {
			// Row taps act only when the row view's id is R.id.root.
			if(viewId == R.id.root) {
				String url = this.item.url;
				if(!TextUtils.isEmpty(url)) {
					// The same timestamp goes to the web view and to reportLandingPageEvent, so
					// both record one tap.
					long ts = System.currentTimeMillis();
					if(url.endsWith(".apk")){
						String appName = AdvertisementReporter.getApkFileName(url);
						AdvertisementReporter.downloadApk(context, item, appName, appName+".apk");

					} else {
						HipuWebViewActivity.start(context, item.url, item, ts);
					}

					AdvertisementReporter.reportEvent(item, "click");
					AdvertisementReporter.reportLandingPageEvent(item, ts, url);

				}

			} else if (viewId == R.id.button) {
				long now = System.currentTimeMillis();
				// Example: taps at 10000 and 11500 ms are 1500 ms apart, so the second is dropped.
				// A tap at 12000 passes and restarts the window.
				if (now - lastClickTime >= 2000) {
					lastClickTime = now;
					// Here the file name comes from the card title, not the URL, so a title "Foo"
					// is saved as "Foo.apk".
					String appName = this.item.title;
					String fileName = appName + ".apk";
					// Try to download
					if (!TextUtils.isEmpty(item.actionUrl)) {
						AdvertisementReporter.startDownload(this.context, item, appName,
								fileName, false);
						ContentValues values = new ContentValues();
						values.put("aid", String.valueOf(item.aid));
						if (this.doc != null) {
							values.put("docId", this.doc.docId);
						}
						ActionTracker.trackActionWithValues(context, "contentAppDownload", "content", values);
					}
				}
			}
		}
	}
}
