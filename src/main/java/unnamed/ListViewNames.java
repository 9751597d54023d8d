/*
 * Maps a numeric list-view id to the name string that labels that list. Ids 2 and 3 both give
 * wordNewsListView. Ids 11 and 12, and any id outside 0 to 15, fall through the switch and return
 * the newsListView default.
 */
package unnamed;

public class ListViewNames {
	public static String getListViewName(int id) {
		String name = "newsListView"; // default value
		switch (id) {
		case 0:
			name = "newsListView";
			break;
		case 1:
			name = "topNewsListView";
			break;
		case 2:
			name = "wordNewsListView";
			break;
		case 3:
			name = "wordNewsListView";
			break;
		case 4:
			name = "hotNewsListView";
			break;
		case 5:
			name = "topicNewsListView";
			break;
		case 6:
			name = "relateNewsListView";
			break;
		case 7:
			name = "sourceNewsListView";
			break;
		case 8:
			name = "favoriteNewsListView";
			break;
		case 9:
			name = "recommendNewsListView";
			break;
		case 10:
			name = "pushNewsListView";
			break;
        case 13:
        	name = "messageList";
            break;
        case 14:
        	name = "readingHistoryListView";
            break;
        case 15:
        	name = "pushNewsList";
            break;
		}
		
		return name;
	}
}
