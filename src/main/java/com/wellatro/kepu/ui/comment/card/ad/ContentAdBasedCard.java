/*
 * A card layout that reports an ad view each time it is attached to a window. It reads the ad data
 * from the view's tag. If the tag holds an AdvertisementCard, a "view" event is sent through
 * AdvertisementReporter. Otherwise only a log line is written, so the tag must be set before
 * attachment for the view to count.
 */
package com.wellatro.kepu.ui.comment.card.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.AdvertisementCard;
import unnamed.AdvertisementReporter;
import unnamed.Logger2;

public class ContentAdBasedCard extends RelativeLayout {
    public ContentAdBasedCard(Context context) {
        super(context);
    }

    public ContentAdBasedCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentAdBasedCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Use this constructor if targeting L(v5.0) and above
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentAdBasedCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // advertisement card report
        Object t = getTag();
        if (t != null && t instanceof AdvertisementCard) {
            // This runs on every attach, so a card that is detached and attached again reports a
            // second view event.
            AdvertisementReporter.reportEvent((AdvertisementCard) t, "view");
        } else {
            Logger2.log("AdvertisementLog", "No AdCard data in view");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
