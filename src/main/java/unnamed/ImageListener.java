/*
 * isImmediate marks the synchronous callback made inside ImageLoader.get, as opposed to later
 * batch delivery.
 */
package unnamed;

import com.android.volley.Response.ErrorListener;

//继承自获取时出错的监听
public interface ImageListener extends ErrorListener
{
	public void onResponse(ImageContainer response, boolean isImmediate);
}
