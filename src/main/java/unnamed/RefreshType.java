/*
 * One constant, the key under which RefreshTimer keeps its timestamp.
 */
package unnamed;

/**
 * The lists whose refresh RefreshTimer times.
 */
public enum RefreshType {
	POPULAR_NEWS
}
