/*
 * fragments and savedStates are parallel lists indexed by page position and padded with nulls.
 * instantiateItem reuses a live fragment, or makes one with getItem and restores its saved state;
 * destroyItem saves the state and empties the slot. Every add and remove goes into one transaction
 * that finishUpdate commits at once. setPrimaryItem marks only the current page's fragment as
 * visible, with its menu on.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter that keeps a fragment only while its page is near the current one, and the saved
 * state of the pages it let go, both indexed by page position. Subclasses may re-index
 * fragments and savedStates when their pages move.
 */
public abstract class BaseStatePagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction = null;
	private Fragment primaryItem = null;

	protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	protected ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();

	public BaseStatePagerAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A live fragment is already added, so it is returned without touching the transaction.
		if (position < fragments.size() && fragments.get(position) != null) {
			return fragments.get(position);
		}
		// The transaction starts lazily and collects every add and remove until finishUpdate.
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		// The saved state must be set before transaction.add, since a fragment that is already
		// added cannot take an initial saved state.
		if (position < savedStates.size() && savedStates.get(position) != null) {
			fragment.setInitialSavedState(savedStates.get(position));
		}
		// Pads with nulls so that set(position) works: at size 2, position 4 adds three nulls,
		// giving size 5.
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		// New pages start hidden, and setPrimaryItem turns on only the current one.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		fragments.set(position, fragment);
		// The fragment is added into the container by its id, so the container must have one.
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Looked up by identity: after a re-index the page may sit at another position, or be
		// gone, in which case its state is not kept.
		int index = fragments.indexOf(fragment);
		if (index >= 0) {
			while (savedStates.size() <= index) {
				savedStates.add(null);
			}
			// A fragment that was never added has no state to save, so null clears any older state
			// held for that slot.
			savedStates.set(index, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
			fragments.set(index, null);
		}
		// The remove is queued even when the fragment was not found in the list.
		transaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Passing the same fragment again changes nothing.
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
				primaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// The adds and removes run at once, so the fragment views exist before the pager
			// checks them, and no exception is thrown after the state has been saved, although
			// state changes at that point may be lost.
			transaction.commitNowAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This only matches once the fragment has its view, which the immediate commit in
		// finishUpdate ensures.
		return ((Fragment) object).getView() == view;
	}
}
