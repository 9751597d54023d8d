/*
 * Adapter for a fixed five-row list. Each row is inflated fresh from a day or night layout, chosen
 * by HipuApplication's nightMode flag. Rows 0 to 3 get a label and a growing text size; row 4 gets
 * a label and hides its check image. Each row's check image takes one drawable when the row's
 * position equals the application's fontSize and another drawable otherwise, so fontSize is
 * compared as a row index.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.widgets.FontSizeSelectListView;

public class FontSizeAdapter extends BaseAdapter
{
  final FontSizeSelectListView listView;

  public FontSizeAdapter(FontSizeSelectListView listView)
  {
    this.listView = listView;
  }

  @Override
  public int getCount()
  {
    // The count is fixed, and getView has a case for each position from 0 through 4.
    return 5;
  }

  @Override
  public Object getItem(int position)
  {
    // There is no backing data; each row is built from its position alone.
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
      textView.setText(2131296341);
      textView.setTextSize(14.4F);
      break;
    case 1:
      textView.setText(2131296342);
      textView.setTextSize(16.0F);
      break;
    case 2:
      textView.setText(2131296343);
      textView.setTextSize(20.8F);
      break;
    case 3:
      textView.setText(2131296344);
      textView.setTextSize(24.0F);
      break;
    case 4:
      textView.setText(2131296256);
      // Row 4 keeps the layout's default text size. Its check image is hidden, although the image
      // resource below is still set on it.
      checkView.setVisibility(View.GONE);
      break;
    default:
      break;
    }
    // Example: with fontSize 2, only the third row (text size 20.8) gets 2130837655; the other
    // rows get 2130837654.
    if (position == HipuApplication.getInstance().fontSize)
      checkView.setImageResource(2130837655);
    else
      checkView.setImageResource(2130837654);
    return view;
  }
}
