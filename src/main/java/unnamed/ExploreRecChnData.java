/*
 * Pairs a recommended channel with its news items.
 */
package unnamed;

import java.util.LinkedList;

public class ExploreRecChnData {

    public Channel2 channel;

    public LinkedList<NewsItem2> items;
}
