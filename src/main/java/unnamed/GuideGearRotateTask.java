package unnamed;

import com.wellatro.kepu.ui.guide.GuideGearAnimation;

public class GuideGearRotateTask implements Runnable {

	final GuideGearAnimation animation; 

	public GuideGearRotateTask(GuideGearAnimation animation) {
		this.animation = animation;
	}

	@Override
	public void run() {
		// Advances 5 degrees per run and wraps at 360, so 355 becomes 0. It reschedules only while
		// attached.
		GuideGearAnimation.setRotation(this.animation, (GuideGearAnimation.getRotation(this.animation) + 5) % 360);
        if (this.animation.attached) {
        	GuideGearAnimation.scheduleRotationFor(this.animation);
        }
	}

}
