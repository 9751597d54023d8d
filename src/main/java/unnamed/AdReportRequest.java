/*
 * Reports an advertisement event to the URL a subclass passes in. The constructor fixes the
 * endpoint and sets ignoreResponse. addEventParams or addLandingParams then put AdvertisementCard
 * and device values on the request's query, and handleJson keeps the parsed reply.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import org.json.JSONObject;

public abstract class AdReportRequest extends BaseApiTask {

	private JSONObject response2;

	public AdReportRequest(String url, TaskListener l, CompositeTask d) {
		super(l, d);
		request = new ApiUrl(url);
		// The upload-log subclasses test this flag in onGiveUp before queueing the query as a
		// pending operation.
		ignoreResponse = true;
		this.apiName = "adReport";
	}

	public void addEventParams(AdvertisementCard a, String event) {
		HipuApplication hipuApp = HipuApplication.getInstance();
		request.addParam("aid", a.aid);
		request.addParam("eid", a.eid);
		request.addParam("tid", a.tid);
		request.addParam("net", HipuApplication.getInstance().getDeviceIdentifier());
		request.addParam("event", event);
		request.addParam("imei", hipuApp.getImeiHash());
		request.addParam("mac", hipuApp.getMacAddress());
		request.addParam("template", a.template);
		request.addParam("ex", a.ex);
		request.addParam("pn", a.packageName);
	}
	
	public void addLandingParams(AdvertisementCard a, long duration, String referer) {
		// addLandingParams fills every event parameter first, with the event name fixed to
		// landing_page. It then adds the duration under the cid key and the referer under url.
		addEventParams(a, "landing_page");
		request.addParam("cid", duration);
		request.addParam("url", referer);
	}

	@Override
	protected void handleJson(JSONObject json) {
		response2 = json;
	}
}
