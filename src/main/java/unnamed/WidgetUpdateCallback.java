/*
 * Handles the result of a JSON request for widget content. On success it stores the parsed news
 * and updates widget views with the inserted count; if any were new, it refreshes all widgets and
 * prunes old content. On failure it updates views with zero.
 */
package unnamed;

import com.wellatro.kepu.widget.WidgetContentUpdateService;

import org.json.JSONObject;

public class WidgetUpdateCallback implements JsonResultListener {

	final WidgetContentUpdateService service;
	
	public WidgetUpdateCallback(WidgetContentUpdateService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess(int statusCode, JSONObject result) {
		int newDocInserted = WidgetContentUpdateService.insertNewsFromJson(service, result);
		WidgetContentUpdateService.updateWidgetViews(service, newDocInserted);
		
		if (newDocInserted > 0) {
			WidgetContentUpdateService.refreshAllWidgets(service);
			// additional clearing operation.
			WidgetContentUpdateService.clearOldContent(service);
		}
	}

	@Override
	public void onFailure(int errorCode) {
		WidgetContentUpdateService.updateWidgetViews(service, 0);
	}

}
