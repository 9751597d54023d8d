/*
 * Reuses LoginTask's request, pointing it at user/update-info and adding the distribution channel
 * name at construction. Reply handling is inherited.
 */
package unnamed;

public class UpdateInfoRequest extends LoginTask {

	private static final String TAG = UpdateInfoRequest.class.getSimpleName();

	public UpdateInfoRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);

		request.setPath("user/update-info");
		apiName = "update-info";
		request.addParam("distribution",
				AppInfoUtil.getChannelName());
	}
	
	public UpdateInfoRequest(TaskListener listener){
		this(listener, null);
	}

}
