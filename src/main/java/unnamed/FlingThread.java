package unnamed;

import com.wellatro.kepu.ui.pinch2zoom.GestureImageView;

public class FlingThread extends Thread {
	private boolean running = false;
	private volatile boolean animating = false;
	/**
	 * Reset by resumeFling, so the first step measures from the start.
	 */
	private long lastTime = -1;
	private volatile FlingStep animation;
	private GestureImageView view;
	
	public FlingThread(GestureImageView view, String name) {
		super(name);
		this.view = view;
	}

	
	public void run() 
	{
		running = true;
		while(running) {
			while(animating && animation != null) {
				long currentTime = System.currentTimeMillis();
				long timeStep = currentTime-lastTime;				
				
				// move to next position
				FlingStep current = animation;
				boolean more = current.step(view, timeStep);
				synchronized (this) {
					if (!more && animation == current) {
						animating = false;
					}
				}
							
				// redraw
				view.redraw();
				
				lastTime = currentTime;
				
				// Waits for the drawn frame in 32 ms slices; an interrupt stops the animation.
				while (animating) {
					try {
						boolean waitedForSwap = view.waitForDraw(32);
						// stop waiting once the frame has been drawn
						if (waitedForSwap) {
							break;
						}
					}
					// handle interruption as exceptions
					catch (InterruptedException e) {
						animating = false;
					}
				}
			}
			
			// sleep a while
			synchronized (this)	{
				// go to sleep until someone wakes up
				if (running && !(animating && animation != null)) {
					try {
						// Sleeps until resumeFling or terminate calls notifyAll.
						wait();
					}
					catch (InterruptedException e) {
					}
				}
			}
		}
	}
	
	
	// stops the thread
	public synchronized void terminate()
	{
		// Also clears animating so an active fling exits.
		running = false;
		animating = false;
		notifyAll();
	}
	
	
	// starts the given animation
	public void start(FlingStep step) {
		if (animating) {
			pause();
		}
		this.animation = step;
		resumeFling();
	}
	

	// resumes a flinging process
	public synchronized void resumeFling() {
		lastTime = System.currentTimeMillis();
		animating = true;
		notifyAll();	// wakes up the run-method
	}


	// pauses a flinging process
	public void pause() {
		animating = false;
	}
}
