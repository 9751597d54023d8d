/*
 * Supplies one pager page per channel: reloadChannels puts a synthetic all-channels entry with id
 * "-999" at index 0, followed by the notice list from NoticeSyncManager. The constructor loads the
 * list and registers a ChannelDataListener, so sync updates call refreshChannels, which rebuilds
 * the list, fires the refresh listener and calls notifyDataSetChanged. That override first
 * realigns the cached fragments and saved states by channel id before the base class repositions
 * pages. Search hints are kept per channel id in a private preferences file, and
 * unregisterListener detaches from the sync manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends BaseStatePagerAdapter implements TabIconProvider {
	/**
	 * Current page order; refreshChannels keeps the object at index 0 and replaces everything
	 * after it.
	 */
	private List<Channel2> channels = new ArrayList<Channel2>();
	/**
	 * Kept so unregisterListener can remove the same instance the constructor registered.
	 */
	private NoticeChangeListener dataListener;
	Activity activity;
	NaviChannelFragment parentFragment;
	private ChannelRefreshListener refreshListener;
	ChannelChangeListener2 changeListener;
	/**
	 * Maps channel id to search hint; ChannelSearchHintCallback writes it and getSearchHint reads
	 * it.
	 */
	SharedPreferences hintPrefs;

	public ChannelPagerAdapter(FragmentManager fm, Activity activity, NaviChannelFragment parent) {
		super(fm);
		this.dataListener = new ChannelDataListener(this);
		this.activity = activity;
		reloadChannels();
		NoticeSyncManager.getInstance().addListener(this.dataListener);
		this.parentFragment = parent;
		this.hintPrefs = HipuApplication.getInstance().getSharedPreferences("channel_search_hint", Context.MODE_PRIVATE);
	}

	/**
	 * Returns two drawable ids for a "group" channel, the first chosen by night mode, or two equal
	 * ids for a channel with history, and null for no icons or an out-of-range position.
	 */
	@Override
	public int[] getTabIcons(int position) {
		Channel2 item = getChannel(position);
		int[] iconIds = null;
		if (item != null && "group".equals(item.type)) {
			iconIds = new int[2];
			if (HipuApplication.getInstance().nightMode) {
				iconIds[0] = 2130837770;
			} else {
				iconIds[0] = 2130837768;
			}
			iconIds[1] = 2130837769;
		} else if (item != null && HipuApplication.getInstance().containsHistory(item.id)) {
			iconIds = new int[2];
			iconIds[0] = 2130837958;
			iconIds[1] = 2130837958;
		}
		return iconIds;
	}

	public void setRefreshListener(ChannelRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setChangeListener(ChannelChangeListener2 listener) {
		this.changeListener = listener;
	}

	/**
	 * Builds a new page for the channel at position, or returns null when the position is out of
	 * range or the slot holds null.
	 */
	@Override
	public Fragment getItem(int position) {
		TrackedFragment fragment = null;
		if (position >= 0 && position < getCount()) {
			Channel2 channel = this.channels.get(position);
			if (channel != null) {
				BaseFragment page;
				// Type "picture" gets a news list, "url_channel" a web view returned at once
				// without arguments, header or hint listener, and any other type a local page.
				if ("picture".equals(channel.type)) {
					page = new NewsListFragment();
					fragment = page;
				} else if ("url_channel".equals(channel.type)) {
					WebViewFragment webFragment = new WebViewFragment();
					fragment = webFragment;
					webFragment.setChannel(channel);
					return webFragment;
				} else {
					page = new LocalChannelPage();
					fragment = page;
				}
				Bundle bundle = new Bundle();
				// The all-channels entry is marked source_type 1 and every real channel 0.
				if (channel.id.equals("-999")) {
					bundle.putInt("source_type", 1);
				} else {
					bundle.putInt("source_type", 0);
				}
				bundle.putString("channelid", channel.id);
				bundle.putString("channelname", channel.name);

				// Only pages after the first that are not currently shown get the flag: true when
				// the channel has history and is a ChannelGroup, false otherwise; position 0 and
				// the current page get none.
				if (position > 0 && this.parentFragment.getCurrentPosition() != position) {
					if (HipuApplication.getInstance().containsHistory(channel.id)
							&& (channel instanceof ChannelGroup)) {
						bundle.putBoolean("loadContentWhenInit", true);
					} else {
						bundle.putBoolean("loadContentWhenInit", false);
					}
				}
				page.setArguments(bundle);
				// Each page gets its own callback, so a hint it reports is stored under that
				// page's channel id.
				page.setSearchHintListener(new ChannelSearchHintCallback(this, page));
				if (channel.type.equals("local")) {
					bindLocalView(page, channel);
				} else if (channel.type.equals("group")) {
					bindGroupView(page, channel);
				}
			}
		}
		return fragment;
	}

	@Override
	public void notifyDataSetChanged() {
		// syncFragments must run first so the cached lists match the new channel order before the
		// base class calls getItemPosition.
		syncFragments();
		super.notifyDataSetChanged();
	}

	/**
	 * Finds a fragment's new index by matching its channel id; a fragment whose channel is gone,
	 * or that is not a BaseFragment, gets POSITION_NONE so the pager drops it.
	 */
	@Override
	public int getItemPosition(Object object) {
		int position = -1;
		if (object == null) {
			// A null object yields -1 rather than POSITION_NONE.
			position = -1;
		} else {
			if (object instanceof BaseFragment) {
				BaseFragment fragment = (BaseFragment) object;
				String channelId = fragment.getChannelId();
				if (this.channels != null) {
					for (int i = 0; i < this.channels.size(); i++) {
						if (this.channels.get(i).id.equals(channelId)) {
							position = i;
							return position;
						}
					}
				}
			}
			position = POSITION_NONE;
		}
		return position;
	}

	/**
	 * Rebuilds the base class's fragments and savedStates to the new channel order: each cached
	 * BaseFragment moves, with its saved state, to the index of its channel id, and other slots
	 * stay null. Example: cached [all, A, B] with channels now [all, B] gives [all, B], and A is
	 * dropped.
	 */
	private void syncFragments() {
		ArrayList<Fragment> newFragments = new ArrayList<Fragment>();
		ArrayList<Fragment.SavedState> newFragmentList = new ArrayList<Fragment.SavedState>();
		for (int i = 0; i < getCount(); i++) {
			newFragments.add(null);
			newFragmentList.add(null);
		}
		// Pads savedStates so that savedStates.get(i) below cannot run past its end.
		while (savedStates.size() < fragments.size()) {
			savedStates.add(null);
		}
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (fragment instanceof BaseFragment) {
				String channelId = ((BaseFragment) fragment).getChannelId();
				if (this.channels != null) {
					for (int j = 0; j < this.channels.size(); j++) {
						if (this.channels.get(j).id.equals(channelId)) {
							// The first matching channel wins; a later channel with the same id
							// keeps a null slot.
							newFragments.set(j, fragment);
							Fragment.SavedState state = savedStates.get(i);
							newFragmentList.set(j, state);
							break;
						}
					}
				}
			} else if (fragment instanceof WebViewFragment) {
				// URL channel
			}
		}
		fragments = newFragments;
		savedStates = newFragmentList;
	}

	/**
	 * Returns the stored hint for channelId, falling back to a default string resource when the id
	 * is null or empty or no hint is stored.
	 */
	public String getSearchHint(String channelId) {
		String defaultHint = HipuApplication.getInstance().getString(2131296563);
		if (TextUtils.isEmpty(channelId)) {
			return defaultHint;
		}
		return this.hintPrefs.getString(channelId, defaultHint);
	}

	/**
	 * Inflates a night- or day-mode header whose click opens city reset for this channel, and
	 * attaches it to the page.
	 */
	private void bindLocalView(BaseFragment fragment, Channel2 channel) {
		View localView = null;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		if (HipuApplication.getInstance().nightMode) {
			localView = inflater.inflate(2130903275, null);
		} else {
			localView = inflater.inflate(2130903274, null);
		}
		localView.setOnClickListener(new ResetCityClickListener(this, channel));
		fragment.setHeaderView(localView);
	}

	/**
	 * Same pattern as bindLocalView, but the header click opens the group editor.
	 */
	private void bindGroupView(BaseFragment fragment, Channel2 channel) {
		View groupView = null;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		if (HipuApplication.getInstance().nightMode) {
			groupView = inflater.inflate(2130903273, null);
		} else {
			groupView = inflater.inflate(2130903272, null);
		}
		groupView.setOnClickListener(new ChannelGroupCreateClickListener(this, channel));
		fragment.setHeaderView(groupView);
	}

	/**
	 * Returns the cached page at position, or null when it is out of range, not yet created or not
	 * a BaseFragment; it assumes the cached list is at least getCount long, as syncFragments makes
	 * it.
	 */
	public BaseFragment getFragmentAt(int position) {
		BaseFragment target = null;
		if (position >= 0 && position < getCount()) {
			Fragment fragment = fragments.get(position);
			if (fragment instanceof BaseFragment) {
				target = (BaseFragment) fragment;
			}
		}
		return target;
	}

	@Override
	public int getCount() {
		return this.channels.size();
	}

	/**
	 * Returns the index of the first channel with the given id, or 0, the all-channels entry, when
	 * none matches. Example: ids [-999, a, b] and "b" give 2, while "z" runs pos to 3, which is
	 * reset to 0.
	 */
	public int indexOfChannel(String channelId) {
		int pos = 0;
		if (this.channels != null) {
			pos = 0;
			for (Channel2 item : this.channels) {
				if (item.id.equals(channelId))
					break;
				pos++;
			}
			if (pos >= this.channels.size()) {
				pos = 0;
			}
		}
		return pos;
	}

	public Channel2 getChannel(int position) {
		Channel2 item = null;
		if (position >= 0 && position < this.channels.size()) {
			item = this.channels.get(position);
		}
		return item;
	}

	/**
	 * Expects a valid position; unlike getChannel there is no bounds check.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return this.channels.get(position).name;
	}

	/**
	 * Starts a sync, then rebuilds the list from a new all-channels entry named by a string
	 * resource plus the manager's current notice list; it does not notify the pager itself.
	 */
	public void reloadChannels() {
		NoticeSyncManager.getInstance().startSync();
		this.channels.clear();
		Channel2 allChannel = new Channel2();
		allChannel.id = "-999";
		allChannel.name = HipuApplication.getInstance().getString(2131296572);
		this.channels.add(allChannel);
		this.channels.addAll(NoticeSyncManager.getInstance().getNoticeList());
	}

	/**
	 * Keeps the existing all-channels object at index 0 and replaces the rest with the current
	 * notice list; an empty list falls back to reloadChannels, which also starts a sync. The
	 * refresh listener hears of the change before the pager is notified.
	 */
	public void refreshChannels() {
		if (this.channels.isEmpty()) {
			reloadChannels();
		} else {
			Channel2 allChannel = channels.get(0);
			channels.clear();

			channels.add(allChannel);
			channels.addAll(NoticeSyncManager.getInstance().getNoticeList());
		}
		if (refreshListener != null) {
			refreshListener.onChannelsRefreshed();
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes the listener added in the constructor; until this runs the sync manager keeps a
	 * reference to this adapter.
	 */
	public void unregisterListener() {
		NoticeSyncManager.getInstance().removeListener(this.dataListener);
	}
}
