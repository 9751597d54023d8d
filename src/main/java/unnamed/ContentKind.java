package unnamed;

/**
 * This enumeration defines the different kinds of contents.
 */
public enum ContentKind {
	/**
	 * Constant names keep their mixed case, so name() yields "News" and "Joke".
	 */
	News, Joke;
}
