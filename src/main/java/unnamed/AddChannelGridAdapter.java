/*
 * Feeds a grid of selectable channels on the add-channel guide screen. Positions 0, 4 and 8 are
 * image header rows, and every other position is a row that binds three consecutive entries of
 * activity.channelList. Item sizes are computed once in the constructor from the activity's
 * display metrics. Each bound cell carries its Channel2 as a tag, so ChannelItemClickListener2 can
 * toggle its selected flag and the activity's selected count. Selection is stored on the Channel2
 * objects, so it survives view recycling.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.guide.UserGuideAddChannelActivity;

public class AddChannelGridAdapter extends BaseAdapter {
    final UserGuideAddChannelActivity activity;
    /**
     * Item width and height in pixels, applied to each channel cell only when useCustomLayout is
     * true.
     */
    int itemWidth = 85;
    int itemHeight = 90;
    int itemPadding = 30;
    boolean useCustomLayout = false;

    public AddChannelGridAdapter(UserGuideAddChannelActivity act) {
        activity = act;

        if (HipuApplication.getInstance().isDebugMode()) {
            useCustomLayout = false;
        } else if (activity.displayMetrics.widthPixels > 480) {
            useCustomLayout = true;
            // Scales the base size by the screen width in scaled-density units. For example, a
            // 1080 pixel wide screen with scaledDensity 3 gives 360, then (360 - 105) / 255 = 1.0,
            // so items become 85 * 3 = 255 by 90 * 3 = 270 pixels.
            float scale = activity.displayMetrics.widthPixels
                    / activity.displayMetrics.scaledDensity;
            scale = (scale - 105) / 255;
            itemWidth = (int) (itemWidth * scale * activity.displayMetrics.scaledDensity);
            itemHeight = (int) (itemHeight * scale * activity.displayMetrics.scaledDensity);
        } else {
            // Screens 480 pixels wide or narrower use a fixed 112 by 120 pixel item.
            useCustomLayout = true;
            itemWidth = 112;
            itemHeight = 120;
        }

        // Checked last, so a 720 pixel wide screen keeps the layout's own item size whichever
        // branch ran above.
        if (activity.displayMetrics.widthPixels == 720) {
            useCustomLayout = false;
        }
    }

    @Override
    public int getCount() {
        // One row per three channels plus the three header rows; for 27 channels that is 9 + 3 =
        // 12 positions, 0 to 11.
        return activity.channelList == null ? 0 : (activity.channelList.size() / 3 + 3);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = null;

        // Header rows are inflated fresh each time and never reuse convertView; only their top
        // padding differs on 480 pixel wide screens.
        if (position == 0 || position == 4 || position == 8) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ImageView im = (ImageView) inflater.inflate(2130903255,
                    parent, false);
            row = im;
            switch (position) {
                case 0:
                    im.setImageResource(2130837788);
                    if (activity.displayMetrics.widthPixels == 480)
                        im.setPadding(48, 10, 48, 10);
                    else
                        im.setPadding(48, 20, 48, 10);
                    break;
                case 4:
                    im.setImageResource(2130837784);
                    if (activity.displayMetrics.widthPixels == 480)
                        im.setPadding(48, 40, 48, 10);
                    else
                        im.setPadding(48, 20, 48, 10);
                    break;
                case 8:
                    im.setImageResource(2130837786);
                    if (activity.displayMetrics.widthPixels == 480)
                        im.setPadding(48, 40, 48, 10);
                    else
                        im.setPadding(48, 20, 48, 10);
                    break;
                default:
                    break;
            }
        } else {
            // A recycled view is reused only if it has a channel_0 child, which rules out a
            // recycled header image.
            if (convertView != null && convertView.findViewById(R.id.channel_0) != null) {
                row = convertView;
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Night mode only decides which row layout a new view gets; recycled rows keep the
                // layout they were inflated with.
                if (UserGuideAddChannelActivity.isNightMode(activity))
                    row = inflater.inflate(2130903251, parent, false);
                else
                    row = inflater.inflate(2130903250, parent, false);
            }

            if (row == null) {
                row = null;
            } else {
                // Narrow screens get a fixed extra left padding on the row.
                if (activity.displayMetrics.widthPixels < 540) {
                    row.setPadding(50, 0, 30, 15);
                }

                //Bind data for list, fill 3 items each
                bindChannelItem(row.findViewById(R.id.channel_0), position, 0);
                bindChannelItem(row.findViewById(R.id.channel_1), position, 1);
                bindChannelItem(row.findViewById(R.id.channel_2), position, 2);
            }
        }

        return row;
    }

    /**
     * Fills one of the three cells of a row from the channel at the row's data index times three
     * plus subPosition.
     */
    private void bindChannelItem(View channelItem,
                                 final int position, int subPosition) {

        //Get the real index by subPosition
        int realPosition = (mapPositionToIndex(position) * 3) + subPosition;

        //Smaller text on low density screens
        TextView textView = (TextView) channelItem.findViewById(R.id.label);
        if (activity.displayMetrics.scaledDensity < 2) {
            textView.setTextSize(14);
        }
        YdNetworkImageView imageView = (YdNetworkImageView) channelItem.findViewById(R.id.image);

        ImageView check = (ImageView) channelItem.findViewById(R.id.check);
        // For example, position 6 with subPosition 1 maps to data row 4, so this reads channelList
        // index 4 * 3 + 1 = 13.
        Channel2 channel = activity.channelList.get(realPosition);
        textView.setText(channel.name);
        TextView textView1 = (TextView) channelItem.findViewById(R.id.label1);
        textView1.setText(channel.bookCount);
        if (!TextUtils.isEmpty(channel.image)) {
            imageView.setImageUrl(channel.image, 2, false);
        }

        //Because of the view is reused, should set visible or gone explicitly.
        if (channel.selected) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.GONE);
        }

        // Layout params are overwritten in place only when the constructor chose a custom size.
        if (useCustomLayout) {
            ViewGroup.LayoutParams params = channelItem.getLayoutParams();
            params.height = itemHeight;
            params.width = itemWidth;
            channelItem.setLayoutParams(params);
        }

        // The listener reads the channel back from the tag set just below, so both must be set on
        // the same cell view.
        channelItem.setOnClickListener(new ChannelItemClickListener2(this));
        channelItem.setTag(channel);
    }

    /**
     * Converts a grid position to a data row index by skipping the headers before it: positions 1
     * to 3 give 0 to 2, 5 to 7 give 3 to 5, and 9 onward give 6 and up.
     */
    private int mapPositionToIndex(int position) {
        return position < 5 ? (position - 1) : (position < 9 ? (position - 2) : (position - 3));
    }
}
