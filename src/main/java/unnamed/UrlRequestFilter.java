/*
 * Matches requests whose tag, as a string, equals the given URL ignoring case; a null URL or an
 * untagged request never matches, and RequestManager.cancelRequests cancels the matches.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue.RequestFilter;

class UrlRequestFilter implements RequestFilter
{
	final RequestManager manager;
	final String url;

	UrlRequestFilter(RequestManager manager, String url)
	{
		this.manager = manager;
		this.url = url;
	}

	@Override
	public boolean apply(Request<?> request)
	{
		return (url != null) && (request.getTag() != null)
		        && (url.equalsIgnoreCase(request.getTag().toString()));
	}
}
