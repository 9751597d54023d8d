/*
 * Fetches full document content from contents/content and stores the parsed documents locally.
 * setDocIds asks for a comma-joined batch of documents with optional bottom channels and related
 * docs. setDocId instead asks for one document limited to a few fields, and setOfflineDownload
 * flags the request as an offline download. doWork records when the fetch started, and handleJson
 * parses the documents list and hands it to AppDataStore.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocContentRequest extends BaseApiTask {

    private final String LOG_TAG = DocContentRequest.class.getSimpleName();

    public DocContentRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("contents/content");
        this.apiName = "doc-content";
    }

    public DocContentRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    LinkedList<NewsItem2> documents = null;
    private String[] docIds = null;

    public LinkedList<NewsItem2> getDocuments() {
        return documents;
    }

    public String[] getDocIds() {
        return docIds;
    }

    private long fetchTime = 0;

    @Override
    public void doWork() throws CancelException, TaskFailedException {
        // The start time is taken before the base class performs the request, so it marks when the
        // fetch began.
        this.fetchTime = System.currentTimeMillis();
        super.doWork();
    }

    public void setDocIds(String[] docIds, boolean recommend, boolean relatedNews) {
        this.docIds = docIds;
        // A null array still replaces the stored ids but adds no parameters.
        if (docIds != null) {
            StringBuilder idStringBuilder = new StringBuilder();
            for (int i = 0; i < docIds.length; i++) {
                if (docIds[i] != null) {
                    idStringBuilder.append(docIds[i]);
                    // A comma is written only when the next entry is non-null, so {"a", "b", null}
                    // becomes "a,b" with no trailing comma.
                    if (i < docIds.length - 1 && docIds[i + 1] != null) {
                        idStringBuilder.append(",");
                    }
                }
            }

            String idOnlyString = idStringBuilder.toString();

            this.request.addParam("docid", idOnlyString);
            this.request.addParam("bottom_channels", recommend);
            this.request.addParam("related_docs", relatedNews);
            this.request.addParam("bottom_comments", true);
        }
    }

    public void setDocId(String docId) {
        this.request.addParam("docid", docId);

        // fields: docid, title, summary, image
        this.request.addParam("fields",
                "docid");
        this.request.addParam("fields", "title");
        this.request.addParam("fields", "summary");
        this.request.addParam("fields", "image");
    }

    public void setOfflineDownload() {
        this.request.addParam("offline_download", true);
    }

    @Override
    protected void handleJson(JSONObject jObj) {

        if (jObj != null) {
            // The list is replaced on every non-null reply, so it is empty rather than null when
            // documents is missing or cannot be read.
            this.documents = new LinkedList<NewsItem2>();
            try {
                JSONArray jarray = jObj
                        .getJSONArray("documents");
                // Saving happens only when the array has at least one entry, even if every entry
                // fails to parse.
                if (jarray != null && jarray.length() >= 1) {
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobj = jarray.getJSONObject(i);
                        NewsItem2 newsItem = NewsItem2.fromJson(jobj);
                        if (newsItem != null) {
                            documents.add(newsItem);
                        }
                    }
                    // Save the parsed documents
                    AppDataStore.saveDocContents(documents);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
