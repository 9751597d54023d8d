/*
 * Groups every ImageContainer waiting on one Volley request for the same cache key, so a single
 * download serves them all; ImageLoader sets the bitmap or error once, and BatchDispatchRunnable
 * then hands it to each container.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import android.graphics.Bitmap;

import java.util.LinkedList;

//批处理
class BatchedRequest
{
	Bitmap bitmap;
	private VolleyError error;
	private final Request<?> request;
	final LinkedList<ImageContainer> containers;
	final ImageLoader imageLoader;

	public BatchedRequest(ImageLoader imageLoader, Request<?> request, ImageContainer container)
	{
		this.imageLoader = imageLoader;
		containers = new LinkedList<ImageContainer>();
		this.request = request;
		containers.add(container);
	}

	public void setError(VolleyError error)
	{
		this.error = error;
	}

	public VolleyError getError()
	{
		return error;
	}

	// 在链表的尾部添加元素
	public void addContainer(ImageContainer container)
	{
		containers.add(container);
	}

	// 从链表中删除一个图片容器ImageContainer
	public boolean removeContainer(ImageContainer container)
	{
		containers.remove(container);
		// When the last container leaves, the underlying request is cancelled, and returning true
		// tells the caller to drop this batch from its map.
		if (containers.size() == 0)
		{
			request.cancel();
			return true;
		}
		return false;
	}
}
