/*
 * Adapter for the roles guide grid that always reports twelve items and binds each to
 * activity.roles at the same index, so roles must hold at least twelve entries. Each bind sets the
 * icon and label and applies the selected or unselected style. RolesItemClickListener applies the
 * same style on a tap, so a rebind shows what the tap showed.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;

public class UserGuideRolesAdapter extends BaseAdapter {

    final UserGuideRolesActivity activity;

    public UserGuideRolesAdapter(UserGuideRolesActivity a) {
        activity = a;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return activity.roles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Night mode picks the layout only when a new view is inflated; a recycled view keeps the
        // layout it was made with.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (UserGuideRolesActivity.isNightMode(activity))
                convertView = inflater.inflate(2130903261, parent, false);
            else
                convertView = inflater.inflate(2130903260, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(2131231068);
        CacheEntry2 role = activity.roles[position];
        // role.iconRes holds the icon's drawable resource and role.label holds the label.
        imageView.setImageResource(role.iconRes);
        TextView textView = (TextView) convertView.findViewById(2131231069);
        textView.setText(role.label);
        // Both branches set the background and text color explicitly, because a recycled view may
        // carry the other state.
        if (role.selected) {
            if (UserGuideRolesActivity.isNightMode(activity))
                imageView.setBackgroundResource(2130837989);
            else
                imageView.setBackgroundResource(2130837988);
            textView.setTextColor(Color.rgb(0x31, 0x7a, 0xd4));
        } else {
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16)
                imageView.setBackgroundDrawable(null);
            else
                imageView.setBackground(null);

            if (UserGuideRolesActivity.isNightMode(activity))
                textView.setTextColor(Color.rgb(0xa9, 0xb1, 0xbe));
            else
                textView.setTextColor(Color.rgb(0x60, 0x64, 0x69));
        }
        return convertView;
    }
}
