/*
 * Items live in the items list in display order, and their ids sit apart in an identity map, so
 * reordering the list never changes an id. Ids come from a counter that only grows, so the id of a
 * removed or cleared item is never given out again. canReorder keeps position 0 out of dragging.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import org.askerov.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Adapter of the channel grid that can be dragged to a new order. Each item gets a stable id
 * when it joins, so a cell keeps its id while items move. Position 0 holds the fixed header and
 * never moves.
 */
public abstract class ChannelBaseAdapter<T> extends BaseAdapter implements DynamicGridView.ReorderableAdapter {

	protected ArrayList<T> items = new ArrayList<T>();
	/**
	 * Keyed by object identity, not by equals: two equal but distinct objects get different ids.
	 */
	private final IdentityHashMap<T, Long> stableIds = new IdentityHashMap<T, Long>();
	private long nextId = 0;

	/**
	 * The grid's context and its number of columns, which the items do not depend on.
	 */
	public ChannelBaseAdapter(Context context, int columnCount) {
	}

	/**
	 * Gives the items their stable ids, without adding them to the list.
	 */
	protected void appendItems(List<T> newItems) {
		for (T item : newItems) {
			if (!stableIds.containsKey(item)) {
				stableIds.put(item, nextId++);
			}
		}
	}

	public ArrayList<T> getItemList() {
		return items;
	}

	public void setItems(List<T> newItems) {
		appendItems(newItems);
		// Adds to the end of the current items rather than replacing them.
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		insertItem(items.size(), item);
	}

	public void insertItem(int position, T item) {
		if (!stableIds.containsKey(item)) {
			stableIds.put(item, nextId++);
		}
		items.add(position, item);
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		items.remove(item);
		stableIds.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		stableIds.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Long id = stableIds.get(getItem(position));
		// A position outside the list, or an item put into items directly without an id, gives -1.
		return id != null ? id : -1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean canReorder(int position) {
		return position > 0;
	}

	@Override
	public void reorderItems(int fromPosition, int toPosition) {
		if (fromPosition < items.size() && toPosition < items.size()) {
			// The removal shifts later items down before the insert: in [H, a, b, c], moving 1 to
			// 3 gives [H, b, c, a].
			items.add(toPosition, items.remove(fromPosition));
			notifyDataSetChanged();
		}
	}
}
