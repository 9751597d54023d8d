package unnamed;

public class UpdateInfoRequest extends LoginTask {

	private static final String TAG = UpdateInfoRequest.class.getSimpleName();

	public UpdateInfoRequest(RequestListener2 listener, TaskContext d) {
		super(listener, d);

		// Only the path changes on LoginTask's request. The distribution goes in unmodified.
		request.setPath("user/update-info");
		apiName = "update-info";
		request.addParam("distribution",
				AppInfoUtil.getChannelName());
	}
	
	public UpdateInfoRequest(RequestListener2 listener){
		this(listener, null);
	}

}
