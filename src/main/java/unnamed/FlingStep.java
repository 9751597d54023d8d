/*
 * One animation frame: advances by elapsed milliseconds and returns whether to continue.
 */
package unnamed;

import com.wellatro.kepu.ui.pinch2zoom.GestureImageView;

public interface FlingStep {
	boolean step(final GestureImageView view, long timeStep);	
}
