/*
 * Removes a channel from the adapter once its shrink animation ends. If it was the selected
 * channel, the item now at its position, or the last item when it was last, becomes the temporary
 * selection; removing the selected item at position 4 of 5 leaves 4 items, so position 3 is
 * chosen. A removed group's sub-channels are appended to the grid and to the session list with
 * sort key Short.MIN_VALUE, which isOrderChanged skips.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ChannelRemoveTask implements Runnable {
    final ChannelItemClickListener3 parent;
    final Channel2 item;
    final int position;
    final View view;
    
    ChannelRemoveTask(ChannelItemClickListener3 parent, Channel2 item, int position, View view) {
        this.parent = parent;
        this.item = item;
        this.position = position;
        this.view = view;
    }
    
    @Override
    public void run() {
        parent.adapter.removeItem(item);
        if (item.id.equals(parent.adapter.selectedId)) {
            int newPosition = position;
            if (position >= parent.adapter.getCount()) {
                newPosition = parent.adapter.getCount() - 1;
            }
            parent.adapter.hasTempSelection = true;
            Channel2 newItem = parent.adapter.getItem(newPosition);
            parent.adapter.tempSelectedId = newItem.id;
        }
        if (parent.adapter.listener != null) {
            parent.adapter.listener.onItemRemoved(item, position);
        }
        if (item instanceof ChannelGroup)
        {
            ChannelGroup group = (ChannelGroup) item;
            ArrayList<Channel2> subChannels = group.channels;
            if (subChannels != null && subChannels.size() > 0) {
                ArrayList<Channel2> channels = parent.adapter.getItemList();
                // add the sub channels to the last
                Iterator<Channel2> it = subChannels.iterator();
                while (it.hasNext()) {
                    it.next().sortKey = Short.MIN_VALUE;
                }
                parent.adapter.insertItems(channels.size(), subChannels);
                List<Channel2> updateChannels = UserSession.getInstance()
                        .getCurrentUserData().getChannels();
                updateChannels.addAll(subChannels);
            }
        }
        // Clearing the flag lets the recycled delete button accept taps again.
        view.setTag(false);
        parent.adapter.notifyDataSetChanged();
    }
}
