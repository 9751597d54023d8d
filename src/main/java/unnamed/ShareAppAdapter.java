/*
 * Builds the rows of a share-target picker. The constructor asks PackageManager for activities
 * that handle the given intent. It keeps those whose class name starts with one of a fixed list of
 * prefixes or contains "mail", drops three exact class names, and may add one synthetic entry plus
 * the picker's like and report entries. getView draws each entry, matching the picker's own
 * entries by identity, and tags the row view with its ResolveInfo.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.share.ShareAppPicker;

import java.util.LinkedList;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter
{
  final ShareAppPicker picker;
  LinkedList<ResolveInfo> resolveInfos = new LinkedList<ResolveInfo>();
  PackageManager packageManager = null;

  public ShareAppAdapter(ShareAppPicker paramShareAppPicker, Context paramContext, Intent paramIntent)
  {
    this.picker = paramShareAppPicker;
    paramIntent.setType("*/*");
    this.packageManager = paramContext.getPackageManager();
    List<ResolveInfo> localList = this.packageManager.queryIntentActivities(paramIntent, PackageManager.GET_ACTIVITIES);
    if (localList != null)
    {
      for (ResolveInfo localResolveInfo1 : localList)
      {
        String str1 = localResolveInfo1.activityInfo.name;
        // Activities with an empty class name are skipped before any prefix test.
        if (TextUtils.isEmpty(str1))
          continue;
        if ((str1.startsWith("com.tencent.mobileqq")) || (str1.startsWith("com.tencent.mm")) || (str1.startsWith("com.android.mms")) || (str1.startsWith("com.tencent.WBlog")) || (str1.startsWith("com.sina.weibo")) || (str1.startsWith("com.android.email")) || (str1.contains("mail")) || (str1.startsWith("com.youdao.note")) || (str1.startsWith("com.xiaomi.channel")) || (str1.startsWith("com.tencent.WBlog")) || (str1.startsWith("com.qzonex.module")))
        {
          // These three names pass the prefix test but are left out of the list.
          if ((str1.equals("com.android.mms.ui.ConversationComposer")) || (str1.equals("com.tencent.mm.ui.tools.AddFavoriteUI")) || (str1.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")))
            continue;
          this.resolveInfos.add(localResolveInfo1);
        }
        // This check is independent of the prefix filter, so a match adds both its own entry and a
        // second, synthetic one with the same package and a fixed class name that getView
        // recognises.
        if (str1.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI"))
        {
          // extra entry for sharing to WeChat moments
          ResolveInfo localResolveInfo2 = new ResolveInfo();
          localResolveInfo2.activityInfo = new ActivityInfo();
          localResolveInfo2.activityInfo.packageName = localResolveInfo1.activityInfo.packageName;
          localResolveInfo2.activityInfo.name = "com.tencent.mm.ui.tools.pengyou";
          this.resolveInfos.add(localResolveInfo2);
        }
      }
      // Picker entries are appended after all resolved activities, the like entry before the
      // report entry.
      if (paramShareAppPicker.showLikeButton)
      {
        this.resolveInfos.add(ShareAppPicker.getShareEntry(paramShareAppPicker));
      }
      // The internal report mode, set by a code typed in the channel search, adds its entry.
      if (HipuApplication.getInstance().enableInternalReport)
        this.resolveInfos.add(ShareAppPicker.getReportEntry(paramShareAppPicker));
    }
  }

  @Override
  public int getCount()
  {
    return this.resolveInfos.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    // Rows carry their data in the view tag rather than through this method.
    return null;
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A recycled row view is reused, and only a null convertView is inflated.
    if (paramView == null)
    {
      paramView = LayoutInflater.from(paramViewGroup.getContext()).inflate(2130903393, paramViewGroup, false);
    }
    ImageView localImageView = (ImageView)paramView.findViewById(2131231395);
    TextView localTextView = (TextView)paramView.findViewById(2131231396);
    ResolveInfo localResolveInfo = this.resolveInfos.get(paramInt);
    // Identity comparison with the picker's extra item; its label and icon follow isLike.
    if (localResolveInfo == ShareAppPicker.getShareEntry(this.picker))
    {
      if (this.picker.isLike)
      {
        localTextView.setText(2131296580);
        localImageView.setImageResource(2130838068);
      }
      else
      {
        localTextView.setText(2131296578);
        localImageView.setImageResource(2130838058);
      }
    }
    else if (localResolveInfo == ShareAppPicker.getReportEntry(this.picker))
    {
      localTextView.setText("内部报告");
      localImageView.setImageDrawable(null);
    }
    else if (localResolveInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.pengyou"))
    {
      localTextView.setText(2131296323);
      localImageView.setImageResource(2130838099);
    }
    else if ((localResolveInfo.activityInfo.name.endsWith("ShareToWallActivity")) && (localResolveInfo.activityInfo.packageName.equalsIgnoreCase("com.xiaomi.channel")))
    {
      localTextView.setText("米聊广播");
      localImageView.setImageDrawable(localResolveInfo.activityInfo.loadIcon(this.packageManager));
    }
    else
    {
      // Ordinary entries use the label and icon that PackageManager resolves for the activity.
      localTextView.setText(localResolveInfo.activityInfo.loadLabel(this.packageManager));
      localImageView.setImageDrawable(localResolveInfo.activityInfo.loadIcon(this.packageManager));
    }
    // The row view carries its ResolveInfo as its tag.
    paramView.setTag(localResolveInfo);
    return paramView;
  }
}
