/*
 * Adapter for a fixed four-row choice list. Each row is inflated fresh from a day or night layout
 * picked by HipuApplication's nightMode. Rows 0 to 2 show a label, and row 3 shows a label with
 * its check image hidden. A row is marked by one of two check drawables depending on whether its
 * mapped value equals the application's loadingImage.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.widgets.ImageLoadSelectListView;

public class ImageLoadAdapter extends BaseAdapter
{
  final ImageLoadSelectListView listView;

  public ImageLoadAdapter(ImageLoadSelectListView listView)
  {
    this.listView = listView;
  }

  @Override
  public int getCount()
  {
    // The count is fixed, matching getView's cases 0 to 3.
    return 4;
  }

  @Override
  public Object getItem(int position)
  {
    return null;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is never reused, so every call inflates a new row.
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view;
    if (HipuApplication.getInstance().nightMode)
      view = inflater.inflate(2130903390, parent, false);
    else
      view = inflater.inflate(2130903389, parent, false);
    TextView textView = (TextView)view.findViewById(2131231358);
    ImageView checkView = (ImageView)view.findViewById(2131231359);
    switch (position)
    {
    case 0:
      textView.setText(2131296374);
      break;
    case 1:
      textView.setText(2131296373);
      break;
    case 2:
      textView.setText(2131296375);
      break;
    case 3:
      // The last row's check image is hidden, although its resource is still set below.
      checkView.setVisibility(View.GONE);
      textView.setText(2131296256);
      break;
    default:
      break;
    }
    // rows 0 and 1 map to settings 1 and 0
    if (position == 0)
      position = 1;
    else if (position == 1)
      position = 0;
    // After the swap, loadingImage 0 checks row 1, loadingImage 1 checks row 0, and loadingImage 2
    // checks row 2.
    if (position == HipuApplication.getInstance().loadingImage)
      checkView.setImageResource(2130837655);
    else
      checkView.setImageResource(2130837654);
    return view;
  }
}
