/*
 * Delivers every finished batch on the main looper, giving each container that has a listener
 * either the batch's shared bitmap or its shared error, then resets the batch map and the pending
 * marker.
 */
package unnamed;

//图片批处理类
class BatchDispatchRunnable implements Runnable
{
	final ImageLoader imageLoader;

	BatchDispatchRunnable(ImageLoader imageLoader)
	{
		this.imageLoader = imageLoader;
	}

	@Override
	public void run()
	{
		for (BatchedRequest bRequest : imageLoader.batchedRequests.values())
		{
			// 遍历容器，然后使用每个容器的监听器封装响应返回
			for (ImageContainer container : bRequest.containers)
			{
				if (container.listener == null)
				{
					continue;
				}
				if (bRequest.getError() == null)
				{
					container.bitmap = bRequest.bitmap;
					container.listener.onResponse(container, false);
				}
				else
				{
					container.listener.onErrorResponse(bRequest.getError());
				}
			}
		}
		// Clearing both fields lets ImageLoader.batchResponse post a fresh runnable for responses
		// that arrive after this pass.
		imageLoader.batchedRequests.clear();
		imageLoader.pendingBatchRunnable = null;
	}
}
