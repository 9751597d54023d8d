/*
 * Replays an immediate ImageViewListener callback from the view's message queue as a non-immediate
 * one, which lets the fade-in run.
 */
package unnamed;

//当有响应 应将请求结果分给UI线程的运行类
class PostResponseRunnable implements Runnable
{
	final ImageViewListener listener;
	final ImageContainer container;

	PostResponseRunnable(ImageViewListener listener, ImageContainer container)
	{
		this.listener = listener;
		this.container = container;
	}

	@Override
	public void run()
	{
		listener.onResponse(container, false);
	}
}
