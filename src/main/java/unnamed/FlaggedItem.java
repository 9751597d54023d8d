/*
 * BaseItem with a title, a subtitle and an enabled flag fixed at construction.
 */
package unnamed;

public class FlaggedItem extends BaseItem {

	private boolean enabled = false;

	public FlaggedItem(String title, String subtitle, boolean enabled) {
		super(title, subtitle);
		this.enabled = enabled;
	}
}
