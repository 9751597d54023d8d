/*
 * Steps a guide gear animation by 5 degrees, wrapping at 360 (355 becomes 0). It schedules the
 * next step only while the animation is attached, so detaching ends the loop.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.GuideGearAnimation;

public class GuideGearRotateTask implements Runnable {

	final GuideGearAnimation animation; 

	public GuideGearRotateTask(GuideGearAnimation animation) {
		this.animation = animation;
	}

	@Override
	public void run() {
		this.animation.rotation = (this.animation.rotation + 5) % 360;
        if (this.animation.attached) {
        	this.animation.scheduleRotation();
        }
	}

}
