/*
 * Opens the target of a tapped splash screen, with the splash's adType choosing the destination.
 * Type 0 opens a web page, 1 a channel list and 2 a news article; any other type starts nothing.
 * Each opened target gets a cid extra with the current time and is tracked as a clickSplashScreen
 * action with the splash id and a type label. Any exception during the click is caught, and the
 * tap is dropped.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;

class SplashClickListener implements View.OnClickListener {

    final SplashFragment splashHost;

    SplashClickListener(SplashFragment splashFragmentToWrap){
        splashHost = splashFragmentToWrap;
    }

    @Override
    public void onClick(View v) {
        try{
            // Returns early only when there is neither splash info nor a click URL.
            if(splashHost.splashInfo==null && TextUtils.isEmpty(splashHost.clickUrl))
                return;
            if(!(splashHost.splashInfo.adType < 0 && splashHost.splashInfo.adType > 2)){
                ContentValues cv = new ContentValues();
                cv.put("id", splashHost.splashId);
                Intent intent = null;
                // Link ads also carry the ad card as a serialized bundle extra and report a click
                // event before the page opens.
                if(splashHost.splashInfo.adType == 0){
                    intent = new Intent(splashHost.getActivity(), HipuWebViewActivity.class);
                    intent.putExtra("url", splashHost.clickUrl);

                    Bundle bundle = new Bundle();
                    AdvertisementCard adItem = splashHost.splashInfo.toAdRequest();
                    bundle.putSerializable("card", adItem);
                    intent.putExtra("result", bundle);

                    AdvertisementReporter.reportEvent(adItem, "click");

                    cv.put("type", "link");
                } else if(splashHost.splashInfo.adType == 1){
                    intent = new Intent(splashHost.getActivity(), ContentListActivity.class);
                    intent.putExtra("channelid", splashHost.splashInfo.channelId);
                    intent.putExtra("channelname", splashHost.splashInfo.channelName);
                    intent.putExtra("channeltype", splashHost.splashInfo.channelType);
                    cv.put("type", "channel");
                } else if(splashHost.splashInfo.adType == 2){
                    intent = new Intent(splashHost.getActivity(), NewsActivity.class);
                    intent.putExtra("docid", splashHost.splashInfo.docId);
                    cv.put("type", "news");
                }

                // Tracking runs only when an activity was started, so unknown ad types record
                // nothing.
                if(intent != null){
                    intent.putExtra("cid", System.currentTimeMillis());
                    splashHost.startActivity(intent);
                    ActionTracker.trackActionWithValues(v.getContext(), "clickSplashScreen", "clickSplashScreen", cv);
                }
            }
        }catch (Exception ex){
            return;
        }
    }
}
