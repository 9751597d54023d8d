package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.newslist.cardWidgets.BaikeCardView;

public class BaikeTagClickListener implements View.OnClickListener {
    final BaikeCardView card;

    public BaikeTagClickListener(BaikeCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        
        // Only String tags are handled; any other tag, or no tag, makes the tap do nothing.
        if (object instanceof String) {
            String url = (String) v.getTag();
        
            if (!TextUtils.isEmpty(url)) {
                
                // Only a lowercased copy is used to check the scheme; the URL itself is kept as is.
                String urlSlim = url.toLowerCase();
                
                if (urlSlim.startsWith("http://") || urlSlim.startsWith("https://")) {    
                } else {
                    url = "http://" + url;
                }
                
                try {
                    Intent intent = new Intent(HipuApplication.getInstance()
                            .getApplicationContext(), HipuWebViewActivity.class);
                    
                    intent.putExtra("url", url);
                    // The activity is started from the application context, which is not an
                    // activity, so the new-task flag is needed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HipuApplication.getInstance().getApplicationContext()
                            .startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // When no activity can handle the intent, the method returns before tracking,
                    // so only pages that actually open are counted.
                    return;
                }
                
                ActionTracker.trackSimpleAction("clickBaike");
            }
        }
    }

}
