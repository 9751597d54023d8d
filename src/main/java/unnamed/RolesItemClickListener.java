/*
 * Toggles a role on the roles guide screen when its grid item is tapped. It flips the selected
 * flag in activity.roles, restyles the tapped view and adjusts the activity's selectedCount. The
 * styling mirrors UserGuideRolesAdapter.getView, so a view looks the same after a click as after
 * the adapter rebinds it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;

public class RolesItemClickListener implements AdapterView.OnItemClickListener {

    final UserGuideRolesActivity activity;

    public RolesItemClickListener(UserGuideRolesActivity act) {
        activity = act;
    }

    /**
     * The annotations let the deprecated setter and the API 16 background setter sit side by side;
     * the runtime check below picks one.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CacheEntry2 card = activity.roles[position];
        ImageView imageView = (ImageView) view.findViewById(2131231068);
        TextView textView = (TextView) view.findViewById(2131231069);
        card.selected = !card.selected;

        if (card.selected) {
            if (UserGuideRolesActivity.isNightMode(activity))
                imageView.setBackgroundResource(2130837989);
            else
                imageView.setBackgroundResource(2130837988);
            textView.setTextColor(Color.rgb(0x31, 0x7a, 0xd4));
            activity.selectedCount++;
        } else {
            // setBackground exists only from API 16, so older devices clear the background with
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                imageView.setBackgroundDrawable(null);
            } else {
                imageView.setBackground(null);
            }

            if (UserGuideRolesActivity.isNightMode(activity))
                textView.setTextColor(Color.rgb(0xa9, 0xb1, 0xbe));
            else
                textView.setTextColor(Color.rgb(0x60, 0x64, 0x69));
            activity.selectedCount--;
        }
    }
}
