/*
 * Queried per tab position; a returned array is read at indices 0 and 1.
 */
package unnamed;

/**
 * Gives a tab its icons: index 0 for the normal state and index 1 for the selected state, or null
 * for a tab without icons.
 */
public interface TabIconProvider {
	int[] getTabIcons(int position);
}
