package unnamed;

// init new Action using the ActionBuilder
public class Action {
	
	public ActionType type = ActionType.DONOTHING;
	
	public String url = null;
	
	
	/**
	 * Package-private, so instances are created through ActionBuilder.build.
	 */
	Action(ActionBuilder builder) {
		type = builder.type;
		url = builder.url;
	}
}
