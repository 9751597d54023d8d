/*
 * Builds each cell in code as a centred single-line TextView, reading the category list, current
 * index, sizes and density from the activity. The selected colour follows activity.currentIndex,
 * so the gallery must be notified whenever that index changes.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

/**
 * The category names in the gallery at the top of the category list; the current category is
 * shown in the selected colour.
 */
public class GalleryAdapter extends BaseAdapter {
    final CategoryChannelListActivity activity;

    public GalleryAdapter(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null category list counts as empty.
        return activity.categoryList == null ? 0 : activity.categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            // channelItemWidth is multiplied by density to get pixels: 80 at density 2 gives 160.
            // The width is set only when the view is created, so recycled cells keep their first
            // width.
            view.setLayoutParams(new Gallery.LayoutParams((int) (activity.channelItemWidth * activity.density),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.titleTextSize);
        view.setText(((CategoryInfo) getItem(position)).name);
        // Non-selected text uses a fixed gray that depends on night mode; the selected cell uses
        // the top_selected_color resource.
        int normal = HipuApplication.getInstance().nightMode ? Color.rgb(0xac, 0xac, 0xac) : Color.rgb(0x44, 0x44, 0x44);
        view.setTextColor(position == activity.currentIndex
                ? activity.getResources().getColor(R.color.top_selected_color) : normal);
        return view;
    }
}
