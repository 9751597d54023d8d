/*
 * Reuses the request that LoginTask builds, moving its path to user/login and naming the call
 * login. getLoggedInUser returns the user field inherited from LoginTask.
 */
package unnamed;

public class LoginRequest extends LoginTask {

	private String username2 = null;	
	private String password2 = null;

	private static final String TAG = LoginRequest.class.getSimpleName();
	
	public LoginRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		
		request.setPath("user/login");
		apiName = "login";
	}
	
	public LoginRequest(TaskListener listener){
		this(listener, null);
	}

	public User getLoggedInUser() {
		return user;
	}
}
