/*
 * Builds a request URL from a static base plus a per-call path, or from a full URL that replaces
 * both, and then appends the collected query after ? or &. getUrl reads the static base each time
 * it is called, so setBaseUrl also changes the URL of ApiUrl objects that already exist. The
 * method defaults to GET and gzip to off.
 */
package unnamed;

/**
 * An API call: its path under the server's base URL, its query parameters, its method and whether
 * a posted body is gzipped.
 */
public class ApiUrl {
    private static String baseUrl = "http://a3.api.example/Website/";

    private String path;
    private String url = null;
    private StringBuilder query = new StringBuilder();
    private String method = "GET";
    private boolean gzip = false;

    public ApiUrl(String path) {
        this.path = path;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        // Gives the full URL if one was set and the bare path otherwise, with no base or query.
        return url != null ? url : path;
    }

    /** A full URL, used in place of the base URL and path. */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        String result = url != null ? url : baseUrl + path;
        if (query.length() > 0) {
            // A URL that already has a query gets the parameters after &, so "x?a=1" with "b=2"
            // becomes "x?a=1&b=2", while "x" becomes "x?b=2".
            result += (result.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return result;
    }

    public void addParam(String key, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // Keys and values are added as given; addParam("a", 1) then addParam("b", true) gives
        // "a=1&b=true".
        query.append(key).append('=').append(value);
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, long value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, boolean value) {
        addParam(key, String.valueOf(value));
    }

    public String getQuery() {
        return query.toString();
    }

    public void setQueryString(String queryString) {
        // Replaces everything added so far; null clears the query.
        query = new StringBuilder(queryString == null ? "" : queryString);
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }
}
