/*
 * Fetches ads for one document. setDocId adds the docid query parameter, writeRequestBody posts
 * the application's client-info JSON gzip-compressed, and handleJson parses the reply's ads array
 * into AdvertisementCard objects returned by getAds.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAdsRequest extends BaseApiTask {

	ArrayList<AdvertisementCard> ads = null;
	String docId = null;
	
	public RecommendAdsRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("contents/recommend-ads");
		request.setMethod("POST");
		request.setGzip(true);
		post = true;
		apiName = "recommend-ads";
	}
	
	public RecommendAdsRequest(TaskListener listener){
		this(listener, null);
	}
	
	public ArrayList<AdvertisementCard> getAds(){
		return ads;
	}

	public void setDocId(String mDocId) {
		this.docId = mDocId;
		request.addParam("docid", this.docId);
	}


	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			try {
				JSONArray jsonAds = json.getJSONArray("ads");
				// A missing ads key throws before this line and leaves ads null. An empty array
				// gives an empty list, and a parse error part way through keeps the cards already
				// added.
				ads = new ArrayList<AdvertisementCard>();
				for (int i = 0; i < jsonAds.length(); i++) {
					JSONObject jsonAd = jsonAds.getJSONObject(i);
					AdvertisementCard advertisementCard = AdvertisementCard.fromJson(jsonAd);
					if (advertisementCard != null) {
						ads.add(advertisementCard);
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	protected void writeRequestBody(OutputStream outstream) {
		//set user device info
		writeGzipped(outstream, HipuApplication.getInstance().getClientInfoJson().getBytes());
	}
}
