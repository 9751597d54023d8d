/*
 * Pager adapter with a single guide page. Page views are cached in the activity's pageViews array:
 * a view is inflated the first time its position is needed, and the cached view is reused after
 * destroyItem removes it from the container.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.wellatro.kepu.ui.guide.UserGuideSlideActivity;

public class UserGuideSlideAdapter extends PagerAdapter {
    final UserGuideSlideActivity activity;

    private UserGuideSlideAdapter(UserGuideSlideActivity activity) {
        this.activity = activity;
    }

    public UserGuideSlideAdapter(UserGuideSlideActivity activity, GuideSlideHost host) {
        this(activity);
    }

    @Override
    public int getCount() {
        // Only position 0 is ever requested, so pageViews needs at least one slot.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (activity.pageViews[position] == null) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view = inflater.inflate(R.layout.content_guide_book_item, container, false);
            ImageButton startButton = (ImageButton) view.findViewById(R.id.guide_start_button);
            activity.pageViews[position] = view;
        }

        // Inserts at index position, which is 0 for the single page.
        container.addView(activity.pageViews[position], position);
        return activity.pageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the container but keeps it in pageViews for reuse.
        container.removeView(activity.pageViews[position]);
    }
}
