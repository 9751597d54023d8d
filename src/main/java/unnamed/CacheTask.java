/*
 * Runs cache work for SettingsFragment off the main thread. onPreExecute swaps the size text for a
 * spinner, and doInBackground measures or clears the cache through the fragment. onPostExecute
 * then hides the spinner and prints the fragment's cacheSize in megabytes. All three steps read
 * the fragment's rootView, so the task must run while that view exists.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class CacheTask extends AsyncTask<Integer, Object, Long>
{
  final SettingsFragment fragment;

  CacheTask(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  // 1 measures the cache, 2 clears it
  @Override
  protected Long doInBackground(Integer... paramArrayOfInteger)
  {
    // Only the first argument is read, and any code other than 1 or 2 does no work and yields 0.
    int i = paramArrayOfInteger[0].intValue();
    Long localLong;
    if (1 == i)
    {
      localLong = Long.valueOf(this.fragment.getCacheSize());
    }
    else if (2 == i)
    {
      this.fragment.clearCacheFiles();
      localLong = Long.valueOf(0L);
    }
    else
    {
      localLong = Long.valueOf(0L);
    }
    return localLong;
  }

  @Override
  protected void onPostExecute(Long paramLong)
  {
    TextView localTextView = (TextView)this.fragment.rootView.findViewById(2131231368);
    ProgressBar localProgressBar = (ProgressBar)this.fragment.rootView.findViewById(2131231369);
    if (localProgressBar != null)
    {
      localProgressBar.setVisibility(View.GONE);
    }
    if (localTextView != null)
    {
      localTextView.setVisibility(View.VISIBLE);
      Object[] arrayOfObject = new Object[1];
      // The text comes from the fragment field, not from the result. Both getCacheSize and
      // clearCacheFiles set that field, so after a clear it reads 0M.
      arrayOfObject[0] = Long.valueOf(this.fragment.cacheSize);
      localTextView.setText(String.format("%dM", arrayOfObject));
    }
  }

  @Override
  protected void onPreExecute()
  {
    TextView localTextView = (TextView)this.fragment.rootView.findViewById(2131231368);
    ProgressBar localProgressBar = (ProgressBar)this.fragment.rootView.findViewById(2131231369);
    localTextView.setVisibility(View.GONE);
    localProgressBar.setVisibility(View.VISIBLE);
  }
}
