/*
 * Keeps a user's ordered list of channels, with add, merge, remove and lookup by id or name. It
 * also stores each channel's news items as a serialized file under the user's directory in
 * internal storage. File paths are built from userId and the channel id, so the same userId must
 * be in place for saving, loading and deleting. saveChannelData trims a channel and writes it,
 * loadChannel reads it back, and restoreChannelData refills a channel that has no items from that
 * file.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ChannelList implements Serializable {
    private static final String TAG = ChannelList.class.getSimpleName();

    public String textSize = "medium";

    public int userId = -1;

    private LinkedList<Channel2> channels = new LinkedList<Channel2>();

    public int channelCount() {
        return channels.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter this object. A
     * null field is first replaced by a new empty list.
     */
    public LinkedList<Channel2> getChannels() {
        if (channels == null) {
            channels = new LinkedList<Channel2>();
        }

        return channels;
    }

    /* replaces all channels in channel list */
    public void replaceChannels(List<Channel2> newChannels) {
        // A null argument leaves the list unchanged, while an empty list clears it.
        if (newChannels != null) {
            channels.clear();
            channels.addAll(newChannels);
        }
    }

    /** add channel to first position (except g0 & g1). old channel with same id will be overwritten. */
    public void addChannel(Channel2 channel) {
        // remove channel with same id
        for (int i = 0; i < channels.size(); i++) {
            // Only the first channel whose id matches is removed before the insert, so the channel
            // ends up present once as long as the list held it at most once.
            Channel2 oldChannel = channels.get(i);
            if (oldChannel.id.equals(channel.id)) {
                channels.remove(i);
                break;
            }
        }

        // insert channel to first position (except g0 & g1)
        boolean inserted = false;

        // Inserts before the first channel whose id is neither g0 nor g1. [g0, g1, a] becomes [g0,
        // g1, new, a]. An empty list, or one holding only g0 and g1, appends it at the end: [g0,
        // g1] becomes [g0, g1, new].
        for (int i = 0; i < channels.size(); i++) {
            Channel2 targetChannel = channels.get(i);
            if (!"g0".equals(targetChannel.id) && !"g1".equals(targetChannel.id)) {
                channels.add(i, channel);
                inserted = true;
                break;
            }
        }

        // Reached when the list holds no channel other than g0 and g1, so the new channel goes to
        // the end.
        if (!inserted) {
            channels.add(channel);
        }
    }

    /**
     * Appends only the channels that contains does not already find, keeping the existing order.
     * The null branch copies the whole input without that check.
     */
    public void mergeChannels(List<Channel2> channelList) {
        if (channelList != null) {
            if (channels == null) {
                // create a new list here
                channels = new LinkedList<Channel2>();
                channels.addAll(channelList);
            } else {
                for (Channel2 ch : channelList) {
                    if (!channels.contains(ch)) {
                        channels.add(ch);
                    }
                }
            }
        }
    }

    public void removeChannel(String id) {
        for (Channel2 channel : channels) {
            if (channel.id != null && channel.id.equals(id)) {
                // The loop breaks right after the removal, so the for-each iterator never advances
                // over the modified list.
                channels.remove(channel);

                /* delete cache */
                deleteChannelCache(id);

                break;
            }
        }
    }

    public void deleteChannelCache(String id) {
        try {
            // The path is internalDir/users/<userId>/<id>, the same one saveChannelData writes and
            // loadChannel reads. Any failure is printed and ignored.
            String path = StoragePaths.getInternalDir() + "/users/" + userId + "/" + id;
            File file = new File(path);

            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasChannel(String id) {
        for (Channel2 ch : channels) {
            if (ch.id != null && ch.id.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param channel the channel to compare
     * @return true if there is same channel with same id or name inside
     */
    public boolean containsSimilar(Channel2 channel) {
        // A null channel or empty name returns false at once. Entries typed group are checked
        // through their sub channels first and then as themselves; all other entries are compared
        // directly.
        if (channel != null && !TextUtils.isEmpty(channel.name)) {
            for (Channel2 existing : channels) {
                if (existing.type != null && existing.type.equals("group")) {

                    // A channel typed group that is not a ChannelGroup instance is compared only
                    // as itself.
                    if (existing instanceof ChannelGroup) {
                        ChannelGroup group = (ChannelGroup) existing;

                        if (group.channels != null) {
                            for (Channel2 subChan : group.channels) {
                                if (isSameChannel(subChan, channel)) {
                                    return true;
                                }
                            }
                        }
                    }

                    // check the group itself
                    if (isSameChannel(existing, channel)) {
                        return true;
                    }
                } else {
                    if (isSameChannel(existing, channel)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isSameChannel(Channel2 c1, Channel2 c2) {
        if (c1 != null && c2 != null) {
            boolean c1Displayable = c1.isDisplayable();
            boolean c2Displayable = c2.isDisplayable();

            // If either side is displayable, both name and type must match; otherwise the name
            // alone decides. For example, two non-displayable channels named X with types a and b
            // match, but they do not match once either one is displayable.
            if (c1Displayable || c2Displayable) {
                return (c1.name != null && c1.type != null && c1.name.equals(c2.name) && c1.type.equals(c2.type));
            } else {
                return (c1.name != null && c1.name.equals(c2.name));
            }
        }

        return false;
    }


    public Channel2 findChannelById(String id) {
        // Returns the first match in list order. Returns null for an empty id or when nothing
        // matches; findChannelByName below behaves the same way for names.
        if (!TextUtils.isEmpty(id)) {
            for (Channel2 ch : channels) {
                if (ch != null && ch.id != null && ch.id.equals(id)) {
                    return ch;
                }
            }
        }

        return null;
    }

    public Channel2 findChannelByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (Channel2 ch : channels) {
                if (ch != null && ch.name != null && ch.name.equals(name)) {
                    return ch;
                }
            }
        }

        return null;
    }

    /**
     * restore channel data from local cache file
     */
    public void restoreChannelData(Channel2 channel) {
        // Only a channel without items is refilled, and only its items are taken from the file;
        // its other fields keep their current values.
        if (channel.items == null || channel.items.size() < 1) {
            Channel2 restoredChannel = loadChannel(channel.id);
            if (restoredChannel != null) {
                channel.items = restoredChannel.items;

                Logger2.d(TAG, "restore channel data from cache file success");
            }
        }
    }

    /**
     * save channel data to local cache file
     * Note: content of NewsItem will be set to null here
     */
    public void saveChannelData(Channel2 channel) {
        // Writes only when the channel is marked stale, and clears the flag first, so a second
        // call with no new changes writes nothing.
        if (channel != null && channel.items != null && channel.stale) {
            channel.stale = false;

            /** top 40 */
            final int KEPT_COUNT = 40;
            String dir = StoragePaths.getInternalDir() + "/users/" + userId;
            File dirPath = new File(dir);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }

            LinkedList<NewsItem2> cachedNews = new LinkedList<NewsItem2>();
            if (channel.items != null) {
                // Keeps at most the first 40 positions and skips nulls. For example, 50 items with
                // two nulls among the first 40 leave 38. Content is cleared on the live items
                // themselves.
                for (int i = 0; i < KEPT_COUNT
                        && i < channel.items.size(); i++)
                {
                    NewsItem2 item = channel.items.get(i);
                    if (item != null) {
                        item.content = null;
                        cachedNews.add(item);
                    }
                }

                // The in-memory channel is trimmed too, not only the saved copy.
                channel.items = cachedNews;

                ObjectFileStore.save(channel, dir + "/" + channel.id);
            }
        }
    }

    public Channel2 loadChannel(String channelId) {
        String path = StoragePaths.getInternalDir() + "/users/"
                + userId + "/" + channelId;
        // The result is cast directly, so a file holding some other type makes the cast throw,
        // while a null from load passes through as null.
        Object obj = ObjectFileStore.load(path);
        Channel2 channel = (Channel2) obj;

        return channel;
    }
}
