/*
 * fromJson builds a tab from the "title" string and the "items" array. Each row is parsed with
 * ExploreCardRankItem.fromJson, and rows keep their array order.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the explore ranking card: its title and its ranked rows.
 */
public class ExploreCardRankTab {

	public String title;
	public LinkedList<ExploreCardRankItem> items = new LinkedList<ExploreCardRankItem>();

	/**
	 * Null input gives null. Rows that parse to null are skipped.
	 */
	public static ExploreCardRankTab fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		ExploreCardRankTab tab = new ExploreCardRankTab();
		// optString gives "" instead of null when "title" is missing.
		tab.title = json.optString("title");
		JSONArray array = json.optJSONArray("items");
		// A missing or non-array "items" leaves the list empty rather than failing.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ExploreCardRankItem item = ExploreCardRankItem.fromJson(array.optJSONObject(i));
				if (item != null) {
					tab.items.add(item);
				}
			}
		}
		return tab;
	}
}
