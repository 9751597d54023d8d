package unnamed;

// types of action that app would take
public enum ActionType {
	DONOTHING, // do nothing
	OPENWEBVIEW, // open web view
	OPENDOC, // open a doc
	OPENCHANNEL,
	/**
	 * Chosen for "nodefinenow", or for a url action whose url ends in ".apk".
	 */
	DOWNLOADAPK 
}
