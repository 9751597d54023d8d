/*
 * Per-frame fling physics: each step turns the velocities, in units per second, into a distance
 * for the elapsed milliseconds, then scales both velocities by the friction factor.
 */
package unnamed;

import com.wellatro.kepu.ui.pinch2zoom.GestureImageView;

public class FlingAnimation implements FlingStep {
	private float velocityX, velocityY;
	private float friction = 0.85f;
	private float minSpeed = 10; // lower limit before animation stops
	private FlingListener listener;
	
	public boolean step(GestureImageView view, long timeStep) {
		float distX = velocityX * (timeStep / 1000.0f);
		float distY = velocityY * (timeStep / 1000.0f);
		velocityX *= friction;
		velocityY *= friction;	
		// Example: 1000/s over a 16 ms step moves 16 and leaves 850; the fling ends once either
		// speed drops to 10 or below.
		boolean moving = Math.abs(velocityX) > minSpeed && Math.abs(velocityY) > minSpeed;
		if (listener != null) {
			listener.onFlingMove(distX, distY);
			if (!moving) {
				listener.onFlingEnd();
			}
		}
		return moving;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setListener(FlingListener listener) {
		this.listener = listener;
	}
}
