/*
 * Reuses LoginTask's request, pointing it at user/register and adding the distribution channel
 * name as a parameter at construction.
 */
package unnamed;

public class RegisterRequest extends LoginTask {

	private static final String TAG = RegisterRequest.class.getSimpleName();

	public RegisterRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);

		request.setPath("user/register");
		request.addParam("distribution",
				AppInfoUtil.getChannelName());
		apiName = "register";
	}
	
	public RegisterRequest(TaskListener listener){
		this(listener, null);
	}
}
