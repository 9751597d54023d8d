/*
 * List adapter that reads straight from the activity's apps array for count, items and ids, so the
 * list refreshes when that array is replaced and notifyDataSetChanged is called. Each row is
 * inflated once in a day or night layout. Its child views are cached in a holder kept in the view
 * tag and rebound on every call. A new click listener for the row's app is attached to both the
 * row and its download button.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.settings.AppRecommendationActivity;

public class AppRecommendAdapter extends BaseAdapter {
    final AppRecommendationActivity activity;

    public AppRecommendAdapter(AppRecommendationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.apps.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.apps[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an app when the array is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AppRecommendViewHolder holder = null;
        // Recycled rows keep the layout chosen when they were first inflated, so a mode change
        // shows only in newly inflated rows.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (AppRecommendationActivity.isNightMode(activity))
                view = inflater.inflate(R.layout.app_recommend_item_night, parent, false);
            else
                view = inflater.inflate(R.layout.app_recommend_item, parent, false);
            holder = new AppRecommendViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.app_recommend_title);
            holder.iconView = (YdNetworkImageView) view.findViewById(R.id.app_recommend_icon);
            holder.descView = (TextView) view.findViewById(R.id.app_recommend_description);
            holder.actionView = (TextView) view.findViewById(R.id.download_button);
            view.setTag(holder);
        } else {
            holder = (AppRecommendViewHolder) view.getTag();
        }

        RecommendedApp app = activity.apps[position];
        holder.titleView.setText(app.appName);
        holder.descView.setText(app.description);
        holder.iconView.setImageUrl(app.iconUrl, 4, true);

        // The whole row and the download button share one listener, so either one opens the same
        // link and logs the same event.
        AppRecommendClickListener clickListener = new AppRecommendClickListener(this, app);
        view.setOnClickListener(clickListener);
        holder.actionView.setOnClickListener(clickListener);
        return view;
    }
}
